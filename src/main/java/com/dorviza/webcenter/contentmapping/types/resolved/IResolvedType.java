/*
 * Sealed base for the four resolved value classes. Each holds a fixed id, names its field type and
 * copies itself typed as its own subclass.
 */
package com.dorviza.webcenter.contentmapping.types.resolved;

public sealed abstract class IResolvedType<T extends IResolvedType<T>>
    permits ResolvedBarCode, ResolvedText, ResolvedVariable,ResolvedContentSheet
{
  private final String id;

  protected IResolvedType(String id)
  {
    this.id = id;
  }

  public String id()
  {
    return id;
  }

  public abstract String getFieldType();

  public abstract T copy();
}
