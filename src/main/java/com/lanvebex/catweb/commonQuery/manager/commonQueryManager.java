/*
 * Sends each query call to the driver named inside the object-type string, which is a
 * "|"-separated list of key=value pairs. Every public method follows the same steps: parse the
 * string with getObjectParameters and read "QueryDrvDef". Then it asks a new commonDriverDirectory
 * for that driver's query type, creates a new QueryManager or databackendQueryManager, and passes
 * the call on unchanged. No state is kept between calls apart from the static trace.
 */
package com.lanvebex.catweb.commonQuery.manager;

import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.commonQuery.protocol.CATPDMResultSetIF;
import com.lanvebex.catweb.commonQuery.protocol.QueryManagerIF;
import com.lanvebex.catweb.commonQuery.structure.CATPDMQueryCriteria;
import com.lanvebex.catweb.commonQuery.structure.QueryManagerException;
import com.lanvebex.catweb.commonRuntime.commonDriverDirectory;
import com.lanvebex.catweb.query_impl.accessmodel.QueryManager;
import com.lanvebex.catweb.query_impl.databackend.databackendQueryManager;
import com.lanvebex.vpm.infra.CATPDMObject;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * CommonQueryManager is the driver aggregator for QueryManagerIF
 */

public class commonQueryManager implements QueryManagerIF
{
   /**
    * A single trace shared by all instances; the constructor and the parameter parser both write
    * to it.
    */
   private static Trace trace = Trace.getInstance("commonQuery");

  /**
   *  Creates a new Query Manager which implement the protocol QueryManagerIF
   */
    public commonQueryManager()
    {
      trace.println("Query Manager constructor");
    }

    /**
    * Returns the PAMaskIF object that matches the type ObjectID, using the driver named in it.
    */
    public PAMaskIF getQueryMask(String ObjectTypeID) throws QueryManagerException
    {
      QueryManagerIF qmif = null;
      // For "QueryDrvDef=D1|QueryObjDef=Part" this yields "D1", and it is null when the key is
      // absent. Parsing and the driver lookup below run outside the try, so their exceptions reach
      // the caller without being wrapped.
      String driverId = (String) getObjectParameters(ObjectTypeID).get("QueryDrvDef");
      commonDriverDirectory systemDirectory = new commonDriverDirectory();
      // Only the DRIVER_ACCESSMODEL and DATADRIVER results are handled; any other value leaves
      // qmif null.
      int driver = systemDirectory.getTypeOfDriver(driverId, commonDriverDirectory.METHOD_QUERY);
      try
      {
         if (driver == commonDriverDirectory.DRIVER_ACCESSMODEL)
         {
            qmif = new QueryManager();
         }
         else if (driver == commonDriverDirectory.DATADRIVER) // Data Driver
         {
            qmif = new databackendQueryManager();
         }
         // Stays null when the driver type matched neither case, so the caller gets null rather
         // than an exception.
         PAMaskIF resPAMaskIF = null;
         if (qmif != null)
         {
           resPAMaskIF = qmif.getQueryMask(ObjectTypeID);
         }
         return resPAMaskIF;
      }
      catch (Throwable ex)
      {
         // A QueryManagerException from the driver is rethrown as a new one with the same message
         // and type; any other error becomes type 10, with the error as its cause.
         if (ex != null)
            throw (QueryManagerException)new QueryManagerException(ex.getMessage(),
               ex instanceof QueryManagerException ? ((QueryManagerException)ex).getType() : 10).initCause(ex);
         else
            return null;
      }
    }

    /**
     * Retrieve an object from the database that match the information into the query
     */
    public CATPDMObject getObject(String ObjectTypeID) throws QueryManagerException
    {
       QueryManagerIF qmif = null;
       // Same driver choice as getQueryMask; when no driver type matches, the result is null.
       String driverId = (String) getObjectParameters(ObjectTypeID).get("QueryDrvDef");
       commonDriverDirectory systemDirectory = new commonDriverDirectory();
       int driver = systemDirectory.getTypeOfDriver(driverId, commonDriverDirectory.METHOD_QUERY);
       try
       {
          if (driver == commonDriverDirectory.DRIVER_ACCESSMODEL)
          {
             qmif = new QueryManager();
          }
          else if (driver == commonDriverDirectory.DATADRIVER) // Data Driver
          {
             qmif = new databackendQueryManager();
          }
          if (qmif != null)
          {
              return qmif.getObject(ObjectTypeID);
          }
          else
              return null;
       }
       catch (Throwable ex)
       {
          // Wrapped exactly as in getQueryMask; because Throwable is caught, Errors also come out
          // as a QueryManagerException.
          if (ex != null)
             throw (QueryManagerException)new QueryManagerException(ex.getMessage(),
                ex instanceof QueryManagerException ? ((QueryManagerException)ex).getType() : 10).initCause(ex);
          else
             return null;
       }
    }

    /**
     * Describe the current criteria and execute the query
     */
    public CATPDMResultSetIF executeQuery(String objectInfo,
                                                CATPDMQueryCriteria criteria) throws QueryManagerException
    {
          QueryManagerIF qmif = null;
           // objectInfo serves twice: it names the driver here, and it is passed whole to that
           // driver, which receives the same string.
           String driverId = (String) getObjectParameters(objectInfo).get("QueryDrvDef");
          commonDriverDirectory systemDirectory = new commonDriverDirectory();
          int driver = systemDirectory.getTypeOfDriver(driverId, commonDriverDirectory.METHOD_QUERY);
          try
          {
             if (driver == commonDriverDirectory.DRIVER_ACCESSMODEL)
             {
                qmif = new QueryManager();
             }
             else if (driver == commonDriverDirectory.DATADRIVER) // Data Driver
             {
                qmif = new databackendQueryManager();
             }
          if (qmif != null)
          {
              return qmif.executeQuery(objectInfo,criteria);
          }
          else
              return null;
       }
       catch (Throwable ex)
       {
          if (ex != null)
             throw (QueryManagerException)new QueryManagerException(ex.getMessage(),
                ex instanceof QueryManagerException ? ((QueryManagerException)ex).getType() : 10).initCause(ex);
          else return null;
       }

    }

    /**
     * Turns "k1=v1|k2=v2" into a table {k1=v1, k2=v2}; the three query methods use it to find the
     * driver id.
     */
    private Hashtable getObjectParameters(String objectUUID)
    {
       // A null string makes StringTokenizer throw NullPointerException. An empty string gives an
       // empty table, and runs like "||" produce no empty tokens.
       StringTokenizer toks = new StringTokenizer(objectUUID, "|");
       Hashtable ht = new Hashtable(3);
       trace.println("Extract parameters from UUID object="+objectUUID);

       while ( toks.hasMoreTokens() )
       {
          String token = toks.nextToken();
          trace.println("token="+token);

          // Splits at the first "=", so "a=b=c" gives key "a" and value "b=c"; tokens with no "="
          // are skipped.
          int idx = token.indexOf("=");
          if (idx != -1)
          {
             String param = token.substring(0,idx);
             String value = null;
             // The value may be empty: "a=" stores "a" mapped to "".
             if(token.length() >= (idx+1))
                value = token.substring(idx+1);
             trace.println(param+"="+value);
             // When a key appears more than once, the later value replaces the earlier one.
             if (value != null)
                ht.put(param, value);
          }
       }
       return ht;
    }

}
