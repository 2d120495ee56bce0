/*
 * Marks a field resolved as a barcode, carrying only the id.
 */
package com.dorviza.webcenter.contentmapping.types.resolved;

/**
 * A content mapping field resolved to a barcode.
 */
public final class ResolvedBarCode extends IResolvedType<ResolvedBarCode>
{
  public ResolvedBarCode(String id)
  {
    super(id);
  }

  @Override
  public String getFieldType()
  {
    return "barcode";
  }

  @Override
  public ResolvedBarCode copy()
  {
    // With no other state, a copy is just a new instance with the same id.
    return new ResolvedBarCode(this.id());
  }

  @Override
  public String toString()
  {
    return "ResolvedBarCode{id='" + id() + "'}";
  }
}
