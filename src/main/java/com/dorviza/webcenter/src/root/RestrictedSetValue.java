package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * A value in a restricted set. It holds a single String, Integer, Float or Double, and setters
 * mark the object modified only when the stored value actually changes.
 */
public class RestrictedSetValue extends BaseObject implements Serializable {
	private static final long serialVersionUID = 1L;

	protected String _RSetID = "";
	protected Object _DataObject = null;

	/**
	 * Creates a restricted setvalue
	 */
	public RestrictedSetValue() {
	}

	/** Clear the contents of this object */
	@Override
	public void clear() {

		super.clear();
		_RSetID = "";
		_DataObject = null;
	}

	/**
	 * Copy the contents of one object to another
	 * 
	 * @param copyRestrictedSetValue The RestrictedSetValue to copy from
	 */
	public void copy(RestrictedSetValue copyRestrictedSetValue) {
		super.copy(copyRestrictedSetValue);

		_RSetID = copyRestrictedSetValue.getRestrictedSetID();
		// The value is copied as its string form, so a numeric value becomes a String in the copy.
		_DataObject = copyRestrictedSetValue.getValueAsString();
	}

	/**
	 * Returns the restrictedSetID
	 * 
	 * @return The ID of the object
	 */
	public String getRestrictedSetID() {
		return _RSetID;
	}

	/**
	 * Sets the RestrictedSetValue's ID
	 * 
	 * @param setID The ID to be given to the RestrictedSetValue
	 */
	public void setRestrictedSetID(String setID) {
		if (null != setID) {
			// A null ID is ignored, and setting the current ID again does not mark the object
			// modified.
			if (0 != setID.compareTo(_RSetID)) {
				_RSetID = setID;
				_Modified = true;
			}
		}
	}

	/**
	 * Sets the RestrictedSetValue's stringvalue
	 *
	 * @param value The string value to be set
	 *
	 */

	public void setStringValue(String value) {
		// Changing the stored type counts as a modification even when the text would look the
		// same.
		if (_DataObject != null) {
			if (_DataObject instanceof String) {
				if (0 != ((String) _DataObject).compareTo(value)) {
					_DataObject = value;
					_Modified = true;
				}
			} else {
				_DataObject = value;
				_Modified = true;
			}
		} else {

			_DataObject = value;
			_Modified = true;

		}

	}

	/**
	 * Sets the RestrictedSetValue's integervalue
	 *
	 * @param value The integer value to be set
	 *
	 */

	public void setIntValue(int value) {
		if (_DataObject != null) {
			if (_DataObject instanceof Integer) {
				// An equal Integer leaves _Modified untouched; any other type or null is replaced.
				if (value != (Integer) _DataObject) {
					_DataObject = new Integer(value);
					_Modified = true;
				}
			} else {
				_DataObject = new Integer(value);
				_Modified = true;
			}
		} else {
			_DataObject = new Integer(value);
			_Modified = true;
		}

	}

	/**
	 * Sets the RestrictedSetValue's floatvalue
	 *
	 * @param value The float value to be set
	 *
	 */

	public void setFloatValue(float value) {
		if (_DataObject != null) {
			if (_DataObject instanceof Float) {
				// Uses float equality, so NaN never compares equal and always marks the object
				// modified.
				if (value != ((Float) _DataObject).floatValue()) {
					_DataObject = new Float(value);
					_Modified = true;
				}
			} else {
				_DataObject = new Float(value);
				_Modified = true;
			}
		} else {
			_DataObject = new Float(value);
			_Modified = true;
		}
	}

	/**
	 * Sets the RestrictedSetValue's doublevalue
	 *
	 * @param value The double value to be set
	 *
	 */

	public void setDoubleValue(double value) {
		if (_DataObject != null) {
			if (_DataObject instanceof Double) {
				if (value != (Double) _DataObject) {
					_DataObject = new Double(value);
					_Modified = true;
				}
			} else {
				_DataObject = new Double(value);
				_Modified = true;
			}
		} else {
			_DataObject = new Double(value);
			_Modified = true;
		}
	}

	/**
	 * Gets the RestrictedSetValue's value as a string, regardless of it's datatype at DB level
	 *
	 * @return The string value of the restricted set value or "" for unsupported objects
	 *
	 */
	public String getValueAsString() {
		// Returns "" when no value is set, so an unset value cannot be told apart from an empty
		// string.
		if (_DataObject != null) {
			if (_DataObject instanceof String) {
				return (String) _DataObject;
			} else if (_DataObject instanceof Integer) {
				return (((Integer) _DataObject).toString());
			} else if (_DataObject instanceof Float) {
				return (((Float) _DataObject).toString());
			} else if (_DataObject instanceof Double) {
				return (((Double) _DataObject).toString());
			}
		}
		return "";
	}

	/**
	 * Gets the RestrictedSetValue's value as a double
	 *
	 * @return The double value of the restricted set value or -1 if the obeject supplied is not of double datatype
	 *
	 */
	public double getValueAsDouble() {
		// -1 is returned both for a stored -1.0 and for a missing or non-Double value, so callers
		// cannot tell them apart.
		double retval = -1;
		if (_DataObject != null) {
			if (_DataObject instanceof Double) {
				retval = ((Double) _DataObject).doubleValue();
			}
		}
		return retval;
	}

	/**
	 * Gets the RestrictedSetValue's value as a float
	 *
	 * @return The float value of the restricted set value or -1 if the obeject supplied is not of float datatype
	 *
	 */
	public double getValueAsFloat() {
		double retval = -1;
		if (_DataObject != null) {
			if (_DataObject instanceof Float) {
				retval = ((Float) _DataObject).floatValue();
			}
		}
		return retval;
	}

	/**
	 * Gets the RestrictedSetValue's value as a integer
	 *
	 * @return The integer value of the restricted set value or -1 if the obeject supplied is not of integer datatype
	 *
	 */
	public double getValueAsInt() {
		int retval = -1;
		if (_DataObject != null) {
			if (_DataObject instanceof Integer) {
				retval = ((Integer) _DataObject).intValue();
			}
		}
		return retval;
	}

	/** Compare another object to this one
	 * 
	 *  @param value The RestrictedSetValue to compare to
	 * 
	 *  @return True if they are functional identical
	 *
	 */
	public boolean compareTo(RestrictedSetValue value) {
		boolean retval = false;

		retval = super.compareTo(value);
		if (retval) {
			// Set IDs are compared ignoring case.
			retval = (0 == _RSetID.compareToIgnoreCase(value.getRestrictedSetID()));
		}

		// The data is compared only when this object has a value. If this value is null, the other
		// object's value is never checked.
		if ((retval) && (null != _DataObject)) {
			if (null != value._DataObject) {
				if (_DataObject instanceof String) {

					if (value._DataObject instanceof String) {
						retval = true;
						if (0 == ((String) _DataObject).compareTo((String) value._DataObject)) {
							retval = true;
						} else
							retval = false;
					} else {
						retval = false;
					}

				} else if (_DataObject instanceof Double) {
					if (value._DataObject instanceof Double) {
						retval = true;
						if (((Double) _DataObject).doubleValue() == ((Double) value._DataObject).doubleValue()) {
							retval = true;
						} else
							retval = false;
					} else {
						retval = false;
					}
				} else if (_DataObject instanceof Integer) {
					retval = (value._DataObject instanceof Integer)
							&& (((Integer) _DataObject).intValue() == ((Integer) value._DataObject).intValue());
				} else if (_DataObject instanceof Float) {
					retval = (value._DataObject instanceof Float)
							&& (((Float) _DataObject).floatValue() == ((Float) value._DataObject).floatValue());
				}
			} else {
				retval = false;

			}
		}

		return retval;
	}

}
