package com.lanvebex.catweb.accessmodel.resourcemanager;

import com.lanvebex.CATContainerModule.CATIContainer;
import com.lanvebex.CATContainerModule.CATSpecContainer;
import com.lanvebex.CATDocumentModule.CATDocument;
import com.lanvebex.FeatureModeler.CATExceptionModule.CATSpecException;
import com.lanvebex.FeatureModeler.CATSpecObjectModule.CATSpecObject;
import com.lanvebex.FeatureModeler.CATSystemModule.CATStringList;
import com.lanvebex.catweb.accessmodel.data.PAMask;
import com.lanvebex.catweb.accessmodel.data.PAMaskIF;
import com.lanvebex.catweb.accessmodel.data.PAResult;
import com.lanvebex.catweb.accessmodel.exception.PortalAccessException;
import com.lanvebex.catweb.base.util.Trace;
import com.lanvebex.catweb.tools.resource.ResourceServices;
import com.lanvebex.vpm.infra.CATPDMObject;
import com.lanvebex.vpm.infra.CATSpecRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Objects;
import java.util.UUID;
import java.util.Vector;

/**
 * The access model of one driver: its document "<driver>.xml" loaded into a host document, where each
 * environment is the container "<environment>_Static" and the requests run on its data.
 */
public class PortalAccessModel
{
   private static Trace trace = Trace.getInstance("PortalAccessModel");

   private String _driverName;
   private CATDocument _document = new CATDocument();
   private boolean _connected = false;
   /** Requests with a step left to run, by key. */
   private Hashtable _requests = new Hashtable();

   public PortalAccessModel(String driverName)
   {
      _driverName = driverName;
      try (InputStream is = ResourceServices.getInstance().getResourceAsStream(driverName + ".xml"))
      {
         if (is != null)
         {
            _document.load(is, "CATSpecXMLInputStreamHandler");
            _connected = true;
         }
      }
      catch (IOException e)
      {
         throw new IllegalStateException(driverName + ".xml can't be read", e);
      }
      trace.println(driverName + " connected=" + _connected);
   }

   public String getDriverName()
   {
      return _driverName;
   }

   public boolean isConnected()
   {
      return _connected;
   }

   public CATDocument getDocument()
   {
      return _document;
   }

   /**
    * The container "<name>_Static", or null.
    */
   public CATIContainer getEnvironment(String name)
   {
      return _document.findContainer(name + "_Static");
   }

   public CATSpecRequest getRequestInContainer(String name, String type, String container) throws PortalAccessException
   {
      CATSpecContainer specContainer = _document.findContainer(container);
      Object request = (specContainer == null) ? null : specContainer.findStartUp(name, type);
      if (!(request instanceof CATSpecRequest))
         throw new PortalAccessException(name + " isn't a request of " + container);
      return (CATSpecRequest)request;
   }

   /**
    * Runs a new instance of the request to its last step and gives its outputs.
    */
   public PAResult execute(CATSpecRequest request, Hashtable parameters) throws PortalAccessException, CATSpecException
   {
      CATSpecRequest instance = instanciate(request, parameters);
      while (!instance.getResult().isLastStep())
         run(instance);
      run(instance);
      return new PAResult(instance.getOutputs(), null);
   }

   /**
    * Runs the last step and gives the result values.
    */
   public PAResult getPAResult(CATSpecRequest request, Hashtable parameters) throws PortalAccessException, CATSpecException
   {
      return execute(request, parameters);
   }

   /**
    * Runs one step of a new instance of the request. When a step is left, the instance is kept under a new
    * key, given in the result.
    */
   public PAResult executeRequest(CATSpecRequest request, Hashtable parameters) throws PortalAccessException
   {
      try
      {
         CATSpecRequest instance = instanciate(request, parameters);
         boolean lastStep = instance.getResult().isLastStep();
         run(instance);
         String key = null;
         if (!lastStep)
         {
            key = UUID.randomUUID().toString();
            _requests.put(key, instance);
         }
         return new PAResult(instance.getOutputs(), key);
      }
      catch (CATSpecException exception)
      {
         throw new PortalAccessException(exception.getMessage());
      }
   }

   /**
    * Runs one step of the request itself.
    */
   public CATSpecRequest executeRequest(CATSpecRequest request) throws PortalAccessException, CATSpecException
   {
      run(request);
      return request;
   }

   /**
    * The request kept under that key; a key serves once.
    */
   public CATSpecRequest getRequestFromKey(String key) throws PortalAccessException
   {
      CATSpecRequest request = (CATSpecRequest)_requests.remove(key);
      if (request == null)
         throw new PortalAccessException("No request is kept under " + key);
      return request;
   }

   /**
    * The keys of the list attribute maskName of the type objDef in env, or null when there is no such type.
    */
   public PAMaskIF getMask(String objDef, String env, String maskName)
   {
      CATSpecContainer container = (CATSpecContainer)getEnvironment(env);
      CATSpecObject type = (container == null) ? null : (CATSpecObject)container.findStartUp(objDef, "Feature");
      if (type == null)
         return null;
      CATStringList list = type.getStringList(type.getAttrKey(maskName));
      Vector keys = new Vector();
      for (int i = 1; i <= list.size(); i++)
         keys.addElement(list.get(i));
      return new PAMask(keys);
   }

   /**
    * The instance of objDef in env whose _UUID is uuid, or null.
    */
   public CATPDMObject getObject(String uuid, String objDef, String env)
   {
      CATSpecContainer container = (CATSpecContainer)getEnvironment(env);
      if (container != null)
         for (Object object : container.getObjects())
            if (object instanceof CATPDMObject && Objects.equals(objDef, ((CATPDMObject)object).getValue("Type"))
                && Objects.equals(uuid, ((CATPDMObject)object).getValue("_UUID")))
               return (CATPDMObject)object;
      return null;
   }

   /**
    * A new instance of the request, with the parameters in its inputs.
    */
   private CATSpecRequest instanciate(CATSpecRequest request, Hashtable parameters) throws CATSpecException
   {
      CATSpecRequest instance = request.instanciateRequest(request.getString(request.getAttrKey("Name"), 0), request.getContainer());
      if (parameters != null)
         for (Enumeration names = parameters.keys(); names.hasMoreElements();)
         {
            String name = (String)names.nextElement();
            instance.getInputs().setString(instance.getInputs().getAttrKey(name), (String)parameters.get(name), 0);
         }
      return instance;
   }

   private void run(CATSpecRequest request) throws PortalAccessException, CATSpecException
   {
      if (!_connected)
         throw new PortalAccessException(_driverName + " is not connected");
      request.run(_document);
   }
}
