/*
 * Marks a field resolved as text. It keeps only the id, so copy just makes a new instance with
 * that id.
 */
package com.dorviza.webcenter.contentmapping.types.resolved;

/**
 * A content mapping field resolved to a text content.
 */
public final class ResolvedText extends IResolvedType<ResolvedText>
{
  public ResolvedText(String id)
  {
    super(id);
  }

  @Override
  public String getFieldType()
  {
    return "text";
  }

  @Override
  public ResolvedText copy()
  {
    return new ResolvedText(this.id());
  }

  @Override
  public String toString()
  {
    return "ResolvedText{id='" + id() + "'}";
  }
}
