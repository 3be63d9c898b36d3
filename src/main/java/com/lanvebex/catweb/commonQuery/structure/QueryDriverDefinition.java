package com.lanvebex.catweb.commonQuery.structure;

import java.util.Hashtable;

/**
 * A driver of the query manager definition, with its environments and its own objects, by name.
 */
public class QueryDriverDefinition
{
   private String ident;
   private Hashtable environments = new Hashtable(2);
   private Hashtable objects = new Hashtable(2);

   public QueryDriverDefinition(String name)
   {
      ident = name;
   }

   public String getIdent()
   {
      return ident;
   }

   public Hashtable getEnvironments()
   {
      return environments;
   }

   public Hashtable getObjects()
   {
      return objects;
   }
}
