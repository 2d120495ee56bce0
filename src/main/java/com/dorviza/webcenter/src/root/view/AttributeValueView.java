package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.BaseAttrValue;

import java.io.Serializable;

/**
 * The AttributeValueView holds an attribute value together with the definition of its attribute
 * and whether a value is required (for task specifications).
 */
public class AttributeValueView implements Serializable {
	private static final long serialVersionUID = 1L;

	//~	Instance fields...............................................................................................................
	protected Attribute _attribute;
	protected BaseAttrValue _value;
	/**
	 * Not required unless set; a value is then optional for the task specification.
	 */
	protected boolean _required = false;

	//~	Constructors..................................................................................................................
	public AttributeValueView() {
		// The attribute starts as an empty Attribute, not null. The value stays null until one is
		// set.
		_attribute = new Attribute();
		_value = null;
	}

	//~	Methods.......................................................................................................................
	public Attribute getAttribute() {
		return _attribute;
	}

	public void setAttribute(Attribute attribute) {
		_attribute = attribute;
	}

	public BaseAttrValue getValue() {
		return _value;
	}

	public void setValue(BaseAttrValue value) {
		_value = value;
	}

	public boolean isRequired() {
		return _required;
	}

	public void setRequired(boolean required) {
		_required = required;
	}
}
