/*
 * Collects every smart name referenced by a search setup, and records for each name the field ids
 * of the criteria that use it. getAllSmartnamesInSearch first stores a fresh result set and the
 * caller's mapping in fields. It then visits each criterion, and every visit method funnels values
 * through addAll into those two shared fields. Advanced query trees are walked recursively, and
 * their leaf criteria are sent back into this same visitor. Last, the smart name strings of field
 * identity configurations are decoded and added to the set only. The visit methods depend on those
 * fields, so they must run inside a getAllSmartnamesInSearch call.
 */
package com.dorviza.webcenter.renderfw.smartnames;

import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
import com.dorviza.webcenter.search.model.criteria.types.AbstractNumericSearchCriterion;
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
import com.dorviza.webcenter.search.model.criteria.types.UnknownSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeORGroupSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeSearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.instanceconfig.types.SmartNameFieldIdentityFieldInstanceConfig;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.shared.util.Triplet;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchModelUsedSmartNamesVisitor implements SearchCriterionVisitor<Void, Void> {

	/**
	 * Result of the current call; a new set is assigned at the start of each call, so a set
	 * returned earlier is not touched by later calls.
	 */
	private Set<String> smartnameset = null;
	/**
	 * Caller-owned mapping from smart name to field ids; entries are only added, so a map passed
	 * to several calls accumulates across them.
	 */
	private Map<String, Set<String>> smartNamesInFilterMapping = null;

	/**
	 * Passes a throwaway map, for callers that only need the set of names.
	 */
	public Set<String> getAllSmartnamesInSearch(SearchSetupInformation searchSetup) {
		return getAllSmartnamesInSearch(searchSetup, new HashMap<String, Set<String>>());
	}

	public Set<String> getAllSmartnamesInSearch(SearchSetupInformation searchSetup
			, Map<String, Set<String>> smartNamesInFilterMapping) {
		// Both fields must be assigned before any criterion is visited, because addAll reads them.
		this.smartnameset = new HashSet<>();
		this.smartNamesInFilterMapping = smartNamesInFilterMapping;
		for (SearchCriterion searchCriterion : searchSetup.getCriteriaList().getList()) {
			searchCriterion.visit(this, null);
		}
		// Smart names from field identity configurations go into the result set only, not into the
		// filter mapping.
		for (Pair<String, SmartNameFieldIdentityFieldInstanceConfig> fieldIdentityInstance : 
			searchSetup.getInstancedFieldConfiguration().ofType(SmartNameFieldIdentityFieldInstanceConfig.class)) {
			for (SmartNameStringPart part : 
				SmartNameEncoding.STANDARD.decodeSmartNameString(fieldIdentityInstance.getRight().getSmartNameString())) {
				// Literal text parts of the decoded string are skipped; only smart name parts
				// contribute their full name.
				if (part.isSmartNamePart()) {
					smartnameset.add(part.getAsSmartName().getFullName());
				}
			}
		}
		return smartnameset;
	}
	
	/**
	 * Example: criterion with field id f1 whose value references A and B gives set {A, B} and
	 * mapping A→{f1}, B→{f1}. A later criterion f2 using A makes A→{f1, f2}. Repeats collapse
	 * because both containers are sets.
	 */
	private void addAll(SearchCriterion criterion, SmartnameableString value) {
		List<String> smartNames = value.getSmartNames();
		smartnameset.addAll(smartNames);
		for (String smartName : smartNames) {
			if (smartNamesInFilterMapping.containsKey(smartName) == false) {
				smartNamesInFilterMapping.put(smartName, new HashSet<String>());
			}
			smartNamesInFilterMapping.get(smartName).add(criterion.getFieldId());
		}
	}

	@Override
	public Void visitTextSearchCriterion(TextSearchCriterion criterion, Void data) {
		addAll(criterion, criterion.getValue());
		return null;
	}

	@Override
	public Void visitQueryDropdownSearchCriterion(
			QueryDropdownSearchCriterion criterion, Void data) {
		addAll(criterion, criterion.getQuery());
		return null;
	}

	/**
	 * Only the values of the active search mode are read, so leftover values for the other mode
	 * are ignored. Any mode other than EQUALS or RANGE adds nothing. Names are recorded under the
	 * field id of the numeric criterion passed in.
	 */
	private void visitAbstractNumericSearchCriterion(AbstractNumericSearchCriterion criterion) {
		if (criterion.getSearchMode() == AbstractNumericSearchCriterion.ModeEnum.EQUALS) {
			addAll(criterion, criterion.getEqualsValue());
			// The tolerance is smartnameable too, so a name used only there is still reported.
			addAll(criterion, criterion.getEqualsTolerance());
		}
		else if (criterion.getSearchMode() == AbstractNumericSearchCriterion.ModeEnum.RANGE) {
			addAll(criterion, criterion.getRangeGreaterThanVal());
			addAll(criterion, criterion.getRangeLessThanVal());
		}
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
		visitAbstractNumericSearchCriterion(criterion);
		return null;
	}

	@Override
	public Void visitTextContentSearchCriterion(TextContentSearchCriterion criterion, Void data) {
		addAll(criterion, criterion.getTextContent());
		addAll(criterion, criterion.getTextStatus());
		return null;
	}

	@Override
	public Void visitOperatorSearchCriterion(OperatorSearchCriterion criterion, Void data) {
		// Never contains smartnames
		return null;
	}

	@Override
	public Void visitCharacteristicsSearchCriterion(CharacteristicsSearchCriterion criterion, Void data) {
		// Never operates on smartnames
		return null;
	}

	@Override
	public Void visitDateSearchCriterion(DateSearchCriterion criterion, Void data) {
		// Only the DATETIME_RANGE operator reads the from/to values; other operators contribute no
		// smart names.
		if (criterion.getOperator() == DateSearchCriterion.DateOperator.DATETIME_RANGE) {
			addAll(criterion, criterion.getFromMillis());
			addAll(criterion, criterion.getToMillis());
		}
		return null;
	}

	@Override
	public Void visitDocRefSearchCriterion(DocRefSearchCriterion criterion, Void data) {
		// Only the two matching modes carry a smartnameable match value.
		if (criterion.getDocRefMode().in(DocRefSearchCriterion.Mode.MATCHES, DocRefSearchCriterion.Mode.MATCHES_MULTI)) {
			addAll(criterion, criterion.getMatchesValue());
		}
		return null;
	}

	@Override
	public Void visitInkSearchCriterion(InkSearchCriterion criterion, Void data) {
		// Both numeric sub-criteria are checked in any ink mode. Their names are recorded under
		// the sub-criteria's own field ids, not the ink criterion's.
		visitAbstractNumericSearchCriterion(criterion.getNumberOfInks());
		visitAbstractNumericSearchCriterion(criterion.getNumberOfPrintingInks());
		// In CUSTOM mode, only the first element of each ink triplet is smartnameable; ink group
		// and type are ignored.
		if (criterion.getInkSearchMode() == InkSearchCriterion.INKSEARCHMODE.CUSTOM) {
			List<Triplet<SmartnameableString, InkSearchCriterion.INKGROUP, InkSearchCriterion.INKTYPE>> inkValueList = criterion.getInkValueList();
			for (Triplet<SmartnameableString, InkSearchCriterion.INKGROUP, InkSearchCriterion.INKTYPE> ink : inkValueList) {
				addAll(criterion, ink.getA());
			}
		}
		return null;
	}

	@Override
	public Void visitRevisionSearchCriterion(RevisionSearchCriterion criterion,
			Void data) {
		if (criterion.getRevisionOption() == RevisionSearchCriterion.RevisionOption.SPECIFIC_REVISION) {
			addAll(criterion, criterion.getRevisionLetter());
		}
		return null;
	}

	@Override
	public Void visitUserORMeORGroupSearchCriterion(UserORMeORGroupSearchCriterion criterion, Void data) {
		// Only GROUP and USER carry a typed value; any other user type adds nothing.
		if (criterion.getUserType() == UserORMeORGroupSearchCriterion.UserType.GROUP || criterion.getUserType() == UserORMeORGroupSearchCriterion.UserType.USER) {
			addAll(criterion, criterion.getValue());
		}
		return null;
	}
	
	@Override
	public Void visitUserORMeSearchCriterion(UserORMeSearchCriterion criterion, Void data) {
		if (criterion.getUserType() == UserORMeSearchCriterion.UserType.USER) {
			addAll(criterion, criterion.getUserName());
		}
		return null;
	}

	@Override
	public Void visitFolderORRootSearchCriterion(FolderORRootSearchCriterion criterion, Void data) {
		if (criterion.getFolderType() == FolderORRootSearchCriterion.FolderType.FOLDER) {
			addAll(criterion, criterion.getFolderName());
		}
		return null;
	}

	@Override
	public Void visitRestrictedSetSearchCriterion(RestrictedSetSearchCriterion criterion, Void data) {
		addAll(criterion, criterion.getQuery());
		return null;
	}

	@Override
	public Void visitFacetSearchCriterion(FacetSelectionCriterion criterion, Void data) {
		// No smartnames
		return null;
	}

	@Override
	public Void visitFirstOrAnySearchCriterion(FirstOrAnySearchCriterion criterion, Void data) {
		addAll(criterion, criterion.getValue());
		return null;
	}

	@Override
	public Void visitPersonalToggleSearchCriterion(PersonalToggleSearchCriterion criterion, Void data) {
		// No smartnames
		return null;
	}

	@Override
	public Void visitSimpleMultiModeFieldSearchCriterion(SimpleMultiModeTextSearchCriterion criterion, Void data) {
		addAll(criterion, criterion.getValue());
		return null;
	}

	@Override
	public Void visitAdvancedQueryTreeSearchCriterion(AdvancedQueryTreeSearchCriterion criterion, Void data) {
		// A missing tree contributes nothing rather than failing.
		AdvancedQueryTreeSearchCriterion.QueryTreeNode query = criterion.getQuery();
		if (query != null) {
			// Inside this anonymous visitor, `this` means the tree visitor itself, so logic nodes
			// recurse to any nesting depth. Leaves switch back to the outer criterion visitor.
			query.visit(new AdvancedQueryTreeSearchCriterion.QueryTreeNodeVisitor<Void, Void>() {
				
				@Override
				public Void onLogicQueryNodeVisit(AdvancedQueryTreeSearchCriterion.QueryTreeLogicNode logicNode, Void data) {
					for (AdvancedQueryTreeSearchCriterion.QueryTreeNode child : logicNode.getChildren()) {
						child.visit(this, null);
					}
					return null;
				}
				
				@Override
				public Void onLeafQueryNodeVisit(AdvancedQueryTreeSearchCriterion.QueryTreeLeafNode leafNode, Void data) {
					if (leafNode.getCriterion() != null) {
						// Leaf criteria are recorded under their own field ids, exactly as
						// top-level criteria are.
						leafNode.getCriterion().visit(SearchModelUsedSmartNamesVisitor.this, null);
					}
					return null;
				}
			}, null);
		}
		return null;
	}

	@Override
	public Void visitUnknownSearchCriterion(UnknownSearchCriterion criterion,
			Void data) {
		// An unknown criterion aborts the whole collection. Mapping entries added before it stay
		// in the caller's map.
		throw new UnsupportedOperationException();
	}
}
