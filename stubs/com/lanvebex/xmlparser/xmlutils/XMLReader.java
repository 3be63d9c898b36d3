package com.lanvebex.xmlparser.xmlutils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Stand-in for the maker's XML helper, which is not in this project: it hands on to the JDK's DOM parser.
 */
public class XMLReader
{
   private Document document;

   public void parse(InputStream is) throws SAXException, IOException
   {
      try
      {
         document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
      }
      catch (ParserConfigurationException e)
      {
         throw new SAXException(e);
      }
   }

   public Document getDocument()
   {
      return document;
   }
}
