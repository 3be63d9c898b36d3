package com.lanvebex.catweb.commonQuery.structure;

/**
 * An object type. It registers itself in its environment, or in its driver when the environment is null.
 */
public class QueryObjDefinition
{
   private String alias;

   public QueryObjDefinition(String name, QueryDriverDefinition driver, QueryEnvDefinition env)
   {
      if (env != null)
         env.getObjects().put(name, this);
      else
         driver.getObjects().put(name, this);
   }

   public void setAlias(String anAlias)
   {
      alias = anAlias;
   }
}
