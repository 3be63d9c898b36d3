/*
 * Checks how a client's parameter Hashtable becomes CATPDMQueryCriteria in both forms. It also
 * checks what QueryManagerDefinition.xml defines, and that commonQueryManager gives null rather
 * than failing when a driver's kind is unknown. The text form keeps the raw string as its
 * criterion while escaping it in the XML expression. The typed form pairs each _queryAttr<Name>
 * with _queryOp<Name> by their shared suffix.
 */
package com.lanvebex.catweb.commonQuery;

import static org.junit.Assert.*;

import com.lanvebex.catweb.commonQuery.manager.commonQueryManager;
import com.lanvebex.catweb.commonQuery.structure.CATPDMQueryCriteria;
import com.lanvebex.catweb.commonQuery.structure.ElementOfQuery;
import com.lanvebex.catweb.commonQuery.structure.QueryDriverDefinition;
import com.lanvebex.catweb.commonQuery.structure.QueryEnvDefinition;
import com.lanvebex.catweb.commonQuery.structure.QueryManagerDefinition;

import java.util.Hashtable;

import org.junit.Test;

public class CommonQueryTest
{
   static final String PART = "QueryDrvDef=PDM|QueryObjDef=Part|QueryEnvDef=Design";

   @Test
   public void simpleCriteriaAreEscapedText()
   {
      Hashtable params = new Hashtable();
      params.put("_queryObjectUUID", PART);
      params.put("_querySimpleCriteria", "a<b");
      CATPDMQueryCriteria criteria = CATPDMQueryCriteria.convertToQueryCriteria(params);
      // The expression names the object type in WHERE and the environment in IN, and writes the
      // text's < as &lt;; getCriteria, checked next, gives the text unescaped.
      assertEquals("<WHERE Name=\"Part\"><Attribute Name=\"*\" Value=\"a&lt;b\"/><IN Name=\"Design\"/></WHERE>",
                   criteria.getCriteriaExpression());
      assertEquals("a<b", criteria.getCriteria());
   }

   @Test
   public void extendedCriteriaPairAttributesWithOperators()
   {
      Hashtable params = new Hashtable();
      params.put("_queryObjectUUID", PART);
      params.put("_queryAttrWeight", "10");
      params.put("_queryOpWeight", "<=");
      params.put("_queryAttrName", "Nut");
      CATPDMQueryCriteria criteria = CATPDMQueryCriteria.convertToQueryCriteria(params);
      assertTrue(criteria.getCriteriaExpression().contains("<Attribute Name=\"Weight\" Operator=\"&lt;=\" Value=\"10\"/>"));
      // Name has no _queryOp entry, yet it still gives an element, whose null operator is written
      // as the text "null".
      assertTrue(criteria.getCriteriaExpression().contains("<Attribute Name=\"Name\" Operator=\"null\" Value=\"Nut\"/>"));
      ElementOfQuery[] elements = (ElementOfQuery[])criteria.getCriteria();
      assertEquals(2, elements.length);
      // Hashtable order is not fixed, so the Weight element is found by its key, not by its
      // position.
      ElementOfQuery weight = elements[0].getKey().equals("Weight") ? elements[0] : elements[1];
      assertEquals("<=", weight.getOperator());
      assertEquals("10", weight.getValue());
   }

   @Test
   public void definitionFileHoldsDriversEnvironmentsAndObjects()
   {
      Hashtable drivers = new QueryManagerDefinition("QueryManagerDefinition.xml").getDriversDefinition();
      // PDM keeps its objects under environments, while DATA, which has none, keeps them on the
      // driver itself.
      assertEquals(2, drivers.size());
      QueryDriverDefinition pdm = (QueryDriverDefinition)drivers.get("PDM");
      assertTrue(pdm.getObjects().isEmpty());
      QueryEnvDefinition design = (QueryEnvDefinition)pdm.getEnvironments().get("Design");
      // An environment's ident is "<driver ident>|<name>", for example PDM|Design.
      assertEquals(QueryEnvDefinition.getTemplateKey("Design", pdm), design.getIdent());
      assertTrue(design.getObjects().containsKey("Part"));
      QueryDriverDefinition data = (QueryDriverDefinition)drivers.get("DATA");
      assertTrue(data.getEnvironments().isEmpty());
      assertTrue(data.getObjects().containsKey("Part"));
   }

   @Test
   public void driverOfUnknownKindGivesNull() throws Exception
   {
      commonQueryManager manager = new commonQueryManager();
      assertNull(manager.getQueryMask("QueryDrvDef=NONE|QueryObjDef=Part"));
      assertNull(manager.getObject("QueryObjDef=Part|QueryUUID=1"));
   }
}
