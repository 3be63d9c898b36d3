package com.lanvebex.catweb.commonRuntime;

import com.lanvebex.catweb.tools.resource.ResourceServices;

import java.util.Properties;

/**
 * Tells the kind of each driver, by method, from DriverDirectory.properties ("<driver>.<method>=<kind>").
 */
public class commonDriverDirectory
{
   public static final String METHOD_QUERY = "query";
   public static final int DRIVER_ACCESSMODEL = 1;
   public static final int DATADRIVER = 2;

   private static Properties directory = ResourceServices.getInstance().getProperties("DriverDirectory.properties");

   /**
    * Returns DRIVER_ACCESSMODEL, DATADRIVER, or 0 for any other kind or an unknown driver.
    */
   public int getTypeOfDriver(String driverId, String method)
   {
      String kind = directory.getProperty(driverId + "." + method);
      if ("accessmodel".equals(kind))
         return DRIVER_ACCESSMODEL;
      if ("datadriver".equals(kind))
         return DATADRIVER;
      return 0;
   }
}
