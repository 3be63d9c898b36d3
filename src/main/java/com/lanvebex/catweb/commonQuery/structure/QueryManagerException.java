package com.lanvebex.catweb.commonQuery.structure;

/**
 * Raised by the query managers. Type 10: not defined or failed; type 255: not connected.
 */
public class QueryManagerException extends Exception
{
   private int type;

   public QueryManagerException(String message, int aType)
   {
      super(message);
      type = aType;
   }

   public int getType()
   {
      return type;
   }
}
