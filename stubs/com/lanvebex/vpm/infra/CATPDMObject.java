package com.lanvebex.vpm.infra;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * An instance of a PDM object type, its attributes holding its values.
 */
public class CATPDMObject extends CATSpecObject
{
}
