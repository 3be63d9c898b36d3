package com.lanvebex.catweb.base.util;

import java.util.Hashtable;

/**
 * A named trace channel, active while the system property "trace.<name>" is true.
 */
public class Trace
{
   private static Hashtable channels = new Hashtable();
   private String name;

   private Trace(String aName)
   {
      name = aName;
   }

   /**
    * One shared instance per name.
    */
   public static synchronized Trace getInstance(String aName)
   {
      Trace trace = (Trace)channels.get(aName);
      if (trace == null)
      {
         trace = new Trace(aName);
         channels.put(aName, trace);
      }
      return trace;
   }

   public boolean getActive()
   {
      return Boolean.getBoolean("trace." + name);
   }

   public void println(String text)
   {
      if (getActive())
         System.out.println("[" + name + "] " + text);
   }
}
