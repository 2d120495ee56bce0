/*
 * Bundles a named-user-script config with the field id and render framework id it belongs to. It
 * is a plain holder: the constructor stores all three values, and the getters and setters read and
 * replace them without any checks.
 */
package com.dorviza.webcenter.search.model.instanceconfig.model;

import com.dorviza.webcenter.search.model.instanceconfig.types.NamedUserScriptSearchInstanceConfig;

public class NamedUserScriptBlockIdWrapper {
	
	/**
	 * These fields are package-private, so other code in this package can read or write them
	 * directly, bypassing the setters.
	 */
	NamedUserScriptSearchInstanceConfig namedUserScriptSearchInstanceConfig;
	String fieldId;
	String renderFwId;
	
	/**
	 * The argument order, renderFwId then fieldId then the config, is the reverse of the field
	 * declaration order.
	 */
	public NamedUserScriptBlockIdWrapper(String renderFwId, String fieldId, NamedUserScriptSearchInstanceConfig namedUserScriptSearchInstanceConfig) {
		this.renderFwId = renderFwId;
		this.fieldId = fieldId;
		this.namedUserScriptSearchInstanceConfig = namedUserScriptSearchInstanceConfig;
	}

	public NamedUserScriptSearchInstanceConfig getNamedUserScriptSearchInstanceConfig() {
		return namedUserScriptSearchInstanceConfig;
	}

	public void setNamedUserScriptSearchInstanceConfig(NamedUserScriptSearchInstanceConfig namedUserScriptSearchInstanceConfig) {
		this.namedUserScriptSearchInstanceConfig = namedUserScriptSearchInstanceConfig;
	}

	public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getRenderFwId() {
		return renderFwId;
	}

	public void setRenderFwId(String renderFwId) {
		this.renderFwId = renderFwId;
	}

}
