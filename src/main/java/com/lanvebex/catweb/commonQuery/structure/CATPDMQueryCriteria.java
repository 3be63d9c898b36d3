package com.lanvebex.catweb.commonQuery.structure;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * 
 *Explication de l'objet
 *Un query criteria contient l'expression d'une recherche pour un objet particulier
 *dans un environment particulier.
 *
 *getCriteriaExpression renvoie une chaine 
 */
public class CATPDMQueryCriteria
{
  /**
   * TypeOfQuery holds one of these, and getCriteria branches on it.
   */
  public static int SIMPLE = 0;
  public static int EXTENDED = 1;
  
  
   String xql_criteria=""; 
   String DriverId = null;
   String TypeId = null;
   int TypeOfQuery = SIMPLE;
   String SearchString = null;
   Vector ElementOfQuerys = null;
   
   /**
    * Construct a Query criteria with a hastable from client side
    */
  public static CATPDMQueryCriteria convertToQueryCriteria(Hashtable params)
  {
     return new CATPDMQueryCriteria(params);
  }

  /**
   * "_queryObjectUUID" must be present. Its QueryDrvDef, QueryObjDef and QueryEnvDef entries give
   * the driver, type and environment.
   */
  private CATPDMQueryCriteria(Hashtable queryParam)
  {
      // The query Object UUID has contains information needed to build up the query
      String queryObjectUUID = (String)queryParam.get("_queryObjectUUID");
      Hashtable httmp = getObjectParameters(queryObjectUUID);
      DriverId = (String)httmp.get("QueryDrvDef");
      TypeId = (String)httmp.get("QueryObjDef");
      
      // With QueryObjDef=Part, QueryEnvDef=Env and simple text abc, the result is <WHERE
      // Name="Part"><Attribute Name="*" Value="abc"/><IN Name="Env"/></WHERE>.
      xql_criteria = "<WHERE Name=\""+escapeAttribute((String)httmp.get("QueryObjDef"))+"\"" +
                   ">";
                   
      // Two cases, one is a plain query string (depending to the driver)
      // Extanded query with typed criteria

      if (queryParam.get("_querySimpleCriteria") == null) //Extended
      {
         TypeOfQuery = EXTENDED;
         ElementOfQuerys = new Vector(0);
         Enumeration params = queryParam.keys();
                                      
         while(params.hasMoreElements())
         {
            String name = (String)params.nextElement();
            if (name.startsWith("_queryAttr"))
            {
                  String key = name.substring("_queryAttr".length());
                  // "_queryAttrK" is paired with "_queryOpK". A missing operator becomes the text
                  // "null" in the expression.
                  String operator = (String)queryParam.get("_queryOp"+key);
                  String value = (String)queryParam.get(name);
                  
                  ElementOfQuery e =
                     new ElementOfQuery(key, operator, value );
                  ElementOfQuerys.addElement(e);
                  
                   xql_criteria += "<Attribute Name=\""+escapeAttribute(key)+"\"" +
                                " Operator="+'"'+escapeAttribute(operator)+'"'+
                                " Value="+'"'+escapeAttribute(value)+'"'+
                                  "/>";
               }
         }
      }
      else // Simple Query
      {
         xql_criteria +=   "<Attribute Name=\""+"*"+"\"" +
                           " Value=\""+escapeAttribute((String)queryParam.get("_querySimpleCriteria"))+'"'+
                           "/>";
         TypeOfQuery = SIMPLE;
         SearchString = (String)queryParam.get("_querySimpleCriteria");
      }
      
       xql_criteria +=   "<IN Name=\""+escapeAttribute((String)httmp.get("QueryEnvDef"))+'"'+
                   "/>";
                   
       xql_criteria +=  "</WHERE>";
    }

    /**
     * Escapes the five XML special characters, so a<b"c becomes a&lt;b&quot;c. Null becomes the
     * text "null".
     */
    private static String escapeAttribute(String in)
    {
       if (in == null)
          return String.valueOf(in);
       StringBuffer sb = new StringBuffer(in.length());
       for (int i = 0; i < in.length(); i++)
       {
          char c = in.charAt(i);
          switch (c)
          {
             case '&': sb.append("&amp;"); break;
             case '<': sb.append("&lt;"); break;
             case '>': sb.append("&gt;"); break;
             case '"': sb.append("&quot;"); break;
             case '\'': sb.append("&apos;"); break;
             default: sb.append(c);
          }
       }
       return sb.toString();
    }

    public String getCriteriaExpression()
    {
        return xql_criteria;
    }
 
 /* For client side, String format is required */   
 public String toString()
 {
    return xql_criteria;
 }
 
 /* For query impl, we want an object */
 public Object getCriteria()
 {
   // Just depend on the structure, we do not want to do a tokenizer
   // at the implementing side.
   if (TypeOfQuery == SIMPLE)
   {
      return SearchString;
   }
   
   if (TypeOfQuery == EXTENDED)
   {
      if (ElementOfQuerys != null)
      {
         // A new array is built on every call, so changing it leaves the stored list untouched.
         Object ret[] = new ElementOfQuery[ElementOfQuerys.size()];
         ElementOfQuerys.copyInto(ret);
         return ret;
      }
      else
      {
        return null;
      }
   }
   return null;
 }
 
 private Hashtable getObjectParameters(String objectUUID)
 {
         StringTokenizer toks = new StringTokenizer(objectUUID, "|");
         Hashtable ht = new Hashtable(3);

         while ( toks.hasMoreTokens() )
         {
            String token = toks.nextToken();
            
            int idx = token.indexOf("=");
            if (idx != -1)
            {
               String param = token.substring(0,idx);
               String value = null;
               // idx is below the length, so a token "k=" stores an empty value.
               if(token.length() >= (idx+1))
                  value = token.substring(idx+1);
                  
               if (value != null)
                  ht.put(param, value);
            }
         }
         return ht;
   }
   

}
