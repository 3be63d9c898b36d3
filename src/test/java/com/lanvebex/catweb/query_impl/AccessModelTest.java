/*
 * Exercises the PDM access model end to end. Through commonQueryManager it checks the query mask,
 * text and typed queries, and fetching an object by the ID in a row's first column. It checks the
 * error types QueryManager raises. Through PortalAccessQuery it checks the list of query types and
 * one-step, two-step and simple queries. The expected strings fix the parts the model holds: P-001
 * Bolt Steel 12, P-002 Nut Steel 4, P-003 Bracket Aluminium 150, P-004 Gasket Rubber 3. The
 * helpers build criteria from key/value pairs, walk result rows backwards and flatten process
 * outputs into one string.
 */
package com.lanvebex.catweb.query_impl;

import static org.junit.Assert.*;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecAttrKey;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.commonQuery.manager.commonQueryManager;
import com.lanvebex.catweb.commonQuery.protocol.CATPDMResultSetIF;
import com.lanvebex.catweb.commonQuery.structure.CATPDMQueryCriteria;
import com.lanvebex.catweb.commonQuery.structure.QueryManagerException;
import com.lanvebex.catweb.query_impl.accessmodel.PortalAccessQuery;
import com.lanvebex.catweb.query_impl.accessmodel.QueryManager;

import java.util.Hashtable;

import org.junit.Test;

public class AccessModelTest
{
   static final String PART = "QueryDrvDef=PDM|QueryEnvDef=Design|QueryObjDef=Part";
   commonQueryManager manager = new commonQueryManager();

   /**
    * pairs alternates key and value. For example, "_queryAttrWeight", "10", "_queryOpWeight", ">"
    * adds two entries beside _queryObjectUUID.
    */
   static CATPDMQueryCriteria criteria(String type, String... pairs)
   {
      Hashtable params = new Hashtable();
      params.put("_queryObjectUUID", type);
      for (int i = 0; i < pairs.length; i += 2)
         params.put(pairs[i], pairs[i + 1]);
      return CATPDMQueryCriteria.convertToQueryCriteria(params);
   }

   /** The first column of each row, from the last row back to the first. */
   static String firstColumns(CATPDMResultSetIF rows)
   {
      while (rows.next());
      String seen = "" + rows.getObject(1);
      while (rows.previous())
         seen += " " + rows.getObject(1);
      return seen;
   }

   static Hashtable params(String key, String value)
   {
      Hashtable params = new Hashtable();
      params.put(key, value);
      return params;
   }

   @Test
   public void queryMaskOfPart() throws Exception
   {
      assertEquals("[Name, Material]", manager.getQueryMask(PART).getKeys().toString());
   }

   @Test
   public void queryByTextAndByAttributeThenGetObject() throws Exception
   {
      CATPDMResultSetIF rows = manager.executeQuery(PART, criteria(PART, "_querySimpleCriteria", "Steel"));
      assertEquals("[_UUID, Name, Material, Weight]", rows.getMetaData().getKeys().toString());
      // Each row's first column is a full object ID, the type ID plus |QueryUUID=<uuid>. Two parts
      // match Steel, and they read P-002 then P-001 going backwards.
      assertEquals(PART + "|QueryUUID=P-002 " + PART + "|QueryUUID=P-001", firstColumns(rows));
      assertEquals(1, rows.getRow());
      // reset puts the cursor before the first row, so next lands on row 1, P-001, whose second
      // column is Bolt.
      rows.reset();
      assertTrue(rows.next());
      assertEquals("Bolt", rows.getObject(2));

      // Weight > 10 matches P-003 at 150 and P-001 at 12, and leaves out 4 and 3.
      rows = manager.executeQuery(PART, criteria(PART, "_queryAttrWeight", "10", "_queryOpWeight", ">"));
      assertEquals(PART + "|QueryUUID=P-003 " + PART + "|QueryUUID=P-001", firstColumns(rows));

      // firstColumns left the cursor on row 1, so this is P-001's ID, which getObject resolves
      // back to the Bolt.
      CATSpecObject part = manager.getObject((String)rows.getObject(1));
      assertEquals("Bolt", part.getValue("Name"));
      assertEquals("12", part.getValue("Weight"));
   }

   @Test
   public void undefinedOrUnconnectedDriverIsAnError()
   {
      // QueryManager reports the DATA driver as not connected, type 255, and the undefined driver
      // NONE as type 10.
      try
      {
         new QueryManager().getQueryMask("QueryDrvDef=DATA|QueryObjDef=Part");
         fail();
      }
      catch (QueryManagerException e)
      {
         assertEquals(255, e.getType());
      }
      try
      {
         new QueryManager().getObject("QueryDrvDef=NONE|QueryUUID=P-001");
         fail();
      }
      catch (QueryManagerException e)
      {
         assertEquals(10, e.getType());
      }
   }

   @Test
   public void failuresInTheModelAreErrors()
   {
      // Gear is not a type of Design, so the query fails with type 10 rather than giving no rows;
      // an ID without QueryObjDef fails the same way.
      String gear = "QueryDrvDef=PDM|QueryEnvDef=Design|QueryObjDef=Gear";
      try
      {
         manager.executeQuery(gear, criteria(gear, "_querySimpleCriteria", "Steel"));
         fail();
      }
      catch (QueryManagerException e)
      {
         assertEquals(10, e.getType());
      }
      try
      {
         manager.getQueryMask("QueryDrvDef=PDM|QueryEnvDef=Design");
         fail();
      }
      catch (QueryManagerException e)
      {
         assertEquals(10, e.getType());
      }
   }

   @Test
   public void listOfQueryTypes() throws Exception
   {
      // The model lists two query commands, with SearchPartsByForm second; these lists count from
      // 1.
      CATSpecObject outputs = (CATSpecObject)new PortalAccessQuery("PDM").getListOfQueryType().getOutputs();
      assertEquals(2, outputs.getListSize(outputs.getAttrKey("ListOfQueryCommand")));
      assertEquals("SearchPartsByForm", ((CATSpecObject)outputs.getSpecObject(outputs.getAttrKey("ListOfQueryCommand"), 2)).getValue("Name"));
   }

   @Test
   public void oneStepProcessGivesValuesAtOnce() throws Exception
   {
      // FindParts has a single step, so no key comes back and the outputs already hold values;
      // Rubber matches only P-004.
      PAResult result = new PortalAccessQuery("PDM").startQueryProcess("FindParts", null, params("Material", "Rubber"));
      assertNull(result.getRequestKey());
      assertEquals(" P-004 Gasket Rubber 3", rows(result));
   }

   @Test
   public void twoStepProcessGivesMaskThenValues() throws Exception
   {
      PortalAccessQuery query = new PortalAccessQuery("PDM");
      // The first step outputs the form's fields. The key then runs the last step with Name=Nut.
      // Reusing that key fails with type 10, because a kept request serves only once.
      PAResult form = query.startQueryProcess("SearchPartsByForm", null, new Hashtable());
      assertEquals(" Name Material", rows(form));
      PAResult result = query.startQueryProcess("SearchPartsByForm", form.getRequestKey(), params("Name", "Nut"));
      assertEquals(" P-002 Nut Steel 4", rows(result));
      try
      {
         query.startQueryProcess("SearchPartsByForm", form.getRequestKey(), params("Name", "Nut"));
         fail();
      }
      catch (QueryManagerException e)
      {
         assertEquals(10, e.getType());
      }
   }

   @Test
   public void simpleQueryMatchesTheExample() throws Exception
   {
      // executeSimpleQuery runs the whole two-step query in one call, using Name=Bracket as the
      // example.
      assertEquals(" P-003 Bracket Aluminium 150", rows(new PortalAccessQuery("PDM").executeSimpleQuery("SearchPartsByForm", params("Name", "Bracket"))));
   }

   @Test
   public void unknownQueryOrDriver() throws Exception
   {
      // An unknown query name gives null, while an unknown driver fails as soon as the
      // PortalAccessQuery is built, with type 10.
      assertNull(new PortalAccessQuery("PDM").startQueryProcess("NoSuchQuery", null, null));
      try
      {
         new PortalAccessQuery("NONE");
         fail();
      }
      catch (QueryManagerException e)
      {
         assertEquals(10, e.getType());
      }
   }

   /** The values of every output, in order. */
   static String rows(PAResult result)
   {
      CATSpecObject outputs = (CATSpecObject)result.getOutputs();
      String rows = "";
      // Every attribute's list is read from 1 through its size and joined with spaces, in
      // listAttrKeys order.
      for (CATISpecAttrKey key : outputs.listAttrKeys())
         for (int i = 1; i <= outputs.getListSize(key); i++)
            rows += " " + outputs.getStringList(key).get(i);
      return rows;
   }
}
