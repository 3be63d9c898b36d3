package com.lanvebex.vpm.infra;

import com.lanvebex.CATContainerModule.CATIContainer;
import com.lanvebex.CATContainerModule.CATSpecContainer;
import com.lanvebex.CATDocumentModule.CATDocument;
import com.lanvebex.FeatureModeler.CATExceptionModule.CATSpecException;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecAttrKey;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.FeatureModeler.CATSystemModule.CATStringList;
import com.lanvebex.xmlparser.xmlutils.XMLReader;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * A request with inputs, outputs and a step counter. Running a step works on the data of a document:
 * - inputs holding _criteria: the instances that match that &lt;WHERE&gt; expression;
 * - GetListOfQueryType: ListOfQueryCommand, the other requests of its container;
 * - a query command (QueryType, QueryEnv, Steps): the type's _QUERYMASK keys on a step before its last,
 *   and on its last step the instances whose attributes equal its inputs.
 * An instance is a row "RowN" holding its values of the type's _RESULTMASK keys.
 */
public class CATSpecRequest extends CATSpecObject
{
   private CATIContainer container;
   private CATSpecObject inputs = new CATSpecObject();
   private CATSpecObject outputs = new CATSpecObject();
   private CATResult result;

   public CATSpecRequest(CATIContainer aContainer)
   {
      container = aContainer;
   }

   public CATIContainer getContainer()
   {
      return container;
   }

   public CATSpecObject getInputs()
   {
      return inputs;
   }

   public CATSpecObject getOutputs()
   {
      return outputs;
   }

   public CATResult getResult()
   {
      if (result == null)
         result = new CATResult(getValue("Steps") == null ? 1 : Integer.parseInt(getValue("Steps")), 1);
      return result;
   }

   /**
    * A new request named name in that container, with this one's attributes, inputs and step.
    */
   public CATSpecRequest instanciateRequest(String name, CATIContainer aContainer) throws CATSpecException
   {
      CATSpecRequest request = new CATSpecRequest(aContainer);
      copyTo(request);
      request.setString(request.getAttrKey("Name"), name, 0);
      inputs.copyTo(request.inputs);
      request.result = new CATResult(getResult().lastStep, result.step);
      return request;
   }

   public void remove()
   {
      inputs = new CATSpecObject();
      outputs = new CATSpecObject();
      container = null;
   }

   /**
    * Runs the current step, and moves to the next one when it is not the last.
    */
   public void run(CATDocument data) throws CATSpecException
   {
      outputs = new CATSpecObject();
      String name = getValue("Name");
      Vector conditions = new Vector();
      if (inputs.getValue("_criteria") != null)
      {
         Element where = parse(inputs.getValue("_criteria"));
         NodeList attributes = where.getElementsByTagName("Attribute");
         for (int i = 0; i < attributes.getLength(); i++)
         {
            Element attribute = (Element)attributes.item(i);
            conditions.addElement(new String[] {attribute.getAttribute("Name"), attribute.getAttribute("Operator"), attribute.getAttribute("Value")});
         }
         Element in = (Element)where.getElementsByTagName("IN").item(0);
         addRows(data.findContainer((in == null ? null : in.getAttribute("Name")) + "_Static"), where.getAttribute("Name"), conditions);
      }
      else if (name.equals("GetListOfQueryType"))
      {
         CATISpecAttrKey list = outputs.getAttrKey("ListOfQueryCommand");
         for (Object object : ((CATSpecContainer)container).getObjects())
            if (object instanceof CATSpecRequest && !name.equals(((CATSpecRequest)object).getValue("Name")))
               outputs.addValue(list, object);
      }
      else if (!getResult().isLastStep())
      {
         CATSpecObject type = findType(data.findContainer(getValue("QueryEnv") + "_Static"), getValue("QueryType"));
         CATStringList keys = type.getStringList(type.getAttrKey("_QUERYMASK"));
         for (int i = 1; i <= keys.size(); i++)
            outputs.addValue(outputs.getAttrKey("_QUERYMASK"), keys.get(i));
         result.step++;
      }
      else
      {
         for (CATISpecAttrKey key : inputs.listAttrKeys())
            conditions.addElement(new String[] {key.getName(), "=", inputs.getValue(key.getName())});
         addRows(data.findContainer(getValue("QueryEnv") + "_Static"), getValue("QueryType"), conditions);
      }
   }

   private void addRows(CATSpecContainer environment, String typeName, Vector conditions) throws CATSpecException
   {
      CATSpecObject type = findType(environment, typeName);
      CATStringList mask = type.getStringList(type.getAttrKey("_RESULTMASK"));
      int row = 0;
      for (Object member : environment.getObjects())
      {
         CATSpecObject object = (CATSpecObject)member;
         if (typeName.equals(object.getValue("Type")) && matches(object, conditions))
         {
            CATISpecAttrKey key = outputs.getAttrKey("Row" + ++row);
            for (int i = 1; i <= mask.size(); i++)
               outputs.addValue(key, object.getValue((String)mask.get(i)));
         }
      }
   }

   private static CATSpecObject findType(CATSpecContainer environment, String typeName) throws CATSpecException
   {
      CATSpecObject type = environment == null ? null : (CATSpecObject)environment.findStartUp(typeName, "Feature");
      if (type == null)
         throw new CATSpecException(typeName + " isn't a type of that environment");
      return type;
   }

   /**
    * Each condition {name, operator, value} holds for an attribute of that name, or for any attribute when
    * the name is "*". No operator means that the value contains the text.
    */
   private static boolean matches(CATSpecObject object, Vector conditions) throws CATSpecException
   {
      for (Object each : conditions)
      {
         String[] condition = (String[])each;
         boolean holds = false;
         for (CATISpecAttrKey key : object.listAttrKeys())
         {
            String value = object.getValue(key.getName());
            if ((condition[0].equals("*") || condition[0].equals(key.getName())) && value != null)
               holds |= condition[1].isEmpty() ? value.contains(condition[2]) : compare(value, condition[1], condition[2]);
         }
         if (!holds)
            return false;
      }
      return true;
   }

   private static boolean compare(String value, String operator, String other) throws CATSpecException
   {
      int order;
      try
      {
         order = Double.compare(Double.parseDouble(value), Double.parseDouble(other));
      }
      catch (NumberFormatException e)
      {
         order = value.compareTo(other);
      }
      switch (operator)
      {
         case "=": return order == 0;
         case "!=": case "<>": return order != 0;
         case "<": return order < 0;
         case "<=": return order <= 0;
         case ">": return order > 0;
         case ">=": return order >= 0;
         default: throw new CATSpecException("Unknown operator " + operator);
      }
   }

   private static Element parse(String expression) throws CATSpecException
   {
      XMLReader reader = new XMLReader();
      try
      {
         reader.parse(new ByteArrayInputStream(expression.getBytes(StandardCharsets.UTF_8)));
      }
      catch (Exception e)
      {
         throw new CATSpecException("Bad criteria: " + e.getMessage());
      }
      return reader.getDocument().getDocumentElement();
   }
}
