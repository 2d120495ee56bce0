/*
 * Pairs a document's current name with the autonaming settings that may apply to it.
 */
package com.dorviza.webcenter.document;

import java.util.Optional;

import javax.annotation.Nullable;

public class DocumentAutonamingReturnValue {

   private final String currentName;
   private final DocumentAutonamingSettings autonamingSettings;
   
   public DocumentAutonamingReturnValue(String currentName, @Nullable DocumentAutonamingSettings autonamingSettings) {
      this.currentName = currentName;
      this.autonamingSettings = autonamingSettings;
   }


   public String getCurrentName() { return this.currentName; }

   /**
    * A null settings argument from the constructor comes back as an empty Optional.
    */
   public Optional<DocumentAutonamingSettings> getAutonamingSettings() { return Optional.ofNullable(autonamingSettings); }

}
