package com.lanvebex.FeatureModeler.CATSpecObjectModule;

import com.lanvebex.FeatureModeler.CATExceptionModule.CATSpecException;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * A single value stands at index 0; the values of a list are counted from 1.
 */
public interface CATISpecAttrAccess
{
   public CATISpecAttrKey getAttrKey(String name);

   public int getListSize(CATISpecAttrKey key);

   public CATISpecObject getSpecObject(CATISpecAttrKey key, int index) throws CATSpecException;

   public String getString(CATISpecAttrKey key, int index) throws CATSpecException;

   public void setString(CATISpecAttrKey key, String value, int index) throws CATSpecException;
}
