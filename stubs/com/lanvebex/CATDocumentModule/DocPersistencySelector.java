package com.lanvebex.CATDocumentModule;

import com.lanvebex.CATContainerModule.CATIContainer;

/**
 * Stand-in for the CAD/PDM host, which is not in this project: written for the back end from its calls, not the host's code.
 * The containers that one load read.
 */
public class DocPersistencySelector
{
   private CATIContainer[] containers;

   public DocPersistencySelector(CATIContainer[] someContainers)
   {
      containers = someContainers;
   }

   public CATIContainer[] getContainer()
   {
      return containers;
   }
}
