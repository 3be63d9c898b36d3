package com.lanvebex.FeatureModeler.CATSystemModule;

import java.util.Vector;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * A list counted from 1.
 */
public class CATObjectList
{
   private Vector items = new Vector();

   public int size()
   {
      return items.size();
   }

   public Object get(int index)
   {
      return items.elementAt(index - 1);
   }

   public void add(Object item)
   {
      items.addElement(item);
   }
}
