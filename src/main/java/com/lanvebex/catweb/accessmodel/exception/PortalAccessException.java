/*
 * A checked exception carrying only a message, raised by the access model.
 */
package com.lanvebex.catweb.accessmodel.exception;

public class PortalAccessException extends Exception
{
   public PortalAccessException(String message)
   {
      super(message);
   }
}
