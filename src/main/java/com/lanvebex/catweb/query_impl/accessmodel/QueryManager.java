/*
 * Parses a pipe-separated UUID string into key/value parameters, finds the PortalAccessModel named
 * by its QueryDrvDef entry, and serves masks, typical objects and query results from that model.
 * Every public lookup throws code 10 when the driver is missing or unknown and code 255 when its
 * model is not connected. executeQuery loads a shared container definition on first use,
 * instantiates and runs an ExecuteQuery request carrying the criteria, copies each string-list
 * output into a CATPDMResultSet row, then removes the request.
 */
package com.lanvebex.catweb.query_impl.accessmodel;

import com.lanvebex.CATContainerModule.CATIContainer;
import com.lanvebex.CATContainerModule.CATSpecContainer;
import com.lanvebex.CATDocumentModule.DocPersistencySelector;
import com.lanvebex.FeatureModeler.CATExceptionModule.CATSpecException;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecAttrAccess;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecAttrKey;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.FeatureModeler.CATSystemModule.CATStringList;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessManager;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.commonQuery.protocol.CATPDMResultSetIF;
import com.lanvebex.catweb.commonQuery.protocol.QueryManagerIF;
import com.lanvebex.catweb.commonQuery.structure.CATPDMQueryCriteria;
import com.lanvebex.catweb.commonQuery.structure.QueryManagerException;
import com.lanvebex.catweb.tools.resource.ResourceServices;
import com.lanvebex.vpm.infra.CATPDMObject;
import com.lanvebex.vpm.infra.CATSpecRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * QueryManager is a object which contain the definition of the models.
 */
public class QueryManager implements QueryManagerIF
{
    /** Trace*/
    private static Trace trace = Trace.getInstance("QueryManager");
	/**
	 * Static, so it is shared by every QueryManager. It is set on the first successful load in
	 * executeQuery and reused afterwards; if that load fails it stays null and the next call tries
	 * again.
	 */
	private static CATIContainer _queryContainerDef = null;

    /**
     * Constructor.
     */
	public QueryManager()
	{
        trace.println("Query Manager constructor");
	}

    /**
     * Returns the meta data describing the mask of a query.
     * @param UUIDObject the UUID instance from which TypeId and object instance we have to get the mask.
     * @return A PAMaskIF.
     */
	public PAMaskIF getQueryMask(final String UUIDObject) throws QueryManagerException
	{
		Hashtable parameters = getObjectParameters(UUIDObject);
		String driver = (String)parameters.get("QueryDrvDef");
		PortalAccessModel model = PortalAccessManager.getPortalAccessManager().getPortalAccessModel(driver);
		// The model is fetched before the null check on driver. When QueryDrvDef is absent, the
		// message reads "null is not defined".
		if ((driver != null) && (model != null))
		{
			if (!model.isConnected())
			{
                throw new QueryManagerException(driver+" is not connected", 255);
			} else {
				// Returns the "_QUERYMASK" mask of the object and environment definitions named in
				// the UUID.
				return model.getMask((String)parameters.get("QueryObjDef"), (String)parameters.get("QueryEnvDef"), "_QUERYMASK");
			}
		}
		else
			throw new QueryManagerException(driver+" is not defined", 10);
	}

	/**
	 * Returns the Typical selection Object instance from which the query has to be built.
	 * @param UUIDObject Describe a 3DE computer identifier & an typical object id or object instance.
	 */
	public CATPDMObject getObject(String UUIDObject) throws QueryManagerException
	{
		Hashtable parameters = getObjectParameters(UUIDObject);
		String driver = (String)parameters.get("QueryDrvDef");
		PortalAccessModel model = PortalAccessManager.getPortalAccessManager().getPortalAccessModel(driver);
		if ((driver != null) && (model != null))
		{
			if (!model.isConnected())
			{
                throw new QueryManagerException(driver+" is not connected", 255);
			} else {
				// QueryUUID is the object id part of the UUID string. A UUID built by
				// CATPDMResultSet for its _UUID column carries it.
				return model.getObject((String)parameters.get("QueryUUID"), (String)parameters.get("QueryObjDef"), (String)parameters.get("QueryEnvDef"));
			}
		}
		else
			throw new QueryManagerException(driver+" is not defined", 10);
	}

	/**
	 * Execute a standard query with a Criteria expression and return the result instance set.
	 * @param QueryCriteria The Criteria expression suitable to query the selection selection object.
	 */
	public CATPDMResultSetIF executeQuery(String UUIDObject, CATPDMQueryCriteria QueryCriteria) throws QueryManagerException
	{
		Hashtable parameters = getObjectParameters(UUIDObject);
		String driver = (String)parameters.get("QueryDrvDef");
		PortalAccessModel model = PortalAccessManager.getPortalAccessManager().getPortalAccessModel(driver);

        if ((driver != null) && (model != null))
		{
			CATSpecRequest executeQuery = null;
			try
            {
			    if (!model.isConnected())
	                        throw new QueryManagerException(driver+" is not connected", 255);

				// The resource is loaded into the model's document, and only its first container
				// is kept.
				if (_queryContainerDef == null)
				{
					// try-with-resources closes the stream even if loading fails. An IOException
					// is handled by the outer catch as code 10.
					try (InputStream is = ResourceServices.getInstance().getResourceAsStream("QueryContainerDefinition.xml"))
					{
						DocPersistencySelector docPSelector;
						docPSelector = model.getDocument().load(is, "CATSpecXMLInputStreamHandler");
						_queryContainerDef = docPSelector.getContainer()[0];
					}
				}
				CATSpecContainer queryContainerDef = (CATSpecContainer)_queryContainerDef;
				// A null start-up means the container has no ExecuteQuery.SU entry. That case
				// reaches the else branch and throws.
				CATSpecObject startUpQuery = (CATSpecObject) queryContainerDef.findStartUp("ExecuteQuery.SU", "ObjectInstance");
				trace.println("XQL Criteria="+QueryCriteria.getCriteriaExpression() );

				if (startUpQuery != null)
					{
						try {
							CATSpecRequest queryStartUpSet = (CATSpecRequest)startUpQuery.getSpecObject(startUpQuery.getAttrKey("ExecuteQuery.1"), 0);
							executeQuery = queryStartUpSet.instanciateRequest("ExecuteQuery", _queryContainerDef);
							// setValue swallows spec errors, so a missing _criteria attribute does
							// not stop the request from running.
							setValue("_criteria", QueryCriteria.getCriteriaExpression() , executeQuery.getInputs());

							// The returned request replaces the local one, so the request holding
							// the outputs is the one removed later.
							executeQuery = model.executeRequest(executeQuery);

							// The parameters become the result set's UUID prefix. Reading the
							// _UUID column then yields a string that getObjectParameters can parse
							// again.
							CATPDMResultSet resultSet = new CATPDMResultSet(parameters);

							PAMaskIF maskInstance = model.getMask((String)parameters.get("QueryObjDef"), (String)parameters.get("QueryEnvDef"), "_RESULTMASK");
							resultSet.setMetaData(maskInstance);
							CATSpecObject outputs = executeQuery.getOutputs();

							// Each output attribute becomes one row, in the order listAttrKeys
							// returns them. A null array gives an empty result set.
							CATISpecAttrKey listAttr[] = outputs.listAttrKeys();
							int length = 0;
				 	        if (listAttr != null)
	        			    	length = listAttr.length;

                    		for (int i=0; i<length; i++)
                    		{
                    			CATStringList val = outputs.getStringList(listAttr[i]);
                    			resultSet.addRow(val);
                    		}
							// The request is removed before returning. The rows keep the string
							// lists already read from its outputs.
							executeQuery.remove();

							return resultSet;

						} catch (CATSpecException exception) {
	                        // Spec and access errors are traced when tracing is active, the request
	                        // is removed, and the error is thrown as type 10.
	                        if (trace.getActive())
	                            exception.printStackTrace();
	                        // executeQuery is still null if instantiation failed, so removal is
	                        // skipped in that case.
	                        if (executeQuery != null)
	                            executeQuery.remove();
	                        throw new QueryManagerException(exception.getMessage(), 10);
						}
					}
				else {
                        throw new QueryManagerException("ExecuteQuery request is not defined", 10);
				}

			}

			catch(PortalAccessException | IOException exception)
        	{
                if (trace.getActive())
                    exception.printStackTrace();
                // This catch also covers failures before instantiation, so executeQuery can still
                // be null here.
                if (executeQuery != null)
                    executeQuery.remove();
                throw new QueryManagerException(exception.getMessage(), 10);
			}
		}
		else
			throw new QueryManagerException(driver+" is not defined", 10);

	}

	/**
     * Set a string value to a simple attribute.
     */
    private void setValue(String attrname, String value, CATISpecObject object)
    {
        try
        {
            // The object must implement CATISpecAttrAccess, or the cast throws ClassCastException,
            // which is not caught here. The value is written at index 0 of the attribute.
            CATISpecAttrKey attrkey = ((CATISpecAttrAccess)object).getAttrKey(attrname);
            ((CATISpecAttrAccess)object).setString(attrkey, value, 0);
        }
        catch(CATSpecException exception)
        {
            if (trace.getActive())
                exception.printStackTrace();
        }
    }

	/**
	* Return the parameters from the UUID object
	*/
	public static Hashtable getObjectParameters(String UUIDObject) 
	{
		String token = null;
		// StringTokenizer skips empty tokens, so "a=1||b=2" yields two entries. A null UUIDObject
		// throws NullPointerException.
		StringTokenizer st = new StringTokenizer(UUIDObject, "|");
		Hashtable parameters = new Hashtable(3);

		trace.println("Extract parameters from UUID object="+UUIDObject);

		while( st.hasMoreTokens() ) {
			token = st.nextToken();
			trace.println("token="+token);

			// The split is at the first '='. For example, "QueryUUID=x=y" gives key "QueryUUID"
			// and value "x=y". Tokens without '=' are ignored.
			int index = token.indexOf("=");
			if (index != -1) {
				String key = token.substring(0, index);
				String value = null;
				// Because index lies inside the token, the substring always succeeds.
				// "QueryEnvDef=" stores an empty string rather than null.
				if (token.length() >= index+1)
					value = token.substring(index+1);
				trace.println(key+"="+value);
				// A repeated key overwrites the earlier value, so the last occurrence wins.
				if (value != null)
					parameters.put(key,value);
			}
		}
		return parameters;
	}


}
