package com.lanvebex.catweb.commonQuery.protocol;

import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.commonQuery.structure.CATPDMQueryCriteria;
import com.lanvebex.catweb.commonQuery.structure.QueryManagerException;
import com.lanvebex.vpm.infra.CATPDMObject;

/**
 * The protocol of a query manager: every ID is a list of key=value pairs separated by |.
 */
public interface QueryManagerIF
{
   public PAMaskIF getQueryMask(String ObjectTypeID) throws QueryManagerException;

   public CATPDMObject getObject(String ObjectTypeID) throws QueryManagerException;

   public CATPDMResultSetIF executeQuery(String objectInfo, CATPDMQueryCriteria criteria) throws QueryManagerException;
}
