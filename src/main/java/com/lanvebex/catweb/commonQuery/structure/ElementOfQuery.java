/*
 * An immutable criterion of attribute key, operator and value, as typed criteria give them; the
 * operator is null for an attribute passed without its _queryOp entry.
 */
package com.lanvebex.catweb.commonQuery.structure;

/**
 * One typed criterion: key, operator and value.
 */
public class ElementOfQuery
{
   private String key;
   private String operator;
   private String value;

   public ElementOfQuery(String aKey, String anOperator, String aValue)
   {
      key = aKey;
      operator = anOperator;
      value = aValue;
   }

   public String getKey()
   {
      return key;
   }

   public String getOperator()
   {
      return operator;
   }

   public String getValue()
   {
      return value;
   }
}
