/*
 * Turns a search type string, a base page name or a SearchInformationTypeEnum value into a new,
 * initialized SearchInformationProvider. The public getters fetch a SearchConfigAPI from the
 * subclass and pass one key to a protected method, which sets the other two keys to null and calls
 * make. The private make first looks in per-instance maps, filled on first use from a registration
 * list. It then falls back to a fixed chain of comparisons, where the first matching clause builds
 * the provider. Every call creates a fresh provider and calls its init with the API; when nothing
 * matches, a warning is logged and IllegalStateException is thrown.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.SearchInformationTypeEnum;
import com.dorviza.webcenter.search.fields.types.AllDocSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.AttrSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.AttributeCategorySearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.CascadingListConfigsSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.CompanySearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.DashboardScriptSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.DashboardSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.DiscussionThreadSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.GlobalSavedSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.GroupSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.ListSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.ListValuesSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.MenuSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.PageContentSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.ProjSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.ProjStatusSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.RestrictedSetSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.RestrictedSetValuesSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.SpecificDocSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.StructuredContentSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.TaskSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.TaskStatusSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.TaskTypeSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.TemplateSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.TextDocSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.UserDatabaseSearchInformationProvider;
import com.dorviza.webcenter.search.fields.types.UserSearchInformationProvider;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses only have to supply the SearchConfigAPI. The lookup maps are instance fields, so each
 * factory instance fills its own on first use.
 */
public abstract class SearchInformationProviderFactory {
	private Logger log = LogMgr.getLogger(SearchInformationProviderFactory.class);
	
    /**
     * Shape of the three-argument (type, base page name, title) provider constructors, so the
     * registration list can pass references such as ProjSearchInformationProvider::new.
     */
    @FunctionalInterface
    public interface ProviderConstructor {
        SearchInformationProvider apply(String type, String basePageName, String title);
    }
	
	/**
	 * Holds entries keyed by the type string and by the base page name of each registration, both
	 * pointing at the same supplier. It stays empty until loadMappings runs, and its emptiness is
	 * what marks the maps as not yet loaded.
	 */
	private final Map<String, Supplier<SearchInformationProvider>> mappings = new HashMap<>();
	/**
	 * Indexes the same suppliers by enum value; a later registration with an enum already present
	 * replaces the earlier one.
	 */
	private final EnumMap<SearchInformationTypeEnum, Supplier<SearchInformationProvider>> infoTypeMap = new EnumMap<>(SearchInformationTypeEnum.class);
	
	/**
	 * Registers one provider under three keys. Because put overwrites, a string or enum reused by
	 * a later registration goes to that later provider. When type and base page name are equal, as
	 * with "menu", the second put just stores the same supplier again.
	 */
	private void createMapping(SearchInformationTypeEnum infoType, String type, String basePageName, String title, ProviderConstructor constructor) {
	    // The supplier captures the arguments and calls the constructor on each get, so every
	    // lookup yields a new provider rather than a shared one.
	    Supplier<SearchInformationProvider> supplier = () -> constructor.apply(type, basePageName, title);
	    mappings.put(type, supplier);
	    mappings.put(basePageName, supplier);
	    infoTypeMap.put(infoType, supplier);
	}
	
	/**
	 * Returns a new provider from the first key that hits, in the order type, base page name, enum
	 * value. Since mappings holds both kinds of string, a type argument of "proj" (a base page
	 * name) still finds the Project Search supplier. Null keys just miss: no null key is stored,
	 * and EnumMap.get returns null for null.
	 */
	private Optional<SearchInformationProvider> getMapping(String type, String basePageName, SearchInformationTypeEnum infoType) {
	    // Must run before the lookups, since both maps start empty.
	    loadMappings();
	    Supplier<SearchInformationProvider> provider = mappings.get(type);
	    if(provider == null) {
	        provider = mappings.get(basePageName);
	    }
	    if(provider == null) {
	        provider = infoTypeMap.get(infoType);
	    }
	    if(provider != null) {
	        // provider.get() runs the constructor now; the supplier stays in the map for later
	        // calls.
	        return Optional.of(provider.get());
	    }
	    return Optional.empty();
	}
	
	private void loadMappings() {
	    // A non-empty map means registration already ran; without this check every call would
	    // rebuild all suppliers.
	    if(!mappings.isEmpty()) {
	        return;
	    }
	    // Entries registered here are found before any clause in make is tried, so a key
	    // registered here wins over a clause for the same key there.
	    createMapping(SearchInformationTypeEnum.PROJECTS, "project_search", "proj", "Project Search", ProjSearchInformationProvider::new);
        createMapping(SearchInformationTypeEnum.PROJECTSTATUS, "projstatus", "projstatus", "Project Status Search", ProjStatusSearchInformationProvider::new);
        createMapping(SearchInformationTypeEnum.COMPANIES, "company", "company", "Company Search", CompanySearchInformationProvider::new);
        createMapping(SearchInformationTypeEnum.GLOBAL_SAVED_SEARCHES, "globalsavedsearch", "globalsavedsearch", "Global Saved Search Search", GlobalSavedSearchInformationProvider::new);
        createMapping(SearchInformationTypeEnum.DASHBOARDS, "dashboard", "dashboard", "Dashboard Search", DashboardSearchInformationProvider::new);
        createMapping(SearchInformationTypeEnum.TEMPLATES, "template", "template", "Template Search", TemplateSearchInformationProvider::new);
        createMapping(SearchInformationTypeEnum.MENUS, "menu", "menu", "Menu Search", MenuSearchInformationProvider::new);
        createMapping(SearchInformationTypeEnum.DASHBOARDSCRIPT, "dashboard_script", "dashboard_script", "Dashboard Script Search", DashboardScriptSearchInformationProvider::new);
	}
	
	/**
	 * Returns null when neither the maps nor any clause match; the callers turn that into an
	 * exception. Each clause compares against its own literals, so null arguments never match:
	 * equals(null) is false, and the literal enum is never null.
	 */
	private SearchInformationProvider make(String type, String basePageName, SearchInformationTypeEnum infoType) {
	    Optional<SearchInformationProvider> provider = getMapping(type, basePageName, infoType);
	    if(provider.isPresent()) {
	        return provider.get();
	    }
	    
	    // Not registered in the mappings: try the built-in page types in order, first match wins
	    String myType = "", myBasePageName = "", title = "";
	    SearchInformationTypeEnum myInfoType = null; 
		myType = "every_doc_type_search";
		myBasePageName = "alldoc";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Document Search";
		// Because DOCUMENTS is tested here first, a lookup by SearchInformationTypeEnum.DOCUMENTS
		// always ends at this clause and gets AllDocSearchInformationProvider, whatever the later
		// document clauses test.
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new AllDocSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "doc_page_search";
		myBasePageName = "docspage";
		myInfoType = SearchInformationTypeEnum.DOC_PAGE;
		title = "Document Page Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new PageContentSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "wctask_search";
		myBasePageName = "wctask";
		myInfoType = SearchInformationTypeEnum.TASKS_AND_APPROVALS;
		title = "Task and Approval Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new TaskSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "taskstatus";
		myBasePageName = "taskstatus";
		myInfoType = SearchInformationTypeEnum.TASKSSTATUS;
		title = "Task Status Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new TaskStatusSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "tasktype";
		myBasePageName = "tasktype";
		myInfoType = SearchInformationTypeEnum.TASKTYPES;
		title = "Task Type Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new TaskTypeSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "attr";
		myBasePageName = "attr";
		myInfoType = SearchInformationTypeEnum.ATTRIBUTES;
		title = "Attributes";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new AttrSearchInformationProvider(myType, myBasePageName, title);
		}		
		myType = "attrcat";
		myBasePageName = "attrcat";
		myInfoType = SearchInformationTypeEnum.ATTRIBUTECATEGORIES;
		title = "Attribute Categories";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new AttributeCategorySearchInformationProvider(myType, myBasePageName, title);
		}			
		myType = "restrictedset";
		myBasePageName = "restrictedset";
		myInfoType = SearchInformationTypeEnum.RESTRICTEDSETS;
		title = "Restricted Set Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new RestrictedSetSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "restrsetentry";
		myBasePageName = "restrsetentry";
		myInfoType = SearchInformationTypeEnum.RESTRICTEDSETVALUES;
		title = "Restricted Set Values Search";
		// Uses a prefix match rather than equality, and the enum is not consulted. Base page name
		// "restrsetentry_x" returns a provider whose type and base page name are both
		// "restrsetentry_x". The base page name is tried before the type.
		if (basePageName != null && basePageName.startsWith(myBasePageName)) {
			return new RestrictedSetValuesSearchInformationProvider(basePageName, basePageName, title);
		}
		if (type != null && type.startsWith(myBasePageName)) {
			return new RestrictedSetValuesSearchInformationProvider(type, type, title);
		}
		// "list" only matches exactly, so a value such as "listentry_7" passes this clause and
		// reaches the prefix tests below.
		myType = "list";
		myBasePageName = "list";
		myInfoType = SearchInformationTypeEnum.LIST;
		title = "List Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new ListSearchInformationProvider(myType, myBasePageName, title);
		}
		// Applies the same prefix rule as the restricted set values: "listentry_7" yields
		// ListValuesSearchInformationProvider("listentry_7", "listentry_7", "List Value Search").
		// myType and myInfoType keep their "list" values here and take no part.
		myBasePageName = "listentry";
		title = "List Value Search";
		if (basePageName != null && basePageName.startsWith(myBasePageName)) {
			return new ListValuesSearchInformationProvider(basePageName, basePageName, title);
		}
		if (type != null && type.startsWith(myBasePageName)) {
			return new ListValuesSearchInformationProvider(type, type, title);
		}
		// Both this clause and the next accept USER, so a lookup by SearchInformationTypeEnum.USER
		// returns the user database provider. The "user_search" provider is reached only through
		// its type or base page name.
		myType = "user_db";
		myBasePageName = "user_db";
		myInfoType = SearchInformationTypeEnum.USER;
		title = "User Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new UserDatabaseSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "user_search";
		myBasePageName = "user";
		myInfoType = SearchInformationTypeEnum.USER;
		title = "User Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new UserSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "group";
		myBasePageName = "group";
		myInfoType = SearchInformationTypeEnum.GROUP;
		title = "Group Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new GroupSearchInformationProvider(myType, myBasePageName, title);
		}
		// From here down to the generic entry, the document-specific clauses match only on type or
		// base page name, never on the enum, so the myInfoType assignments have no effect on the
		// result.
		myType = "00001_0000000001";
		myBasePageName = "des";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Design Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}		
		myType = "00001_0000000002";
		myBasePageName = "mfg";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Manufacturing Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}			
		myType = "00001_0000000003";
		myBasePageName = "3d";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "ArtiosCAD 3D Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}						
		myType = "00001_0000000007";
		myBasePageName = "graphicimage";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Image Graphic Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}			
		myType = "00001_0000000008";
		myBasePageName = "cape";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Cape Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}			
		myType = "00001_0000000014";
		myBasePageName = "pagelist";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Document Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}			
		myType = "00001_0000000016";
		myBasePageName = "collada";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Document Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "00001_0000000018";
		myBasePageName = "chilipack";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Document Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "00001_0000000020";
		myBasePageName = "canvas";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Canvas Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}
		myType = "00001_0000000021";
		myBasePageName = "component";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Component Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}							
		myType = "graphic_doc_type_search";
		myBasePageName = "graphic";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Graphic Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}			
		myType = "text_doc_type_search";
		myBasePageName = "text";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Text Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new TextDocSearchInformationProvider(myType, myBasePageName, title);
		}	
		myType = "00001_0000000022";
		myBasePageName = "structuredcontent";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Structured Content Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new StructuredContentSearchInformationProvider(myType, myBasePageName, title);
		}	
		myType = "00001_0000000023";
		myBasePageName = "indesign";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "InDesign Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}										
		myType = "00001_0000000005";
		myBasePageName = "generic";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Document Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName)) {
			return new SpecificDocSearchInformationProvider(myType, myBasePageName, title);
		}	
		// This clause does test DOCUMENTS, but every DOCUMENTS lookup has already returned at the
		// first clause, so only the two strings can select it.
		myType = "discussion_type_search";
		myBasePageName = "discussion";
		myInfoType = SearchInformationTypeEnum.DOCUMENTS;
		title = "Discussion Search";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new DiscussionThreadSearchInformationProvider(myType, myBasePageName, title);
		}			
		myType = "cascadinglistconfig";
		myBasePageName = "cascadinglistconfig";
		myInfoType = SearchInformationTypeEnum.CASCADING_LIST_CONFIGS;
		title = "Cascading List Configurations";
		if (myType.equals(type) || myBasePageName.equals(basePageName) || myInfoType == infoType) {
			return new CascadingListConfigsSearchInformationProvider(myType, myBasePageName, title);
		}	
		// No clause matched; each protected caller turns this into an IllegalStateException.
		return null;
	}
	
	/**
	 * Looks up by type string only. The provider is initialized with the API before it is
	 * returned. A miss is logged at WARNING and then thrown, rather than returned as null.
	 */
	protected SearchInformationProvider makeSearchInformationProvider(String type, SearchConfigAPI api) {
		SearchInformationProvider info = make(type, null, null);
		if (info != null) {
			info.init(api);
			return info;
		}
		log.log(Level.WARNING, "Cannot find Search Page Information for type \"" + type + "\"...");
		throw new IllegalStateException("Cannot find Search Page Information for type \"" + type + "\"...");
	}

	/**
	 * Follows the same flow keyed only by enum value; the DOCUMENTS and USER clauses in make
	 * decide which provider those enums yield.
	 */
	protected SearchInformationProvider makeSearchInformationProvider(SearchInformationTypeEnum infoType, SearchConfigAPI api) {
		SearchInformationProvider info = make(null, null, infoType);
		if (info != null) {
			info.init(api);
			return info;
		}
		log.log(Level.WARNING, "Cannot find Search Page Information for info type \"" + infoType + "\"...");
		throw new IllegalStateException("Cannot find Search Page Information for info type \"" + infoType + "\"...");
	}
	
	/**
	 * Follows the same flow keyed only by base page name, so prefixed names such as "listentry_7"
	 * resolve here as they do through the type lookup.
	 */
	protected SearchInformationProvider makeSearchInformationProviderByBasePageName(String basePageName, SearchConfigAPI api) {
		SearchInformationProvider info = make(null, basePageName, null);
		if (info != null) {
			info.init(api);
			return info;
		}
		log.log(Level.WARNING, "Cannot find Search Page Information for base page name \"" + basePageName + "\"...");
		throw new IllegalStateException("Cannot find Search Page Information for base page name \"" + basePageName + "\"...");
	}

	/**
	 * Asks the subclass for a SearchConfigAPI on every call; nothing here caches it.
	 */
	public SearchInformationProvider getSearchInformationProvider(String type) {
		return makeSearchInformationProvider(type, getSearchConfigAPI());
	}	
	
	public SearchInformationProvider getSearchInformationProvider(SearchInformationTypeEnum infoType) {
		return makeSearchInformationProvider(infoType, getSearchConfigAPI());
	}

	public SearchInformationProvider getSearchInformationProviderByBasePageName(String basePageName) {
		return makeSearchInformationProviderByBasePageName(basePageName, getSearchConfigAPI());
	}

	/**
	 * Supplies the API passed to init of each new provider; it is called once per public lookup.
	 */
	public abstract SearchConfigAPI getSearchConfigAPI();
}
