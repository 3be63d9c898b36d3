/*
 * Answers the query protocol from a JDBC database. QueryManager.getObjectParameters splits the ID
 * into a parameter table, where QueryDrvDef picks the connection settings and QueryObjDef the
 * table. All three public methods go through select, which opens a new connection per call and
 * runs a parameterized SELECT * on that table. select returns the column names as a mask and, when
 * asked, collects each row as a CATStringList. Text criteria become LIKE tests joined by OR over
 * every column; typed criteria become comparisons joined by AND whose operator must be in a fixed
 * list. Every value is bound as a ? parameter, and names are quoted as identifiers.
 */
package com.lanvebex.catweb.query_impl.databackend;

import com.lanvebex.FeatureModeler.CATSystemModule.CATStringList;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.commonQuery.protocol.CATPDMResultSetIF;
import com.lanvebex.catweb.commonQuery.protocol.QueryManagerIF;
import com.lanvebex.catweb.commonQuery.structure.CATPDMQueryCriteria;
import com.lanvebex.catweb.commonQuery.structure.ElementOfQuery;
import com.lanvebex.catweb.commonQuery.structure.QueryManagerException;
import com.lanvebex.catweb.query_impl.accessmodel.CATPDMResultSet;
import com.lanvebex.catweb.query_impl.accessmodel.QueryManager;
import com.lanvebex.catweb.tools.resource.ResourceServices;
import com.lanvebex.vpm.infra.CATPDMObject;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * The data driver: the object type (QueryObjDef) is a table of the JDBC database that databackend.properties
 * gives for the driver ("<driver>.url", ".user", ".password"), and its mask is the table's columns.
 */
public class databackendQueryManager implements QueryManagerIF
{
   private static Trace trace = Trace.getInstance("databackend");
   private static Properties settings = ResourceServices.getInstance().getProperties("databackend.properties");
   private static final List OPERATORS = Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=");

   public PAMaskIF getQueryMask(String ObjectTypeID) throws QueryManagerException
   {
      // 1=0 matches no row and rows is null, so only the column names are read; values is empty
      // because the condition has no ?.
      return select(QueryManager.getObjectParameters(ObjectTypeID), "1=0", new Vector(), null);
   }

   /**
    * The row whose _UUID is the ID's QueryUUID, with its columns as attributes, or null.
    */
   public CATPDMObject getObject(String ObjectTypeID) throws QueryManagerException
   {
      Hashtable parameters = QueryManager.getObjectParameters(ObjectTypeID);
      Vector values = new Vector();
      // The single ? of the condition below takes the ID's QueryUUID.
      values.addElement(parameters.get("QueryUUID"));
      Vector rows = new Vector();
      Vector keys = select(parameters, quote("_UUID") + " = ?", values, rows).getKeys();
      if (rows.isEmpty())
         return null;
      CATPDMObject object = new CATPDMObject();
      // Keys count from 0 while the row list counts from 1, so column 0, _UUID, takes row.get(1).
      // Only the first matching row is used.
      for (int i = 0; i < keys.size(); i++)
         object.addValue(object.getAttrKey((String)keys.elementAt(i)), ((CATStringList)rows.elementAt(0)).get(i + 1));
      return object;
   }

   /**
    * A simple text matches a row when a column contains it; typed criteria are "column operator ?"
    * conditions that all hold.
    */
   public CATPDMResultSetIF executeQuery(String objectInfo, CATPDMQueryCriteria criteria) throws QueryManagerException
   {
      Hashtable parameters = QueryManager.getObjectParameters(objectInfo);
      Object expression = criteria.getCriteria();
      Vector values = new Vector();
      String condition = "";
      if (expression instanceof String)
      {
         // The column names are fetched first, while values is still empty, because this select
         // has no ?. Each LIKE value is added after it, one per column.
         for (Object key : select(parameters, "1=0", values, null).getKeys())
         {
            // CAST lets LIKE match non-text columns too. For columns _UUID and Name and the text
            // Steel, this yields CAST("_UUID" AS VARCHAR) LIKE ? OR CAST("Name" AS VARCHAR) LIKE
            // ?, with %Steel% bound twice.
            condition += (condition.isEmpty() ? "" : " OR ") + "CAST(" + quote((String)key) + " AS VARCHAR) LIKE ?";
            values.addElement("%" + expression + "%");
         }
      }
      else
      {
         for (ElementOfQuery element : (ElementOfQuery[])expression)
         {
            if (!OPERATORS.contains(element.getOperator()))
               throw new QueryManagerException("Unknown operator " + element.getOperator(), 10);
            // For Weight, < and 10 this appends "Weight" < ?, and the value is bound as the string
            // 10.
            condition += (condition.isEmpty() ? "" : " AND ") + quote(element.getKey()) + " " + element.getOperator() + " ?";
            values.addElement(element.getValue());
         }
      }
      Vector rows = new Vector();
      CATPDMResultSet resultSet = new CATPDMResultSet(parameters);
      // An empty condition, from no columns or no elements, becomes 1=1 and so selects every row.
      resultSet.setMetaData(select(parameters, condition.isEmpty() ? "1=1" : condition, values, rows));
      for (Object row : rows)
         resultSet.addRow((CATStringList)row);
      return resultSet;
   }

   /**
    * Selects the rows of the ID's table that meet the condition, its ? taking the values, into rows when
    * rows isn't null, and gives the table's columns as a mask. A database error is type 10.
    */
   private PAMask select(Hashtable parameters, String condition, Vector values, Vector rows) throws QueryManagerException
   {
      String driver = (String)parameters.get("QueryDrvDef");
      // Both the table name and the conditions' column names go through quote.
      String sql = "SELECT * FROM " + quote((String)parameters.get("QueryObjDef")) + " WHERE " + condition;
      trace.println(sql + " " + values);
      try (Connection connection = DriverManager.getConnection(settings.getProperty(driver + ".url"),
              settings.getProperty(driver + ".user"), settings.getProperty(driver + ".password"));
           PreparedStatement statement = connection.prepareStatement(sql))
      {
         // Placeholders count from 1, and the values are bound in their Vector order, all as
         // strings.
         for (int i = 0; i < values.size(); i++)
            statement.setString(i + 1, (String)values.elementAt(i));
         // Closing the statement at the end of the try also closes this ResultSet.
         ResultSet resultSet = statement.executeQuery();
         ResultSetMetaData metaData = resultSet.getMetaData();
         Vector keys = new Vector();
         for (int i = 1; i <= metaData.getColumnCount(); i++)
            keys.addElement(metaData.getColumnName(i));
         // With rows null, no row is read at all.
         while (rows != null && resultSet.next())
         {
            CATStringList row = new CATStringList();
            for (int i = 1; i <= keys.size(); i++)
               row.add(resultSet.getString(i));
            rows.addElement(row);
         }
         return new PAMask(keys);
      }
      catch (SQLException exception)
      {
         // A failure to connect, prepare or execute becomes type 10 with the database's message.
         throw new QueryManagerException(exception.getMessage(), 10);
      }
   }

   /**
    * A table or column name as an SQL identifier.
    */
   private static String quote(String name)
   {
      // Embedded double quotes are doubled, so a"b becomes "a""b"; String.valueOf turns a null
      // name into "null".
      return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
   }
}
