package com.lanvebex.FeatureModeler.CATExceptionModule;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 */
public class CATSpecException extends Exception
{
   public CATSpecException(String message)
   {
      super(message);
   }
}
