/*
 * Compares one language's text between a source and a target content entry. The three-entry
 * constructor reads that language's text and state from both entries and derives plain-text forms.
 * It also stores the rich-text comparison rows from ContentUtil and classifies the pair as ADDED,
 * REMOVED, CHANGED or UNCHANGED. The other constructor takes its values as given and derives
 * nothing. Setters store single fields and never recompute the derived ones.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.textcontent.util.ContentUtil;

import java.io.Serializable;
import java.util.List;

public class DeltaTextElement implements Serializable {

	private static final long serialVersionUID = -280080225532824321L;

	private String langCode;

	private String sourceText;

	private String targetText;

	private ContentState sourceStatus;

	private ContentState targetStatus;

	/**
	 * Plain-text form of sourceText from ContentUtil.convertRichToSimpleText, or an empty string
	 * when sourceText is null.
	 */
	private String sourceSimpleText;

	private String targetSimpleText;

	public static enum Type {
		ADDED, REMOVED, CHANGED, UNCHANGED
	}

	private Type type;

	/**
	 * Rows returned by ContentUtil.compareRichTextData for the two texts.
	 */
	private List<List<String>> compareResults;

	/**
	 * Leaves sourceSimpleText, targetSimpleText and compareResults null.
	 */
	public DeltaTextElement(String langCode, Type type, String sourceText, ContentState sourceStatus, String targetText, ContentState targetStatus) {
		this.langCode = langCode;
		this.type = type;
		this.sourceText = sourceText;
		this.targetText = targetText;
		this.sourceStatus = sourceStatus;
		this.targetStatus = targetStatus;

	}

	public DeltaTextElement(String langCode, ComparableTextContentEntry sourceTextEntry, ComparableTextContentEntry targetTextEntry) {
		updateProperties(langCode, sourceTextEntry, targetTextEntry);
	}

	private void updateProperties(String langCode, ComparableTextContentEntry sourceTextEntry, ComparableTextContentEntry targetTextEntry) {
		this.langCode = langCode;
		this.sourceText = sourceTextEntry.getText(langCode);
		this.targetText = targetTextEntry.getText(langCode);
		this.sourceStatus = sourceTextEntry.getState(langCode);
		targetStatus =  targetTextEntry.getState(langCode);
		this.sourceSimpleText = (null != sourceText ? ContentUtil.convertRichToSimpleText(sourceText) : "");
		this.targetSimpleText = (null != targetText ? ContentUtil.convertRichToSimpleText(targetText) : "");
		
		// Null texts are passed to ContentUtil as empty strings. compareResults is set before the
		// type is chosen, so it is filled for every outcome.
		String srcText = (null != sourceText ? sourceText : "");
		String trgText = (null != targetText ? targetText : "");
		setCompareResults(ContentUtil.compareRichTextData(srcText, trgText, false, false));
		boolean isRichContentChanged = ContentUtil.compareRichText(srcText, trgText, false, false);
		// A null source with a target present is typed REMOVED; a present source with a null
		// target is typed ADDED.
		if (this.sourceText == null && this.targetText != null) {
			this.type = Type.REMOVED;
		} else if (this.sourceText != null && this.targetText == null) {
			this.type = Type.ADDED;
		} else if (this.sourceSimpleText.equals(this.targetSimpleText) && isRichContentChanged) {
			this.type = Type.UNCHANGED;
		} else {
			this.type = Type.CHANGED;
		}
		
	}

	public String getLangCode() {
		return langCode;
	}

	public void setLangCode(String langCode) {
		this.langCode = langCode;
	}

	public String getSourceText() {
		return sourceText;
	}

	public void setSourceText(String sourceText) {
		this.sourceText = sourceText;
	}

	public String getTargetText() {
		return targetText;
	}

	public void setTargetText(String targetText) {
		this.targetText = targetText;
	}

	public ContentState getSourceStatus() {
		return sourceStatus;
	}

	public void setSourceStatus(ContentState sourceStatus) {
		this.sourceStatus = sourceStatus;
	}

	public ContentState getTargetStatus() {
		return targetStatus;
	}

	public void setTargetStatus(ContentState targetStatus) {
		this.targetStatus = targetStatus;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * @return the sourceSimpleText
	 */
	public String getSourceSimpleText() {
		return sourceSimpleText;
	}

	/**
	 * @param sourceSimpleText
	 *            the sourceSimpleText to set
	 */
	public void setSourceSimpleText(String sourceSimpleText) {
		this.sourceSimpleText = sourceSimpleText;
	}

	/**
	 * @return the targetSimpleText
	 */
	public String getTargetSimpleText() {
		return targetSimpleText;
	}

	/**
	 * @param targetSimpleText
	 *            the targetSimpleText to set
	 */
	public void setTargetSimpleText(String targetSimpleText) {
		this.targetSimpleText = targetSimpleText;
	}

	public List<List<String>> getCompareResults() {
		return compareResults;
	}

	public void setCompareResults(List<List<String>> compareResults) {
		this.compareResults = compareResults;
	}
}
