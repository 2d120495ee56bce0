/*
 * Settings for one import run, parsed from JSON: references to skip, a dry-run flag, a version
 * comment and database credentials.
 */
package com.dorviza.webcenter.graph.importer;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.gson.GSONProvider;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ImportOptions implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private List<EntityReference> skip;
	
	/**
	 * A run is a dry run unless the options set this to false, and a null JSON string keeps this
	 * default.
	 */
	private boolean dryRun=true;
	
	private String versionComment;
	
	private DBCredentialInfo credInfo;

	/**
	 * A null list becomes an empty list, so callers can iterate without a null check.
	 */
	public List<EntityReference> getSkippedReferences() {
		if(skip == null) {
			return Collections.emptyList();
		}
		return skip;
	}

    public boolean isDryRun() {
        return dryRun;
    }
    
    public String getVersionComment() {
        return versionComment;
    }
    
    public static ImportOptions fromJSON(String json) {
        if(json==null) {
            // Create default options
            return new ImportOptions();
        } 
        return GSONProvider.graphJson.fromJson(json, ImportOptions.class);
    }
    
    public DBCredentialInfo getCredInfo() {
        return credInfo;
    }
}
