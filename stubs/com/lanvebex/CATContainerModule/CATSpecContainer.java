package com.lanvebex.CATContainerModule;

import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;

import java.util.Vector;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * A named container of spec objects; a start-up is found by its Name and Type attributes.
 */
public class CATSpecContainer implements CATIContainer
{
   private String name;
   private Vector objects = new Vector();

   public CATSpecContainer(String aName)
   {
      name = aName;
   }

   public String getName()
   {
      return name;
   }

   public Vector getObjects()
   {
      return objects;
   }

   public CATISpecObject findStartUp(String startUpName, String type)
   {
      for (Object object : objects)
         if (startUpName.equals(((CATSpecObject)object).getValue("Name")) && type.equals(((CATSpecObject)object).getValue("Type")))
            return (CATISpecObject)object;
      return null;
   }
}
