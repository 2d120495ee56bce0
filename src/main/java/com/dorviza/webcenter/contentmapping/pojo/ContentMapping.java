package com.dorviza.webcenter.contentmapping.pojo;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serial;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Objects;

/**
 * Setters only ever raise the modified flag through setModified(true); none of them clears it.
 */
public class ContentMapping extends BaseObject
{

  @Serial
  private static final long serialVersionUID = 7789238194370878809L;

  private byte[] generatorDefinition;
  private Type type;
  private Timestamp createdDate;

  /**
   * Retrieves the generator definition byte array associated with this content mapping.
   *
   * @return The byte array representing the generator definition.
   */
  public byte[] getGeneratorDefinition()
  {
    return generatorDefinition;
  }

  /**
   * Sets the generator definition byte array and marks the content mapping as modified if necessary.
   *
   * @param generatordefinition The new generator definition byte array.
   */
  public void setGeneratorDefinition(byte[] generatordefinition)
  {
    // A null argument never marks the mapping modified, yet still clears the stored definition; an
    // equal array is stored without setting the flag.
    if (generatordefinition != null && !Arrays.equals(generatordefinition, this.generatorDefinition))
    {
      setModified(true);
    }
    // The caller's array is kept by reference, so later edits to it bypass the modified flag.
    this.generatorDefinition = generatordefinition;
  }

  /**
   * Retrieves the type of the content mapping.
   *
   * @return The type of the content mapping.
   */
  public Type getType()
  {
    return type;
  }

  /**
   * Sets the type of the content mapping and marks it as modified if the type has changed.
   *
   * @param type The new type for the content mapping.
   */
  public void setType(Type type)
  {
    // Unlike setGeneratorDefinition, null is treated as a real value here, so clearing a set type
    // marks the mapping modified.
    if (!Objects.equals(this.type, type))
    {
      this.type = type;
      this.setModified(true);
    }
  }

  /**
   * Retrieves the date when the content mapping was created.
   *
   * @return The created date of the content mapping.
   */
  public Timestamp getCreatedDate()
  {
    return this.createdDate;
  }

  /**
   * Sets the created date of the content mapping and marks it as modified if the date has changed.
   *
   * @param createdDate The new created date for the content mapping.
   */
  public void setCreatedDate(Timestamp createdDate)
  {
    if (!Objects.equals(this.createdDate, createdDate))
    {
      this.createdDate = createdDate;
      this.setModified(true);
    }
  }
}
