/*
 * Rewrites filter search criteria in place, replacing smart-name references in their string values
 * with resolved values. The work is delegated to one SearchSmartnameApplyTools instance built from
 * the preloaded smart-name results. Each criterion type chooses how the result is written back.
 * Text-like values use Lucene-syntax resolution, and numeric values take the first, highest or
 * lowest resolved number. Dropdown and restricted-set queries are turned into picks when every
 * listed value checks out. Advanced query trees are walked so that each leaf comes back through
 * this same visitor with its own field, and unknown criteria throw.
 */
package com.dorviza.webcenter.renderfw.smartnames;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntryScope;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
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
import com.dorviza.webcenter.search.model.criteria.types.SimpleMultiModeTextSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.TextContentSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.TextSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UnknownSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeORGroupSearchCriterion;
import com.dorviza.webcenter.search.model.criteria.types.UserORMeSearchCriterion;
import com.dorviza.webcenter.search.model.dataentries.SmartnameableString;
import com.dorviza.webcenter.search.model.instanceconfig.types.GlobalSmartNameSettingsInstanceConfig;
import com.dorviza.webcenter.smartnames.SmartNameResult;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.RestrictedSetValue;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This visitor resolves the smart names in the values of the filter search criteria.
 */
class ApplyFilterSmartNameVisitor implements SearchCriterionVisitor<Void, SearchField> {

    /**
     * Used only for warnings when a dropdown or restricted-set value cannot be matched and the
     * filter stays in query mode.
     */
    private static final Logger log = LogMgr.getLogger(ApplyFilterSmartNameVisitor.class);

    /**
     * All smart-name resolution goes through this single instance, so every criterion visited
     * shares the same loaded results and empty-name handling.
     */
    private final SearchSmartnameApplyTools applyTools;
    /**
     * Supplies the config API for id, name, attribute and restricted-set lookups, and the field
     * registry used to find each advanced-tree leaf's own field.
     */
    private final SearchInformationProvider info;

    /**
     * Hands features, loaded results and the empty-name option to the tools; info is kept only for
     * lookups done directly in this class.
     */
    public ApplyFilterSmartNameVisitor(SearchInformationProvider info,
                                       SearchFieldFeaturesInfo features, Map<String, SmartNameResult> loadedSmartNames,
                                       GlobalSmartNameSettingsInstanceConfig.HandleEmptySmartNames handleEmptySmartnames) {
        applyTools = new SearchSmartnameApplyTools(features, loadedSmartNames, handleEmptySmartnames);
        this.info = info;
    }

    @Override
    public Void visitTextSearchCriterion(TextSearchCriterion criterion, SearchField field) {
        // The resolved text is written back into the same string object the criterion holds, so
        // the criterion itself is changed and null is returned.
        SmartnameableString textQuery = criterion.getValue();
        textQuery.setValue(applyTools.resolveSmartnamesInFieldWithLuceneSyntax(textQuery, field), false);
        return null;
    }

    /**
     * Resolves the query text, splits it into list entries and tries to match each one as a
     * dropdown value. Example in ID mode: entries [x, y], where x is a static entry id and y is a
     * name resolving to id7, become picks [x, id7] and the query is emptied.
     */
    @Override
    public Void visitQueryDropdownSearchCriterion(QueryDropdownSearchCriterion criterion, SearchField field) {

        // An empty query has nothing to resolve, so existing picks are left exactly as they are.
        if(!criterion.getQuery().isEmptyString()) {
            SmartnameableString textval = criterion.getQuery();
            textval.setValue(applyTools.resolveSmartnamesInFieldWithLuceneSyntax(textval, field), false);

            String query = textval.getValue(false);
            // A null result means the text could not be read as a plain list, which leaves
            // allExist false and keeps query mode.
            Collection<String> values = applyTools.convertLuceneSyntaxToListEntries(query, field);

            List<String> keys = new ArrayList<>();
            // Starts false so a null conversion keeps query mode; an empty but non-null list
            // leaves it true, which empties the query and clears the picks.
            boolean allExist = false;
            if (values != null) {
                allExist = true;
                // The label lets a static-entry match skip all dynamic checks for that value and
                // move to the next one.
                ValuesLoop:
                for (String value : values) {

                    //search for static entries
                    for (SearchFieldDropdownEntry staticEntry : field.getDropdownConfig().getAllDropdownStaticEntries(SearchFieldDropdownEntryScope.FILTER)) {
                        // Static entries are matched by the "id" in their data; entries without
                        // one are passed over.
                        String id = staticEntry.getData().getValue("id");
                        if (id != null && id.equals(value)) {
                            keys.add(value);
                            continue ValuesLoop; //done
                        }
                    }

                    //Values that are not static entries are only accepted when the field can contain dynamic entries.
                    SearchFieldDatabaseReference databaseObjType = field.getDropdownConfig().getDropdownValuesDatabaseReference();

                    // Stops at the first value that fails; keys gathered so far are discarded
                    // because allExist becomes false.
                    if (!field.getDropdownConfig().canContainDynamicValues(SearchFieldDropdownEntryScope.FILTER)) {
                        // cannot contain dynamic values, so this is not an allowed value for the field.
                        log.log(Level.WARNING, "For field \"" + field.getFieldId() + "\" the value \"" + value + "\" does not exist. Keeping filter in query mode after resolving SmartNames. Not switching to dropdown mode.");
                        allExist = false;
                        break; //stop
                    }

                    //search for dynamic entries
                    if (IdGenerator.isIDFormat(value)) {
                        // A null name means no object with this id exists, so the whole list is
                        // rejected.
                        String nameOfItem = databaseObjType.resolveIdToName(info.getConfigApi(), value);
                        if (nameOfItem == null) {
                            log.log(Level.WARNING, "For field \"" + field.getFieldId() + "\" the value with id \"" + value + "\" does not exist. Keeping filter in query mode after resolving SmartNames. Not switching to dropdown mode.");
                            allExist = false;
                            break; //stop
                        }
                        //Id valid. need to convert to name?
                        if (field.getDropdownConfig().getFilterDropdownMode() == SearchFieldDropdownConfig.FilterDropdownMode.NAME) {
                            keys.add(nameOfItem);
                        } else {
                            keys.add(value);
                        }
                    } else { //names are resolved to ids.
                        // A null id means the name matched no object, so the whole list is
                        // rejected.
                        String idOfItem = databaseObjType.resolveNameToId(info.getConfigApi(), value);
                        if (idOfItem == null) {
                            log.log(Level.WARNING, "For field \"" + field.getFieldId() + "\" the value with name \"" + value + "\" does not exist. Keeping filter in query mode after resolving SmartNames. Not switching to dropdown mode.");
                            allExist = false;
                            break; //stop
                        }

                        //Name valid. keep the name or use the id?
                        if (field.getDropdownConfig().getFilterDropdownMode() == SearchFieldDropdownConfig.FilterDropdownMode.NAME) {
                            keys.add(value); //name
                        } else {
                            keys.add(idOfItem);
                        }
                    }
                }
            }

            // Only when every entry passed are the picks replaced wholesale and the query cleared,
            // which moves the criterion from query mode to dropdown mode.
            if (allExist) {
                //We switch to dropdown mode as if all lookups happened correctly and the picks are valid. Switch the entire query and modes.
                criterion.getQuery().setValue("", false);
                criterion.getPicks().clear();
                for (String key : keys) {
                    criterion.getPicks().add(key);
                }
            }
        }

        return null;
    }

    @Override
    public Void visitIntegerSearchCriterion(IntegerSearchCriterion criterion, SearchField field) {
        // Equals mode keeps the first resolved number, or an empty value if none resolved; the
        // tolerance takes the highest resolved value.
        if (criterion.getSearchMode() == AbstractNumericSearchCriterion.ModeEnum.EQUALS) {
            long[] resolved = applyTools.resolveSmartnamesLong(criterion.getEqualsValue());
            criterion.getEqualsValue().setValue(resolved.length > 0 ? "" + resolved[0] : "", false);
            long tolerance = applyTools.resolveSmartnamesNumericGetHighestLong(criterion.getEqualsTolerance());
            // Long.MIN_VALUE is treated as no value and written as an empty string.
            criterion.getEqualsTolerance().setValue(tolerance == Long.MIN_VALUE ? "" : "" + tolerance,false);
        } else {
            // The upper bound takes the highest and the lower bound the lowest resolved value, so
            // a name resolving to 3 and 7 gives less-than 7 and greater-than 3, covering both.
            long highestValue = applyTools.resolveSmartnamesNumericGetHighestLong(criterion.getRangeLessThanVal());
            criterion.getRangeLessThanVal().setValue(highestValue == Long.MIN_VALUE ? "" : "" + highestValue,false);
            long lowestValue = applyTools.resolveSmartnamesNumericGetLowestLong(criterion.getRangeGreaterThanVal());
            // Long.MAX_VALUE is the lowest-value result treated as nothing resolved and written as
            // empty.
            criterion.getRangeGreaterThanVal().setValue(lowestValue == Long.MAX_VALUE ? "" : "" + lowestValue,false);
        }
        return null;
    }

    @Override
    public Void visitFloatSearchCriterion(FloatSearchCriterion criterion, SearchField field) {
        // Same rules as the integer case, except NaN marks "nothing resolved" for the tolerance
        // and both range bounds.
        if (criterion.getSearchMode() == AbstractNumericSearchCriterion.ModeEnum.EQUALS) {
            double[] resolved = applyTools.resolveSmartnamesDouble(criterion.getEqualsValue());
            criterion.getEqualsValue().setValue(resolved.length > 0 ? "" + resolved[0] : "",false);
            double tolerance = applyTools.resolveSmartnamesNumericGetHighestDouble(criterion.getEqualsTolerance());
            criterion.getEqualsTolerance().setValue(Double.isNaN(tolerance) ? "" : "" + tolerance,false);
        } else {
            double highestValue = applyTools.resolveSmartnamesNumericGetHighestDouble(criterion.getRangeLessThanVal());
            criterion.getRangeLessThanVal().setValue(Double.isNaN(highestValue) ? "" : "" + highestValue,false);
            double lowestValue = applyTools.resolveSmartnamesNumericGetLowestDouble(criterion.getRangeGreaterThanVal());
            criterion.getRangeGreaterThanVal().setValue(Double.isNaN(lowestValue) ? "" : "" + lowestValue,false);
        }
        return null;
    }

    @Override
    public Void visitCapeFloatSearchCriterion(CapeFloatSearchCriterion criterion, SearchField field) {
        // The cape float criterion is passed as a FloatSearchCriterion, so it follows exactly the
        // float equals and range rules.
        return visitFloatSearchCriterion(criterion, field);
    }

    @Override
    public Void visitTextContentSearchCriterion(TextContentSearchCriterion criterion, SearchField field) {
        SmartnameableString textContentSearchValue = criterion.getTextContent();
        // Fuzzy sentence mode takes only the first plain resolved string, without Lucene syntax;
        // the other mode keeps Lucene-syntax resolution.
        if (criterion.isFuzzySentenceQueryMode()) {
            String[] textContent = applyTools.resolveSmartnames(textContentSearchValue);
            textContentSearchValue.setValue(textContent.length > 0 ? textContent[0] : "",false);
        } else {
            String textContent = applyTools.resolveSmartnamesInFieldWithLuceneSyntax(textContentSearchValue, field);
            textContentSearchValue.setValue(textContent, false);
        }
        return null;
    }

    @Override
    public Void visitOperatorSearchCriterion(OperatorSearchCriterion criterion, SearchField field) {
        return null; //no-op. SmartNames are not applied in this field type
    }

    @Override
    public Void visitCharacteristicsSearchCriterion(CharacteristicsSearchCriterion criterion, SearchField field) {
        return null; //no-op. SmartNames are not applied in this field type
    }

    @Override
    public Void visitDateSearchCriterion(DateSearchCriterion criterion, SearchField field) {
        return null; //TODO smart names on dates
    }

    @Override
    public Void visitDocRefSearchCriterion(DocRefSearchCriterion criterion, SearchField field) {
        DocRefSearchCriterion.Mode docRefMode = criterion.getDocRefMode();
        // Only the two matches modes carry a text value; criteria in other modes are left
        // unchanged.
        if (docRefMode.in(DocRefSearchCriterion.Mode.MATCHES, DocRefSearchCriterion.Mode.MATCHES_MULTI)) {
            SmartnameableString matchesValue = criterion.getMatchesValue();
            matchesValue.setValue(applyTools.resolveSmartnamesInFieldWithLuceneSyntax(matchesValue, field), false);
        }
        return null;
    }

    @Override
    public Void visitInkSearchCriterion(InkSearchCriterion criterion, SearchField field) {
        return null;//no-op. smart names not supported here.
    }

    @Override
    public Void visitRevisionSearchCriterion(RevisionSearchCriterion criterion, SearchField field) {
        // Only a specific revision has a letter to resolve; the first resolved string is kept, or
        // empty when none resolved.
        if (criterion.getRevisionOption() == RevisionSearchCriterion.RevisionOption.SPECIFIC_REVISION) {
            //search in the 1 revision-letter
            String[] resolvedSmartnames = applyTools.resolveSmartnames(criterion.getRevisionLetter());
            criterion.getRevisionLetter().setValue(resolvedSmartnames.length > 0 ? resolvedSmartnames[0] : "", false);
        }
        return null;
    }

    @Override
    public Void visitUserORMeORGroupSearchCriterion(UserORMeORGroupSearchCriterion criterion, SearchField field) {
        // Only user and group types carry a typed name; other user types are left unchanged.
        if ((criterion.getUserType() == UserORMeORGroupSearchCriterion.UserType.GROUP) || (criterion.getUserType() == UserORMeORGroupSearchCriterion.UserType.USER)) {
            SmartnameableString text = criterion.getValue();
            text.setValue(applyTools.resolveSmartnamesInFieldWithLuceneSyntax(text, field), false);
        }
        return null;
    }

    @Override
    public Void visitUserORMeSearchCriterion(UserORMeSearchCriterion criterion, SearchField field) {
        // The ME type refers to the current user and carries no name, so only the other types are
        // resolved.
        if (criterion.getUserType() != UserORMeSearchCriterion.UserType.ME) {
            SmartnameableString text = criterion.getUserName();
            text.setValue(applyTools.resolveSmartnamesInFieldWithLuceneSyntax(text,field), false);
        }
        return null;
    }

    @Override
    public Void visitFolderORRootSearchCriterion(FolderORRootSearchCriterion criterion, SearchField field) {
        // A root selection has no folder name; any other folder type gets its name resolved.
        if (criterion.getFolderType() != FolderORRootSearchCriterion.FolderType.ROOT) {
            SmartnameableString textQuery = criterion.getFolderName();
            textQuery.setValue(applyTools.resolveSmartnamesInFieldWithLuceneSyntax(textQuery, field), false);
        }
        return null;
    }

    /**
     * Looks up the restricted set referenced by the field and scans its values for an exact,
     * case-sensitive string match. The set is fetched again on each call, once per checked value.
     */
    private boolean isValidRestrictedSetValue(SearchField f, String value){
        RestrictedSet restrictedSet = info.getConfigApi().getRestrictedSetById(f.getExternalReferenceId(SearchFieldDatabaseReference.RESTRICTED_SET));
        Vector<RestrictedSetValue> valuesList = restrictedSet.getValuesList();
        for(RestrictedSetValue restrictedSetValue: valuesList){
            if(restrictedSetValue.getValueAsString().equals(value)){
                return true;
            }
        }
        return false;
    }

    @Override
    public Void visitRestrictedSetSearchCriterion(RestrictedSetSearchCriterion criterion, SearchField field) {

        // An empty query leaves the criterion and its picks untouched, and no attribute lookup is
        // done.
        if (!criterion.getQuery().isEmptyString()) {
            Attribute attribute = info.getConfigApi().getAttribute(field.getExternalReferenceId(SearchFieldDatabaseReference.ATTRIBUTE));
            AttributeUnit attributeUnit = info.getConfigApi().getAttributeUnitById(attribute.getUnitTypeID());
            String unitName = attributeUnit.getName();

            if (unitName.equalsIgnoreCase("DateTime") || unitName.equalsIgnoreCase("Integer")) {
                long[] resolved = applyTools.resolveSmartnamesLong(criterion.getQuery());
                criterion.getQuery().setValue(resolved.length > 0 ? "" + resolved[0] : "", false);
            } else {
                if (unitName.equalsIgnoreCase("Text")) {


                    SmartnameableString textval = criterion.getQuery();
                    textval.setValue(applyTools.resolveSmartnamesInFieldWithLuceneSyntax(textval,field), false);

                    String query = textval.getValue(false);
                    // As with dropdowns, a null list keeps query mode and an empty list clears
                    // both query and picks.
                    Collection<String> values = applyTools.convertLuceneSyntaxToListEntries(query, field);

                    List<String> keys = new ArrayList<>();
                    boolean allExist = false;
                    if (values != null) {
                        allExist = true;
                        for (String value : values) {
                            // "EMPTY" is accepted without checking the restricted set and is kept
                            // as a pick like any valid value.
                            if(!"EMPTY".equals(value) && !isValidRestrictedSetValue(field, value)) {
                                log.log(Level.WARNING, "For field \"" + field.getFieldId() + "\" the value with name \"" + value + "\" does not exist. Keeping filter in query mode after resolving SmartNames. Not switching to dropdown mode.");
                                allExist = false;
                                break; //stop
                            }
                            keys.add(value);
                        }
                    }

                    // Picks are replaced and the query emptied only when every value was found in
                    // the set.
                    if (allExist) {
                        //We switch to dropdown mode as if all lookups happened correctly and the picks are valid. Switch the entire query and modes.
                        criterion.getQuery().setValue("",false);
                        criterion.getPicks().clear();
                        for (String key : keys) {
                            criterion.getPicks().add(key);
                        }
                    }
                } else { //Float
                    double[] resolved = applyTools.resolveSmartnamesDouble(criterion.getQuery());
                    criterion.getQuery().setValue(resolved.length > 0 ? "" + resolved[0] : "", false);
                }
            }

        }
        return null;
    }

    @Override
    public Void visitFacetSearchCriterion(FacetSelectionCriterion criterion, SearchField field) {
        return null;//no-op. smart names not supported here.
    }

    @Override
    public Void visitFirstOrAnySearchCriterion(FirstOrAnySearchCriterion criterion, SearchField field) {
        // NONE mode carries no value, so only the other modes are resolved.
        if (criterion.getModus() != FirstOrAnySearchCriterion.Modus.NONE) {
            SmartnameableString textval = criterion.getValue();
            textval.setValue((applyTools.resolveSmartnamesInFieldWithLuceneSyntax(textval, field)), false);
        }
        return null;
    }

    @Override
    public Void visitPersonalToggleSearchCriterion(PersonalToggleSearchCriterion criterion, SearchField field) {
        return null;//no-op. smart names not supported here.
    }

    @Override
    public Void visitSimpleMultiModeFieldSearchCriterion(SimpleMultiModeTextSearchCriterion criterion, SearchField field) {
        // Resolved in every mode, with no mode check.
        SmartnameableString textval = criterion.getValue();
        textval.setValue((applyTools.resolveSmartnamesInFieldWithLuceneSyntax(textval, field)), false);
        return null;
    }

    @Override
    public Void visitAdvancedQueryTreeSearchCriterion(AdvancedQueryTreeSearchCriterion criterion, SearchField field) {
        // Logic nodes are walked recursively, and each leaf criterion is dispatched back into this
        // visitor. Every leaf is visited with the field found for its own field id.
        AdvancedQueryTreeSearchCriterion.QueryTreeNode query = criterion.getQuery();
        // A criterion without a tree has nothing to resolve.
        if (query != null) {
            query.visit(new AdvancedQueryTreeSearchCriterion.QueryTreeNodeVisitor<Void, Void>() {
                @Override
                public Void onLogicQueryNodeVisit(AdvancedQueryTreeSearchCriterion.QueryTreeLogicNode logicNode, Void data) {
                    for (AdvancedQueryTreeSearchCriterion.QueryTreeNode child : logicNode.getChildren()) {
                        // Children are visited depth-first with this same node visitor, so nested
                        // logic nodes at any depth reach their leaves.
                        child.visit(this, null);
                    }
                    return null;
                }

                @Override
                public Void onLeafQueryNodeVisit(AdvancedQueryTreeSearchCriterion.QueryTreeLeafNode leafNode, Void data) {
                    // Leaves without a criterion are skipped.
                    if (leafNode.getCriterion() != null) {
                        // The field passed in for the tree is not used for leaves; each leaf gets
                        // whatever the registry returns for its own field id.
                        SearchField leafField = info.getFields().findFieldInformationByFieldId(leafNode.getCriterion().getFieldId());
                        // Passing the outer visitor means leaves go through the same per-type
                        // rules, including nested advanced trees.
                        leafNode.getCriterion().visit(ApplyFilterSmartNameVisitor.this, leafField);
                    }
                    return null;
                }
            }, null);
        }
        return null;
    }

    @Override
    public Void visitUnknownSearchCriterion(UnknownSearchCriterion criterion, SearchField data) {
        // An unknown criterion, even inside an advanced tree, throws and ends the whole pass.
        throw new IllegalStateException("Type unknown.");
    }
}
