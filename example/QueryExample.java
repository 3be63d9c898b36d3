/*
 * Runs the query back end from a client's side and prints what it returns. For each of two object
 * type IDs, it prints the type's query mask through commonQueryManager. It then runs a free-text
 * query and a typed query, and fetches the object whose ID the text query's first row carries. One
 * ID names the Design environment of the PDM driver and the other names only the DATA driver.
 * Afterwards it drives PortalAccessQuery on PDM: it lists the query types, runs the two-step
 * SearchPartsByForm process by handing the first call's request key back to the second, and runs a
 * one-call simple query.
 */
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecAttrKey;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.FeatureModeler.CATSystemModule.CATObjectList;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.commonQuery.manager.commonQueryManager;
import com.lanvebex.catweb.commonQuery.protocol.CATPDMResultSetIF;
import com.lanvebex.catweb.commonQuery.structure.CATPDMQueryCriteria;
import com.lanvebex.catweb.query_impl.accessmodel.PortalAccessQuery;

import java.util.Hashtable;

/**
 * Does the front end's part: builds criteria from a client's table, calls the back end and prints what
 * comes back.
 */
public class QueryExample
{
   public static void main(String[] args) throws Exception
   {
      commonQueryManager manager = new commonQueryManager();
      for (String type : new String[] {"QueryDrvDef=PDM|QueryEnvDef=Design|QueryObjDef=Part", "QueryDrvDef=DATA|QueryObjDef=Part"})
      {
         System.out.println("== " + type);
         System.out.println("query mask: " + manager.getQueryMask(type).getKeys());

         // Holding only _queryObjectUUID and _querySimpleCriteria, the table converts to a text
         // criterion, whose getCriteria gives the string itself.
         Hashtable simple = new Hashtable();
         simple.put("_queryObjectUUID", type);
         simple.put("_querySimpleCriteria", "Steel");
         // The first row's _UUID value is what getObject is given at the end of this loop.
         String id = printRows(manager.executeQuery(type, CATPDMQueryCriteria.convertToQueryCriteria(simple)));

         // _queryAttrWeight and _queryOpWeight share the suffix Weight, so they pair into one
         // typed criterion: Weight < 10.
         Hashtable typed = new Hashtable();
         typed.put("_queryObjectUUID", type);
         typed.put("_queryAttrWeight", "10");
         typed.put("_queryOpWeight", "<");
         printRows(manager.executeQuery(type, CATPDMQueryCriteria.convertToQueryCriteria(typed)));

         System.out.println("object " + id + ":");
         print(manager.getObject(id));
      }

      PortalAccessQuery pdm = new PortalAccessQuery("PDM");
      System.out.println("== query types of PDM:");
      print(pdm.getListOfQueryType().getOutputs());
      Hashtable form = new Hashtable();
      PAResult step = pdm.startQueryProcess("SearchPartsByForm", null, form);
      System.out.println("== SearchPartsByForm, first step (key " + step.getRequestKey() + "):");
      print(step.getOutputs());
      form.put("Material", "Steel");
      System.out.println("== SearchPartsByForm, last step with Material=Steel:");
      print(pdm.startQueryProcess("SearchPartsByForm", step.getRequestKey(), form).getOutputs());
      Hashtable example = new Hashtable();
      example.put("Name", "Gasket");
      System.out.println("== simple query FindParts with Name=Gasket:");
      print(pdm.executeSimpleQuery("FindParts", example).getOutputs());
   }

   /**
    * Prints the rows, and gives the _UUID of the first one.
    */
   private static String printRows(CATPDMResultSetIF rows)
   {
      PAMaskIF mask = rows.getMetaData();
      // getKeys counts from 0 but result columns count from 1, hence the +1. With keys [_UUID,
      // Name, Material, Weight], _UUID is column 1.
      int uuidColumn = mask.getKeys().indexOf("_UUID") + 1;
      String id = null;
      System.out.println("rows " + mask.getKeys() + ":");
      while (rows.next())
      {
         String row = "";
         for (int column = 1; column <= mask.getKeys().size(); column++)
            row += " " + rows.getObject(column);
         System.out.println(" " + rows.getRow() + ":" + row);
         // Only the first row's _UUID is kept; later rows are printed only.
         if (id == null)
            id = (String)rows.getObject(uuidColumn);
      }
      return id;
   }

   /**
    * Prints each attribute of a CATSpecObject with its list values; a value that is itself a
    * CATSpecObject, such as a query command, is shown by its Name. The argument must be a
    * CATSpecObject, or the cast fails.
    */
   private static void print(Object object)
   {
      for (CATISpecAttrKey key : ((CATSpecObject)object).listAttrKeys())
      {
         CATObjectList values = ((CATSpecObject)object).getStringList(key);
         String text = "";
         // These lists count from 1 through size().
         for (int i = 1; i <= values.size(); i++)
            text += " " + (values.get(i) instanceof CATSpecObject ? ((CATSpecObject)values.get(i)).getValue("Name") : values.get(i));
         System.out.println(" " + key.getName() + ":" + text);
      }
   }
}
