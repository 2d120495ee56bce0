package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.StructuredContentException;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;

import java.io.Serializable;
import java.util.Arrays;

/**
 * StructuredContentKey contains a key (replacement string) to use in the Structured Content document
 * and related reference element changes to switch in a statement segment or image reference.
 *
 */

public class StructuredContentKey implements Serializable {

   private static final long serialVersionUID = 1L;

   //------------------------------------------------------------------------------------------------------------
   // Inner class
   //------------------------------------------------------------------------------------------------------------

   public enum KeyType {
      SEGMENT   ("SC_REFERENCE_STATEMENT"),
      IMAGE     ("SC_REFERENCE_IMAGE"),
      ;
      // ----------------------- fields -----------------------
      private final String     typeStr;

      // ----------------------- methods -----------------------
      private KeyType (String typeStr) {
         this.typeStr = typeStr;
      }
      
      public static KeyType ofTypeStr(String typeStr) {
    	  // Matching ignores case, so "sc_reference_image" also yields IMAGE; if several constants
    	  // matched, findAny could return any of them.
    	  KeyType keyType = Arrays.stream(KeyType.values()).filter(s -> s.typeStr().equalsIgnoreCase(typeStr)).findAny().orElse(null);
    	  if (keyType == null) {
    		  // A null or unknown type string is rejected here rather than yielding a null type,
    		  // so keys built from a string always have a type.
    		  throw new StructuredContentException(GeneralErrorTags.INVALIDPARAMETER_TAG, "Not supported Structured Content Key type '" + (typeStr == null ? "<none>" : typeStr) + "'.");  
    	  }
    	  return keyType;
      }
      
      public String typeStr(){
         return this.typeStr;
      }
   }

   // ------------------------------------------------------------------------------------------------------------
   // Fields
   // ------------------------------------------------------------------------------------------------------------

	/** Name of the transformation key that's present in Structured Content document. */
	private final String keyName;

	/** Value to insert for the key */
	private String value;

	/** The type of the reference value, if any. If null, this key is not of a reference type. */
	private final KeyType type;

	/**
	 * The DocVersionID of the link, only set when it has a valid ID format.
	 */
	private String keyDocVersionID; 

	// ----------------------- methods -----------------------

	/**
	 * Constructor
	 * 
	 * @param keyName String
	 * @param value String
	 * @param type KeyType
	 */
	public StructuredContentKey(String keyName, String value, KeyType type) {
		this.keyName = keyName;
		this.value = value;
		this.type = type;
	}

	/**
	 * Constructor
	 * 
	 * @param keyName String
	 * @param value String
	 * @param typeStr String
	 */
	public StructuredContentKey(String keyName, String value, String typeStr) throws StructuredContentException {
		this.keyName = keyName;
		this.value = value;
		// Unlike the KeyType constructor, this one never leaves type null; an unsupported string
		// throws StructuredContentException.
		this.type = KeyType.ofTypeStr(typeStr);  
	}

	/**
	 * Accessor method
	 * 
	 * @return String
	 */
	public String getKeyName() {
		return keyName;
	}

	/**
	 * Getter for value
	 * 
	 * @return String
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Setter for value
	 * 
	 * @param value String
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the version of value used for transformations. getValue() will return the complete name.
	 * When a keyDocVersionID has been set, yields keyDocVersionID + the file extension of value.
	 * 
	 * @return String
	 */
	public String getValueForTransform() {
		/* 
		 * If a documentVersionID is known we use it as file name.
		 * Otherwise, use the value.
		 */
		if (StringUtils.checkForValue(this.keyDocVersionID)) {
			// Only reached when an ID-formatted id was accepted by setKeyDocVersionID, so the
			// transformed name keeps the original extension but swaps the base name for the id.
			return keyDocVersionID + FileUtils.getFileExtension(value);
		} else {
			return value;
		}
	}

	/**
	 * @return the type
	 */
	public KeyType getType() {
		return type;
	}

	/**
	 * Return the key Type in String. This method handles null type properly and does not generated an NPE.
	 * 
	 * @return String
	 */
	public String getTypeAsString() {
		// An empty string stands for "not a reference key", matching a null type.
		return type != null ? type.typeStr() : "";
	}

	/**
	 * Tells if the type of the key is equal to the parameter.
	 */
	public boolean isTypeEqualTo(KeyType otherType) {
		// Identity comparison is enough for enum constants and also treats two null types as
		// equal.
		return type == otherType;
	}

	/**
	 * @return the variable keyDocVersionID
	 */
	public String getKeyDocVersionID() {
		return keyDocVersionID;
	}

	/**
	 * Set the DocVersionID for the final link. 
	 * The id is ignored if it is not in ID format.
	 *
	 * @param id String
	 */
	public void setKeyDocVersionID(String id) {
		// Ids that fail the format check are dropped silently, so a previously stored id stays in
		// place.
		if (IdGenerator.isIDFormat(id)) {
			this.keyDocVersionID = id;
		}  
	}

	/**
	 * Check if this StructuredContentKey content is the same as the one in parameter.
	 * 
	 * @param otherKey {@link StructuredContentKey}
	 * @return true or false
	 */
	public boolean hasSameContent (StructuredContentKey otherKey) {

		// This check is false for null, so a missing counterpart key yields false instead of an
		// exception.
		if (otherKey instanceof StructuredContentKey) {
			// Name and value compare ignoring case; this key's own name or value being null would
			// throw here.
			if (this.keyName.equalsIgnoreCase(otherKey.getKeyName()) &&
					this.value.equalsIgnoreCase(otherKey.getValue()) &&
					this.isTypeEqualTo(otherKey.getType())) {
				return true;
			}
		}

		return false;
	}

}
