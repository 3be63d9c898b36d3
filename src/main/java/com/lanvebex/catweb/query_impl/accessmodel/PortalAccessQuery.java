package com.lanvebex.catweb.query_impl.accessmodel;

import com.lanvebex.FeatureModeler.CATExceptionModule.CATSpecException;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecAttrAccess;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecAttrKey;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATISpecObject;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;
import com.lanvebex.catweb.commonQuery.structure.QueryManagerException;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessManager;
import com.lanvebex.catweb.accessmodel.resourcemanager.PortalAccessModel;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.vpm.infra.CATSpecRequest;

import java.util.Hashtable;

/**
 * PortalAccessQuery is a object which contain functions to execute request exposed as Query.
 */

public class PortalAccessQuery
{
    String driver;
    private static Trace trace = Trace.getInstance("QueryManager");

    /**
     * Constructor.
     * Raise a QueryManagerException if the driver is not defined.
     */
    public PortalAccessQuery(String drvName) throws QueryManagerException
    {
        driver = drvName;

        // This only checks that the driver is known now. Every method looks the model up again and
        // fails with code 10 if it is gone.
        PortalAccessModel model= PortalAccessManager.getPortalAccessManager().getPortalAccessModel(driver);
        if (model == null)
            throw new QueryManagerException(drvName+" isn't defined", 10);
    }

    /**
     * Start a specific query request.
     * Raise a QueryManagerException if a problem appeared.
     */
    public synchronized PAResult startQueryProcess(final String queryId, final String executionId,
                                                   final Hashtable parameters) throws QueryManagerException
    {
        PAResult formular = null;
        CATSpecRequest startQueryReq = null;

		PortalAccessModel model= PortalAccessManager.getPortalAccessManager().getPortalAccessModel(driver);
        if (model == null)
            throw new QueryManagerException("model isn't initialized", 10);
		try {
			// With no executionId this is the first step. The request is found by name among the
			// query commands of the driver's _Static container.
			if (executionId == null) {
				// get all queryType
				CATSpecRequest requestGetListOfQueryCommand = model.getRequestInContainer("GetListOfQueryType", "ObjectInstance", model.getDriverName()+"_Static");
				PAResult result1 = model.execute(requestGetListOfQueryCommand, parameters);
				CATISpecAttrAccess attr = (CATISpecAttrAccess)result1.getOutputs();
				CATISpecAttrKey attrKey = attr.getAttrKey("ListOfQueryCommand");
				int numQueryCommand = attr.getListSize(attrKey);
				// List positions run from 1 to the size. The loop stops at the first command whose
				// Name equals queryId.
				for (int idx = 1; idx <= numQueryCommand && startQueryReq==null; idx++) {
					//get query command Name
					CATISpecObject queryCommand = attr.getSpecObject(attrKey, idx);
					CATISpecAttrAccess queryAttr = (CATISpecAttrAccess)queryCommand;
					String queryCommandName = queryAttr.getString(queryAttr.getAttrKey("Name"), 0);
					if (queryCommandName.equals(queryId) ) {
						startQueryReq = (CATSpecRequest)queryCommand;		//retrieve startQuery Request
					}
				}
			} else
				startQueryReq = model.getRequestFromKey(executionId);
		}
        catch(PortalAccessException exception) {
    		// Every failure becomes code 10 and keeps only the original message.
    		throw new QueryManagerException(exception.getMessage(), 10);
        }
        catch(CATSpecException exception) {
    		throw new QueryManagerException(exception.getMessage(), 10);
        }
		// When no request was found, the method returns null instead of throwing.
		if (startQueryReq != null) {
	        try {
				trace.println("last Step="+startQueryReq.getResult().isLastStep());
	            // A request on its last step yields the result values. Otherwise it runs one more
	            // step, and the result carries the key to pass back as executionId.
	            if (startQueryReq.getResult().isLastStep()) {
					// Fill PAResult with results values
                    formular = model.getPAResult(startQueryReq, parameters);
				} else {
					// Fill PAResult with information and new Request key
					formular = model.executeRequest(startQueryReq, parameters);
	            }
	        }
	        catch(CATSpecException exception) {
	    		throw new QueryManagerException(exception.getMessage(), 10);
	        } catch(PortalAccessException exception) {
	    		throw new QueryManagerException(exception.getMessage(), 10);
	        }
		}
		return formular;
    }

	/**
	 * Get all list of Query type
     * Raise a QueryManagerException if a problem appeared.
	 */
    public synchronized PAResult getListOfQueryType() throws QueryManagerException
    {
        PAResult formular = null;
		CATSpecRequest requestGetListOfQueryCommand = null;
		
		PortalAccessModel model= PortalAccessManager.getPortalAccessManager().getPortalAccessModel(driver);
        if (model == null)
            throw new QueryManagerException("model isn't initialized", 10);
		try {
			// Fails with code 10 before any request is built when the driver has no environment.
			if (model.getEnvironment(model.getDriverName()) == null)
				throw new QueryManagerException(model.getDriverName()+"_Static isn't initialized", 10);
			requestGetListOfQueryCommand = model.getRequestInContainer("GetListOfQueryType", "ObjectInstance", model.getDriverName()+"_Static");
            // Runs with null parameters, while startQueryProcess passes the caller's table.
            formular = model.executeRequest(requestGetListOfQueryCommand, null);
		}
        catch(PortalAccessException exception)
        {
    		throw new QueryManagerException(exception.getMessage(), 10);
        }
		return formular;
	}
	
    /**
     * Execute a specific simple query : it's a kind of query by example.
     * Raise a QueryManagerException if a problem appeared.
     */
    public synchronized PAResult executeSimpleQuery(final String queryId, final Hashtable parameters) throws QueryManagerException
    {
        PAResult formular = null;

		PortalAccessModel model= PortalAccessManager.getPortalAccessManager().getPortalAccessModel(driver);
        if (model == null)
            throw new QueryManagerException("model isn't initialized", 10);
		try {
			// The request queryId of the driver's _Static container runs with the parameters as the example,
			// and its last step gives the values that match them.
			CATSpecRequest simpleQueryReq = model.getRequestInContainer(queryId, "ObjectInstance", model.getDriverName()+"_Static");
			formular = model.getPAResult(simpleQueryReq, parameters);
		}
        catch(PortalAccessException exception) {
    		throw new QueryManagerException(exception.getMessage(), 10);
        }
        catch(CATSpecException exception) {
    		throw new QueryManagerException(exception.getMessage(), 10);
        }
        return formular;
	}
	
}
