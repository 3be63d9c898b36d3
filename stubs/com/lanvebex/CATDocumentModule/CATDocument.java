package com.lanvebex.CATDocumentModule;

import com.lanvebex.CATContainerModule.CATIContainer;
import com.lanvebex.CATContainerModule.CATSpecContainer;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecAttrKey;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.vpm.infra.CATPDMObject;
import com.lanvebex.vpm.infra.CATSpecRequest;
import com.lanvebex.xmlparser.xmlutils.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * A document of containers, read from XML: each &lt;Container Name&gt; holds &lt;Object&gt;, &lt;PDMObject&gt; and
 * &lt;Request&gt; elements whose XML attributes are single values; an &lt;Attribute Name&gt; child holds a list of
 * &lt;Value&gt; texts and objects, and an &lt;Inputs&gt; child gives a request's inputs.
 */
public class CATDocument
{
   private Vector containers = new Vector();

   public DocPersistencySelector load(InputStream stream, String handler)
   {
      XMLReader reader = new XMLReader();
      try
      {
         reader.parse(stream);
      }
      catch (SAXException | IOException e)
      {
         throw new IllegalArgumentException("The document can't be read by " + handler, e);
      }
      Vector elements = children(reader.getDocument().getDocumentElement());
      CATIContainer[] loaded = new CATIContainer[elements.size()];
      for (int i = 0; i < loaded.length; i++)
      {
         Element element = (Element)elements.elementAt(i);
         CATSpecContainer container = new CATSpecContainer(element.getAttribute("Name"));
         for (Object child : children(element))
            container.getObjects().addElement(build((Element)child, container));
         containers.addElement(container);
         loaded[i] = container;
      }
      return new DocPersistencySelector(loaded);
   }

   /**
    * The container of that name, or null.
    */
   public CATSpecContainer findContainer(String name)
   {
      for (Object container : containers)
         if (((CATSpecContainer)container).getName().equals(name))
            return (CATSpecContainer)container;
      return null;
   }

   private CATSpecObject build(Element element, CATIContainer container)
   {
      String tag = element.getTagName();
      CATSpecObject object = tag.equals("Request") ? new CATSpecRequest(container)
                           : tag.equals("PDMObject") ? new CATPDMObject() : new CATSpecObject();
      fill(object, element, container);
      return object;
   }

   private void fill(CATSpecObject object, Element element, CATIContainer container)
   {
      NamedNodeMap attributes = element.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++)
         object.addValue(object.getAttrKey(attributes.item(i).getNodeName()), attributes.item(i).getNodeValue());
      for (Object child : children(element))
      {
         Element part = (Element)child;
         if (part.getTagName().equals("Inputs"))
            fill(((CATSpecRequest)object).getInputs(), part, container);
         else
         {
            CATISpecAttrKey key = object.getAttrKey(part.getAttribute("Name"));
            for (Object value : children(part))
               object.addValue(key, ((Element)value).getTagName().equals("Value") ? ((Element)value).getTextContent()
                                                                                 : build((Element)value, container));
         }
      }
   }

   private static Vector children(Element element)
   {
      Vector elements = new Vector();
      for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
         if (node instanceof Element)
            elements.addElement(node);
      return elements;
   }
}
