/*
 * Describes one artwork element by type, instance id, doc type and version identifier. It also
 * holds two per-locale maps: one of location lists and one of content strings. Both maps start
 * empty and can be replaced through their setters.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.doctypes.xmp.dynamicart.ArtworkElementLocation;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtworkElement implements Serializable {

	private static final long serialVersionUID = -41086144784052369L;

	private String elementType;
	private String instanceId;
    /**
     * Protected so that subclasses can reach it directly. The key is a locale and each value lists
     * that element's locations.
     */
    protected Map<String, List<ArtworkElementLocation>> localeLocationList = new HashMap<>();
    private String docType;
    private String versionIdentifier;
    private Map<String, String> contentLocaleMap = new HashMap<>();
    
	public String getElementType() {
		return elementType;
	}

	public void setElementType(String elementType) {
		this.elementType = elementType;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String getDocType() {
		return docType;
	}

	public void setDocType(String docType) {
		this.docType = docType;
	}

	public Map<String, String> getContentLocale() {
		return contentLocaleMap;
	}

	/**
	 * Replaces the whole map, so entries added earlier through putContentLocale are dropped.
	 */
	public void setContentLocale(Map<String, String> deltaTargetContent) {
		this.contentLocaleMap = deltaTargetContent;
	}
	
	/**
	 * Adds or overwrites the entry for the locale in whichever map setContentLocale stored last.
	 */
	public void putContentLocale(String locale, String deltaTargetContent) {
		this.contentLocaleMap.put(locale, deltaTargetContent);
	}
	
	public Map<String, List<ArtworkElementLocation>> getLocaleLocationList() {
		return localeLocationList;
	}

	public void setLocaleLocationList(Map<String, List<ArtworkElementLocation>> localeLocationList) {
		this.localeLocationList = localeLocationList;
	}
	
	@Override
	public String toString() {
		// The map is appended with no separator, for example "ElementType:TEXT;
		// InstanceId:7{en=[...]}".
		return "ElementType:" + elementType + "; InstanceId:" + instanceId + localeLocationList;
	}

	public String getVersionIdentifier() {
		return versionIdentifier;
	}

	public void setVersionIdentifier(String versionIdentifier) {
		this.versionIdentifier = versionIdentifier;
	}
}
