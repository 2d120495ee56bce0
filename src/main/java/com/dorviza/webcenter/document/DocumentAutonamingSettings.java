/*
 * Serializable value object holding the inputs for automatic document naming: an unresolved name,
 * the original extension, a scope, a counter length and a flag for doc-type-exclusive naming. It
 * has no setters, so values are fixed once built.
 */
package com.dorviza.webcenter.document;

import java.io.Serializable;
import java.util.Objects;

public class DocumentAutonamingSettings implements Serializable {

   private static final long serialVersionUID = 1L;

   private String unresolvedName;
   private String origDocExtension;
   private int scope;
   private int counterLength;
   private boolean docTypeExclusiveAutonaming;

   public DocumentAutonamingSettings(String unresolvedName, String origDocExtension, int scope, int counterLength,
         boolean doctypeExclusiveAutonaming) {
      this.unresolvedName = unresolvedName;
      this.origDocExtension = origDocExtension;
      this.scope = scope;
      this.counterLength = counterLength;
      this.docTypeExclusiveAutonaming = doctypeExclusiveAutonaming;
   }
   
   /**
    * Two settings are equal only when all five fields match; the string fields go through
    * Objects.equals, so null matches null.
    */
   @Override
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      }
      if (obj instanceof DocumentAutonamingSettings orig) {
         return Objects.equals(orig.unresolvedName, this.unresolvedName) &&
                Objects.equals(this.origDocExtension, orig.origDocExtension) &&
                this.scope == orig.scope &&
                this.counterLength == orig.counterLength &&
                this.docTypeExclusiveAutonaming == orig.docTypeExclusiveAutonaming;
      }
      return false;
   }

   @Override
   public int hashCode() {
      // Hashes only three of the five fields. Because equals checks those three too, equal objects
      // still share a hash, while objects differing only in counter length or the exclusive flag
      // collide but stay unequal.
      return Objects.hash(this.unresolvedName, this.origDocExtension, this.scope);
   }

   public String getUnresolvedName() {
      return this.unresolvedName;
   }

   public String getOrigDocExtension() {
      return this.origDocExtension;
   }

   public int getScope() {
      return this.scope;
   }

   public int getCounterLength() {
      return this.counterLength;
   }

   public boolean isDocTypeExclusiveAutonaming() {
      return this.docTypeExclusiveAutonaming;
   }

}
