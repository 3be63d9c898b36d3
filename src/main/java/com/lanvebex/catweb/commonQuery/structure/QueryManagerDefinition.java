/*
 * Reads an XML resource describing query drivers and fills tables of drivers and environments from
 * it. The walk goes QueryManagerDefinition, then Driver, then Environment or Objects, then Object.
 * The _currentDriver and _currentEnv fields carry the enclosing driver and environment down to the
 * inner analyse calls, so each call depends on the fields its caller has just set. Parsing runs
 * only from the constructor. Parse and I/O errors are swallowed, which can leave the tables partly
 * filled or null.
 */
package com.lanvebex.catweb.commonQuery.structure;

import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.tools.resource.ResourceServices;
import com.lanvebex.xmlparser.xmlutils.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Analyses an XML query manager definition file which contains information
 * about the drivers, their environments and objects
 */
public class QueryManagerDefinition
{
  private static Trace trace = Trace.getInstance("QueryManagerDefinition");
  
   QueryDriverDefinition _currentDriver = null;
   QueryEnvDefinition _currentEnv = null;
   Hashtable def_drivers = null;
   Hashtable def_environments = null; 
   
   public QueryManagerDefinition(String aDefFile)
   {
      
      // A file name not ending in "xml" is never parsed, and both tables stay null.
      if (aDefFile.endsWith("xml") == true)
      {
         analyseDefinition(aDefFile);
    }
    }      
/**
 * Returns null if no Driver element was read.
 */
public Hashtable getDriversDefinition()
{
  return (def_drivers);
}
/**
 * Replaces only the driver table; def_environments is left unchanged.
 */
public void setDriversDefinition(Hashtable ht)
{
  def_drivers=ht;
}

  
  private void analyseDefinition(String defFileName) 
   {
      XMLReader reader = new XMLReader();
      
      try
      {
         InputStream is = ResourceServices.getInstance().getResourceAsStream(defFileName);
         reader.parse(is);
         Document doc = reader.getDocument();
         // Only top-level elements named QueryManagerDefinition are walked; any other element is
         // ignored.
         NodeList nl = doc.getChildNodes();
         int nbChild = nl.getLength();
         Node node;
         trace.println("Under root "+nbChild+" children");
         for (int i = 0; i < nbChild ; i++)
         {
            node = nl.item(i);
            
            if (node.getNodeType() == Node.ELEMENT_NODE)
            {
               _currentDriver = null;
               trace.println("child ("+i+") Name="+node.getNodeName());
               if (node.getNodeName().equals("QueryManagerDefinition"))
               {
          analyseQueryDefinition(node);  
               }
            }
            
         }
      }
      catch (SAXException e)
      {
        // SAX and I/O failures only print a stack trace when tracing is on; runtime exceptions
        // still propagate out of the constructor.
        if (trace.getActive())
     {
           e.printStackTrace();
     }
      }
      catch (IOException e)
      {
        if (trace.getActive())
     {
           e.printStackTrace();
     }
      }
   }

private void analyseQueryDefinition(Node node)
{
   NodeList nl = node.getChildNodes();
   int nbChild = nl.getLength();
   Node nodeC;
   trace.println("Under definition "+nbChild+" children");
   for (int iC = 0; iC < nbChild ; iC++)
   {
      nodeC = nl.item(iC);
      
      if (nodeC.getNodeType() == Node.ELEMENT_NODE)
      {
            _currentDriver = null;
             trace.println("child ("+iC+") Name="+nodeC.getNodeName());
         if (nodeC.getNodeName().equals("Driver"))
               {
                  analyseDriver(nodeC);
               }
      }
      
   }
     
}
private void analyseDriver(Node node)
{
   if (def_drivers == null)
    def_drivers = new Hashtable(2);
       
   // Driver elements with the same Name attribute share one QueryDriverDefinition. A missing Name
   // becomes the key "".
   _currentDriver = (QueryDriverDefinition)def_drivers.get(getValue("Name",node));
   if (_currentDriver == null)
   {
      _currentDriver = new QueryDriverDefinition(getValue("Name",node));
      trace.println("put in def_drivers "+_currentDriver.getIdent());
      def_drivers.put(_currentDriver.getIdent(),_currentDriver);
   }
   // Analyse Sub-Node
   
   NodeList nl = node.getChildNodes();
   int nbChild = nl.getLength();
      Node nodeC;
      for (int iC = 0; iC < nbChild ; iC++)
      {
         nodeC = nl.item(iC);
         
         if (nodeC.getNodeType() == Node.ELEMENT_NODE)
         {
             // Reset before each child element, so Objects directly under a Driver are analysed
             // with a null environment.
             _currentEnv = null;
            if (nodeC.getNodeName().equals("Environment"))
            {
                  analyseEnvironment(nodeC);
           }
               
            // For driver object which has a root node
            if (nodeC.getNodeName().equals("Objects"))
            {
                  analyseObject(nodeC);
           }
          }
      }
     
}
private void analyseEnvironment(Node node)
{
    if (def_environments == null)
      def_environments = new Hashtable(2);
   
   // The lookup uses getTemplateKey, but the store uses getIdent. An existing environment is
   // reused only when those two give the same string.
   String key = QueryEnvDefinition.getTemplateKey(getValue("Name",node),_currentDriver);
        
    _currentEnv = (QueryEnvDefinition)def_environments.get(key);
    if (_currentEnv == null)
    {
      _currentEnv = new QueryEnvDefinition(getValue("Name",node),_currentDriver);
      def_environments.put(_currentEnv.getIdent(),_currentEnv);
    }
   
   NodeList nl = node.getChildNodes();
         int nbChild = nl.getLength();
         Node nodeC;
         for (int iC = 0; iC < nbChild ; iC++)
         {
            nodeC = nl.item(iC);
            
            if (nodeC.getNodeType() == Node.ELEMENT_NODE)
            {
                // Only Object children are handled; any other element inside an Environment is
                // skipped.
                if (nodeC.getNodeName().equals("Object"))
                {
                     analyseObject(nodeC);
                  }
             }
         }

}

private void analyseObject(Node node)
{   
      // The new definition is not stored here. This method keeps no reference to it, and a missing
      // Alias is passed as "".
      new QueryObjDefinition(getValue("Name",node),_currentDriver,_currentEnv).setAlias(getValue("Alias",node));
}
protected String getValue(String inAttributeName, Node node)
{
    // Returns "" rather than null when the attribute is absent, so callers never get null from it.
    String returnValue = "";
    NamedNodeMap nodeAttribute = node.getAttributes();

    Node namedItem = nodeAttribute.getNamedItem(inAttributeName);

    if (namedItem != null)
    {
        returnValue = namedItem.getNodeValue();
    }
    
   return returnValue;
}}
