/*
 * Checks the query manager's DATA driver end to end: the Part query mask, text and per-column
 * queries, loading an object from a returned identifier, and the error type for an unknown table.
 */
package com.lanvebex.catweb.query_impl;

import static com.lanvebex.catweb.query_impl.AccessModelTest.criteria;
import static com.lanvebex.catweb.query_impl.AccessModelTest.firstColumns;
import static org.junit.Assert.*;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.catweb.commonQuery.manager.commonQueryManager;
import com.lanvebex.catweb.commonQuery.protocol.CATPDMResultSetIF;
import com.lanvebex.catweb.commonQuery.structure.QueryManagerException;

import org.junit.Test;

public class DataDriverTest
{
   static final String PART = "QueryDrvDef=DATA|QueryObjDef=Part";
   /**
    * Identifier prefix; a part key such as D-003 is appended to it to form both the expected query
    * result and the argument to getObject.
    */
   static final String ID = "QueryDrvDef=DATA|QueryEnvDef=null|QueryObjDef=Part|QueryUUID=";
   /**
    * JUnit builds a new test instance for each test method, so each test gets its own manager.
    */
   commonQueryManager manager = new commonQueryManager();

   @Test
   public void queryMaskIsTheColumns() throws Exception
   {
      assertEquals("[_UUID, Name, Material, Weight]", manager.getQueryMask(PART).getKeys().toString());
   }

   @Test
   public void queryByTextAndByColumnsThenGetObject() throws Exception
   {
      assertEquals(ID + "D-003", firstColumns(manager.executeQuery(PART, criteria(PART, "_querySimpleCriteria", "Alu"))));

      // Column criteria pair each attribute with an operator, here Material = Steel and Weight <
      // 100, and the first row expected is D-002.
      CATPDMResultSetIF rows = manager.executeQuery(PART, criteria(PART, "_queryAttrMaterial", "Steel", "_queryOpMaterial", "=",
                                                                   "_queryAttrWeight", "100", "_queryOpWeight", "<"));
      assertEquals(ID + "D-002", firstColumns(rows));

      CATSpecObject part = manager.getObject((String)rows.getObject(1));
      assertEquals("Washer", part.getValue("Name"));
      // An unknown key gives null, not an exception.
      assertNull(manager.getObject(ID + "D-999"));
   }

   @Test
   public void databaseErrorIsType10() throws Exception
   {
      try
      {
         manager.getQueryMask("QueryDrvDef=DATA|QueryObjDef=NoTable");
         // Reached only when getQueryMask throws no QueryManagerException.
         fail();
      }
      catch (QueryManagerException e)
      {
         assertEquals(10, e.getType());
      }
   }
}
