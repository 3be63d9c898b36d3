/*
 * Holds the ordered key Vector as given, without copying, and answers the keys and the position of
 * a key.
 */
package com.lanvebex.catweb.accessmodel.data;

import java.util.Vector;

public class PAMask implements PAMaskIF
{
   private Vector keys;

   public PAMask(Vector someKeys)
   {
      keys = someKeys;
   }

   public Vector getKeys()
   {
      return keys;
   }

   /**
    * Counts from 0; -1 when the key is absent.
    */
   public int getIndexOfKey(String key)
   {
      return keys.indexOf(key);
   }
}
