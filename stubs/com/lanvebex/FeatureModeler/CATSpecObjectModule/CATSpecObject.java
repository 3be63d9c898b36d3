package com.lanvebex.FeatureModeler.CATSpecObjectModule;

import com.lanvebex.FeatureModeler.CATExceptionModule.CATSpecException;
import com.lanvebex.FeatureModeler.CATSystemModule.CATStringList;

import java.util.Vector;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * A spec object: named attributes, in the order they were made, each holding a list of values.
 */
public class CATSpecObject implements CATISpecObject, CATISpecAttrAccess
{
   private static class Attribute implements CATISpecAttrKey
   {
      String name;
      Vector values = new Vector();

      Attribute(String aName)
      {
         name = aName;
      }

      public String getName()
      {
         return name;
      }
   }

   private Vector attributes = new Vector();

   /**
    * The key of the attribute, made empty when the object has none of that name.
    */
   public CATISpecAttrKey getAttrKey(String name)
   {
      for (Object attribute : attributes)
         if (((Attribute)attribute).name.equals(name))
            return (Attribute)attribute;
      Attribute attribute = new Attribute(name);
      attributes.addElement(attribute);
      return attribute;
   }

   public CATISpecAttrKey[] listAttrKeys()
   {
      return (CATISpecAttrKey[])attributes.toArray(new CATISpecAttrKey[0]);
   }

   public int getListSize(CATISpecAttrKey key)
   {
      return ((Attribute)key).values.size();
   }

   public CATISpecObject getSpecObject(CATISpecAttrKey key, int index) throws CATSpecException
   {
      Object value = getValue(key, index);
      if (!(value instanceof CATISpecObject))
         throw new CATSpecException(key.getName() + " holds no object at " + index);
      return (CATISpecObject)value;
   }

   public String getString(CATISpecAttrKey key, int index) throws CATSpecException
   {
      return String.valueOf(getValue(key, index));
   }

   public void setString(CATISpecAttrKey key, String value, int index) throws CATSpecException
   {
      Vector values = ((Attribute)key).values;
      int position = Math.max(index - 1, 0);
      if (position < values.size())
         values.setElementAt(value, position);
      else if (position == values.size())
         values.addElement(value);
      else
         throw new CATSpecException(key.getName() + " has no value before " + index);
   }

   public CATStringList getStringList(CATISpecAttrKey key)
   {
      CATStringList list = new CATStringList();
      for (Object value : ((Attribute)key).values)
         list.add(value);
      return list;
   }

   /**
    * Adds a value, a string or an object, at the end of the attribute's list.
    */
   public void addValue(CATISpecAttrKey key, Object value)
   {
      ((Attribute)key).values.addElement(value);
   }

   /**
    * The single value of the named attribute, or null when there is none.
    */
   public String getValue(String name)
   {
      for (Object attribute : attributes)
         if (((Attribute)attribute).name.equals(name) && !((Attribute)attribute).values.isEmpty())
            return String.valueOf(((Attribute)attribute).values.elementAt(0));
      return null;
   }

   /**
    * Adds the values of this object's attributes to those of the target.
    */
   public void copyTo(CATSpecObject target)
   {
      for (Object attribute : attributes)
         ((Attribute)target.getAttrKey(((Attribute)attribute).name)).values.addAll(((Attribute)attribute).values);
   }

   private Object getValue(CATISpecAttrKey key, int index) throws CATSpecException
   {
      Vector values = ((Attribute)key).values;
      int position = Math.max(index - 1, 0);
      if (position >= values.size())
         throw new CATSpecException(key.getName() + " has no value at " + index);
      return values.elementAt(position);
   }
}
