package com.dorviza.webcenter.search.fields;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Facet information of a search field, kept separate from the search field itself.
 * 
 * Depending on its data type, a facet can be split into sub-facets (eg date ranges, company and location),
 * each with their own suffixes for the facet index id and the search index id.
 */
public class SearchFieldFacetConfig implements Serializable {
	private static final long serialVersionUID = -853856138302026350L;

	/** 
	 * A normal facet can be refined to additional sub-facets.
	 */
	static public class SubFacet  implements Serializable{
		private static final long serialVersionUID = -3921024981965307344L;
		private String subFacetSuffix;
		private String subFacetIndexSuffix;
		private String subSearchIndexSuffix;
		private String[] ignoreSelectionOfFacetSuffixes;
		
		
		/**
		 * @param subFacetSuffix null makes this node the default node for without-any-suffix.
		 * @param ignoreSelectionOfFacetSuffixes suffixes of sub-facets whose selection is ignored when this sub-facet is selected
		 * @param subFacetIndexSuffix suffix appended to the facet index id
		 * @param subSearchIndexSuffix suffix appended to the search index id (eg _facetids, _combination, _global, _id, ...) 
		 */
		public SubFacet(String subFacetSuffix, String[] ignoreSelectionOfFacetSuffixes, String subFacetIndexSuffix, String subSearchIndexSuffix) {
			this.subFacetSuffix = subFacetSuffix;
			this.subFacetIndexSuffix = subFacetIndexSuffix;
			this.subSearchIndexSuffix = subSearchIndexSuffix;
			this.ignoreSelectionOfFacetSuffixes = ignoreSelectionOfFacetSuffixes;
		}
		
		/**
		 * @return null for general/raw
		 */
		public String getSubFacetSuffix() {
			return subFacetSuffix;
		}

		/**
		 * @return empty for general/raw
		 */
		public String getFacetIndexSuffix() {
			return subFacetIndexSuffix;// "": special case for main node
		}
		
		/**
		 * @return empty for general/raw
		 */
		public String getSearchIndexSuffix() {
			return subSearchIndexSuffix;// "": special case for main node
		}
		

		public String[] getIgnoreSelectionOfFacetSuffixes() {
			return ignoreSelectionOfFacetSuffixes;
		}

		/* A default which is ok for most normal data */
		public static final SubFacet DEFAULT = new SubFacet(null, new String[0], "", "");

		/* Date ranges */
		public static final SubFacet DATE_DAYS = new SubFacet("days", new String[0], "", "");
		/**
		 * Selecting weeks ignores any days selection; months ignores both weeks and days.
		 */
		public static final SubFacet DATE_WEEKS = new SubFacet("weeks", new String[]{"days"}, "", "");
		public static final SubFacet DATE_MONTHS = new SubFacet("months", new String[]{"weeks", "days"}, "", "");

		public static final SubFacet COMPANYLOCATION_COMPANYONLY = new SubFacet("company", new String[]{"company-and-location"}, "_facet_company", "_facetids");
		public static final SubFacet COMPANYLOCATION_BOTH = new SubFacet("company-and-location", new String[]{}, "_facet_companylocation", "_facetids");
		
		
		/* Reasons for rejection: the combination is the default */
		public static final SubFacet REASONSFORREJECTION_BOTH = new SubFacet(null, new String[]{}, "", "_combination");
		public static final SubFacet REASONSFORREJECTION_CATEGORY = new SubFacet("category", new String[]{}, "_category", "_category");
		public static final SubFacet REASONSFORREJECTION_REASON = new SubFacet("reason", new String[]{}, "_reason", "_reason");
		

		
		/*
		 *  Folder structure: global or local, where local searches on the plain _id field.
		 */	
		public static String FOLDERORROOT_GLOBAL_SUBFACETKEY = "global"; /* The global folder structure */
		public static String FOLDERORROOT_LOCAL_SUBFACETKEY = "local"; /* The local folder structure */
		public static final SubFacet FOLDERORROOT_GLOBAL = new SubFacet(FOLDERORROOT_GLOBAL_SUBFACETKEY, new String[]{}, "_global", "_global");
		/**
		 * The local variant searches the plain "_id" field while its facet index uses "_local".
		 */
		public static final SubFacet FOLDERORROOT_LOCAL = new SubFacet(FOLDERORROOT_LOCAL_SUBFACETKEY, new String[]{}, "_local", "_id");
		
		
	}

	/**
	 * One possible variation of a facet: the sub-facet it uses, an optional variation id and the label key.
	 */
	static public class FacetVariation   implements Serializable{
		private static final long serialVersionUID = 6312167718328185926L;
		private SubFacet subFacetInfo;
		private String variationId;
		private String labelKey;

		public SubFacet getSubFacet() {
			// A null sub-facet is reported as DEFAULT, so the sub-facet set built by FacetDataType
			// never contains null.
			if (subFacetInfo==null)
				return SubFacet.DEFAULT;
			return subFacetInfo;
		}
		
		public String getVariationId() {
			return variationId;
		}
		
		public String getLabelKey() {
			return labelKey;
		}

		private FacetVariation(SubFacet subFacetInfo, String variationId, String labelKey) {
			this.subFacetInfo = subFacetInfo;
			this.variationId = variationId;
			this.labelKey = labelKey;
		}
		
		public static final String VARIATION_DATE_PAST = "past";
		public static final String VARIATION_DATE_FUTURE = "future";
		public static final String VARIATION_DATE_FUTUREANDPAST = "future-and-past";
		
		public static final String VARIATION_FOLDER_PROJECT = "project";// local only
		
		public static final FacetVariation DATE_DAYS_PAST = new FacetVariation(SubFacet.DATE_DAYS, VARIATION_DATE_PAST, "SEARCH_FACETVARIATION_DATE_DAYS_PAST");
		public static final FacetVariation DATE_DAYS_FUTURE = new FacetVariation(SubFacet.DATE_DAYS, VARIATION_DATE_FUTURE, "SEARCH_FACETVARIATION_DATE_DAYS_FUTURE");
		public static final FacetVariation DATE_DAYS_FUTURE_AND_PAST = new FacetVariation(SubFacet.DATE_DAYS, VARIATION_DATE_FUTUREANDPAST, "SEARCH_FACETVARIATION_DATE_DAYS_FUTURE_AND_PAST");
		public static final FacetVariation DATE_WEEKS_PAST = new FacetVariation(SubFacet.DATE_WEEKS, VARIATION_DATE_PAST, "SEARCH_FACETVARIATION_DATE_WEEKS_PAST");
		public static final FacetVariation DATE_WEEKS_FUTURE = new FacetVariation(SubFacet.DATE_WEEKS, VARIATION_DATE_FUTURE, "SEARCH_FACETVARIATION_DATE_WEEKS_FUTURE");
		public static final FacetVariation DATE_WEEKS_FUTURE_AND_PAST = new FacetVariation(SubFacet.DATE_WEEKS, VARIATION_DATE_FUTUREANDPAST, "SEARCH_FACETVARIATION_DATE_WEEKS_FUTURE_AND_PAST");
		public static final FacetVariation DATE_MONTHS_PAST = new FacetVariation(SubFacet.DATE_MONTHS, VARIATION_DATE_PAST, "SEARCH_FACETVARIATION_DATE_MONTHS_PAST");
		public static final FacetVariation DATE_MONTHS_FUTURE = new FacetVariation(SubFacet.DATE_MONTHS, VARIATION_DATE_FUTURE, "SEARCH_FACETVARIATION_DATE_MONTHS_FUTURE");
		public static final FacetVariation DATE_MONTHS_FUTURE_AND_PAST = new FacetVariation(SubFacet.DATE_MONTHS, VARIATION_DATE_FUTUREANDPAST, "SEARCH_FACETVARIATION_DATE_MONTHS_FUTURE_AND_PAST");

		public static final FacetVariation COMPANYLOCATION_COMPANYONLY = new FacetVariation(SubFacet.COMPANYLOCATION_COMPANYONLY, null, "SEARCH_FACETVARIATION_COMPANY_LOCATION_COMPANY");
		public static final FacetVariation COMPANYLOCATION_COMPANYANDLOCATION = new FacetVariation(SubFacet.COMPANYLOCATION_BOTH, null, "SEARCH_FACETVARIATION_COMPANY_LOCATION_COMPANY_AND_LOCATION");
		
		public static final FacetVariation REASONSFORREJECTION_BOTH = new FacetVariation(SubFacet.REASONSFORREJECTION_BOTH, null, "SEARCH_FACETVARIATION_REASONFORREJECTION_COMBINATION");
		public static final FacetVariation REASONSFORREJECTION_CATEGORY = new FacetVariation(SubFacet.REASONSFORREJECTION_CATEGORY, null, "SEARCH_FACETVARIATION_REASONFORREJECTION_CATEGORY");
		public static final FacetVariation REASONSFORREJECTION_REASON = new FacetVariation(SubFacet.REASONSFORREJECTION_REASON, null, "SEARCH_FACETVARIATION_REASONFORREJECTION_REASONS");
		
		public static final FacetVariation FOLDERORROOT_GLOBAL = new FacetVariation(SubFacet.FOLDERORROOT_GLOBAL, null, "SEARCH_FACETVARIATION_FOLDERORROOT_GLOBAL");
		public static final FacetVariation FOLDERORROOT_LOCAL = new FacetVariation(SubFacet.FOLDERORROOT_LOCAL, null, "SEARCH_FACETVARIATION_FOLDERORROOT_LOCAL");
		/**
		 * Shares the local sub-facet with FOLDERORROOT_LOCAL and differs only by its variation id,
		 * so FOLDERORROOT yields two distinct sub-facets for three variations.
		 */
		public static final FacetVariation FOLDERORROOT_PROJECT = new FacetVariation(SubFacet.FOLDERORROOT_LOCAL, VARIATION_FOLDER_PROJECT, "SEARCH_FACETVARIATION_FOLDERORROOT_PROJECT");
	}
	
	
	/**
	 * Data type of the facet; determines the available variations and sub-facets.
	 */
	static public enum FacetDataType {
		STRING,
		NUMBER, 
		DATETIME(FacetVariation.DATE_DAYS_PAST, FacetVariation.DATE_DAYS_FUTURE, FacetVariation.DATE_DAYS_FUTURE_AND_PAST,
				 FacetVariation.DATE_WEEKS_PAST, FacetVariation.DATE_WEEKS_FUTURE, FacetVariation.DATE_WEEKS_FUTURE_AND_PAST,
				 FacetVariation.DATE_MONTHS_PAST, FacetVariation.DATE_MONTHS_FUTURE, FacetVariation.DATE_MONTHS_FUTURE_AND_PAST),
		DATETIME_PAST(FacetVariation.DATE_DAYS_PAST,
					  FacetVariation.DATE_WEEKS_PAST,
					  FacetVariation.DATE_MONTHS_PAST),
		COMPANYLOCATION(FacetVariation.COMPANYLOCATION_COMPANYONLY, FacetVariation.COMPANYLOCATION_COMPANYANDLOCATION),
		REASONSFORREJECTION(FacetVariation.REASONSFORREJECTION_BOTH, FacetVariation.REASONSFORREJECTION_CATEGORY, FacetVariation.REASONSFORREJECTION_REASON),
		FOLDERORROOT(FacetVariation.FOLDERORROOT_GLOBAL, FacetVariation.FOLDERORROOT_LOCAL, FacetVariation.FOLDERORROOT_PROJECT);

		/**
		 * Initial empty arrays are always replaced by the constructor.
		 */
		private FacetVariation[] variations = new FacetVariation[0];
		private SubFacet[] subfacets = new SubFacet[0];
		
		/**
		 * Builds the distinct sub-facets used by the given variations. A type with no variations,
		 * such as STRING or NUMBER, gets only SubFacet.DEFAULT.
		 */
		FacetDataType(FacetVariation... variations) {
			this.variations = variations;
			// HashSet relies on identity since SubFacet does not override equals, so shared
			// constants collapse; the resulting array order is unspecified.
			Set<SubFacet> subFacets = new HashSet<SubFacet>();
			for (FacetVariation facetVariation : variations) {
				subFacets.add(facetVariation.getSubFacet());
			}
			// Types with variations never get DEFAULT unless one of their variations has a null
			// sub-facet.
			if (variations.length == 0)
				subFacets.add(SubFacet.DEFAULT);

			subfacets = subFacets.toArray(new SubFacet[subFacets.size()]);
		}

		public FacetVariation[] getVariations() {
			return variations;
		}
		
		public SubFacet[] getSubFacets() {
			return subfacets;
		}
	}
	
	/** 
	 * Format of the facet values, with the database item they reference if any. */
	static public enum FacetValueFormat {
		USER(SearchFieldDatabaseReference.OTHERDBITEM),
		USER_OR_GROUP(SearchFieldDatabaseReference.OTHERDBITEM),
		TASK_STATUS(SearchFieldDatabaseReference.TASK_STATUS),
		DOC_TYPE(null),
		TASK_TYPE(SearchFieldDatabaseReference.TASK_TYPE),
		PROJECT_STATUS(SearchFieldDatabaseReference.PROJECT_STATUS),
		COMPANY_OR_LOCATION(SearchFieldDatabaseReference.OTHERDBITEM),
		APPROVALSTATUS(null),
		ATTRIBUTECAT(SearchFieldDatabaseReference.ATTRIBUTE_CATEGORY),
		CASE_SENSITIVE_PLAIN_VALUE(null),/*everything, case sensitive*/
		CASE_INSENSITIVE_PLAIN_VALUE(null),/*everything, but realized as case ignored*/
		DATE(null),
		LONGRANGE(null),
		DOUBLERANGE(null),
		TEXTCONTENTDOCUMENTSTATUS(null),
		TEXTCONTENTELEMENTTYPE(null),
		FOLDERORROOT(SearchFieldDatabaseReference.OTHERDBITEM),
		VERSIONUSEDTYPE(null),
		USER_TYPE(null),
		START_PAGE(null),
		DOC_CHECK_AND_REGISTER_STATUS(null);
		;

		/**
		 * Null for formats whose values reference no database item.
		 */
		public final SearchFieldDatabaseReference databaseReference;
		FacetValueFormat(SearchFieldDatabaseReference databaseReference) {
			this.databaseReference = databaseReference;
		}
	}

	public SearchFieldFacetConfig(String indexFacetId, boolean isMultiValued, FacetDataType dataType, FacetValueFormat facetValueType) {
		this.indexFacetId = indexFacetId;
		this.isMultiValued = isMultiValued;
		this.dataType = dataType;
		this.facetValueType = facetValueType;
	}
	
	/**
	 * Use this form when the facet searches a different index key than the linked search field.
	 */
	public SearchFieldFacetConfig(String indexFacetId, String indexSearchId, boolean isMultiValued, FacetDataType dataType, FacetValueFormat facetValueType) {
		this(indexFacetId, isMultiValued, dataType, facetValueType);
		this.indexSearchId = indexSearchId;
	}
	
	private String indexFacetId;
	private String indexSearchId; /* overrides the search index key of the linked search field when set */
	private boolean isMultiValued = false;
	private FacetDataType dataType;
	private FacetValueFormat facetValueType;
	
	
	/**
	 * @param subFacetSuffix optional, null for the default sub-facet
	 * @return facet index id including the suffix of the matching sub-facet
	 */
	public String getIndexFacetId(String subFacetSuffix) {
		for (SubFacet subFacet : dataType.getSubFacets()) {
			// A null suffix only matches a sub-facet whose own suffix is null; a non-null suffix
			// needs an exact, case-sensitive match. Example: indexFacetId "x" with suffix
			// "company" on COMPANYLOCATION gives "x_facet_company".
			if ((subFacet.getSubFacetSuffix()==null && subFacetSuffix==null) || (subFacet.getSubFacetSuffix() != null && subFacet.getSubFacetSuffix().equals(subFacetSuffix))) {
				return indexFacetId + subFacet.getFacetIndexSuffix();
			}
		}
		// Reached when no sub-facet of the data type matches the suffix, e.g. a null suffix on
		// DATETIME, whose sub-facets all carry a suffix.
		return indexFacetId;//fallback, but should not happen
	}
	
	/**
	 * @param searchFieldIndexSearchKey Aka SearchField.indexSearchId which the Facet is linked to
	 * @param subFacetSuffix null or suffix of sub node
	 * @return search index key to be used for searching (selection)
	 */
	public String getIndexSearchId(String searchFieldIndexSearchKey, String subFacetSuffix) {
		// The facet's own indexSearchId, when set, replaces the key of the linked search field
		// before the sub-facet suffix is appended.
		String baseKey = searchFieldIndexSearchKey;//which the Facet is linked to
		if (indexSearchId != null) {
			baseKey = indexSearchId;
		}
		for (SubFacet subFacet : dataType.getSubFacets()) {
			if ((subFacet.getSubFacetSuffix()==null && subFacetSuffix==null) || (subFacet.getSubFacetSuffix() != null && subFacet.getSubFacetSuffix().equals(subFacetSuffix))) {//Find the one which is currently selected
				// Example: base "state" with suffix "reason" on REASONSFORREJECTION gives
				// "state_reason"; a null suffix gives "state_combination".
				return baseKey + subFacet.getSearchIndexSuffix();
			}
		}
		// With no matching sub-facet, only an explicit indexSearchId is returned unsuffixed;
		// otherwise the caller gets null, not the linked field's key.
		if (indexSearchId != null)
			return baseKey;//fallback, but should not happen
		else {
			return null;
		}
	}
	
	
	public boolean isMultiValued() {
		return isMultiValued;
	}
	
	public FacetDataType getDataType() {
		return dataType;
	}
	
	public FacetValueFormat getFacetValueType() {
		return facetValueType;
	}
}
