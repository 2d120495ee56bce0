/*
 * Runs the base PCM comparison, then the local-permission comparison, then a whole-collection
 * equality check on global permissions.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.deploy.PCMConfig;

import java.util.Objects;

public interface PCMConfigurationComparator extends PCMConfigurationBaseComparator, PCMLocalPermissionsComparator {
  
  /**
   * Java requires this override because both parent interfaces supply a default compare; the base
   * method's early return on licences does not stop the two later steps.
   */
  default void compare(PCMConfig obj1, PCMConfig obj2) {
    
    PCMConfigurationBaseComparator.super.compare(obj1, obj2);
    PCMLocalPermissionsComparator.super.compare(obj1, obj2);
    
    if (!Objects.equals(obj1.getGlobalPermission(), obj2.getGlobalPermission())) {
      handleGlobalPermissionDifference(obj1, obj2);
    }
  }

 
  void handleGlobalPermissionDifference(PCMConfig obj1, PCMConfig obj2);
}
