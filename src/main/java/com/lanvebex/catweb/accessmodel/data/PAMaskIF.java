package com.lanvebex.catweb.accessmodel.data;

import java.util.Vector;

/**
 * A mask: the ordered keys of an object type.
 */
public interface PAMaskIF
{
   public Vector getKeys();
}
