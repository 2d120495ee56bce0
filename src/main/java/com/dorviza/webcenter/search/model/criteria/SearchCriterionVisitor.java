/*
 * Declares one visit method per concrete criterion class, so code that handles criteria can keep
 * each case in its own method instead of testing types. Each method gets the criterion already
 * typed and a caller-chosen value of type D, and returns an R. No method has a default body, so an
 * implementation must supply all twenty-two, and a new criterion class needs a new method here
 * that every implementation then has to add.
 */
package com.dorviza.webcenter.search.model.criteria;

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
import com.dorviza.webcenter.search.model.criteria.types.SimpleMultiModeTextSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.TextContentSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.TextSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UnknownSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeORGroupSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeSearchCriterion;

/** This interface can be used to visit a given search criterion, taking 
 * different actions depending on the type of the criterion.
 * 
 * @param <R>
 * 			The return type of the action visitor
 * @param <D>
 * 			The data type which is used to pass data to the visitor
 */
public interface SearchCriterionVisitor<R,D> {
	/**
	 * Criteria that share the text XML tag in SearchCriterionConfig, such as QueryDropdown,
	 * UserORMe and FolderORRoot, and the two float kinds that share the float tag, each get a
	 * separate method, so a visitor can tell them apart even where the tag cannot.
	 */
	public R visitTextSearchCriterion(TextSearchCriterion criterion, D data);
	public R visitQueryDropdownSearchCriterion(QueryDropdownSearchCriterion criterion, D data);
	public R visitIntegerSearchCriterion(IntegerSearchCriterion criterion, D data);
	public R visitFloatSearchCriterion(FloatSearchCriterion criterion, D data);
	public R visitCapeFloatSearchCriterion(CapeFloatSearchCriterion criterion, D data);
	public R visitTextContentSearchCriterion(TextContentSearchCriterion criterion, D data);
	public R visitOperatorSearchCriterion(OperatorSearchCriterion criterion, D data);
	public R visitCharacteristicsSearchCriterion(CharacteristicsSearchCriterion criterion, D data);
	public R visitDateSearchCriterion(DateSearchCriterion criterion, D data);
	public R visitDocRefSearchCriterion(DocRefSearchCriterion criterion, D data);
	public R visitInkSearchCriterion(InkSearchCriterion criterion, D data);
	public R visitRevisionSearchCriterion(RevisionSearchCriterion criterion, D data);
	public R visitUserORMeORGroupSearchCriterion(UserORMeORGroupSearchCriterion criterion, D data);
	public R visitUserORMeSearchCriterion(UserORMeSearchCriterion criterion, D data);
	public R visitFolderORRootSearchCriterion(FolderORRootSearchCriterion criterion, D data);
	public R visitRestrictedSetSearchCriterion(RestrictedSetSearchCriterion criterion, D data);
	/**
	 * The method name says FacetSearchCriterion, but its parameter class is
	 * FacetSelectionCriterion.
	 */
	public R visitFacetSearchCriterion(FacetSelectionCriterion criterion, D data);
	public R visitFirstOrAnySearchCriterion(FirstOrAnySearchCriterion criterion, D data);
	public R visitPersonalToggleSearchCriterion(PersonalToggleSearchCriterion criterion, D data);
	/**
	 * The name says MultiModeField, but it takes SimpleMultiModeTextSearchCriterion, the class
	 * whose generator the SIMPLEMULTIMODETEXT type holds.
	 */
	public R visitSimpleMultiModeFieldSearchCriterion(SimpleMultiModeTextSearchCriterion criterion, D data);
	public R visitAdvancedQueryTreeSearchCriterion(AdvancedQueryTreeSearchCriterion criterion, D data);
	/**
	 * UnknownSearchCriterion has no Type constant of its own in SearchCriterionConfig, where
	 * Type.UNKNOWN holds the text criterion generator.
	 */
	public R visitUnknownSearchCriterion(UnknownSearchCriterion criterion, D data);
}
