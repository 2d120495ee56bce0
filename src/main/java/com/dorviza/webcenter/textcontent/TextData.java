package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;

import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * Base class for text data, extended by TextDataNormal and by
 * TextDataSmartName.
 * 
 */
@XmlJavaTypeAdapter(TextDataAdapter.class)
public abstract class TextData implements Serializable, Cloneable {
	
	/** The Empty Rich Text string. */
	public static final String EMPTY_RICHTEXT = "<body><p><br/></p></body>";
	
	/**
	 * Helper method to create an empty plain text data object.
	 * 
	 * @return New text data object.
	 */
	public static TextDataNormal createEmptyPlainTextData() {
		// Plain empty text is the empty string, while rich text is never empty but a body with one
		// blank paragraph.
		TextDataNormal textData = new TextDataNormal("");
		// Created and updated come from separate calls, so they may differ by a millisecond.
		textData.setCreated(new Date());
		textData.setUpdated(new Date());
		return textData;
	}
	
	/**
	 * Helper method to create an empty rich text data object.
	 * 
	 * @return New text data object.
	 */
	public static TextDataNormal createEmptyRichTextData() {
		TextDataNormal textData = new TextDataNormal(EMPTY_RICHTEXT);
		textData.setCreated(new Date());
		textData.setUpdated(new Date());
		return textData;
	}
	
	/**
	 * Helper method to create an empty smart name text data object.
	 * 
	 * @return New text data object.
	 */
	public static TextDataSmartName createEmptySmartNameTextData() {
		// A new smart name starts with both values as empty rich text and already marked resolved.
		TextDataSmartName textData = new TextDataSmartName(EMPTY_RICHTEXT, EMPTY_RICHTEXT, TextDataResolvedStatus.RESOLVED);
		textData.setCreated(new Date());
		textData.setUpdated(new Date());
		return textData;
	}

	/** The text data string. */
	private String content = "";

	/** The created date/time. */
	private Date created = new Date();
	
	/** The updated date/time. */
	private Date updated = new Date();
	
	/** The user who created or modified this text data. */
	private String user;
	
	/** The delegate who created or modified this text data. */
	private String delegate;
	
	/** The serialVersionUID. */
	private static final long serialVersionUID = 2320842839347465676L;

	/**
	 * Empty constructor.
	 */
	public TextData() {
		// Content starts as "" rather than null, so getTextDataString only returns null after an
		// explicit null is set.
		this.content = "";
	}

	/**
	 * Constructor that takes the text data string.
	 * 
	 * @param content
	 *            The text data string member.
	 */
	public TextData(String content) {
		this.content = content;
	}

	/**
	 * Gets the Text Data as an String.
	 * 
	 * @return Text Data data of the content.
	 */
	public String getTextDataString() {
		return content;
	}

	/**
	 * Sets the Text Data content.
	 * 
	 * @param textData
	 *            Text Data data of the content.
	 */
	public void setTextDataString(String textData) {
		this.content = textData;
	}

	/**
	 * Gets the created.
	 * 
	 * @return The created date.
	 */
	public Date getCreated() {
		return created;
	}

	/**
	 * Sets the created.
	 * 
	 * @param createdOn
	 *            The created date.
	 */
	public void setCreated(Date createdOn) {
		this.created = createdOn;
	}

	/**
	 * Gets the updated.
	 * 
	 * @return The updated date.
	 */
	public Date getUpdated() {
		return updated;
	}

	/**
	 * Sets the updated.
	 * 
	 * @param updatedOn
	 *            The updated date.
	 */
	public void setUpdated(Date updatedOn) {
		this.updated = updatedOn;
	}

	/**
	 * Gets the user who created or modified this text data.
	 * 
	 * @return The user.
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Sets the user who created or modified this text data.
	 * 
	 * @param user
	 *            User.
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * Gets the delegate who created or modified this text data.
	 * 
	 * @return The delegate.
	 */
	public String getDelegate() {
		return delegate;
	}

	/**
	 * Sets the delegate who created or modified this text data.
	 * 
	 * @param delegate
	 *            Delegate.
	 */
	public void setDelegate(String delegate) {
		this.delegate = delegate;
	}

	/**
	 * Compare this class with another. True if the content, user and delegate
	 * are equal, and the created and updated dates are equal where they are set
	 * on this object.
	 * 
	 * @param object
	 *            Other object to compare.
	 * @return Boolean true if this object is the same as the obj argument; false
	 *         otherwise.
	 */
	@Override
	public boolean equals(Object object) {
		// Any subclass may match any other, so plain and smart-name data with the same fields
		// count as equal.
		if (!(object instanceof TextData)) {
			return false;
		}

		TextData otherTextData = (TextData) object;

		if (!StringUtils.compare(this.content, otherTextData.getTextDataString())) {
			return false;
		}
		// Dates are compared only when set on this object, so a null date here matches any date,
		// making equals asymmetric.
		if (created != null && !created.equals(otherTextData.getCreated())) {
			return false;
		}
		if (updated != null && !updated.equals(otherTextData.getUpdated())) {
			return false;
		}
		if (!StringUtils.compare(this.user, otherTextData.getUser())) {
			return false;
		}
		if (!StringUtils.compare(this.delegate, otherTextData.getDelegate())) {
			return false;
		}

		return true;
	}

	/**
	 * Calculate a hash code for this object.
	 * 
	 * @return int Hash code value for this object.
	 */
	@Override
	public int hashCode() {
		int result = 13;
		// Empty and null strings contribute the same, in line with StringUtils.compare treating
		// them alike.
		if (StringUtils.checkForValue(this.content)) {
			result = 37 * result + this.content.hashCode();
		} else {
			result = 37 * result;
		}
		// Throws if either date was set to null, although equals accepts null dates.
		result = 37 * result + created.hashCode();
		result = 37 * result + updated.hashCode();
		if (StringUtils.checkForValue(this.user)) {
			result = 37 * result + this.user.hashCode();
		} else {
			result = 37 * result;
		}
		if (StringUtils.checkForValue(this.delegate)) {
			result = 37 * result + this.delegate.hashCode();
		} else {
			result = 37 * result;
		}

		return result;
	}
	
	@Override
	public String toString() {
		String value = "(Text:" + this.getTextDataString() + "; Created:" + this.getCreated() + "; User:" + this.getUser();
		if (StringUtils.checkForValue(this.getDelegate())) {
			value += "; Delegate:" + this.getDelegate();
		}
		value += ")";
		return value;
	}
	
	@Override
	public TextData clone() throws CloneNotSupportedException {
		// A shallow copy; the Date objects are shared with the original, so mutating one changes
		// both.
		return (TextData) super.clone();
	}

}
