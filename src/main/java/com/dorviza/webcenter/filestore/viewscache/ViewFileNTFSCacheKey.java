/*
 * Identifies a cache entry by document version ID plus a page number that may be null. A null page
 * is a key distinct from every numbered page, and equals and hashCode both use the two fields, so
 * Guava lookups and evict match keys by value.
 */
package com.dorviza.webcenter.filestore.viewscache;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

class ViewFileNTFSCacheKey {

  private final String docVersionID;
  private final Integer pageNumber;

  ViewFileNTFSCacheKey(String docVersionID, @Nullable Integer pageNumber) {
    this.docVersionID = docVersionID;
    this.pageNumber = pageNumber;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof ViewFileNTFSCacheKey)) {
      return false;
    }

    ViewFileNTFSCacheKey other = (ViewFileNTFSCacheKey) obj;
    return Objects.equals(pageNumber,other.pageNumber)
            && Objects.equals(docVersionID, other.docVersionID);
  }

  @Override
  public int hashCode() {
    return Objects.hash(docVersionID, pageNumber);
  }

  String docVersionID() {
    return docVersionID;
  }

  /**
   * Wraps the nullable field, so an entry without a page reports an empty Optional.
   */
  Optional<Integer> pageNumber() {
    return Optional.ofNullable(pageNumber);
  }

  @Override
  public String toString() {
    return String.format("ViewFileNTFSCacheKey<%s,%s>", docVersionID, pageNumber);
  }
}
