package com.lanvebex.CATContainerModule;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 */
public interface CATIContainer
{
}
