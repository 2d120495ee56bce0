/*
 * Walks a saved search setup model (criteria, layout options, dashboard configuration, conditional
 * formatting rules and instanced field configurations) in one of three modes: collecting the
 * external database references it uses, remapping those references to new ids, or remapping them
 * to names. The public entry points set the mode through which of collectedExternalReferences and
 * remapData is non-null, plus remapToNames, and then run processModel, which drives every visitor
 * method below. Remapping goes through extractOrRemapId and getNewId, which leave
 * lastLookupMissing and lastLookupName set for the caller to read straight after the call.
 * Criteria whose references cannot be remapped are dropped or emptied, and a warning goes to the
 * error handler.
 */
package com.dorviza.webcenter.search.model.visitors;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.configuration.xml.docsource.DAMMetaDataVisitor;
import com.dorviza.webcenter.dashboard.DashboardConfiguration;
import com.dorviza.webcenter.dashboard.DashboardConfigurationFactory;
import com.dorviza.webcenter.dashboard.DashboardExternalDependencies;
import com.dorviza.webcenter.dashboard.DashboardRemapper;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.resolver.DashboardResolver;
import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.FacetIdData;
import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldDatabaseReference;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownConfig;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntry;
import com.dorviza.webcenter.search.fields.SearchFieldDropdownEntryScope;
import com.dorviza.webcenter.search.fields.SearchFieldFacetConfig;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchPublicFieldIdReverseLookupTypeEnum;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingConfiguration;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRule;
import com.dorviza.webcenter.search.model.SearchConditionalFormattingRules;
import com.dorviza.webcenter.search.model.SearchDashboardConfiguration;
import com.dorviza.webcenter.search.model.SearchInstancedFieldConfiguration;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.conditionalformatting.CellFormatting;
import com.dorviza.webcenter.search.model.conditionalformatting.Condition;
import com.dorviza.webcenter.search.model.conditionalformatting.ConditionVisitor;
import com.dorviza.webcenter.search.model.conditionalformatting.CustomStyle;
import com.dorviza.webcenter.search.model.conditionalformatting.DateCondition;
import com.dorviza.webcenter.search.model.conditionalformatting.EnumCondition;
import com.dorviza.webcenter.search.model.conditionalformatting.ExternalCondition;
import com.dorviza.webcenter.search.model.conditionalformatting.FloatCondition;
import com.dorviza.webcenter.search.model.conditionalformatting.Formatting;
import com.dorviza.webcenter.search.model.conditionalformatting.IntegerCondition;
import com.dorviza.webcenter.search.model.conditionalformatting.TextCondition;
import com.dorviza.webcenter.search.model.conditionalformatting.UnknownCondition;
import com.dorviza.webcenter.search.model.criteria.SearchCriterionVisitor;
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
import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.instanceconfig.model.NamedUserScript;
import com.dorviza.webcenter.search.model.instanceconfig.types.ActionButtonWithScriptSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.BasicSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.BlockSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.CreateTaskActionButtonSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.DashboardResultLayoutInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.FacetSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.GlobalSmartNameSettingsInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.ItemListsSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.NamedUserScriptSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SearchInstanceConfigVisitor;
import com.dorviza.webcenter.search.model.instanceconfig.types.SmartNameFieldIdentityFieldInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceDAMSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceDocumentTemplatesInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceDropFromSavedSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.SourceUploadInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.TableActionsSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.UnknownSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.UserSearchInstanceConfig;
import com.dorviza.webcenter.search.model.instanceconfig.types.VisualizationSearchInstanceConfig;
import com.dorviza.webcenter.search.model.io.referenceremapping.RemapErrorHandler;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchDependenciesRemapData;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchImportExportErrorTags;
import com.dorviza.webcenter.search.model.utils.SearchModelUtilsShared;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.ChildrenSmartNameResolvingProvider;
import com.dorviza.webcenter.smartnames.ListSmartNameUtil;
import com.dorviza.webcenter.smartnames.RecursiveModificationFunction;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameResolver;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.ErrorTag;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the visitor for three model hierarchies at once. Criterion visits return a RETVAL that
 * processModel and the query tree visitor use to decide whether to drop the criterion. Condition
 * and instance config visits change their targets in place and return null.
 */
public class SearchModelExternalReferencesVisitor
    implements SearchCriterionVisitor<SearchModelExternalReferencesVisitor.RETVAL, SearchField>,
               ConditionVisitor<Void, Void>, SearchInstanceConfigVisitor<Void, Void> {

    /**
     * Used here only to look up an attribute's name for the document reference warning.
     */
    private SearchConfigAPI api;
    /**
     * Resolves field ids to field definitions and splits or joins facet id strings; taken from
     * info once, in the constructor.
     */
    private SearchFields fields;
    /**
     * Also supplies the information type, which picks the reference type for the category id
     * option in processDisplayPreferences.
     */
    private SearchInformationProvider info;
    private SearchSetupInformation searchSetupModel;
    /**
     * Receives every warning about a reference that could not be remapped and was dropped or
     * cleared.
     */
    private RemapErrorHandler errorHandler;

    /**
     * Names one dependency by its reference type and either a key (a name) or an id. The project
     * context is set only for document versions. Equality covers all four fields, so the same
     * document version id with two different project ids gives two set entries.
     */
    public static class CollectedReference {
        private final SearchFieldDatabaseReference type;
        private final String key;
        private final String id;
        private final String projectContext;

        /**
         * Leaves projectContext null; used for every reference type except document versions.
         */
        public CollectedReference (SearchFieldDatabaseReference type, String key, String id) {
            this.type = type;
            this.key = key;
            this.id = id;
            this.projectContext = null;
        }

        public CollectedReference (SearchFieldDatabaseReference type, String key, String id, String projectContext) {
            this.type = type;
            this.key = key;
            this.id = id;
            this.projectContext = projectContext;
        }

        public SearchFieldDatabaseReference getType () {
            return this.type;
        }

        public String getKey () {
            return this.key;
        }

        public String getId () {
            return this.id;
        }

        public String getProjectContext () {
            return this.projectContext;
        }

        /**
         * Hashes the same four fields that equals compares, so instances behave correctly in the
         * HashSet that collects them.
         */
        @Override
        public int hashCode () {
            return Objects.hash (this.type, this.key, this.id, this.projectContext);
        }

        @Override
        public boolean equals (Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass () != obj.getClass ())
                return false;
            CollectedReference other = (CollectedReference) obj;
            return Objects.equals (this.type, other.type) && Objects.equals (this.key, other.key) && Objects.equals (this.id, other.id) && Objects.equals (this.projectContext, other.projectContext);
        }

        @Override
        public String toString () {
            // Shows the key when one is set and the id otherwise, after the type, so a reference
            // collected by name prints its name.
            return String.format ("%s <%s>", getType (), getKey () == null ? getId () : getKey ());
        }

    }

    /**
     * Non-null only while collectDependencies runs a pass; when it is null, every addDependency
     * method does nothing, which lets the remap passes reuse the same traversal code.
     */
    private Set<CollectedReference> collectedExternalReferences;
    /**
     * Null during a collecting pass; isRemapping and getNewId both depend on this to tell the
     * modes apart.
     */
    private SearchDependenciesRemapData remapData;
    /**
     * Makes getNewId ask for names instead of new ids, and changes how ID-mode dropdown values,
     * facet ids, block field ids and global field ids are rewritten.
     */
    private boolean remapToNames = false;
    /**
     * Set by getNewId and reset by every extractOrRemapId call, so callers must test it right
     * after their own call, before any further lookup.
     */
    private boolean lastLookupMissing = false;
    /**
     * Holds a readable name for the last failed lookup, for warnings; it falls back to the raw id
     * when no name is known.
     */
    private String lastLookupName = "";
    /**
     * Returned in place of a new id when a lookup fails; callers that test lastLookupMissing then
     * clear, drop or replace the value.
     */
    private static final String MISSING = "#MISSING#";

    /**
     * PROCESSED keeps a criterion and REMOVE asks the caller to drop it. processModel honours
     * REMOVE only while remapping, so a collecting pass never shortens the criteria list.
     */
    protected enum RETVAL {
        PROCESSED,
        REMOVE
    }

    /**
     * Reads the config API and field set from the provider once; later calls such as
     * info.getFields() are assumed to return the same field set.
     */
    public SearchModelExternalReferencesVisitor (SearchInformationProvider info, SearchSetupInformation searchSetupModel, RemapErrorHandler errorHandler) {
        this.info = info;
        this.api = info.getConfigApi ();
        this.fields = info.getFields ();
        this.searchSetupModel = searchSetupModel;
        this.errorHandler = errorHandler;
    }

    /**
     * Starts with an empty set and no remap data, so getNewId returns ids unchanged and the
     * setters below write back the same values. A few steps still normalise the model, for example
     * clearing an unused project template id. The same set object is returned and is filled only
     * by this pass.
     */
    public Set<CollectedReference> collectDependencies () {

        this.collectedExternalReferences = new HashSet<> ();
        this.remapData = null;

        processModel ();

        return this.collectedExternalReferences;
    }

    /**
     * Rewrites ids in the model in place, using the lookup tables in remapData. Criteria with
     * missing references may be removed, and each loss is reported to the error handler.
     */
    public void remapDependenciesInValues (SearchDependenciesRemapData remapData) {

        this.collectedExternalReferences = null;
        this.remapData = remapData;

        processModel ();
    }

    /**
     * Same pass as remapDependenciesInValues, but lookups return names, so the model ends up
     * holding names in place of internal ids.
     */
    public void remapDependenciesInValuesToNames (SearchDependenciesRemapData remapData) {

        this.collectedExternalReferences = null;
        this.remapData = remapData;
        this.remapToNames = true;

        processModel ();
    }

    /**
     * Records an id dependency only in collecting mode; in the remap modes this is a no-op.
     */
    private void addDependencyById (SearchFieldDatabaseReference type, String id) {
        if (this.collectedExternalReferences != null) {
            this.collectedExternalReferences.add (new CollectedReference (type, null, id));
        }
    }

    /**
     * Records a dependency by name, leaving the id null; only in collecting mode.
     */
    private void addDependencyByName (SearchFieldDatabaseReference type, String name) {
        if (this.collectedExternalReferences != null) {
            this.collectedExternalReferences.add (new CollectedReference (type, name, null));
        }
    }

    /**
     * Keeps the project id with the version id so the same version referenced from two projects is
     * recorded twice.
     */
    private void addDocumentVersionDependency (String documentVersionId, String projectId) {
        if (this.collectedExternalReferences != null) {
            this.collectedExternalReferences.add (new CollectedReference (SearchFieldDatabaseReference.DOCUMENT_VERSION, null, documentVersionId, projectId));
        }
    }

    /**
     * Without remap data the id comes back unchanged. Otherwise it asks for the new id, or the
     * name in name mode. For example, if lookup of id X fails and lookupName finds the name for X,
     * lastLookupName gets that name and MISSING is returned; if no name is known either,
     * lastLookupName becomes X itself. In name mode the fallback repeats the failed name lookup,
     * so the raw id is used.
     */
    private String getNewId (SearchFieldDatabaseReference type, String id) {
        this.lastLookupMissing = false;

        if (this.remapData == null) {
            return id;
        }
        else {
            String newId = remapToNames ? this.remapData.lookupName (type, id) : this.remapData.lookup (type, id);
            if (newId != null) {
                return newId;
            }
            else {
                this.lastLookupMissing = true;

                this.lastLookupName = this.remapData.lookupName (type, id);
                if (this.lastLookupName == null) {
                    this.lastLookupName = id;
                }

                return MISSING;
            }
        }
    }

    /**
     * Only strings that IdGenerator accepts as ids are recorded and remapped. Anything else, such
     * as a plain name, passes through unchanged with lastLookupMissing false, so it is never
     * treated as missing.
     */
    private String extractOrRemapId (SearchFieldDatabaseReference type, String id) {
        this.lastLookupMissing = false;

        if (IdGenerator.isIDFormat (id)) {
            addDependencyById (type, id);
            return getNewId (type, id);
        }
        else {
            return id;
        }
    }

    /**
     * Handles a field id in each mode. Collecting records the external references of the field it
     * names, if the field exists. Name mode swaps in the public field id found by name lookup and
     * keeps the original when none is found. Id remapping hands the work and any error reporting
     * to the field set.
     */
    private String extractOrRemapGlobalFieldId (String fieldID) {

        if (!isRemapping ()) {

            SearchField field = this.fields.findFieldInformationByFieldId (fieldID);
            if (field != null) {

                addFieldExternalReference (field);
            }

            return fieldID;
        }
        else if (remapToNames) {

            // The reverse lookup may give nothing for internal-only fields; the check below then
            // keeps fieldID.
            String publicFieldId = info.getFields ().lookupPublicFieldIdByFieldId (fieldID, SearchPublicFieldIdReverseLookupTypeEnum.NAME);

            return StringUtils.checkForValue (publicFieldId) ? publicFieldId : fieldID;
        }
        else {
            return this.fields.remapInFieldId (null, fieldID, this.remapData, this.errorHandler);
        }
    }

    /**
     * Only the actual-field part of the facet id is remapped; the other parts survive the split
     * and join unchanged.
     */
    private String extractOrRemapFacetId (String facetID) {

        FacetIdData facetIdData = info.getFields ().splitFacetIdString (facetID);

        facetIdData.setActualFieldId (extractOrRemapGlobalFieldId (facetIdData.getActualFieldId ()));

        return info.getFields ().joinFacetIdString (facetIdData);
    }

    public boolean isRemapping () {
        return this.remapData != null;
    }

    /**
     * Runs the passes in a fixed order. First the used fields' references, then the criteria, then
     * layout options, dashboard, conditional formatting and instance configs. The criteria use an
     * explicit iterator so that criteria returning REMOVE can be dropped during the loop without a
     * ConcurrentModificationException.
     */
    private void processModel () {

        processFieldIDs ();

        Iterator<SearchCriterion> iterator = searchSetupModel.getCriteriaList ().getList ().iterator ();
        boolean isSmartNamesEnabled = searchSetupModel.getFeatures ().getUseSmartNames ();

        while (iterator.hasNext ()) {

            SearchCriterion searchCriterion = iterator.next ();
            // The field can be null when no definition matches the criterion's field id; it is
            // handed to the visitor as is.
            SearchField field = this.fields.findFieldInformationByFieldId (searchCriterion.getFieldId ());

            // Smart names are scanned before the visit, so list references inside them are
            // recorded even if the visit later marks the criterion for removal.
            if (isSmartNamesEnabled) {
                handleSmartNames (searchCriterion);
            }

            RETVAL action = searchCriterion.visit (this, field);

            // REMOVE is ignored while collecting, and a null result from an unknown criterion
            // never matches, so that criterion is kept.
            if (isRemapping () && action == RETVAL.REMOVE) {
                iterator.remove ();
            }
        }

        processDisplayPreferences ();
        processDashboardConfiguration ();
        processConditionalFormatting ();

        SearchInstancedFieldConfiguration ifc = searchSetupModel.getInstancedFieldConfiguration ();

        for (SearchInstanceConfig config : ifc.getSearchInstanceConfigs ()) {
            config.visit (this, null);
        }
    }

    /**
     * Unknown criteria are skipped. Text content criteria carry two smart-nameable strings,
     * content and status, and both are scanned. Any other criterion is scanned only through a
     * non-null value.
     */
    private void handleSmartNames (SearchCriterion searchCriterion) {

        if (searchCriterion instanceof UnknownSearchCriterion) {
            return;
        }
        else if (searchCriterion instanceof TextContentSearchCriterion) {
            TextContentSearchCriterion txtCntCriterion = (TextContentSearchCriterion) searchCriterion;
            resolveSmartName (txtCntCriterion.getTextContent ());
            resolveSmartName (txtCntCriterion.getTextStatus ());
        }
        else if (searchCriterion.getValue () != null) {
            SmartnameableString smartNameableStr = searchCriterion.getValue ();
            resolveSmartName (smartNameableStr);
        }
    }

    /**
     * Runs the resolver only for its callback, which collects list references; the modified string
     * it produces is discarded, so the criterion value is not changed.
     */
    private void resolveSmartName (SmartnameableString smartNameableStr) {
        if (smartNameableStr.hasSmartname ()) {
            SmartNameResolver resolver = new SmartNameResolver (SmartNameEncoding.STANDARD, new ChildrenSmartNameResolvingProvider ());
            resolver.modifySmartNameEncodedStringRecursive (null, smartNameableStr.getValue (true), getRecursiveModificationFunction ());
        }
    }

    /**
     * For each smart name met during resolution, a list smart name with at least one argument
     * records its first argument as a LIST dependency by name. This happens unless that argument
     * is blank or is itself a smart name, whose value is unknown until runtime. The smart name is
     * returned unchanged.
     */
    private RecursiveModificationFunction getRecursiveModificationFunction () {
        return (sn -> {
            if (ListSmartNameUtil.isListSmartName (sn)) {
                if (CollectionUtils.checkForValue (sn.getArguments ())) {
                    String key = sn.getArguments ().getFirst ();
                    if (!SmartNameEncoding.STANDARD.containsSmartName (key) && StringUtils.checkForValue (key)) {
                        addDependencyByName (SearchFieldDatabaseReference.LIST, key);
                    }
                }
            }

            return sn;
        });
    }

    /**
     * Only dropdown values without a smart name can hold a database reference; everything else is
     * kept as is. For the ID filter mode a value matching a static entry's id is local and kept. A
     * value with the 00001_ prefix is recorded but not rewritten except in name mode; other values
     * are remapped, and a failed lookup drops the criterion. For the NAME mode, remapping only
     * checks that the named item exists, and the value is never rewritten.
     */
    @Override
    public RETVAL visitTextSearchCriterion (TextSearchCriterion criterion, SearchField field) {

        if (criterion.isDropDownValue ()) {

            if (!criterion.getValue ().hasSmartname ()) {

                SmartnameableString snstr = criterion.getValue ();
                String value = snstr.getValue (false);

                // The ElementType field also references an element type by its value; the call
                // does nothing outside collecting mode.
                if (field.getFieldId ().equals ("ElementType")) {
                    String elementType = criterion.getValue ().getValue (false);
                    addDependencyById (SearchFieldDatabaseReference.PCM_ELEM_TYPE, elementType);
                }

                // Fields without a dropdown database reference, or whose reference type is not
                // used for import and export, hold nothing to record or remap.
                SearchFieldDatabaseReference item = field.getDropdownConfig ().getDropdownValuesDatabaseReference ();

                if (item != null && item.isUsedForImportExport ()) {

                    if (field.getDropdownConfig ().getFilterDropdownMode () == SearchFieldDropdownConfig.FilterDropdownMode.ID) {

                        for (SearchFieldDropdownEntry staticEntry : field.getDropdownConfig ().getAllDropdownStaticEntries (SearchFieldDropdownEntryScope.FILTER)) {
                            String id = staticEntry.getData ().getValue ("id");
                            if (value.equals (id)) {
                                return RETVAL.PROCESSED;
                            }
                        }

                        // In name mode these values go through extractOrRemapId as well, so they
                        // can be turned into names.
                        if (value.startsWith ("00001_") && !remapToNames) {
                            addDependencyById (item, value);
                        }
                        else {
                            // The value is written back before the missing check, so a criterion
                            // kept after a miss would hold MISSING; returning REMOVE makes
                            // processModel drop it.
                            snstr.setValue (extractOrRemapId (item, value), false);
                            if (this.lastLookupMissing) {
                                this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ITEM_MISSING_REMOVE.parameterize (item.getReadableName (), this.lastLookupName));
                                return RETVAL.REMOVE;
                            }
                        }

                    }
                    else if (field.getDropdownConfig ().getFilterDropdownMode () == SearchFieldDropdownConfig.FilterDropdownMode.NAME) {

                        for (SearchFieldDropdownEntry staticEntry : field.getDropdownConfig ().getAllDropdownStaticEntries (SearchFieldDropdownEntryScope.FILTER)) {
                            String name = staticEntry.getData ().getValue ("name");
                            if (value.equals (name)) {
                                return RETVAL.PROCESSED;
                            }
                        }

                        if (!isRemapping ()) {
                            addDependencyByName (item, value);
                        }
                        else {
                            // Names are stable across systems, so only their existence is checked;
                            // a missing item drops the whole criterion.
                            if (!this.remapData.checkExistsByName (item, value)) {
                                this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ITEM_MISSING_REMOVE.parameterize (item.getReadableName (), value));
                                return RETVAL.REMOVE;
                            }
                        }
                    }
                }
            }
        }
        return RETVAL.PROCESSED;
    }

    /**
     * Applies the text criterion rules to each pick of a multi-select. A pick that fails remapping
     * is removed on its own rather than dropping the whole criterion. The criterion is dropped
     * only if it ends up empty.
     */
    @Override
    public RETVAL visitQueryDropdownSearchCriterion (QueryDropdownSearchCriterion criterion, SearchField field) {

        List<String> picks = criterion.getPicks ();

        // The label lets a pick that matches a static entry skip straight to the next pick from
        // inside the inner loop.
        picksLoop:
        for (int i = 0; i < picks.size (); i++) {

            String pick = picks.get (i);

            // Recorded before the static entry check, so an ElementType pick is collected even
            // when it matches a static entry.
            if (field.getFieldId ().equals ("ElementType")) {
                addDependencyById (SearchFieldDatabaseReference.PCM_ELEM_TYPE, pick);
            }

            SearchFieldDatabaseReference item = field.getDropdownConfig ().getDropdownValuesDatabaseReference ();

            if (item != null && item.isUsedForImportExport ()) {

                if (field.getDropdownConfig ().getFilterDropdownMode () == SearchFieldDropdownConfig.FilterDropdownMode.ID) {

                    // static entries are not external references
                    for (SearchFieldDropdownEntry staticEntry : field.getDropdownConfig ().getAllDropdownStaticEntries (SearchFieldDropdownEntryScope.FILTER)) {

                        String id = staticEntry.getData ().getValue ("id");
                        if (pick.equals (id)) {
                            continue picksLoop;
                        }
                    }

                    if (pick.startsWith ("00001_") && !remapToNames) {
                        addDependencyById (item, pick);
                    }
                    else {
                        picks.set (i, extractOrRemapId (item, pick));
                        if (this.lastLookupMissing) {
                            this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ITEM_MISSING_REMOVE.parameterize (item.getReadableName (), this.lastLookupName));
                            // Decrementing i makes the loop revisit the slot the next pick has
                            // moved into. For example, picks [a, b, c] with b missing: b is
                            // removed at i = 1, i drops to 0, and the increment brings it back to
                            // 1, which now holds c.
                            picks.remove (i);
                            i--;
                        }
                    }
                }
                else if (field.getDropdownConfig ().getFilterDropdownMode () == SearchFieldDropdownConfig.FilterDropdownMode.NAME) {

                    for (SearchFieldDropdownEntry staticEntry : field.getDropdownConfig ().getAllDropdownStaticEntries (SearchFieldDropdownEntryScope.FILTER)) {

                        String name = staticEntry.getData ().getValue ("name");
                        if (pick.equals (name)) {
                            continue picksLoop;
                        }
                    }

                    if (!isRemapping ()) {
                        addDependencyByName (item, pick);
                    }
                    else {
                        if (!this.remapData.checkExistsByName (item, pick)) {
                            this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ITEM_MISSING_REMOVE.parameterize (item.getReadableName (), pick));
                            picks.remove (i);
                            i--;
                        }
                    }
                }
            }
        }

        // An empty criterion can come from picks removed above; in collecting mode the REMOVE is
        // ignored by processModel.
        if (criterion.isEmpty ()) {
            return RETVAL.REMOVE;
        }

        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitIntegerSearchCriterion (IntegerSearchCriterion criterion, SearchField field) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitFloatSearchCriterion (FloatSearchCriterion criterion, SearchField field) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitCapeFloatSearchCriterion (CapeFloatSearchCriterion criterion, SearchField field) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitOperatorSearchCriterion (OperatorSearchCriterion criterion, SearchField field) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitTextContentSearchCriterion (TextContentSearchCriterion criterion, SearchField field) {
        return RETVAL.PROCESSED;
    }

    /**
     * Each characteristic id is remapped in place. Missing ones are reported and removed
     * afterwards, but the criterion itself is always kept, even if no characteristic is left.
     */
    @Override
    public RETVAL visitCharacteristicsSearchCriterion (CharacteristicsSearchCriterion criterion, SearchField data) {

        List<Integer> toDelete = new ArrayList<> ();

        for (int i = 0; i < criterion.getCharacteristicsList ().size (); i++) {
            CharacteristicsSearchCriterion.Characteristic characteristic = criterion.getCharacteristicsList ().get (i);
            characteristic.setId (extractOrRemapId (SearchFieldDatabaseReference.CHARACTERISTIC, characteristic.getId ()));

            if (this.lastLookupMissing) {

                String decodedCharName;
                try {
                    // The stored name is URL-decoded for the warning; UTF-8 is always supported,
                    // so the catch only keeps the raw name as a fallback.
                    decodedCharName = URLDecoder.decode (this.lastLookupName, StandardCharsets.UTF_8.name ());
                }
                catch (UnsupportedEncodingException e) {
                    decodedCharName = this.lastLookupName;
                }

                this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_CHARACTERISTIC_MISSING.parameterize (decodedCharName));
                toDelete.add (i);
            }
        }

        // Indexes are removed from the highest down so earlier removals do not shift the ones
        // still pending; for toDelete [1, 3], index 3 goes first, then 1. The int cast picks
        // remove(int index) instead of remove(Object).
        for (int i = toDelete.size () - 1; i >= 0; i--) {
            criterion.getCharacteristicsList ().remove ((int) toDelete.get (i));
        }

        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitDateSearchCriterion (DateSearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    /**
     * Selected document references cannot be carried into another system. In remap modes a
     * criterion in either select mode is dropped with a warning naming the attribute, or N.A. when
     * the field's attribute cannot be found. Other modes, and collecting, keep the criterion.
     */
    @Override
    public RETVAL visitDocRefSearchCriterion (DocRefSearchCriterion criterion, SearchField data) {

        if (isRemapping () && criterion.getDocRefMode ().in (DocRefSearchCriterion.Mode.SELECT, DocRefSearchCriterion.Mode.SELECT_MULTI)) {
            String attributeName = "N.A.";
            Attribute attr = this.api.getAttribute (data.getExternalReferenceId (SearchFieldDatabaseReference.ATTRIBUTE));
            if (attr != null) {
                attributeName = attr.getName ();
            }

            this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_DOCUMENT_REFERENCE_LOSE_VALUE.parameterize (attributeName, criterion.getDocName ()));
            return RETVAL.REMOVE;
        }

        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitInkSearchCriterion (InkSearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitRevisionSearchCriterion (RevisionSearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitUserORMeORGroupSearchCriterion (UserORMeORGroupSearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitUserORMeSearchCriterion (UserORMeSearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitFolderORRootSearchCriterion (FolderORRootSearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitRestrictedSetSearchCriterion (RestrictedSetSearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitFirstOrAnySearchCriterion (FirstOrAnySearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitPersonalToggleSearchCriterion (PersonalToggleSearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    @Override
    public RETVAL visitSimpleMultiModeFieldSearchCriterion (SimpleMultiModeTextSearchCriterion criterion, SearchField data) {
        return RETVAL.PROCESSED;
    }

    /**
     * The null result is neither PROCESSED nor REMOVE, so processModel and the query tree visitor
     * always keep unknown criteria.
     */
    @Override
    public RETVAL visitUnknownSearchCriterion (UnknownSearchCriterion criterion, SearchField data) {
        return null;
    }

    /*---------------------------------
     * From Search Setup Information
     ---------------------------------*/

    private void processAttributeCategoryIdOption (SearchLayoutOptions layoutOptions, SearchLayoutOptions.Setting option, SearchFieldDatabaseReference type, ErrorTag errorTagIfMissing) {
        // Reads a single category id option, remaps it and writes it back. On a failed lookup the
        // warning tag given by the caller is published with the readable name, and the option is
        // cleared to an empty string. Blank options are left alone.
        String attrcatid = layoutOptions.getStringOption (option);
        if (StringUtils.checkForValue (attrcatid)) {
            attrcatid = extractOrRemapId (type, attrcatid);
            layoutOptions.setStringOption (option, attrcatid);
            if (this.lastLookupMissing) {
                this.errorHandler.publishWarning (errorTagIfMissing.parameterize (this.lastLookupName));
                layoutOptions.setStringOption (option, "");
            }
        }
    }

    /**
     * Rebuilds an ordering list from remapped ids. While remapping, missing ids are left out with
     * a warning; for example [A, B, C] with B missing becomes [A', C']. While collecting, every id
     * is kept, so the list is written back unchanged. A null option is not touched.
     */
    private void processSetupOrderIds (SearchLayoutOptions layoutOptions, SearchLayoutOptions.Setting option, SearchFieldDatabaseReference type) {
        List<String> sequence = layoutOptions.getSequenceOption (option);
        if (sequence != null) {
            List<String> newsequence = new ArrayList<> ();

            for (String id : sequence) {
                String newid = extractOrRemapId (type, id);
                if (isRemapping ()) {
                    if (!this.lastLookupMissing) {
                        newsequence.add (newid);
                    }
                    else {
                        this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ITEM_MISSING.parameterize (type.getReadableName (), this.lastLookupName));
                    }
                }
                else {
                    newsequence.add (newid);
                }
            }
            layoutOptions.setSequenceOption (option, newsequence);
        }
    }

    /**
     * Handles the reference-bearing layout options one after another, and also the project
     * template setting held on table action instance configs.
     */
    private void processDisplayPreferences () {
        SearchLayoutOptions layoutOptions = searchSetupModel.getLayoutOptions ();

        // The same category option holds task type ids for task and approval searches and
        // attribute category ids otherwise.
        if (this.info.getInformationType () == SearchInformationTypeEnum.TASKS_AND_APPROVALS) {
            processAttributeCategoryIdOption (layoutOptions, SearchLayoutOptions.Setting.OPTION_CATEGORY_ID_ATTRS, SearchFieldDatabaseReference.TASK_TYPE, SearchImportExportErrorTags.SAVEDSEARCHIMPORT_TASK_TYPE_MISSING);
        }
        else {
            processAttributeCategoryIdOption (layoutOptions, SearchLayoutOptions.Setting.OPTION_CATEGORY_ID_ATTRS, SearchFieldDatabaseReference.ATTRIBUTE_CATEGORY, SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ATTRIBUTE_CATEGORY_MISSING);
        }

        processAttributeCategoryIdOption (layoutOptions, SearchLayoutOptions.Setting.OPTION_CATEGORY_ID_ATTRS_EXT, SearchFieldDatabaseReference.ATTRIBUTE_CATEGORY, SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ATTRIBUTE_CATEGORY_MISSING);

        ValueData listInfo = layoutOptions.getComplexOption (SearchLayoutOptions.Setting.OPTION_CASCADING_ATTRIBUTE_TREES);
        if (listInfo != null) {

            // Cascading attribute trees name their list elements; only entries of type list are
            // recorded, by name, and nothing here is rewritten.
            List<ValueData> treeElems = listInfo.getSubList ("treeElem");
            if (treeElems != null) {

                for (ValueData treeElem : treeElems) {
                    String name = treeElem.getValue ("name");
                    String type = treeElem.getValue ("type");

                    if ("list".equals (type)) {
                        addDependencyByName (SearchFieldDatabaseReference.LIST, name);
                    }
                }
            }
        }

        // The dropzone icon counts as a dependency only when the icon type is image; other icon
        // types do not name an uploaded icon.
        if ("image".equals (layoutOptions.getStringOption (SearchLayoutOptions.Setting.OPTION_DROPZONE_STYLING_ICON_TYPE))) {
            String dropzoneIcon = layoutOptions.getStringOption (SearchLayoutOptions.Setting.OPTION_DROPZONE_STYLING_ICON_SRC);
            if (StringUtils.checkForValue (dropzoneIcon)) {
                addDependencyByName (SearchFieldDatabaseReference.ICON, dropzoneIcon);
            }
        }

        searchSetupModel.getInstancedFieldConfiguration ().ofType (TableActionsSearchInstanceConfig.class).forEach (pair -> {
            TableActionsSearchInstanceConfig config = pair.getRight ();

            // A template id matters only when project creation is shown with a chosen template; in
            // every other case, collecting included, the id is cleared. A failed lookup switches
            // the action to create without a template and warns.
            if (config.isShowCreateProjectAction () && config.isCreateProjectSelectTemplate ()) {
                config.setCreateProjectTemplateId (extractOrRemapId (SearchFieldDatabaseReference.PROJECT_TEMPLATE, config.getCreateProjectTemplateId ()));

                if (this.lastLookupMissing) {
                    config.setCreateProjectTemplateId ("");
                    config.setIsCreateProjectSelectTemplate (false);
                    config.setIsCreateProjectSelectNoTemplate (true);
                    this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_PROJECTCREATIONLINK_TEMPLATE_NOT_SUPPORTED.parameterize (this.lastLookupName));
                }
            }
            else {
                config.setCreateProjectTemplateId ("");
            }
        });

        processSetupOrderIds (layoutOptions, SearchLayoutOptions.Setting.OPTION_SEQUENCE_ATTRIBUTES, SearchFieldDatabaseReference.ATTRIBUTE);
        processSetupOrderIds (layoutOptions, SearchLayoutOptions.Setting.OPTION_SEQUENCE_EXT_ATTRIBUTES, SearchFieldDatabaseReference.ATTRIBUTE);
        processSetupOrderIds (layoutOptions, SearchLayoutOptions.Setting.OPTION_SEQUENCE_ROLES, SearchFieldDatabaseReference.ROLE);

        processSetupOrderIds (layoutOptions, SearchLayoutOptions.Setting.OPTION_SEQUENCE_STARTDATE_PROJSTATUS, SearchFieldDatabaseReference.PROJECT_STATUS);
        processSetupOrderIds (layoutOptions, SearchLayoutOptions.Setting.OPTION_SEQUENCE_COMPLETEDDATE_PROJSTATUS, SearchFieldDatabaseReference.PROJECT_STATUS);
        processSetupOrderIds (layoutOptions, SearchLayoutOptions.Setting.OPTION_SEQUENCE_DURATION_PROJSTATUS, SearchFieldDatabaseReference.PROJECT_STATUS);

        // The drilldown saved search is referenced by name and only recorded, never rewritten.
        String drilldownSavedSearchName = layoutOptions.getStringOption (SearchLayoutOptions.Setting.OPTION_DRILLDOWN_SAVEDSEARCH_NAME);
        if (StringUtils.checkForValue (drilldownSavedSearchName)) {
            SearchFieldDatabaseReference type = SearchFieldDatabaseReference.SAVED_SEARCH;

            addDependencyByName (type, drilldownSavedSearchName);
        }

        String drilldownDashboardId = layoutOptions.getStringOption (SearchLayoutOptions.Setting.OPTION_DRILLDOWN_DASHBOARD_ID);
        if (StringUtils.checkForValue (drilldownDashboardId)) {
            SearchFieldDatabaseReference type = SearchFieldDatabaseReference.DETAILSDASHBOARD;

            String newDrilldownDashboardId = extractOrRemapId (type, drilldownDashboardId);
            layoutOptions.setStringOption (SearchLayoutOptions.Setting.OPTION_DRILLDOWN_DASHBOARD_ID, newDrilldownDashboardId);
        }

        // The flag is whatever the last extractOrRemapId call in this method left. When a
        // drilldown dashboard id was present, that call is the remap just above, and a miss turns
        // off dashboard drilldown and clears its id.
        if (this.lastLookupMissing) {
            layoutOptions.setBooleanOption (SearchLayoutOptions.Setting.OPTION_SHOW_DRILLDOWN_IN_DASHBOARD, false);
            layoutOptions.setStringOption (SearchLayoutOptions.Setting.OPTION_DRILLDOWN_DASHBOARD_ID, "");
        }
    }

    /**
     * Reads dependencies out of the dashboard's JSON and records them, which does nothing outside
     * collecting mode. While remapping, it then rewrites the dashboard through the importer and
     * the indexer, when remapData provides them. The importer runs first, so the indexer step
     * resolves the already remapped configuration.
     */
    private void processDashboardConfiguration () {
        SearchDashboardConfiguration config = searchSetupModel.getDashboardConfiguration ();

        if (config.hasDashboard ()) {
            DashboardConfiguration dashboard = config.getDashboard ();
            try {
                DashboardExternalDependencies dependencies = DashboardConfiguration.getExternalDependenciesMap (dashboard.getJSONConfiguration ());
                for (String savedSearchName : dependencies.getSavedSearches ().values ()) {
                    addDependencyByName (SearchFieldDatabaseReference.SAVED_SEARCH, savedSearchName);
                }
                for (String dashboardId : dependencies.getApprovalDashboards ().values ()) {
                    addDependencyById (SearchFieldDatabaseReference.DETAILSDASHBOARD, dashboardId);
                }
                for (String dashboardId : dependencies.getTaskDashboards ().values ()) {
                    addDependencyById (SearchFieldDatabaseReference.DETAILSDASHBOARD, dashboardId);
                }
                for (String dashboardId : dependencies.getDashboards ().values ()) {
                    addDependencyById (SearchFieldDatabaseReference.DETAILSDASHBOARD, dashboardId);
                }

                for (String projectId : dependencies.getProjects ().values ()) {
                    addDependencyById (SearchFieldDatabaseReference.PROJECT, projectId);
                }

                for (String templateId : dependencies.getTemplates ().values ()) {
                    addDependencyById (SearchFieldDatabaseReference.PROJECT_TEMPLATE, templateId);
                }

                for (DashboardExternalDependencies.DocumentVersionWithContext documentVersion : dependencies.getReferencedDocumentVersions ()) {
                    addDocumentVersionDependency (documentVersion.documentVersionID, documentVersion.projectID);
                }
            }
            catch (JSONException e) {
                LogMgr.getLogger (SearchModelExternalReferencesVisitor.class).log (Level.WARNING, "Error while reading Dashboard Configuration in Saved Search Import/Export", e);
            }

            if (isRemapping ()) {

                remapData.getImporter ().ifPresent (importer -> {
                    DashboardRemapper remapper = new DashboardRemapper (importer);

                    remapper.remapDashboard (remapData.getRemappingSource (), dashboard);

                    // The remapper changes the dashboard object in place; setting it again stores
                    // it back on the configuration.
                    config.setDashboard (dashboard);
                });

                remapData.getIndexer ().ifPresent (indexer -> {
                    DashboardResolver dashboardResolver = new DashboardResolver (indexer);
                    // The resolver works on the JSON object in place, and the result is parsed
                    // into a new dashboard that replaces the old one.
                    JSONObject resolvedConfiguration = config.getDashboard ().getJSONConfiguration ();
                    DashboardConfiguration.searchDashboardConfig (resolvedConfiguration, dashboardResolver);
                    config.setDashboard (DashboardConfigurationFactory.parseDashboard (resolvedConfiguration));
                });
            }
        }
    }

    /**
     * Cell rules and row rules get the same processing, each against its own style table.
     */
    private void processConditionalFormatting () {
        SearchConditionalFormattingConfiguration configuration = searchSetupModel.getConditionalFormattingConfiguration ();
        processConditionalFormattingRules (configuration.getCellRules ());
        processConditionalFormattingRules (configuration.getRowRules ());
    }

    /**
     * For each rule: the condition is visited so that field ids and enum values inside it are
     * remapped, and an image icon used by the rule's style is recorded by name. Cell formatting
     * also has its target field ids remapped, and the list is rebuilt and set back in the same
     * order.
     */
    private void processConditionalFormattingRules (SearchConditionalFormattingRules searchConditionalFormattingRules) {
        List<SearchConditionalFormattingRule> rules = searchConditionalFormattingRules.getRules ();
        for (SearchConditionalFormattingRule rule : rules) {
            Condition condition = rule.getCondition ();
            if (condition != null) {
                condition.visit (this, null);
            }

            Formatting formatting = rule.getFormatting ();
            if (formatting != null) {
                String styleName = formatting.getStyle ();
                Map<String, CustomStyle> availableStyles = searchConditionalFormattingRules.getStyles ();
                // A style name with no entry in this rule set's style table records no icon.
                CustomStyle style = availableStyles.get (styleName);
                if (style != null) {
                    ValueData data = style.getData ();
                    String iconType = data.getValue ("icontype");

                    if (iconType.equals ("image")) {
                        String icon = data.getValue ("icon");
                        addDependencyByName (SearchFieldDatabaseReference.ICON, icon);
                    }
                }

                if (formatting instanceof CellFormatting) {
                    CellFormatting cellFormatting = (CellFormatting) formatting;
                    List<String> newFieldIds = new ArrayList<> ();
                    for (String fieldId : cellFormatting.getFieldIds ()) {
                        String mappedFieldId = extractOrRemapGlobalFieldId (fieldId);
                        newFieldIds.add (mappedFieldId);
                    }
                    cellFormatting.setFieldIds (newFieldIds);
                }
            }
        }
    }

    /**
     * Only collecting mode records field references up front, from every field the model uses;
     * remap modes handle field ids where each one occurs.
     */
    private void processFieldIDs () {

        if (!isRemapping ()) {

            List<SearchField> fields = SearchModelUtilsShared.collectUsedSearchFields (this.info, this.searchSetupModel);

            for (SearchField field : fields) {
                addFieldExternalReference (field);
            }
        }
    }

    @Override
    public Void visitBasicSearchInstanceConfig (BasicSearchInstanceConfig config, Void data) {
        return null;
    }

    /**
     * Block field ids are rewritten only in name mode; the id remap and collecting passes leave
     * them as they are.
     */
    @Override
    public Void visitBlockSearchInstanceConfig (BlockSearchInstanceConfig config, Void data) {
        if (this.remapToNames && StringUtils.checkForValue (config.getBlockFieldId ())) {
            config.setBlockFieldId (extractOrRemapGlobalFieldId (config.getBlockFieldId ()));
        }
        return null;
    }

    /**
     * Scripts of the systemassisted subtype keep their references in the outcomes JSON; any other
     * script is referenced by its script id.
     */
    private void processScript (NamedUserScript script) {
        String subtype = script.getSubType ();
        if ("systemassisted".equals (subtype)) {
            processScriptOutcomes (script);
        }
        else {
            script.setScriptId (resolveScriptId (script.getScriptId ()));
        }
    }

    /**
     * A blank id is returned as is. When the lookup fails, the original id is kept instead of
     * MISSING, so the script reference is never cleared here.
     */
    private String resolveScriptId (String scriptId) {
        if (!StringUtils.checkForValue (scriptId)) {
            return scriptId;
        }

        String remappedId = extractOrRemapId (SearchFieldDatabaseReference.DASHBOARD_SCRIPT, scriptId);

        return this.lastLookupMissing || (remappedId == null) ? scriptId : remappedId;
    }

    /**
     * Parses the outcomes JSON, remaps the role and group ids in the visible, editable and
     * required sections, and serialises it back. A parse or type error is logged and the outcomes
     * are left unchanged, because setOutcomes is then never reached.
     */
    private void processScriptOutcomes (NamedUserScript script) {
        if (!("systemassisted".equals (script.getSubType ()))) {
            return;
        }

        if (!StringUtils.checkForValue (script.getOutcomes ())) {
            return;
        }

        try {
            JSONObject outcomesJson = new JSONObject (script.getOutcomes ());
            processOutcome (outcomesJson, "visible");
            processOutcome (outcomesJson, "editable");
            processOutcome (outcomesJson, "required");

            script.setOutcomes (outcomesJson.toString ());
        }
        catch (JSONException e) {
            LogMgr.getLogger (SearchModelExternalReferencesVisitor.class).log (Level.WARNING, "Error while parsing the outcomes of the scripts for remapping", e);
        }
    }

    /**
     * A missing section is skipped; a section that is present but not a JSON object throws, and
     * the caller's catch handles it.
     */
    private void processOutcome (JSONObject outcomesJson, String outcomeType) throws JSONException {
        if (!outcomesJson.has (outcomeType)) {
            return;
        }
        JSONObject outcomeJson = outcomesJson.getJSONObject (outcomeType);

        remapIds (outcomeJson, "roles", SearchFieldDatabaseReference.ROLE);
        remapIds (outcomeJson, "groups", SearchFieldDatabaseReference.GROUP);
    }

    /**
     * Builds a new array instead of editing the old one, so ids whose lookup failed are left out
     * without index shifting. While collecting, no lookup fails and the array is rebuilt
     * unchanged. A non-string entry throws a JSONException that reaches processScriptOutcomes.
     */
    private void remapIds (JSONObject visibleJson, String key, SearchFieldDatabaseReference referenceType) {
        if (!visibleJson.has (key)) {
            return;
        }

        JSONArray originalArray = visibleJson.getJSONArray (key);
        JSONArray updatedArray = new JSONArray ();

        for (int i = 0; i < originalArray.length (); i++) {
            String originalId = originalArray.getString (i);
            String remappedId = extractOrRemapId (referenceType, originalId);

            if (!lastLookupMissing && remappedId != null) {
                updatedArray.put (remappedId);
            }
        }

        visibleJson.put (key, updatedArray);
    }

    @Override
    public Void visitDashboardResultLayoutInstanceConfig (DashboardResultLayoutInstanceConfig focusLayoutSettingsObject, Void data) {
        // Disabled layouts are not touched. An enabled layout with a blank id, or with the
        // no-dashboard-id-found placeholder, gets a null id, as does one whose dashboard lookup
        // fails.
        if (focusLayoutSettingsObject.getEnabled ()) {
            String dashboardId = focusLayoutSettingsObject.getDashboardId ();

            if (StringUtils.checkForValue (dashboardId) && !"no-dashboard-id-found".equals (dashboardId)) {
                focusLayoutSettingsObject.setDashboardId (extractOrRemapId (SearchFieldDatabaseReference.DETAILSDASHBOARD, dashboardId));

                if (this.lastLookupMissing) {
                    focusLayoutSettingsObject.setDashboardId (null);
                }
            }
            else {
                focusLayoutSettingsObject.setDashboardId (null);
            }
        }

        return null;
    }

    @Override
    public Void visitGlobalSmartNameSettingsInstanceConfig (GlobalSmartNameSettingsInstanceConfig config, Void data) {
        return null;
    }

    @Override
    public Void visitSmartNameFieldIdentityFieldInstanceConfig (SmartNameFieldIdentityFieldInstanceConfig config, Void data) {
        return null;
    }

    /**
     * The DAM connection id is remapped, and on a miss it is cleared with a warning. The metadata
     * JSON is then walked with a callback that remaps attribute ids; the callback throws
     * IllegalStateException for any other entity type or for a reference without an id, and this
     * method does not catch it.
     */
    @Override
    public Void visitSourceDAMSearchInstanceConfig (SourceDAMSearchInstanceConfig config, Void data) {

        config.setDamId (extractOrRemapId (SearchFieldDatabaseReference.DAMCONNECTION, config.getDamId ()));

        if (this.lastLookupMissing) {
            config.setDamId ("");
            this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ITEM_MISSING_REMOVE.parameterize (SearchFieldDatabaseReference.DAMCONNECTION.getReadableName (), this.lastLookupName));
        }

        DAMMetaDataVisitor damMetaDataVisitor = new DAMMetaDataVisitor (ref -> {
            if (ref.getType () != EntityType.ATTRIBUTE) {
                throw new IllegalStateException ("Not implemented");
            }
            else if (!ref.hasId ()) {
                throw new IllegalStateException ("Not implemented");
            }
            ref.setId (this.extractOrRemapId (SearchFieldDatabaseReference.ATTRIBUTE, ref.getId ().get ()));
        });

        String metadataConfig = config.getMetadataJson ();
        if (StringUtils.checkForValue (metadataConfig)) {
            // The JSON tree is changed in place by the visitor and serialised again, so the
            // metadata string is rewritten even when no id changed.
            JsonElement json = GSONProvider.gson.fromJson (metadataConfig, JsonElement.class);
            damMetaDataVisitor.read (json);

            config.setMetadataJson (GSONProvider.gson.toJson (json));
        }

        return null;
    }

    @Override
    public Void visitSourceDocumentTemplatesInstanceConfig (SourceDocumentTemplatesInstanceConfig config, Void data) {
        return null;
    }

    @Override
    public Void visitSourceDropFromSavedSearchInstanceConfig (SourceDropFromSavedSearchInstanceConfig config, Void data) {
        return null;
    }

    /**
     * A saved search source is referenced by name and only recorded; the name is never rewritten.
     */
    @Override
    public Void visitSourceSavedSearchInstanceConfig (SourceSavedSearchInstanceConfig config, Void data) {

        String savedSearchName = config.getSavedSearchName ();
        if (StringUtils.checkForValue (savedSearchName)) {
            addDependencyByName (SearchFieldDatabaseReference.SAVED_SEARCH, savedSearchName);
        }

        return null;
    }

    @Override
    public Void visitSourceUploadInstanceConfig (SourceUploadInstanceConfig config, Void data) {
        return null;
    }

    @Override
    public Void visitUserSearchInstanceConfig (UserSearchInstanceConfig config, Void data) {
        return null;
    }

    /**
     * Three dashboard ids are handled the same way: each non-blank one is remapped and set to null
     * when the lookup fails, so a missing dashboard turns into no link.
     */
    @Override
    public Void visitItemListsSearchInstanceConfig (ItemListsSearchInstanceConfig config, Void data) {

        String linkDashboard = config.getLinkDashboard ();
        if (StringUtils.checkForValue (linkDashboard)) {

            config.setLinkDashboard (extractOrRemapId (SearchFieldDatabaseReference.DETAILSDASHBOARD, linkDashboard));

            if (this.lastLookupMissing) {
                config.setLinkDashboard (null);
            }
        }

        String tasksLinkDashboard = config.getTasksLinkDashboard ();
        if (StringUtils.checkForValue (tasksLinkDashboard)) {

            config.setTasksLinkDashboard (extractOrRemapId (SearchFieldDatabaseReference.DETAILSDASHBOARD, tasksLinkDashboard));

            if (this.lastLookupMissing) {
                config.setTasksLinkDashboard (null);
            }
        }

        String dashboardLayoutDashboard = config.getDashboardLayoutDashboard ();
        if (StringUtils.checkForValue (dashboardLayoutDashboard)) {

            config.setDashboardLayoutDashboard (extractOrRemapId (SearchFieldDatabaseReference.DETAILSDASHBOARD, dashboardLayoutDashboard));

            if (this.lastLookupMissing) {
                config.setDashboardLayoutDashboard (null);
            }
        }

        return null;
    }

    /**
     * The order depends on the mode. For id remapping and collecting, facet ids are remapped
     * first, so the field for the predefined values is found through the remapped id. In name mode
     * the values are handled while the ids are still internal, since a name cannot be looked up as
     * a field, and the facet ids are renamed afterwards.
     */
    @Override
    public Void visitFacetSearchInstanceConfig (FacetSearchInstanceConfig config, Void data) {

        List<String> facetsIds = config.getFacetsIds ();

        if (!this.remapToNames) {

            for (int i = 0; i < facetsIds.size (); i++) {
                String facetID = facetsIds.get (i);
                facetsIds.set (i, extractOrRemapFacetId (facetID));
            }
        }

        // Every predefined value is checked against the field of the first facet id alone. Values
        // are blanked when that field is unknown, when the value is null, or when visitFacetValue
        // asks for removal.
        if (facetsIds.size () > 0) {
            String facetId = facetsIds.get (0);
            String facetedFieldID = this.fields.splitFacetIdString (facetId).getActualFieldId ();
            SearchField field = this.fields.findFieldInformationByFieldId (facetedFieldID);
            List<FacetSearchInstanceConfig.PredefinedValue> predefinedFacetValues = config.getPredefinedFacetValues ();
            for (int i = 0; i < predefinedFacetValues.size (); i++) {
                FacetSearchInstanceConfig.PredefinedValue predefinedValue = predefinedFacetValues.get (i);
                Pair<RETVAL, String> facetValue = ((field != null) && (predefinedValue.getValue () != null)) ? visitFacetValue (field, predefinedValue.getValue ()) : new Pair<RETVAL, String> (RETVAL.REMOVE, "");
                if (facetValue.getLeft () == RETVAL.REMOVE) {
                    predefinedValue.setValue ("");
                }
                else {
                    predefinedValue.setValue (facetValue.getRight ());
                }
            }
        }

        if (this.remapToNames) {

            for (int i = 0; i < facetsIds.size (); i++) {
                String facetID = facetsIds.get (i);
                facetsIds.set (i, extractOrRemapFacetId (facetID));
            }
        }

        return null;
    }

    @Override
    public Void visitCreateTaskActionButtonSearchInstanceConfig (CreateTaskActionButtonSearchInstanceConfig config, Void data) {

        if (StringUtils.checkForValue (config.getTaskTypeId ())) {

            config.setTaskTypeId (extractOrRemapId (SearchFieldDatabaseReference.TASK_TYPE, config.getTaskTypeId ()));
        }

        return null;
    }

    /**
     * Unknown configurations cannot be remapped, so a remap pass fails with an exception. While
     * collecting, the raw data is tried as an item lists configuration, and any dashboard ids in
     * it are recorded; data that cannot be read that way is skipped.
     */
    @Override
    public Void visitUnknownSearchInstanceConfig (UnknownSearchInstanceConfig config, Void data) {

        if (isRemapping ()) {
            throw new IllegalStateException ("Not implemented");
        }

        try {
            ItemListsSearchInstanceConfig remappedConfig = new ItemListsSearchInstanceConfig (config.getFieldId ());
            remappedConfig.fromValueData (config.getValue (), null, null);

            visitItemListsSearchInstanceConfig (remappedConfig, null);
        }
        catch (Exception e) {
            // configurations that cannot be read as item lists are skipped
        }
        return null;
    }

    /**
     * Records every id the field references, but only for reference types marked as used in import
     * and export; other types stay local.
     */
    private void addFieldExternalReference (SearchField field) {

        for (Map.Entry<SearchFieldDatabaseReference, List<String>> entry : field.getExternalReferences ().entrySet ()) {

            for (String id : entry.getValue ()) {

                if (entry.getKey ().isUsedForImportExport ()) {
                    addDependencyById (entry.getKey (), id);
                }
            }
        }
    }

    /**
     * Only values of facets whose database reference is in id format are touched. A reference type
     * not used in import and export, or a failed lookup, asks the caller to drop the value. Values
     * with the 00001_ prefix are recorded but kept outside name mode. Any other facet format comes
     * back unchanged as PROCESSED.
     */
    private Pair<RETVAL, String> visitFacetValue (SearchField field, String value) {
        SearchFieldFacetConfig.FacetValueFormat facetValueType = field.getFacetInfo ().getFacetValueType ();
        SearchFieldDatabaseReference databaseReference = facetValueType.databaseReference;
        if ((databaseReference != null) && databaseReference.isInIdFormat ()) {

            if (!databaseReference.isUsedForImportExport ()) {
                return new Pair<RETVAL, String> (RETVAL.REMOVE, null);
            }

            if (value.startsWith ("00001_") && !remapToNames) {

                addDependencyById (databaseReference, value);
            }
            else {
                value = extractOrRemapId (databaseReference, value);
                if (this.lastLookupMissing) {
                    this.errorHandler.publishWarning (SearchImportExportErrorTags.SAVEDSEARCHIMPORT_ITEM_MISSING_REMOVE.parameterize (databaseReference.getReadableName (), this.lastLookupName));
                    return new Pair<RETVAL, String> (RETVAL.REMOVE, null);
                }
            }
        }

        return new Pair<RETVAL, String> (RETVAL.PROCESSED, value);
    }

    /**
     * Rebuilds the whole selection map, keyed by the remapped facet id. Facets whose field cannot
     * be found are left out of the new map, as are entries with blank values or values that
     * visitFacetValue drops. A facet whose entries are all dropped stays in the map with an empty
     * selection.
     */
    @Override
    public RETVAL visitFacetSearchCriterion (FacetSelectionCriterion criterion, SearchField data) {
        Map<String, FacetSelectionCriterion.FacetSelection> processedSelectionMap = new HashMap<> (3);

        Set<String> facetedFieldIDs = criterion.getFacetedFieldIDs ();
        for (String sourceFieldID : facetedFieldIDs) {
            String facetedFieldID = extractOrRemapFacetId (sourceFieldID);

            String facetedFieldIDRemapped = facetedFieldID;

            // In name mode the remapped id is a name that cannot be looked up as a field, so the
            // source id is used for the lookup, while the remapped id is still used as the key
            // below.
            if (remapToNames) {
                facetedFieldID = sourceFieldID;
            }

            FacetIdData splitFacetId = fields.splitFacetIdString (facetedFieldID);
            SearchField facetedField = fields.findFieldInformationByFieldId (splitFacetId.getActualFieldId ());
            if (facetedField != null) {

                FacetSelectionCriterion.FacetSelection processedFacetFilter = criterion.getSelectionForFacet (sourceFieldID);
                List<FacetSelectionCriterion.FacetSelectionEntry> facetFilterList = processedFacetFilter.getSelection ();

                List<FacetSelectionCriterion.FacetSelectionEntry> facetFilterListUpdated = new ArrayList<> (facetFilterList.size ());
                for (FacetSelectionCriterion.FacetSelectionEntry fsEntry : facetFilterList) {
                    Map<String, String> processedFSEntryMap = new HashMap<> (1);

                    // Each entry is read under the source facet id and rebuilt under the remapped
                    // one, so entries keep only the value for this facet.
                    String facetedFieldFilterVal = fsEntry.getEntryValueByFieldID (sourceFieldID);
                    if (StringUtils.checkForValue (facetedFieldFilterVal)) {
                        Pair<RETVAL, String> convertedFacetValue = visitFacetValue (facetedField, facetedFieldFilterVal);
                        if (convertedFacetValue.getLeft () == RETVAL.REMOVE) {
                            continue;
                        }
                        facetedFieldFilterVal = convertedFacetValue.getRight ();

                        processedFSEntryMap.put (facetedFieldIDRemapped, facetedFieldFilterVal);
                        facetFilterListUpdated.add (new FacetSelectionCriterion.FacetSelectionEntry (processedFSEntryMap, false));
                    }
                }

                List<String> newFieldIDsList = new ArrayList<> (1);
                newFieldIDsList.add (facetedFieldIDRemapped);

                processedFacetFilter = new FacetSelectionCriterion.FacetSelection (newFieldIDsList, processedFacetFilter.getOperator (), facetFilterListUpdated);
                processedSelectionMap.put (facetedFieldIDRemapped, processedFacetFilter);
            }
        }

        criterion.setSelection (processedSelectionMap);

        return RETVAL.PROCESSED;
    }

    /**
     * Walks the query tree recursively and visits each leaf criterion with this visitor. A leaf
     * that returns REMOVE has its criterion cleared in place, so the tree keeps its shape. The
     * top-level criterion is always kept, even if every leaf was cleared.
     */
    @Override
    public RETVAL visitAdvancedQueryTreeSearchCriterion (AdvancedQueryTreeSearchCriterion criterion, SearchField data) {

        AdvancedQueryTreeSearchCriterion.QueryTreeNode query = criterion.getQuery ();

        if (query != null) {

            query.visit (new AdvancedQueryTreeSearchCriterion.QueryTreeNodeVisitor<Void, Void> () {

                @Override
                public Void onLogicQueryNodeVisit (AdvancedQueryTreeSearchCriterion.QueryTreeLogicNode logicNode, Void data) {

                    for (AdvancedQueryTreeSearchCriterion.QueryTreeNode child : logicNode.getChildren ()) {

                        child.visit (this, null);
                    }

                    return null;
                }

                @Override
                public Void onLeafQueryNodeVisit (AdvancedQueryTreeSearchCriterion.QueryTreeLeafNode leafNode, Void data) {

                    if (leafNode.getCriterion () != null) {

                        // A leaf criterion is visited with the field found for its field id. A
                        // REMOVE result clears the leaf but keeps the node itself in the tree.
                        SearchField leafField = fields.findFieldInformationByFieldId (leafNode.getCriterion ().getFieldId ());
                        RETVAL retval = leafNode.getCriterion ().visit (SearchModelExternalReferencesVisitor.this, leafField);

                        if (retval == RETVAL.REMOVE) {

                            leafNode.setCriterion (null);
                        }
                    }

                    return null;
                }
            }, null);
        }

        return RETVAL.PROCESSED;
    }

    /**
     * A non-static condition compares against another field, so its value is a field id and is
     * remapped. Static values are literals and are left alone. A blank result is not written back,
     * so the old value stays.
     */
    @Override
    public Void visitTextCondition (TextCondition condition, Void data) {

        if (!condition.isStatic ()) {

            String fieldId = condition.getValue ();

            if (StringUtils.checkForValue (fieldId)) {

                String newFieldId = extractOrRemapGlobalFieldId (fieldId);

                if (StringUtils.checkForValue (newFieldId)) {
                    condition.setValue (newFieldId);
                }
            }
        }

        return null;
    }

    /**
     * Follows the same rule as text conditions: only a non-static value is a field id, and it is
     * replaced only by a non-blank result.
     */
    @Override
    public Void visitDateCondition (DateCondition condition, Void data) {

        if (!condition.isStatic ()) {

            String fieldId = condition.getValue ();

            if (StringUtils.checkForValue (fieldId)) {

                String newFieldId = extractOrRemapGlobalFieldId (fieldId);

                if (StringUtils.checkForValue (newFieldId)) {
                    condition.setValue (newFieldId);
                }
            }
        }

        return null;
    }

    /**
     * Same field id handling as the other non-static comparison conditions.
     */
    @Override
    public Void visitIntegerCondition (IntegerCondition condition, Void data) {

        if (!condition.isStatic ()) {

            String fieldId = condition.getValue ();

            if (StringUtils.checkForValue (fieldId)) {

                String newFieldId = extractOrRemapGlobalFieldId (fieldId);

                if (StringUtils.checkForValue (newFieldId)) {
                    condition.setValue (newFieldId);
                }
            }
        }

        return null;
    }

    /**
     * Same field id handling as the other non-static comparison conditions.
     */
    @Override
    public Void visitFloatCondition (FloatCondition condition, Void data) {

        if (!condition.isStatic ()) {

            String fieldId = condition.getValue ();

            if (StringUtils.checkForValue (fieldId)) {

                String newFieldId = extractOrRemapGlobalFieldId (fieldId);

                if (StringUtils.checkForValue (newFieldId)) {
                    condition.setValue (newFieldId);
                }
            }
        }

        return null;
    }

    /**
     * Enum values can be dropdown database entries of the condition's field. They follow the same
     * prefix and remap rules as dropdown criteria, but a failed lookup only sets the value to null
     * and keeps the rule.
     */
    @Override
    public Void visitEnumCondition (EnumCondition condition, Void data) {

        if (condition != null) {

            String enumValue = condition.getValue ();
            if (enumValue != null) {

                SearchField field = this.fields.findFieldInformationByFieldId (condition.getFieldId ());
                if (field != null) {

                    SearchFieldDatabaseReference item = field.getDropdownConfig ().getDropdownValuesDatabaseReference ();

                    if (item != null && item.isUsedForImportExport ()) {

                        if (enumValue.startsWith ("00001_") && !remapToNames) {

                            addDependencyById (item, enumValue);
                        }
                        else {
                            condition.setValue (extractOrRemapId (item, enumValue));
                            if (this.lastLookupMissing) {
                                condition.setValue (null);
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public Void visitExternalCondition (ExternalCondition condition, Void data) {
        return null;
    }

    /**
     * Reads the value and static flag from the raw condition data and applies the field id rule
     * used for typed conditions. Any exception while reading or writing leaves the condition as it
     * was.
     */
    @Override
    public Void visitUnknownCondition (UnknownCondition condition, Void data) {

        try {
            String fieldId = condition.getData ().getValue ("value");
            boolean isStatic = Boolean.parseBoolean (condition.getData ().getValue ("static"));

            if (!isStatic && StringUtils.checkForValue (fieldId)) {

                String newFieldId = extractOrRemapGlobalFieldId (fieldId);

                if (StringUtils.checkForValue (newFieldId)) {
                    condition.getData ().setValue ("value", newFieldId);
                }
            }
        }
        catch (Exception e) {
            // unreadable condition data is left untouched
        }

        return null;
    }

    /**
     * Action button scripts are referenced by id; resolveScriptId keeps the old id if the lookup
     * fails.
     */
    @Override
    public Void visitActionButtonWithScriptSearchInstanceConfig (ActionButtonWithScriptSearchInstanceConfig config, Void data) {
        config.setScriptId (resolveScriptId (config.getScriptId ()));
        return null;
    }

    /**
     * Visualization scripts are resolved by id, the same way as action button scripts.
     */
    @Override
    public Void visitVisualizationSearchInstanceConfig (VisualizationSearchInstanceConfig config, Void data) {
        config.setScriptId (resolveScriptId (config.getScriptId ()));
        return null;
    }

    /**
     * A missing script list means nothing to process; each script present is handled by its
     * subtype in processScript.
     */
    @Override
    public Void visitNamedUserScriptSearchInstanceConfig (NamedUserScriptSearchInstanceConfig config, Void data) {
        if (config.getScripts () == null) {
            return null;
        }

        for (NamedUserScript script: config.getScripts ()) {
            processScript (script);
        }
        return null;
    }

}
