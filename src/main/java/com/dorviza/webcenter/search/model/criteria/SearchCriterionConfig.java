/*
 * Describes how one search field is searched: a Type that supplies the XML tag name and the
 * generator for the SearchCriterion, plus a tokenization flag and up to three options (query
 * interpretation mode, special-character checkbox, quoting of dropdown values). Callers get an
 * instance from the shared constants, the static factory methods, the public constructors or
 * valueOf, then call makeCriterion with a field id and read the options through the getters.
 * Configs built from a type alone leave the three options unset, and those getters then throw
 * IllegalStateException instead of returning a default. Fields are written only in constructors,
 * so the shared constants keep their values.
 */
package com.dorviza.webcenter.search.model.criteria;

import com.dorviza.webcenter.search.fields.SearchQueryInterpretationModeEnum;
import com.dorviza.webcenter.search.model.criteria.types.AdvancedQueryTreeSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.CapeFloatSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.CharacteristicsSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.DateSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.DocRefSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.FacetSelectionCriterion;
import com.dorviza.webcenter.search.model.criteria.types.FirstOrAnySearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.FloatSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.FolderORRootSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.InkSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.IntegerSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.OperatorSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.PersonalToggleSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.QueryDropdownSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.RestrictedSetSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.RevisionSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.SearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.SimpleMultiModeTextSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.TextContentSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.TextSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeORGroupSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeSearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;

import java.io.Serializable;

/** This class encodes the configuration data of a {@link SearchCriterion} */
public class SearchCriterionConfig implements Serializable{

	/**
	 * Fixed so that serialized configs stay readable while the field layout is compatible; the
	 * Type field is serialized by constant name, so the generator inside it is not written.
	 */
	private static final long serialVersionUID = 1408794687771283557L;

	/**
	 * Each constant pairs an XML tag name with the generator that makes its criterion. Tag names
	 * are not unique: TEXT, QUERYDROPDOWN, USERORME, USERORMEORGROUP, FOLDERORROOT, RESTRICTEDSET,
	 * FIRSTORANY and SIMPLEMULTIMODETEXT all use the text tag, and FLOAT and FLOAT_CAPE share the
	 * float tag, so the tag alone cannot identify a Type.
	 */
	public enum Type {
		TEXT ("text_search_criterion", TextSearchCriterion.generator), 
		QUERYDROPDOWN ("text_search_criterion", QueryDropdownSearchCriterion.generator), 
		FLOAT ("float_search_criterion", FloatSearchCriterion.generator),
		INT ("int_search_criterion", IntegerSearchCriterion.generator),
		FLOAT_CAPE ("float_search_criterion", CapeFloatSearchCriterion.generator),
		TEXTCONTENT ("textcontent_search_criterion", TextContentSearchCriterion.generator), 
		OPERATOR ("logical_operator_search_criterion", OperatorSearchCriterion.generator), 
		DOCUMENTREFERENCE ("docref_search_criterion", DocRefSearchCriterion.generator),
		CHARACTERISTICS ("char_search_criterion", CharacteristicsSearchCriterion.generator),
		INK ("ink_search_criterion", InkSearchCriterion.generator),		
		DATE ("date_search_criterion", DateSearchCriterion.generator),
		USERORME ("text_search_criterion", UserORMeSearchCriterion.generator),
		USERORMEORGROUP ("text_search_criterion", UserORMeORGroupSearchCriterion.generator),
		FOLDERORROOT ("text_search_criterion", FolderORRootSearchCriterion.generator),
		REVISION("revision_search_criterion", RevisionSearchCriterion.generator),
		FACET("facet_selection_criterion", FacetSelectionCriterion.generator),
		RESTRICTEDSET("text_search_criterion",RestrictedSetSearchCriterion.generator),
		FIRSTORANY("text_search_criterion", FirstOrAnySearchCriterion.generator),
		PERSONALTOGGLE ("toggle_search_criterion", PersonalToggleSearchCriterion.generator), 
		SIMPLEMULTIMODETEXT ("text_search_criterion", SimpleMultiModeTextSearchCriterion.generator),
		ADVANCEDQUERYTREE ("querytree_search_criterion", AdvancedQueryTreeSearchCriterion.generator), 
		/**
		 * Has no tag name, so getXmlTagName returns null for it, but it still has the text
		 * generator, so makeCriterion on UNKNOWN returns what that generator makes rather than
		 * failing.
		 */
		UNKNOWN(null, TextSearchCriterion.generator);
		
		private String xmlTagName;
		private SearchDataEntryGenerator<SearchCriterion> generator;

		private Type(String xmlTagName, SearchDataEntryGenerator<SearchCriterion> generator) {
			this.xmlTagName = xmlTagName;
			this.generator = generator;
		}

		public String getXmlTagName() {
			return xmlTagName;
		}
		public SearchCriterion makeCriterion(String fieldid) {
			return generator.make(fieldid);
		}
	}
	
	public static final SearchCriterionConfig TEXT(boolean indexFieldIsTokenized, SearchQueryInterpretationModeEnum queryInterpretationMode, boolean ignoreSpecialCharactersCheckbox, boolean quoteDropdownValues) {
		return new SearchCriterionConfig(Type.TEXT, indexFieldIsTokenized, queryInterpretationMode, ignoreSpecialCharactersCheckbox, quoteDropdownValues);
	}
	
	/**
	 * Takes the same options as TEXT and shares its tag; only the generator differs.
	 */
	public static final SearchCriterionConfig QUERYDROPDOWN(boolean indexFieldIsTokenized, SearchQueryInterpretationModeEnum queryInterpretationMode, boolean ignoreSpecialCharactersCheckbox, boolean quoteDropdownValues) {
		return new SearchCriterionConfig(Type.QUERYDROPDOWN, indexFieldIsTokenized, queryInterpretationMode, ignoreSpecialCharactersCheckbox, quoteDropdownValues);
	}

	/**
	 * Same as the four-argument TEXT with quoteDropdownValues fixed to true; valueOf uses this
	 * overload for both its text cases.
	 */
	public static final SearchCriterionConfig TEXT(boolean indexFieldIsTokenized, SearchQueryInterpretationModeEnum queryInterpretationMode, boolean ignoreSpecialCharactersCheckbox) {
		return new SearchCriterionConfig(Type.TEXT, indexFieldIsTokenized, queryInterpretationMode, ignoreSpecialCharactersCheckbox, true);
	}
	/**
	 * Fixes the mode to DEFAULT and turns the special-character checkbox off, leaving only
	 * tokenization and quoting to the caller.
	 */
	public static final SearchCriterionConfig TEXT(boolean indexFieldIsTokenized, boolean quoteDropdownValues) {
		return new SearchCriterionConfig(Type.TEXT, indexFieldIsTokenized, SearchQueryInterpretationModeEnum.DEFAULT, false, quoteDropdownValues);
	}
	
	/**
	 * Goes through the four-argument constructor, so quoteDropdownValues ends up true.
	 */
	public static final SearchCriterionConfig SIMPLEMULTIMODETEXT(boolean indexFieldIsTokenized, SearchQueryInterpretationModeEnum queryInterpretationMode, boolean ignoreSpecialCharactersCheckbox) {
		return new SearchCriterionConfig(Type.SIMPLEMULTIMODETEXT, indexFieldIsTokenized, queryInterpretationMode, ignoreSpecialCharactersCheckbox);
	}

	/**
	 * FLOAT, INT, FLOAT_CAPE, DATE, FACET, ADVANCEDQUERYTREE and UNKNOWN are built from the type
	 * alone: they are not tokenized and all three option getters throw for them.
	 */
	public static final SearchCriterionConfig FLOAT = new SearchCriterionConfig(Type.FLOAT);
	
	public static final SearchCriterionConfig INT = new SearchCriterionConfig(Type.INT);
	
	public static final SearchCriterionConfig FLOAT_CAPE = new SearchCriterionConfig(Type.FLOAT_CAPE);

	/**
	 * The four-argument constructor sets quoteDropdownValues to true here, and likewise for
	 * OPERATOR, CHARACTERISTICS, INK and REVISION.
	 */
	public static final SearchCriterionConfig TEXTCONTENT = new SearchCriterionConfig(Type.TEXTCONTENT, true, SearchQueryInterpretationModeEnum.DEFAULT, false);

	public static final SearchCriterionConfig OPERATOR = new SearchCriterionConfig(Type.OPERATOR, true, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true);
	
	public static final SearchCriterionConfig DOCUMENTREFERENCE = new SearchCriterionConfig(Type.DOCUMENTREFERENCE, false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true, true);
	
	public static final SearchCriterionConfig CHARACTERISTICS = new SearchCriterionConfig(Type.CHARACTERISTICS, true, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true);
	
	public static final SearchCriterionConfig INK = new SearchCriterionConfig(Type.INK, false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true);

	public static final SearchCriterionConfig DATE = new SearchCriterionConfig(Type.DATE);
	
	/**
	 * USERORME and USERORMEORGROUP are tokenized while FOLDERORROOT is not; all three turn off the
	 * checkbox and quoting, and each call builds a new object.
	 */
	public static final SearchCriterionConfig USERORME(SearchQueryInterpretationModeEnum queryInterpretationMode) {
		return new SearchCriterionConfig(Type.USERORME, true, queryInterpretationMode, false, false);
	}

	public static final SearchCriterionConfig USERORMEORGROUP(SearchQueryInterpretationModeEnum queryInterpretationMode) {
		return new SearchCriterionConfig(Type.USERORMEORGROUP, true, queryInterpretationMode, false, false);
	}
	
	public static final SearchCriterionConfig FOLDERORROOT(SearchQueryInterpretationModeEnum queryInterpretationMode) {
		return new SearchCriterionConfig(Type.FOLDERORROOT, false, queryInterpretationMode, false, false);
	}

	public static final SearchCriterionConfig REVISION = new SearchCriterionConfig(Type.REVISION, false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true);
	
	/**
	 * Mode is always DEFAULT; quoting is true through the four-argument constructor.
	 */
	public static final SearchCriterionConfig RESTRICTEDSET(boolean indexFieldIsTokenized, boolean ignoreSpecialCharactersCheckbox) {
		return new SearchCriterionConfig(Type.RESTRICTEDSET, indexFieldIsTokenized, SearchQueryInterpretationModeEnum.DEFAULT, ignoreSpecialCharactersCheckbox);
	}

	public static final SearchCriterionConfig FACET = new SearchCriterionConfig(Type.FACET);

	public static final SearchCriterionConfig FIRSTORANY = new SearchCriterionConfig(Type.FIRSTORANY, false, SearchQueryInterpretationModeEnum.DEFAULT, false, true);

	/**
	 * The fixed configs that turn quoting off are this one and, among the factories, the three
	 * user/folder ones.
	 */
	public static final SearchCriterionConfig PERSONALTOGGLE = new SearchCriterionConfig(Type.PERSONALTOGGLE, false, SearchQueryInterpretationModeEnum.NEVER_USE_STARS, true, false);

	public static final SearchCriterionConfig ADVANCEDQUERYTREE = new SearchCriterionConfig(Type.ADVANCEDQUERYTREE);

	public static final SearchCriterionConfig UNKNOWN = new SearchCriterionConfig(Type.UNKNOWN);

	private Type type;
	private boolean indexFieldIsTokenized = false;
	/**
	 * For this and the two Boolean fields, null means the option does not apply to the type; the
	 * boxed Booleans keep that case apart from false, and the getters turn null into
	 * IllegalStateException.
	 */
	private SearchQueryInterpretationModeEnum queryInterpretationMode = null;
	private Boolean ignoreSpecialCharactersCheckbox = null;
	private Boolean quoteDropdownValues = null;

	/**
	 * Leaves tokenization false and all three options null.
	 */
	private SearchCriterionConfig(Type type) {
		this.type = type;
	}
	
	/**
	 * Here it is reached only from the five-argument constructor, which then fills in the options.
	 */
	private SearchCriterionConfig(Type type, boolean indexFieldIsTokenized) {
		this(type);
		this.indexFieldIsTokenized = indexFieldIsTokenized;
	}

	/**
	 * Uses the DEFAULT mode and no special-character checkbox.
	 */
	public SearchCriterionConfig(Type type, boolean indexFieldIsTokenized, boolean quoteDropdownValues) {
		this(type, indexFieldIsTokenized, SearchQueryInterpretationModeEnum.DEFAULT, false, quoteDropdownValues);
	}

	/**
	 * Sets the checkbox off, then the four-argument constructor sets quoting on.
	 */
	private SearchCriterionConfig(Type type, boolean indexFieldIsTokenized, SearchQueryInterpretationModeEnum queryInterpretationMode) {
		this(type, indexFieldIsTokenized, queryInterpretationMode, false);
	}

	public SearchCriterionConfig(Type type, boolean indexFieldIsTokenized, SearchQueryInterpretationModeEnum queryInterpretationMode, boolean ignoreSpecialCharactersCheckbox) {
		// Defaults quoteDropdownValues to true.
		this(type, indexFieldIsTokenized, queryInterpretationMode, ignoreSpecialCharactersCheckbox, true);
	}
	
	/** A null query interpretation mode falls back to the default mode. */
	public SearchCriterionConfig(Type type, boolean indexFieldIsTokenized, SearchQueryInterpretationModeEnum queryInterpretationMode, boolean ignoreSpecialCharactersCheckbox, boolean quoteDropdownValues) {
		// The three- and four-argument constructors all end here, so any config that has a mode
		// also has both Boolean options set.
		this(type, indexFieldIsTokenized);
		if (queryInterpretationMode==null) {
			queryInterpretationMode = SearchQueryInterpretationModeEnum.DEFAULT;
		}
		this.queryInterpretationMode = queryInterpretationMode;
		this.ignoreSpecialCharactersCheckbox = ignoreSpecialCharactersCheckbox;
		this.quoteDropdownValues=quoteDropdownValues;
	}

	/**
	 * @return the xmlTagName
	 */
	public String getXmlTagName() {
		// Returns null for a config of type UNKNOWN.
		return type.getXmlTagName();
	}

	/** Creates a criterion that corresponds to the data encoded in this object */
	public SearchCriterion makeCriterion(String fieldid) {
		// Only the field id reaches the generator; tokenization and the three options are not
		// passed to it.
		return type.makeCriterion(fieldid);
	}
	
	/** Returns the type of criterion as represented by this object */
	public Type getType() {
		return type;
	}

	/** Returns whether the field displayed by this criterion is tokenized 
	 * (true) or non-tokenized (false).
	 */
	public boolean getIndexFieldIsTokenized() {
		return indexFieldIsTokenized;
	}
	
	/** If the type of criterion represented by this object supports a query 
	 * interpretation mode, this method will return the mode used. 
	 * In other cases, it will fail.
	 */
	public SearchQueryInterpretationModeEnum getQueryInterpretationMode() {
		// Throws only for configs built from the type alone, for example
		// FLOAT.getQueryInterpretationMode(); every other path replaces a null mode with DEFAULT.
		if(queryInterpretationMode==null) {
			throw new IllegalStateException("This type of criterion does not support this option!");
		}
		return queryInterpretationMode;
	}

	/** If the type of criterion represented by this object supports this option, 
	 * this method will return whether dropdown query values should be surrounded 
	 * by quotes. In other cases, it will fail.
	 */
	public boolean getQuoteDropdownValues() {
		// Throws for the same type-only configs as the mode getter; the Boolean is unboxed on
		// return.
		if(quoteDropdownValues==null) {
			throw new IllegalStateException("This type of criterion does not support this option!");
		}
		return quoteDropdownValues;
	}
	
	/** If the type of criterion represented by this object supports the 
	 * possibility to ignore special characters, this method will return 
	 * whether this possibility should be offered. In other cases, 
	 * it will fail.
	 */
	public boolean getIgnoreSpecialCharactersCheckbox() {
		if(ignoreSpecialCharactersCheckbox==null) {
			throw new IllegalStateException("This type of criterion does not support this option!");
		}
		return ignoreSpecialCharactersCheckbox;
	}

	/** Parses a string representation of a criterion configuration; returns null if it is not recognized */
	public static SearchCriterionConfig valueOf(String stringRepr) {
		// Matching ignores case through toUpperCase, and a null argument throws
		// NullPointerException. For example "text" gives a tokenized TEXT config and
		// "text_singletoken" the same with tokenization off, both with DEFAULT mode, no checkbox
		// and quoting on.
		switch(stringRepr.toUpperCase()) {
		case "TEXT":
			// The factory cases build a new object on every call while the constant cases return
			// shared instances, so two parses of "text" are different objects but two parses of
			// "float" are the same one.
			return SearchCriterionConfig.TEXT(true, SearchQueryInterpretationModeEnum.DEFAULT, false);
		case "TEXT_SINGLETOKEN":
			return SearchCriterionConfig.TEXT(false, SearchQueryInterpretationModeEnum.DEFAULT, false);
		case "FLOAT":
			return SearchCriterionConfig.FLOAT;
		case "INT":
			return SearchCriterionConfig.INT;
		case "FLOAT_CAPE":
			return SearchCriterionConfig.FLOAT_CAPE;
		case "TEXTCONTENT":
			return SearchCriterionConfig.TEXTCONTENT;
		case "OPERATOR":
			return SearchCriterionConfig.OPERATOR;
		case "DOCUMENTREFERENCE":
			return SearchCriterionConfig.DOCUMENTREFERENCE;
		case "CHARACTERISTICS":
			return SearchCriterionConfig.CHARACTERISTICS;
		case "INK":
			return SearchCriterionConfig.INK;
		case "DATE":
			return SearchCriterionConfig.DATE;
		case "USERORME":
			return SearchCriterionConfig.USERORME(SearchQueryInterpretationModeEnum.DEFAULT);
		case "USERORMEORGROUP":
			return SearchCriterionConfig.USERORMEORGROUP(SearchQueryInterpretationModeEnum.DEFAULT);
		// Both "FOLDERORROOT" and the spelling with three R's are accepted.
		case "FOLDERORROOT":
		case "FOLDERORRROOT":
			return SearchCriterionConfig.FOLDERORROOT(SearchQueryInterpretationModeEnum.DEFAULT);
		case "REVISION":
			return SearchCriterionConfig.REVISION;
		// Strings for QUERYDROPDOWN, FACET, RESTRICTEDSET, FIRSTORANY, PERSONALTOGGLE,
		// SIMPLEMULTIMODETEXT, ADVANCEDQUERYTREE and UNKNOWN are not matched, so they return null
		// like any other unrecognized text.
		default:
			return null;
		}
	}
	
}
