package com.dorviza.webcenter.src.util.i18n;

import java.io.Serializable;

/**
 * A label part: either a static string or a translation key with bundle and fallback.
 *
 */
public class LabelEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	public final static String BUNDLE_PRIVATE = "JSP_Strings";

	public final static String BUNDLE_SHARED = "SharedLabels";
	public final static String BUNDLE_CUSTOM = "CustomizedLabels";

	private final String bundle;
	private final String key;
	// Field used to store:
	// - static string to show (if bundle and key are null)
	// - or fallback string (if key is non-null)
	private final String fallback;
	private final String[] labelparams;

	private LabelEntry(String bundle, String key, String fallback, String[] labelparams) {
		// A key without a bundle uses the shared bundle; static strings keep a null bundle.
		if(key!=null && bundle==null) {
			// default bundle for keys
			bundle = BUNDLE_SHARED;
		}
		this.bundle = bundle;
		this.key = key;
		this.fallback = fallback;
		this.labelparams = labelparams;
	}

	public String getBundle() {
		return bundle;
	}

	public String getKey() {
		return key;
	}

	/**
	 * @return if 'key' is null, it returns static string to show; otherwise, it returns a string to use as fallback
	 */
	public String getFallback() {
		return fallback;
	}

	public String[] getLabelparams() {
		return labelparams;
	}

	public static LabelEntry makeStaticStringLabelEntry(String staticString) {
		return new LabelEntry(null, null, staticString, new String[0]);
	}

	public static LabelEntry makeTranslatedStringLabelEntry(String bundle, String translationKey, String...labelparams) {
		// The key doubles as fallback, so a failed lookup shows the raw key.
		return new LabelEntry(bundle, translationKey, translationKey, labelparams);
	}

	public static LabelEntry makeOptionallyTranslatedStringLabelEntry(String bundle, String translationKey, String fallback, String...labelparams) {
		return new LabelEntry(bundle, translationKey, fallback, labelparams);
	}

}
