/*
 * Carries the outcome of a structured content save: the saved document version id, plus either a
 * set of string pairs for document references to update or an error code. Each constructor sets
 * one of those two and leaves the other null.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.shared.util.Pair;

import java.io.Serializable;
import java.util.Set;

import javax.annotation.Nullable;

public class StructuredContentSaveResult implements Serializable {

   private static final long serialVersionUID = 1L;
   private final String docVersionId;
   @Nullable
   private final Set<Pair<String,String>> docRefDocVersionIDsToUpdate;
   private final StructuredContentDocumentFonto.StructuredContentDocumentErrorCode errorCode;
   
   /**
    * Success form: the error code is left null, so a caller can test getErrorCode for null to tell
    * success from failure.
    */
   public StructuredContentSaveResult(String docVersionId, Set<Pair<String, String>> docRefDocVersionIDsToUpdate) {
      this.docVersionId = docVersionId;
      this.docRefDocVersionIDsToUpdate = docRefDocVersionIDsToUpdate;
      this.errorCode = null;
   }

   /**
    * Failure form: the reference set is left null here, which is why that field is marked
    * Nullable.
    */
   public StructuredContentSaveResult(String docVersionId, StructuredContentDocumentFonto.StructuredContentDocumentErrorCode errorCode) {
      this.docVersionId = docVersionId;
      this.docRefDocVersionIDsToUpdate = null;
      this.errorCode = errorCode;
   }

   public String getDocVersionId() {
      return docVersionId;
   }

   public Set<Pair<String,String>> getDocRefDocVersionIDsToUpdate() {
      return docRefDocVersionIDsToUpdate;
   }

   public StructuredContentDocumentFonto.StructuredContentDocumentErrorCode getErrorCode() {
      return errorCode;
   }
   
}
