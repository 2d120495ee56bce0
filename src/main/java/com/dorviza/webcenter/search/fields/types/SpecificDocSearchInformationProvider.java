/*
 * Builds the search fields for one document type, chosen by its base page name, on top of the
 * all-document provider. init resolves the doc type ids and stores them, joined with semicolons,
 * as the index ids. It then adds the document fields, a group of configured ROMD fields and the
 * project fields, in that order. The ROMD group is kept in a static map keyed by type id. Every
 * later provider of the same type therefore shares that one group object instead of asking the
 * config API again.
 */
package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;
import com.dorviza.webcenter.search.fields.SearchField;
import com.dorviza.webcenter.search.fields.SearchFieldGroup;
import com.dorviza.webcenter.search.fields.SearchFields;
import com.dorviza.webcenter.search.fields.types.groups.StaticSearchFieldGroup;
import com.dorviza.webcenter.shared.util.Pair;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class SpecificDocSearchInformationProvider extends AllDocSearchInformationProvider {
    public static final String ROMDGROUPID = "ROMDFIELDS";
    /**
     * Shared by all instances. Nothing in this class removes entries.
     */
    private static final Map<String, SearchFieldGroup> ROMDSEARCHFIELDSCACHE = new ConcurrentHashMap(10, 0.75F, 4);

    public SpecificDocSearchInformationProvider(String typeID, String basePageNameID, String title) {
        super(typeID, basePageNameID, title);
    }

    public void init(SearchConfigAPI configApi) {
        this.configApi = configApi;
        this.searcherConfigMap = new HashMap();
        String[] indexIds = configApi.getDocTypeIdsFromBasePageName(this.getBasePageName());
        this.searcherConfigMap = new HashMap();
        // For example, doc type ids A and B become the string A;B.
        this.searcherConfigMap.put("searcherprop_indexids", Arrays.asList(indexIds).stream().collect(Collectors.joining(";")));
        this.searcherConfigMap.put("searcherprop_extendedindexids", "00000_0000000001");
        this.fields = new SearchFields();
        this.addDocumentSearchDocumentFields(this.fields, configApi);
        // The ROMD field group is built once per type and reused from the cache afterwards
        if (!ROMDSEARCHFIELDSCACHE.containsKey(this.typeID)) {
            StaticSearchFieldGroup romdFields = new StaticSearchFieldGroup("ROMDFIELDS", "FIELDGROUP_ROMDGROUP", true);
            this.fields.addGroup(romdFields);
            // Each pair holds an optional SDK name on the left and the field on the right.
            List<Pair<String, SearchField>> searchFields = configApi.getConfiguredROMDSearchFields(indexIds);

            for (Pair<String, SearchField> fieldinfo : searchFields) {
                romdFields.add(fieldinfo.getRight());
                // Fields with no left name stay searchable but are not exposed in the public
                // search SDK. The others appear under doc.content. followed by that name.
                if (fieldinfo.getLeft() != null) {
                    romdFields.makeAvailableInPublicSearchSDK("doc.content." + fieldinfo.getLeft(), fieldinfo.getRight().getFieldId());
                }
            }

            ROMDSEARCHFIELDSCACHE.put(this.typeID, romdFields);
        } else {
            this.fields.addGroup(ROMDSEARCHFIELDSCACHE.get(this.typeID));
        }

        // Added last, so the project fields follow the ROMD group in field order.
        this.addDocumentSearchProjectFields(this.fields, configApi);
    }
}
