/*
 * Base for search providers that use the index searcher, holding the type id, base page name id
 * and title from the constructor. fields, searcherConfigMap and configApi start null and are set
 * by a subclass, as SpecificDocSearchInformationProvider does in init. Unlike the database base
 * class, its fields are not final, and it defines no default search, facet or keyword methods.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearcherTypeEnum;

import java.util.Map;

public abstract class SearchInformationProviderOnSearchIndex implements SearchInformationProvider {
    protected String typeID;
    protected String basePageNameID;
    protected String title;
    protected Map<String, String> searcherConfigMap;
    /**
     * Stays null until a subclass builds it, so getFields returns null before then.
     */
    protected SearchFields fields = null;
    protected SearchConfigAPI configApi;

    public SearchInformationProviderOnSearchIndex(String typeID, String basePageNameID, String title) {
        this.typeID = typeID;
        this.basePageNameID = basePageNameID;
        this.title = title;
    }

    public String getTypeID() {
        return this.typeID;
    }

    public String getBasePageName() {
        return this.basePageNameID;
    }

    public String getTitle() {
        return this.title;
    }

    public SearchFields getFields() {
        return this.fields;
    }

    public SearcherTypeEnum getSearcherType() {
        return SearcherTypeEnum.INDEXSEARCHER;
    }

    public Map<String, String> getSearcherConfig() {
        return this.searcherConfigMap;
    }

    public SearchConfigAPI getConfigApi() {
        return this.configApi;
    }
}
