/*
 * Resolved content sheet value whose field type is "contentsheet". It carries a mutable document
 * version id next to the inherited id.
 */
package com.dorviza.webcenter.contentmapping.types.resolved;

public final class ResolvedContentSheet extends IResolvedType<ResolvedContentSheet>
{
  private String docVersionId;

  public ResolvedContentSheet(String id)
  {
    super(id);
  }

  @Override
  public String getFieldType()
  {
    return "contentsheet";
  }

  @Override
  public ResolvedContentSheet copy()
  {
    ResolvedContentSheet copy = new ResolvedContentSheet(this.id());
    // The copy gets the same id and version id, so a later setDocVersionId call on either object
    // leaves the other unchanged.
    copy.docVersionId = this.docVersionId;
    return copy;
  }

  public String getDocVersionId()
  {
    return docVersionId;
  }

  public void setDocVersionId(String docVersionId)
  {
    this.docVersionId = docVersionId;
  }

  @Override
  public String toString()
  {
    return "ResolvedContentSheet{" +
        "id='" + id() + '\'' +
        ", docVersionId='" + docVersionId + '\'' +
        '}';
  }
}
