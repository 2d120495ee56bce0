/*
 * Answers search-field code's questions about configuration objects such as attributes, lists,
 * categories, roles, groups, statuses, task types, templates, dashboards, DAM connections,
 * languages and characteristics, by id or by name. Most lookups are defaults that throw
 * IllegalStateException, so an implementation overrides only what its callers use, and an
 * unsupported call fails at run time instead of returning null. A few methods have working
 * defaults: the base-page-to-document-type mapping, a hand-off to the ROMD field cache, a fuzzy
 * language match built on getAllTextContentLanguages, and feature and license flags that allow
 * everything.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.applications.S2Application;
import com.dorviza.webcenter.dashboard.Dashboard;
import com.dorviza.webcenter.dashboardscript.DashboardScript;
import com.dorviza.webcenter.enums.DatabaseConstant;
import com.dorviza.webcenter.enums.DocumentTypes;
import com.dorviza.webcenter.renderfw.romd.ROMDFieldDefinitionCache;
import com.dorviza.webcenter.search.fields.types.groups.TextStatementsSearchFieldGroup;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.dam.DAMConnection;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Characteristic;
import com.dorviza.webcenter.src.root.CustomProjectStatus;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.RestrictedSet;
import com.dorviza.webcenter.src.root.Template;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.root.WcStatus;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.textcontent.TextContentLanguage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public interface SearchConfigAPI {

	/**
	 * Maps a base page name to the document type ids it covers, and most names give one id. The
	 * map is built again on every call and the lookup is an exact, case-sensitive key match. Any
	 * name not in the map falls back to a one-element array holding UNKNOWN_GRAPHICS, and so does
	 * null, because no null key is ever put. For example, "graphicimage" gives two ids, while
	 * "Graphic" or "foo" gives only the UNKNOWN_GRAPHICS id.
	 */
	public default String[] getDocTypeIdsFromBasePageName(String basePageName) {
		HashMap<String, String[]> basePageNameToDocTypeIds = new HashMap<>();
		basePageNameToDocTypeIds.put("generic", new String[] { DocumentTypes.OTHER.getId() });
		basePageNameToDocTypeIds.put("des", new String[] { DocumentTypes.ARTIOSCAD_DESIGN.getId() });
		basePageNameToDocTypeIds.put("mfg", new String[] { DocumentTypes.ARTIOSCAD_MANUFACTURING.getId() });
		basePageNameToDocTypeIds.put("3d", new String[] { DocumentTypes.ARTIOSCAD_3D.getId() });
		basePageNameToDocTypeIds.put("canvas", new String[] { DocumentTypes.ARTIOSCAD_CANVAS.getId() });
		basePageNameToDocTypeIds.put("cape", new String[] { DocumentTypes.CAPE.getId() });
		// The graphic page covers four document types, so a search from that page matches any of
		// them.
		basePageNameToDocTypeIds.put("graphic",
				new String[] { DocumentTypes.GRAPHIC_DESIGN.getId(), DocumentTypes.GRAPHIC_STEPNREPEAT.getId(),
						DocumentTypes.DESKTOP_GRAPHICS.getId(), DocumentTypes.SCOPE_GRAPHICS.getId() });
		basePageNameToDocTypeIds.put("graphicimage",
				new String[] { DocumentTypes.DIGITAL_FILM.getId(), DocumentTypes.IMAGE_GRAPHICS.getId() });
		basePageNameToDocTypeIds.put("pagelist", new String[] { DocumentTypes.PAGE_LIST.getId() });
		basePageNameToDocTypeIds.put("collada",
				new String[] { DocumentTypes.COLLADA.getId(), DocumentTypes.ZIPPED_COLLADA.getId() });
		basePageNameToDocTypeIds.put("chilipack", new String[] { DocumentTypes.CHILI_PACKAGE.getId() });
		basePageNameToDocTypeIds.put("text", new String[] { DocumentTypes.TEXT_CONTENT.getId() });
		basePageNameToDocTypeIds.put("component", new String[] { DocumentTypes.COMPONENT.getId() });
		basePageNameToDocTypeIds.put("structuredcontent", new String[] { DocumentTypes.STRUCTURED_CONTENT.getId() });
		basePageNameToDocTypeIds.put("indesign", new String[] { DocumentTypes.INDESIGN.getId() });

		// The fallback array means callers always get a non-null, non-empty array and never need a
		// null check.
		return basePageNameToDocTypeIds.getOrDefault(basePageName, new String[] { DocumentTypes.UNKNOWN_GRAPHICS.getId() });
	}

	/**
	 * Delegates to the shared static ROMDFieldDefinitionCache, so the result depends on that cache
	 * and not on this implementation's state.
	 */
	public default List<Pair<String, SearchField>> getConfiguredROMDSearchFields(String[] indexIds) {
		return ROMDFieldDefinitionCache.getROMDSearchFields(indexIds);
	}

	
	/**
	 * Must be overridden before getTextContentLanguageByFuzzyLangCode can work, because that
	 * method streams over this set.
	 */
	public default Set<TextContentLanguage> getAllTextContentLanguages(){
		throw new IllegalStateException("getAllTextContentLanguages not implemented.");
	};
	/**
	 * Runs both the requested code and each known language's code through the same
	 * fuzzifyLangCode, so two codes that normalise to the same string count as equal. The first
	 * match in the set's iteration order wins, so if several languages normalise alike, which one
	 * comes back depends on the Set implementation. It returns null, not an empty Optional, when
	 * nothing matches. It throws when getAllTextContentLanguages is not overridden.
	 */
	public default TextContentLanguage getTextContentLanguageByFuzzyLangCode(String langCodeFuzzy) {
		String fuzzyLangCode = TextStatementsSearchFieldGroup.fuzzifyLangCode(langCodeFuzzy);
		Optional<TextContentLanguage> lang = getAllTextContentLanguages().stream().filter(l -> 
								TextStatementsSearchFieldGroup.fuzzifyLangCode(l.getLanguageCode()).equals(fuzzyLangCode)
					).findFirst();
		if(lang.isPresent()) {
			return lang.get();
		}
		return null;
	}
	
	/**
	 * Each lookup from here on throws by default, so a caller reaching an implementation that
	 * lacks the override gets an IllegalStateException, never null or an empty result.
	 */
	public default com.dorviza.webcenter.src.root.Attribute getAttribute(final String id) {
        throw new IllegalStateException("getAttribute not implemented.");
    }
	
	public default com.dorviza.webcenter.src.root.Attribute getAttributeByName(final String name) {
        throw new IllegalStateException("getAttributeByName not implemented.");
    }

	public default com.dorviza.webcenter.src.root.WcList getList(final String listNameOrId) {
        throw new IllegalStateException("getList not implemented.");
    }
	
	public default com.dorviza.webcenter.src.root.Category getCategory(final String categoryID) {
        throw new IllegalStateException("getCategory not implemented.");
    }
	
	public default com.dorviza.webcenter.src.root.Category getCategoryByName(final String name) {
        throw new IllegalStateException("getCategoryByName not implemented.");
    }
	
	public default com.dorviza.webcenter.src.root.Group getRole(final String roleId) {
        throw new IllegalStateException("getRole not implemented.");
    }
	
	public default com.dorviza.webcenter.src.root.Group getRoleByName(final String roleName) {
        throw new IllegalStateException("getRoleByName not implemented.");
    }
	
	/**
	 * Returns a list of roles, unlike the single-role lookups above, so one filter can match
	 * several roles.
	 */
	public default List<Group> getRolesByNameFilter(final String nameFilter) {
        throw new IllegalStateException("getRolesByNameFilter not implemented.");
    }
	
	public default com.dorviza.webcenter.src.root.Group getGroup(final String groupId) {
        throw new IllegalStateException("getGroup not implemented.");
    }
	
	public default com.dorviza.webcenter.src.root.Group getGroupByName(final String groupName) {
        throw new IllegalStateException("getGroupByName not implemented.");
    };
	
	public default com.dorviza.webcenter.dashboardscript.DashboardScript getDashboardScript(final String dashboardScriptId) {
        throw new IllegalStateException("getDashboardScript not implemented.");
    }
	
	public default com.dorviza.webcenter.dashboardscript.DashboardScript getDashboardScriptByName(final String dashboardScriptName) {
        throw new IllegalStateException("getDashboardScriptByName not implemented.");
    }
	
	public default com.dorviza.webcenter.src.root.CustomProjectStatus getProjectStatus(String id) {
	        throw new IllegalStateException("getProjectStatus not implemented.");
	    }

	public default com.dorviza.webcenter.src.root.CustomProjectStatus getProjectStatusByName(String name) {
	        throw new IllegalStateException("getProjectStatusByName not implemented.");
	    }
	
	/**
	 * Gives the whole set of project statuses at once, as a map rather than by single lookup.
	 */
	public default Map<String, CustomProjectStatus> getProjectStatuses() {
        throw new IllegalStateException("getProjectStatuses not implemented.");
    }

	public default com.dorviza.webcenter.src.root.WcStatus getTaskStatus(String id) {
        throw new IllegalStateException("getTaskStatus not implemented.");
    }

    public default com.dorviza.webcenter.src.root.WcStatus getTaskStatusByName(String name) {
        throw new IllegalStateException("getTaskStatusByName not implemented.");
    }
    
	public default com.dorviza.webcenter.src.root.WcTaskType getTaskType(String id) {
        throw new IllegalStateException("getTaskType not implemented.");
    }

    public default com.dorviza.webcenter.src.root.WcTaskType getTaskTypeByName(String name) {
        throw new IllegalStateException("getTaskTypeByName not implemented.");
    }

    public default com.dorviza.webcenter.src.root.Template getProjectTemplate(String id) {
        throw new IllegalStateException("getProjectTemplateByName not implemented.");
    }

    public default com.dorviza.webcenter.src.root.Template getProjectTemplateByName(String name) {
        throw new IllegalStateException("getProjectTemplateByName not implemented.");
    }

    /**
     * Element types come back as plain strings, and getElementTypesMap exposes them as a
     * String-to-String map rather than as domain objects.
     */
    public default String getElementType(String id){
        throw new IllegalStateException("getElementType not implemented.");
    }

    public default String getElementTypeByName(String name){
        throw new IllegalStateException("getElementTypeByName not implemented.");
    }

    public default Map<String, String> getElementTypesMap() {
        throw new IllegalStateException("getElementTypesMap not implemented.");
    }

    public default AttributeUnit getAttributeUnitById(String unitTypeID) {
        throw new IllegalStateException("getAttributeUnitById not implemented.");
    }
    
    public default RestrictedSet getRestrictedSetById(String rsetID) {
        throw new IllegalStateException("getRestrictedSetById not implemented.");
    }

    public default RestrictedSet getRestrictedSetByName(String rsetname) {
        throw new IllegalStateException("getRestrictedSetByName not implemented.");
    }

    /**
     * Hashtable rejects null keys and values, so an overriding implementation cannot store an
     * attribute under a null id or with a null value.
     */
    public default Hashtable<String, com.dorviza.webcenter.src.root.Attribute> getAllAttributes() {
    	throw new IllegalStateException("getAllAttributes not implemented.");
    }

    public default Hashtable<String, com.dorviza.webcenter.src.root.Attribute> getAttributesByCategoryId(String categoryId){
    	throw new IllegalStateException("getAttributesByCategoryId not implemented.");
    }
    
    public default Hashtable<String, com.dorviza.webcenter.src.root.Attribute> getSpecificationsByTaskTypeId(String taskTypeId){
    	throw new IllegalStateException("getAttributesByTaskTypeId not implemented.");
    }
    
    public default Dashboard getDetailsDashboard(String id) {
    	throw new IllegalStateException("getDetailsDashboard not implemented.");
    }

    public default Dashboard getDetailsDashboardByName(String name) {
    	throw new IllegalStateException("getDetailsDashboardByName not implemented.");
    }

    public default DAMConnection getDamConnection(String id){
    	throw new IllegalStateException("getDamConnection not implemented.");
    }

    public default DAMConnection getDamConnectionByName(String name){
        throw new IllegalStateException("getDamConnection not implemented.");
    }

    public default TextContentLanguage getLanguage(String language){
    	throw new IllegalStateException("getLanguage not implemented.");
    }

    
    /**
     * The Optional return lets an implementation report a missing characteristic without null, but
     * the default still throws instead of returning Optional.empty().
     */
    public default Optional<Characteristic> getCharacteristic(String id) {
    	throw new IllegalStateException("getCharacteristic not implemented.");
    }

    public default Optional<Characteristic> getCharacteristicByPath(String path) {
    	throw new IllegalStateException("getCharacteristicByPath not implemented.");
    }


    /**
     * From here on the defaults return a value instead of throwing, so an implementation that
     * overrides nothing still answers these queries. By default both license checks report the
     * license as present.
     */
    public default boolean hasStructuredContentLicense() {
    	return true;
    }

	public default boolean hasPCMLicense() {
		return true;
	}


	public default boolean doesGuaranteedAccessMakeSense() {
		return true;
	}

	/**
	 * Returns an empty string by default rather than a table name, so any caller that needs a real
	 * name depends on an override.
	 */
	public default String resolveDatabaseTableConstant(DatabaseConstant constant) {
		return "";
	}
	
	/**
	 * Collections.emptyList() is immutable, so callers must not add to the default result.
	 */
	public default List<S2Application> getS2Applications(){
		return Collections.emptyList();
	}

	public default boolean isDataLoadingFromNamedConfiguration() {
		return false;
	}
	
}
