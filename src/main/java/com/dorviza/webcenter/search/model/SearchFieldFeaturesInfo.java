package com.dorviza.webcenter.search.model;

import java.io.Serializable;

/**
 * This class is used to configure the optional features of a search-field.
 * 
 */
public class SearchFieldFeaturesInfo implements Serializable {

	private static final long serialVersionUID = 4413499305654752002L;

	/**
	 * All flags default to false; serialized instances and createWithNoFeatures rely on that.
	 */
	private boolean useSpecialSearchChars = false;
	private boolean useSmartNames = false;
	private boolean useScoring = false;

	/**
	 * Indicates whether the smart names feature is enabled.
	 *
	 * @return true if enabled, false if not.
	 */
	public boolean getUseSmartNames() {
		return useSmartNames;
	}

	/**
	 * Indicates whether the smart names feature is enabled.
	 *
	 * @param val true if enabled, false if not.
	 */
	public void setUseSmartNames(boolean val) {
		useSmartNames = val;
	}

	/**
	 * Indicates whether full boolean search was enabled.
	 *
	 * In its simplest form, asterisks and question marks can be used to match for
	 * an arbitrary number of characters or a single character respectively,
	 * except at the beginning of a search string. More complicated queries can be
	 * formed using a query language that supports syntax such as AND, OR, and
	 * Boolean operators.
	 *
	 * @return true if enabled, false if not.
	 */
	public boolean getUseSpecialSearchCharacters() {
		return useSpecialSearchChars;
	}

	/**
	 * Indicates whether full boolean search is enabled.
	 *
	 * In its simplest form, asterisks and question marks can be used to match for
	 * an arbitrary number of characters or a single character respectively,
	 * except at the beginning of a search string. More complicated queries can be
	 * formed using a query language that supports syntax such as AND, OR, and
	 * Boolean operators.
	 *
	 * @param val true if enabled, false if not.
	 */
	public void setUseSpecialSearchCharacters(boolean val) {
		useSpecialSearchChars = val;
	}

	/**
	 * Indicates whether "relevance scoring" is to be taken into account when
	 * executing queries.
	 *
	 * Scoring can help to boost the relevance of one or more search criteria in
	 * order to bring certain objects near the top of the list of search results.
	 *
 	 * @return true if queries are scored, false otherwise.
	 */
	public boolean getUseScoring() {
		return useScoring;
	}

	/**
	 * Indicates whether "relevance scoring" is to be taken into account when
	 * executing queries.
	 *
	 * Scoring can help to boost the relevance of one or more search criteria in
	 * order to bring certain objects near the top of the list of search results.
	 *
	 * @param val true if queries are scored, false otherwise.
	 */
	public void setUseScoring(boolean val) {
		useScoring = val;
	}

	/**
	 * Construct a SearchFieldFeaturesInfo instance with no options.
	 *
	 * @return A SearchFieldFeaturesInfo instance with specific options set to value false.
	 */
	public static SearchFieldFeaturesInfo createWithNoFeatures() {
		// All three flags start false through their field initialisers, so a plain constructor
		// call gives the "no features" state.
		return new SearchFieldFeaturesInfo();
	}

	/**
	 * Return a new SearchFieldFeaturesInfo instance with the options copied by {@link #copy()}
	 * and the useAdvancedCharacters option set to true.
	 *
	 * @return A SearchFieldFeaturesInfo instance with the copied options and the specific
	 * useAdvancedCharacters option set to true.
	 */
	public SearchFieldFeaturesInfo withUseAdvancedCharacters() {
		// Works on a copy so this instance keeps its own flags; like copy(), the result has
		// useScoring false.
		SearchFieldFeaturesInfo ret = this.copy();
		ret.setUseSpecialSearchCharacters(true);
		return ret;
	}

	/**
	 * Return a new SearchFieldFeaturesInfo instance with the smart names and special
	 * search characters options set to this instance's values.
	 *
	 * @return A SearchFieldFeaturesInfo instance with these options set to the same
	 * values as this one.
	 */
	public SearchFieldFeaturesInfo copy() {
		// useScoring is not copied, so the copy always starts with scoring off whatever this
		// instance holds.
		SearchFieldFeaturesInfo ret = new SearchFieldFeaturesInfo();

		ret.setUseSmartNames(this.getUseSmartNames());
		ret.setUseSpecialSearchCharacters(this.getUseSpecialSearchCharacters());

		return ret;
	}

	/**
	 * Copy the smart names and special search characters options from someOther to this instance.
	 *
	 * @param someOther The object from which to copy options.
	 */
	public void setFrom(SearchFieldFeaturesInfo someOther) {
		// useScoring is left untouched here, so after this call the scoring flag may differ from
		// someOther's. A null someOther throws NullPointerException.
		this.setUseSmartNames(someOther.getUseSmartNames());
		this.setUseSpecialSearchCharacters(someOther.getUseSpecialSearchCharacters());
	}
}
