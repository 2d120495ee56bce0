package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Document Characteristic object, see BaseObject For details. <br/>
 * Document Information is extended by attributes and their values. Only when an attribute has a value it's stored in this object.
 */
public class DocumentCharacteristic extends CharacteristicObject implements Serializable
{
  /**
   * Copy the given characteristic.
   */
  public void copy(DocumentCharacteristic base)
  {
    super.copy(base);
  }// copy

  public String getDocumentID()
  {
    // The document ID is kept in the owner ID field inherited from the base characteristic, so
    // both names refer to the same value.
    return _OwnerID;
  }// getDocumentID

  public void setDocumentID(String docID)
  {
    _OwnerID = docID;
  }// setDocumentID
}
