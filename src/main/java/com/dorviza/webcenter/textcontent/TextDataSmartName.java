package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Class to hold content that uses a smartname.
 *
 * Holds information about which smartname is used, the current status, and the actual value.
 *
 * This is where the actual string data is stored. Holds the html content of a smartname.
 */
public class TextDataSmartName extends TextData implements Serializable, Cloneable {
	private static final long serialVersionUID = -4209917313279270514L;

	/** The smartname string that is used for this textdata */
	protected String smartName = "";
	/** The resolved status for the smartname */
	protected TextDataResolvedStatus status = TextDataResolvedStatus.NOT_RESOLVED;
	/** List of the children smart objects that have been resolved. */
	protected ArrayList<TextDataResolvedSmartObject> resolvedSmartObjects = new ArrayList<TextDataResolvedSmartObject>();

	public TextDataSmartName() {
	}

	public TextDataSmartName(String content, String smartName, TextDataResolvedStatus status) {
		super(content);
		this.smartName = smartName;
		this.status = status;
	}

	public TextDataSmartName(String content, String smartName, TextDataResolvedStatus status,
			ArrayList<TextDataResolvedSmartObject> resolvedSmartObjects) {
		super(content);
		this.smartName = smartName;
		this.status = status;
		// The caller's list is kept as given, so later changes to it show here.
		this.resolvedSmartObjects = resolvedSmartObjects;
	}

	/** Empties the content and marks the smart name as resolved. */
	public void resetSmartName()
	{
		status = TextDataResolvedStatus.RESOLVED;

	  StringBuilder sb = new StringBuilder();
	  sb.append("<body>");
	  sb.append("<p><br/></p>");
	  sb.append("</body>");
	  setTextDataString(sb.toString());

	  setUpdated(new Date());
	}

	/** Removes the smartname resolved value and its children and resets to not resolved. */
	public void clearSmartNameResolvedValue()
	{
		// The reset happens only when the smart name holds a standard-encoded smart name;
		// otherwise nothing changes, not even the updated time.
		if(SmartNameEncoding.STANDARD.containsSmartName(smartName))
		{
			status = TextDataResolvedStatus.NOT_RESOLVED;

		  StringBuilder sb = new StringBuilder();
		  sb.append("<body>");
		  sb.append("<p><br/></p>");
		  sb.append("</body>");
		  setTextDataString(sb.toString());

		  // Goes through the getter so a null list is replaced by an empty one before clearing.
		  getResolvedSmartObjects().clear();

		  setUpdated(new Date());
		}
	}

	public String getSmartName() {
		return smartName;
	}

	public void setSmartName(String smartName) {
		this.smartName = smartName;
	}

	public TextDataResolvedStatus getStatus() {
		return status;
	}

	public void setStatus(TextDataResolvedStatus status) {
		this.status = status;
	}

	/**
	 * Lazily replaces a null list, which setResolvedSmartObjects allows.
	 */
	public ArrayList<TextDataResolvedSmartObject> getResolvedSmartObjects() {
		if(null == resolvedSmartObjects){
			resolvedSmartObjects = new ArrayList<TextDataResolvedSmartObject>();
		}
		return resolvedSmartObjects;
	}

	public void setResolvedSmartObjects(ArrayList<TextDataResolvedSmartObject> resolvedSmartObjects) {
		this.resolvedSmartObjects = resolvedSmartObjects;
	}

	/**
	 * Equality ignores the resolved smart objects; only the base data, smart name and status are
	 * compared.
	 */
	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TextDataSmartName)) {
			return false;
		}

		TextDataSmartName otherTextData = (TextDataSmartName) object;

		if (!super.equals(object)) {
			return false;
		}

		if (!StringUtils.compare(smartName, otherTextData.getSmartName())) {
			return false;
		}

		if (!StringUtils.compare(status.name(), otherTextData.getStatus().name())) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// smartName and status must not be null here, or hashCode throws.
		result = (37 * result) + smartName.hashCode();
		result = (37 * result) + status.hashCode();
		return result;
	}

	@Override
	public TextDataSmartName clone() throws CloneNotSupportedException {
		// The resolved objects list is rebuilt with cloned entries so the copy can be changed
		// without touching the original list.
		TextDataSmartName textDataSmartName = (TextDataSmartName) super.clone();

		ArrayList<TextDataResolvedSmartObject> cloneResolvedSmartObjects = new ArrayList<TextDataResolvedSmartObject>();

		for (TextDataResolvedSmartObject textDataResolvedSmartObject : getResolvedSmartObjects()) {
			cloneResolvedSmartObjects.add(textDataResolvedSmartObject.clone());
		}

		textDataSmartName.setResolvedSmartObjects(cloneResolvedSmartObjects);

		return textDataSmartName;
	}

}
