package com.lanvebex.catweb.accessmodel.data;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;

/**
 * The outputs of a request, and the key of the request when a step is left to run.
 */
public class PAResult
{
   private CATISpecObject outputs;
   private String requestKey;

   public PAResult(CATISpecObject someOutputs, String aRequestKey)
   {
      outputs = someOutputs;
      requestKey = aRequestKey;
   }

   public CATISpecObject getOutputs()
   {
      return outputs;
   }

   /**
    * The executionId of the next step, or null when no step is left.
    */
   public String getRequestKey()
   {
      return requestKey;
   }
}
