/*
 * Builds one shared manager on first request. That manager reads the driver names from
 * QueryManagerDefinition.xml and makes one PortalAccessModel for each, keyed by driver name. Each
 * model loads its "<driver>.xml" as it is built. getPortalAccessManager is synchronized, so
 * concurrent first calls still build a single instance.
 */
package com.lanvebex.catweb.accessmodel.resourcemanager;

import com.lanvebex.catweb.commonQuery.structure.QueryManagerDefinition;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds one PortalAccessModel for each driver of QueryManagerDefinition.xml.
 */
public class PortalAccessManager
{
   private static PortalAccessManager instance = null;
   private Hashtable models = new Hashtable(2);

   private PortalAccessManager()
   {
      Enumeration drivers = new QueryManagerDefinition("QueryManagerDefinition.xml").getDriversDefinition().keys();
      while (drivers.hasMoreElements())
      {
         String driver = (String)drivers.nextElement();
         models.put(driver, new PortalAccessModel(driver));
      }
   }

   public static synchronized PortalAccessManager getPortalAccessManager()
   {
      if (instance == null)
         instance = new PortalAccessManager();
      return instance;
   }

   /**
    * Null for an unknown or null driver name.
    */
   public PortalAccessModel getPortalAccessModel(String driverName)
   {
      // Checked first because Hashtable.get throws NullPointerException on a null key.
      if (driverName == null)
         return null;
      return (PortalAccessModel)models.get(driverName);
   }
}
