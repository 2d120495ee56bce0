/*
 * Immutable, serializable pair of a project name and a document name whose equality and hash
 * depend on both names, so instances can serve as keys in hash-based maps and sets.
 */
package com.dorviza.webcenter.migration.export;

import com.google.common.base.Objects;

import java.io.Serializable;

public class MigrationDocumentAndProjectName implements Serializable {

  private static final long serialVersionUID = 1L;
  private final String projectName;
  private final String documentName;

  public MigrationDocumentAndProjectName(String projectName, String documentName){
    this.projectName = projectName;
    this.documentName = documentName;
  }

  public String getProjectName() {
    return projectName;
  }

  public String getDocumentName() {
    return documentName;
  }

  @Override
  public boolean equals(Object obj) {
   if(obj!=null){
     if(obj instanceof MigrationDocumentAndProjectName){
       MigrationDocumentAndProjectName other = (MigrationDocumentAndProjectName) obj;
       // Objects.equal treats two nulls as equal, so names may be null; comparison is
       // case-sensitive.
       return  (Objects.equal(this.projectName, other.projectName)&&
                Objects.equal(this.documentName, other.documentName));
     }
   }
   return false;
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, keeping equal pairs in the same bucket.
    return Objects.hashCode(projectName, documentName);
  }
}
