package com.lanvebex.catweb.commonQuery.structure;

import java.util.Hashtable;

/**
 * An environment of a driver, with its objects by name. It registers itself in its driver.
 */
public class QueryEnvDefinition
{
   private String ident;
   private Hashtable objects = new Hashtable(2);

   public QueryEnvDefinition(String name, QueryDriverDefinition driver)
   {
      ident = getTemplateKey(name, driver);
      driver.getEnvironments().put(name, this);
   }

   /**
    * The identifier of the environment name in that driver.
    */
   public static String getTemplateKey(String name, QueryDriverDefinition driver)
   {
      return driver.getIdent() + "|" + name;
   }

   public String getIdent()
   {
      return ident;
   }

   public Hashtable getObjects()
   {
      return objects;
   }
}
