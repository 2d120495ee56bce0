/*
 * Rewrites the numeric criteria of a search setup in place, converting their values into the unit
 * that each field's unit information gives for the chosen use location. adapt stores its arguments
 * and fills a conversion lookup keyed "from~to". It then visits every top-level criterion with
 * this visitor. Integer, float and cape-float criteria are scaled and relabelled, and advanced
 * query trees are walked so that nested criteria get the same treatment. All other criterion types
 * are left alone, and an unknown criterion throws.
 */
package com.dorviza.webcenter.search.model.visitors;

import com.dorviza.webcenter.search.fields.SearchFieldUnit;
import com.dorviza.webcenter.search.fields.SearchFieldUnit.UseLocation;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.criteria.types.AbstractNumericSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.AdvancedQueryTreeSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.AdvancedQueryTreeSearchCriterion.QueryTreeLeafNode;
import com.dorviza.webcenter.search.model.criteria.types.AdvancedQueryTreeSearchCriterion.QueryTreeLogicNode;
import com.dorviza.webcenter.search.model.criteria.types.AdvancedQueryTreeSearchCriterion.QueryTreeNode;
import com.dorviza.webcenter.search.model.criteria.types.AdvancedQueryTreeSearchCriterion.QueryTreeNodeVisitor;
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
import com.dorviza.webcenter.search.model.criteria.types.UnknownSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeORGroupSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeSearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.src.root.Conversion;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class SearchModelUnitConversionVisitor implements SearchCriterionVisitor<Void, Void> {
	private SearchInformationProvider info;
	private SearchSetupInformation searchSetup;
	/**
	 * Keyed by "fromName~toName". It is never cleared, so conversions added by earlier adapt calls
	 * stay available.
	 */
	private Map<String, Conversion> conversionLookup = new HashMap<String, Conversion>();
	private SearchFieldUnit.UseLocation unitsToUse;
	/**
	 * When true, an equals-mode numeric criterion with an empty tolerance receives a default
	 * tolerance before conversion.
	 */
	private boolean rightBeforeExecution;
	
	/**
	 * The fields and the lookup must be set before the criteria loop, because every visit reads
	 * them.
	 */
	public void adapt(SearchInformationProvider info, 
						  SearchSetupInformation searchSetup, 
						  Vector<Conversion> conversionList, 
						  UseLocation unitsToUse, 
						  boolean rightBeforeExecution) {
		this.unitsToUse = unitsToUse;
		this.searchSetup=searchSetup;
		this.info=info;
		this.rightBeforeExecution = rightBeforeExecution;
		
		for( Conversion conv : conversionList){
			addConversionToLookup( conv );
		}
		
		for (SearchCriterion criterion : this.searchSetup.getCriteriaList().getList()){
			criterion.visit( this, null);
		}
	}
	
	/**
	 * A null result means the field has no unit information, and the caller then skips conversion.
	 */
	private SearchFieldUnit getFieldUnits( String fieldId){
		return info.getFields().findFieldInformationByFieldId(fieldId).getUnits();
	}
	
	private void addConversionToLookup( Conversion conv ){
		conversionLookup.put(conv.getFromName() + "~" + conv.getToName() , conv);
	}

	/**
	 * With only "a~b" at factor 10 stored, the pair (a, b) gives 10 and (b, a) gives 1/10 = 0.1
	 * through the inverse fallback. A pair with neither direction stored gives 1.
	 */
	private double lookupConversionFactor( String from, String to ){
		Conversion conv = conversionLookup.get(from+"~"+to);
		
		if( conv != null){
			return conv.getFactor();
		}
		
		// fall back to the inverse of the opposite conversion
		conv = conversionLookup.get(to+"~"+from);
		
		if( conv != null){
			return 1/conv.getFactor();
		}
		
		// A factor of 1 makes applyConversion a no-op, yet the caller still relabels the criterion
		// with the target unit.
		return 1;
	}
	
	/**
	 * The early return for factor 1 also stops a value from being reformatted, since "5" would
	 * otherwise come back as "5.0".
	 */
	private void applyConversion( SmartnameableString value, double factor ){
		if( factor == 1 ){
			return;
		}
		
		if (value.isEmptyString()){
			return;
		}
		
		// Values carrying a smartname are left unchanged. Only plain values are parsed.
		if( !value.hasSmartname()){
			try{
				// The arithmetic is done in float precision. For example, "2" with factor 2.54
				// becomes "5.08", and a value that does not parse stays as it was.
				float floatval = Float.parseFloat(value.getValue(false));
				value.setValue( ""+(float)(floatval*factor), false );
			}catch( NumberFormatException e){
				// not a plain number, leave it unchanged
			}
		}
		
	}
	
	/**
	 * Criterion types without a numeric unit are returned untouched.
	 */
	@Override
	public Void visitTextSearchCriterion(TextSearchCriterion criterion, Void data) {
		return null;
	}
	
	@Override
	public Void visitQueryDropdownSearchCriterion(QueryDropdownSearchCriterion criterion, Void data) {
		return null;
	}

	
	/**
	 * Equals mode scales the value and its tolerance, and every other mode scales both range
	 * bounds.
	 */
	private void visitAbstractNumericSearchCriterion( AbstractNumericSearchCriterion criterion){
		if		( this.rightBeforeExecution && 
				  criterion.getSearchMode() == AbstractNumericSearchCriterion.ModeEnum.EQUALS &&
				  criterion.getEqualsTolerance().isEmptyString() ){
			// The default is written before conversion, so it counts as being in the criterion's
			// original unit and is scaled with the value.
			criterion.getEqualsTolerance().setValue("0.001", false );
		}
		
		SearchFieldUnit unitInfo = getFieldUnits( criterion.getFieldId() );
		
		// Without unit information the criterion keeps its unit and values, but any default
		// tolerance added above stays.
		if( unitInfo == null ){
			return;
		}
		
		String fromUnit = criterion.getUnit();
		String toUnit = unitInfo.getUnit(unitsToUse);
		double conversionFactor = lookupConversionFactor( fromUnit, toUnit );
		
		if( criterion.getSearchMode() == AbstractNumericSearchCriterion.ModeEnum.EQUALS ){
			applyConversion( criterion.getEqualsValue(), conversionFactor );
			applyConversion( criterion.getEqualsTolerance(), conversionFactor );
		}else{
			applyConversion( criterion.getRangeLessThanVal(), conversionFactor );
			applyConversion( criterion.getRangeGreaterThanVal(), conversionFactor );
		}
		
		// The unit is set to the target unit even when no conversion was found and the factor fell
		// back to 1.
		criterion.setUnit( toUnit );
	}
	
	@Override
	public Void visitIntegerSearchCriterion(IntegerSearchCriterion criterion, Void data) {
		visitAbstractNumericSearchCriterion(criterion);
		return null;
	}

	@Override
	public Void visitFloatSearchCriterion(FloatSearchCriterion criterion, Void data) {
		visitAbstractNumericSearchCriterion(criterion);
		return null;
	}

	@Override
	public Void visitCapeFloatSearchCriterion(CapeFloatSearchCriterion criterion, Void data) {
		// Reuses the float handling, since a CapeFloatSearchCriterion is accepted as a
		// FloatSearchCriterion.
		visitFloatSearchCriterion(criterion, data);
		return null;
	}

	@Override
	public Void visitTextContentSearchCriterion(TextContentSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitOperatorSearchCriterion(OperatorSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitCharacteristicsSearchCriterion(CharacteristicsSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitDateSearchCriterion(DateSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitDocRefSearchCriterion(DocRefSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitInkSearchCriterion(InkSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitRevisionSearchCriterion(RevisionSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitUserORMeORGroupSearchCriterion(UserORMeORGroupSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitUserORMeSearchCriterion(UserORMeSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitFolderORRootSearchCriterion(FolderORRootSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitRestrictedSetSearchCriterion(RestrictedSetSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitFacetSearchCriterion(FacetSelectionCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitFirstOrAnySearchCriterion(FirstOrAnySearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitPersonalToggleSearchCriterion(PersonalToggleSearchCriterion criterion, Void data) {
		return null;
	}

	@Override
	public Void visitSimpleMultiModeFieldSearchCriterion(SimpleMultiModeTextSearchCriterion criterion, Void data) {
		return null;
	}
	
    /**
     * Logic nodes recurse into their children, and leaves send their criterion back to this outer
     * visitor. Numeric criteria at any depth of the tree are therefore converted in place.
     */
    @Override
    public Void visitAdvancedQueryTreeSearchCriterion(AdvancedQueryTreeSearchCriterion criterion, Void data) {
        QueryTreeNode query = criterion.getQuery();
        
        if (query != null) {
            query.visit(new QueryTreeNodeVisitor<Void, Void>() {

                @Override
                public Void onLogicQueryNodeVisit(QueryTreeLogicNode logicNode, Void data) {
                    for (QueryTreeNode child : logicNode.getChildren()) {
                        child.visit(this, null);
                    }
                    
                    return null;
                }

                @Override
                public Void onLeafQueryNodeVisit(QueryTreeLeafNode leafNode, Void data) {
                    // A leaf without a criterion is skipped.
                    if (leafNode.getCriterion() != null) {
                        leafNode.getCriterion().visit(SearchModelUnitConversionVisitor.this, null);
                    }
                    
                    return null;
                }
            }, null);
        }
        
        return null;
    }


	/**
	 * Throwing stops the rest of the adapt pass, but criteria visited earlier keep their converted
	 * values.
	 */
	@Override
	public Void visitUnknownSearchCriterion(UnknownSearchCriterion criterion, Void data) {
		throw new UnsupportedOperationException();
	}
}
