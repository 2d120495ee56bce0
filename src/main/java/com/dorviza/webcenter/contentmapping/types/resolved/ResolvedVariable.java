/*
 * Adds a mutable key and value to the id. copy carries both over, so the copy's fields can be
 * changed without touching the original's.
 */
package com.dorviza.webcenter.contentmapping.types.resolved;

/**
 * A content mapping field resolved to a variable: a key and the value it has for the artwork.
 */
public final class ResolvedVariable extends IResolvedType<ResolvedVariable>
{
  private String key;
  private String value;

  public ResolvedVariable(String id)
  {
    super(id);
  }

  @Override
  public String getFieldType()
  {
    return "variable";
  }

  @Override
  public ResolvedVariable copy()
  {
    // The constructor takes only the id, so key and value are copied field by field afterwards.
    // Any field added to this class must be copied here too.
    ResolvedVariable copy = new ResolvedVariable(this.id());
    copy.key = this.key;
    copy.value = this.value;
    return copy;
  }

  public String getKey()
  {
    return key;
  }

  public void setKey(String key)
  {
    this.key = key;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }

  @Override
  public String toString()
  {
    return "ResolvedVariable{" +
        "id='" + id() + '\'' +
        ", key='" + key + '\'' +
        ", value='" + value + '\'' +
        '}';
  }
}
