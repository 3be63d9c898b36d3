package com.lanvebex.catweb.commonQuery.protocol;

import com.lanvebex.catweb.accessmodel.data.PAMaskIF;

/**
 * Navigation in the rows of a query result.
 */
public interface CATPDMResultSetIF
{
   public boolean next();

   public boolean previous();

   public void reset();

   public int getRow();

   public Object getObject(int columnIndex);

   public PAMaskIF getMetaData();
}
