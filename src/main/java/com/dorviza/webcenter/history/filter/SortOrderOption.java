/*
 * Enumerates the history sort orders, each pairing a request code with a language tag. Request
 * codes are resolved to constants through a lookup map built once when the class loads.
 */
package com.dorviza.webcenter.history.filter;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Enums for sort order during filtering
 * 
 */
public enum SortOrderOption {
	
	EVENT("1", "SORT_PROJ_HISTORY_BY_EVENT")
	,OPERATOR("2", "SORT_PROJ_HISTORY_OPERATOR")
	,DATE_DESC("3", "SORT_PROJ_HISTORY_EVENT_DATE_DESC")
	,DATE_ASC("4", "SORT_PROJ_HISTORY_EVENT_DATE_ASC");
	
	private String code;
	private String langTag;
	
	SortOrderOption(String code,String langCode){
		this.code = code;
		this.langTag = langCode;
	}
	
	public String getCode() {
		return code;
	}
	
	public String getLangCode() {
		return langTag;
	}
	/**
	 * Filled by the static block below; the constants already exist when it runs, since enum
	 * constants are initialized first.
	 */
	private static final Map<String, SortOrderOption> BY_CODE = new HashMap<String, SortOrderOption>();
	
	static {
		for (SortOrderOption e : values()) {
			BY_CODE.put(e.code, e);
		}
	}
	/**
	 * Exact match on code: of("3") gives DATE_DESC, while null, "03" or any unknown code throws
	 * WebCenterRemoteException rather than returning null.
	 */
	public static SortOrderOption of(String code) {
		SortOrderOption result = BY_CODE.get(code);
		if (result == null)
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Unknown sort by code provided");
		return result;
	}
	
}
