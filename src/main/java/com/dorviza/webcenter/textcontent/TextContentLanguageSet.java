package com.dorviza.webcenter.textcontent;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Class for a set of master/translation languages
 * 
 */
public class TextContentLanguageSet implements Serializable, Iterable<TextContentLanguage>, Cloneable {

	private static final long serialVersionUID = -8021808430779942174L;

	/** The font family available, if any. */
	private Map<String, Integer> fontFamily;

	/** The master languages. */
	private List<TextContentLanguage> masterLanguages;

	/** The translation languages. */
	private List<TextContentLanguage> translationLanguages;

	/**
	 * Gets the fontFamily.
	 * 
	 * @return the fontFamily
	 */
	public Map<String, Integer> getFontFamily() {
		return fontFamily;
	}

	/**
	 * Sets the fontFamily.
	 * 
	 * @param fontFamily
	 *            the fontFamily to set
	 */
	public void setFontFamily(Map<String, Integer> fontFamily) {
		this.fontFamily = fontFamily;
	}

	/**
	 * Gets the masterLanguages.
	 * 
	 * @return the masterLanguages
	 */
	public List<TextContentLanguage> getMasterLanguages() {
		return masterLanguages;
	}

	/**
	 * Sets the masterLanguages.
	 * 
	 * @param masterLanguages
	 *            the masterLanguages to set
	 */
	public void setMasterLanguages(List<TextContentLanguage> masterLanguages) {
		// A null list is ignored and the current list is kept, so a setter call can never clear
		// the languages.
		if (null == masterLanguages) {
			return;
		}
		// The given list is stored and sorted in place, so the caller's own list is reordered and
		// later shares state with this set.
		this.masterLanguages = masterLanguages;
		// Sorting compares descriptors ignoring case, so "french" and "French" keep their original
		// relative order; a null descriptor throws here.
		Collections.sort(this.masterLanguages, new Comparator<TextContentLanguage>() {
			@Override
			public int compare(TextContentLanguage t1, TextContentLanguage t2) {
				return t1.getDescriptor().compareToIgnoreCase(t2.getDescriptor());
			}
		});
	}

	/**
	 * Gets the translationLanguages.
	 * 
	 * @return the translationLanguages
	 */
	public List<TextContentLanguage> getTranslationLanguages() {
		return translationLanguages;
	}

	/**
	 * Sets the translationLanguages.
	 * 
	 * @param translationLanguages
	 *            the translationLanguages to set
	 */
	public void setTranslationLanguages(List<TextContentLanguage> translationLanguages) {
		if (null == translationLanguages) {
			return;
		}
		this.translationLanguages = translationLanguages;
		Collections.sort(this.translationLanguages, new Comparator<TextContentLanguage>() {
			@Override
			public int compare(TextContentLanguage t1, TextContentLanguage t2) {
				return t1.getDescriptor().compareToIgnoreCase(t2.getDescriptor());
			}
		});
	}

	/**
	 * Add the languages from the given LanguageSet to this one, avoiding
	 * duplicates.
	 * 
	 * @param textContentLanguageSet
	 *            A LanguageSet to add to this one.
	 */
	public void add(TextContentLanguageSet textContentLanguageSet) {
		// Each group is merged separately, and a null group on the other set leaves this set's
		// group untouched.
		if (textContentLanguageSet.getMasterLanguages() != null) {

			if (masterLanguages == null) {
				masterLanguages = new ArrayList<TextContentLanguage>();
			}

			for (TextContentLanguage otherLanguage : textContentLanguageSet.getMasterLanguages()) {
				// Duplicates are detected by exact language code within the same group only; a
				// code already present as a translation can still be added as a master.
				if (getLanguageByCode(otherLanguage.getLanguageCode(), true) == null) {
					// The merged language object is shared with the other set, not cloned, and the
					// list is not re-sorted after the additions.
					masterLanguages.add(otherLanguage);
				}
			}
		}

		if (textContentLanguageSet.getTranslationLanguages() != null) {

			if (translationLanguages == null) {
				translationLanguages = new ArrayList<TextContentLanguage>();
			}

			for (TextContentLanguage otherLanguage : textContentLanguageSet.getTranslationLanguages()) {
				if (getLanguageByCode(otherLanguage.getLanguageCode(), false) == null) {
					translationLanguages.add(otherLanguage);
				}
			}
		}

	}

	/**
	 * Find a language by string
	 * 
	 * @param text
	 *            Language code (xx_YY) or language description (ex. French)
	 * @return object for the language
	 */
	public TextContentLanguage findLanguage(String text) {
		// Throws on a null argument, unlike the lookup methods, which return null for empty input.
		text = text.trim();

		// first find by language code
		TextContentLanguage foundLanguage = getLanguageByCode(text, true);
		if (foundLanguage != null) {
			return foundLanguage;
		}

		// Code matches are tried in every group before any description match, so a code wins over
		// a description equal to the same text.
		foundLanguage = getLanguageByCode(text, false);
		if (foundLanguage != null) {
			return foundLanguage;
		}

		// if no code match, try by description
		foundLanguage = getLanguageByDescription(text, true);
		if (foundLanguage != null) {
			return foundLanguage;
		}

		foundLanguage = getLanguageByDescription(text, false);
		if (foundLanguage != null) {
			return foundLanguage;
		}

		// return null if nothing found
		return null;
	}

	/**
	 * Get a language object by its language code (xx_YY)
	 * 
	 * @param code
	 *            language code
	 * @return a language object
	 */
	public TextContentLanguage getLanguageByCode(String code) {

		TextContentLanguage language = getLanguageByCode(code, true);
		if (null != language) {
			return language;
		}

		language = getLanguageByCode(code, false);
		if (null != language) {
			return language;
		}

		return null;

	}

	/**
	 * Get a language object by its language code (xx_YY)
	 * 
	 * @param code
	 *            language code
	 * @param isMaster
	 *            is the language a master or translation
	 * @return a language object
	 */
	public TextContentLanguage getLanguageByCode(String code, boolean isMaster) {
		if (StringUtils.checkForValue(code)) {
			List<TextContentLanguage> languages = isMaster ? masterLanguages : translationLanguages;

			if (CollectionUtils.checkForValue(languages)) {

				for (TextContentLanguage language : languages) {
					// Codes match exactly after trimming both sides, so case matters here, unlike
					// the index lookup.
					if (language.getLanguageCode().trim().equals(code.trim())) {
						return language;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get a language object by its language index (MXX_YY)
	 * 
	 * @param index
	 *            language index
	 * @return a language object
	 */
	public TextContentLanguage getLanguageByIndex(String index) {

		TextContentLanguage language = getLanguageByIndex(index, true);
		if (null != language) {
			return language;
		}

		language = getLanguageByIndex(index, false);
		if (null != language) {
			return language;
		}

		return null;

	}

	/**
	 * Get a language object by its language index (MXX_YY)
	 * 
	 * @param index
	 *            language index
	 * @param isMaster
	 *            is the language a master or translation
	 * @return a language object
	 */
	public TextContentLanguage getLanguageByIndex(String index, boolean isMaster) {
		if (StringUtils.checkForValue(index)) {
			List<TextContentLanguage> languages = isMaster ? masterLanguages : translationLanguages;

			if (CollectionUtils.checkForValue(languages)) {
				for (TextContentLanguage language : languages) {
					// Indexes match ignoring case after trimming, so "m01_aa" finds "M01_AA".
					if (language.getLanguagIndex().trim().equalsIgnoreCase(index.trim())) {
						return language;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get a language object by its description, ex. "Spanish"
	 * 
	 * @param description
	 *            language description
	 * @param isMaster
	 *            is the language a master or translation
	 * @return a language object
	 */
	public TextContentLanguage getLanguageByDescription(String description, boolean isMaster) {
		if (StringUtils.checkForValue(description)) {
			List<TextContentLanguage> languages = isMaster ? masterLanguages : translationLanguages;

			if (CollectionUtils.checkForValue(languages)) {
				for (TextContentLanguage language : languages) {
					// Descriptions match case-sensitively here, although the lists are sorted
					// ignoring case.
					if (language.getDescriptor().trim().equals(description.trim())) {
						return language;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get all the languages as a list
	 * 
	 * @return languages as a list
	 */
	public List<TextContentLanguage> asList() {
		// Both lists must be set; a set where either group was never assigned throws here.
		List<TextContentLanguage> all = new ArrayList<TextContentLanguage>(masterLanguages.size() + translationLanguages.size());
		all.addAll(masterLanguages);
		all.addAll(translationLanguages);

		return all;
	}

	/**
	 * Get all the languages as a map
	 * 
	 * @return languages as a map
	 */
	public Map<String, TextContentLanguage> asMap() {

		// Keys are language codes, so a translation sharing a code with a master replaces the
		// master in the map.
		Map<String, TextContentLanguage> allLanguagesMap = new HashMap<String, TextContentLanguage>();
		for (TextContentLanguage textContentLanguage : masterLanguages) {
			allLanguagesMap.put(textContentLanguage.getLanguageCode(), textContentLanguage);
		}
		for (TextContentLanguage textContentLanguage : translationLanguages) {
			allLanguagesMap.put(textContentLanguage.getLanguageCode(), textContentLanguage);

		}
		return allLanguagesMap;

	}

	@Override
	public Iterator<TextContentLanguage> iterator() {
		return new Iterator<TextContentLanguage>() {

			// Both groups must be non-null when the iterator is created; it yields all masters
			// first, then all translations.
			private Iterator<TextContentLanguage> masterLangIterator = masterLanguages.iterator();
			private Iterator<TextContentLanguage> transLangIterator = translationLanguages.iterator();

			@Override
			public boolean hasNext() {
				return masterLangIterator.hasNext() || transLangIterator.hasNext();
			}

			@Override
			public TextContentLanguage next() {
				if (masterLangIterator.hasNext()) {
					return masterLangIterator.next();
				} else {
					// Once both groups are exhausted this delegates to the translation iterator,
					// which throws instead of returning null.
					return transLangIterator.next();
				}
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

		};
	}

	@Override
	public TextContentLanguageSet clone() throws CloneNotSupportedException {
		TextContentLanguageSet textContentLanguageSet = (TextContentLanguageSet) super.clone();

		if (masterLanguages != null) {
			List<TextContentLanguage> cloneMasterLanguages = new ArrayList<TextContentLanguage>();
			for (TextContentLanguage textContentLanguage : masterLanguages) {
				cloneMasterLanguages.add(textContentLanguage.clone());
			}
			// Going through the setter re-sorts the copies; each language is cloned so the copy
			// shares no language objects with this set.
			textContentLanguageSet.setMasterLanguages(cloneMasterLanguages);
		}

		if (translationLanguages != null) {
			List<TextContentLanguage> cloneTranslationLanguages = new ArrayList<TextContentLanguage>();
			for (TextContentLanguage textContentLanguage : translationLanguages) {
				cloneTranslationLanguages.add(textContentLanguage.clone());
			}
			textContentLanguageSet.setTranslationLanguages(cloneTranslationLanguages);
		}

		return textContentLanguageSet;
	}

}
