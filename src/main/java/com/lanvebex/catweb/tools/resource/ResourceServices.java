/*
 * Loads named resources from the classpath through the class loader of ResourceServices, behind
 * one instance made when the class loads. getProperties reads a resource into a new Properties
 * object and closes the stream either way. It turns an IOException into an unchecked
 * IllegalStateException that names the resource.
 */
package com.lanvebex.catweb.tools.resource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the back end's resources from the classpath.
 */
public class ResourceServices
{
   private static ResourceServices instance = new ResourceServices();

   public static ResourceServices getInstance()
   {
      return instance;
   }

   /**
    * Returns null when the resource is absent.
    */
   public InputStream getResourceAsStream(String name)
   {
      return ResourceServices.class.getClassLoader().getResourceAsStream(name);
   }

   public Properties getProperties(String name)
   {
      Properties properties = new Properties();
      try (InputStream is = getResourceAsStream(name))
      {
         properties.load(is);
      }
      catch (IOException e)
      {
         throw new IllegalStateException(name + " can't be read", e);
      }
      return properties;
   }
}
