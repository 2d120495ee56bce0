/*
 * Holds one action field's place in a search instance: a field id that cannot change after
 * construction, a sequence used for ordering, and an optional section that starts as null.
 * ActionsList sorts and renumbers entries through the sequence.
 */
package com.dorviza.webcenter.search.model;

import java.io.Serializable;

/**
 * Stores all the details of an action field on the search instance.
 */
public class ActionEntry implements Serializable, Cloneable {

	private static final long serialVersionUID = 8563997074033276968L;

	private String fieldId;
    private int sequence;
    private String section;
    
    public ActionEntry(String fieldId, int sequence) {
        this.fieldId = fieldId;
        this.sequence = sequence;
    }

    public String getFieldId() {
        return fieldId;
    }

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
    
	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	@Override
    public ActionEntry clone() {
        // Object.clone copies the three fields directly; they are a String, an int and a String,
        // so the copy can be changed without touching the original.
        ActionEntry itemSource = null;
        try {
            itemSource = (ActionEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            // Not expected, this class implements Cloneable.
        }
        return itemSource;
    }

}
