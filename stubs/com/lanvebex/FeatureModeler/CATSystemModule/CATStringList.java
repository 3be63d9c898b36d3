package com.lanvebex.FeatureModeler.CATSystemModule;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * A list of strings counted from 1.
 */
public class CATStringList extends CATObjectList
{
}
