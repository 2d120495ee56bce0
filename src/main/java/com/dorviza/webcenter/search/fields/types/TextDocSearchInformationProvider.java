package com.dorviza.webcenter.search.fields.types;

import com.dorviza.webcenter.search.fields.SearchConfigAPI;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Like {@link AllDocSearchInformationProvider}, but covers a subset of document types, that can be configured.
 * 
 * It adds the document type ids of the base page to the searcher config.
 */
public class TextDocSearchInformationProvider extends AllDocSearchInformationProvider {

	public TextDocSearchInformationProvider(String typeID, String basePageNameID, String title) {
		super(typeID, basePageNameID, title);
	}

	/**
	 * Runs the parent init first so that searcherConfigMap exists. The index ids key is then added
	 * on top of the parent's entries.
	 */
	@Override
	public void init(SearchConfigAPI configApi) {
		super.init(configApi);
		
		// The document type ids are joined with ";". For example, ids {"a","b"} become "a;b", and
		// an empty list becomes "".
		searcherConfigMap.put("searcherprop_indexids", Arrays.asList(configApi.getDocTypeIdsFromBasePageName(getBasePageName())).stream().collect(Collectors.joining(";")));
		
	}
	
	
}
