package com.lanvebex.vpm.infra;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * The step counter of a request, counted from 1.
 */
public class CATResult
{
   int lastStep;
   int step;

   CATResult(int aLastStep, int aStep)
   {
      lastStep = aLastStep;
      step = aStep;
   }

   /**
    * True when the next step to run is the last one.
    */
   public boolean isLastStep()
   {
      return step >= lastStep;
   }
}
