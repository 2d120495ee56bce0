/*
 * Holds one named dashboard script: its type, context, name and body, plus an optional subtype,
 * outcomes, script id and column flag. toValueData writes these as string values. fromValueData
 * reads them back, rebuilding the type with DashboardScriptType.fromString and falling back to
 * UNKNOWN. The static list helpers store a whole list under the "scripts" sub-list and restore it.
 * toRFDataValue writes the same keys as toValueData except the column flag.
 */
package com.dorviza.webcenter.search.model.instanceconfig.model;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.enums.DashboardScriptType;
import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NamedUserScript implements Serializable {
	private static final long serialVersionUID = 6401006266007832010L;
	
	private DashboardScriptType type;
	private String context;
	private String name;
	private String script;
	private String subType;
	private String outcomes;
	private String scriptId;
	/**
	 * Has no getter. It is stored as "true" or "false" by toValueData and is not written by
	 * toRFDataValue.
	 */
	private boolean isColumnScript;
	
	/**
	 * Package-private. Code outside this package obtains instances through fromValueData. The
	 * optional fields start as null and false.
	 */
	NamedUserScript(DashboardScriptType type, String context, String name, String script) {
		this.type = type;
		this.context = context;
		this.name = name;
		this.script = script;
	}
	
	public ValueData toValueData() {
		ValueData data = new ValueData();
		// type must be non-null here, because getTypeName is called on it. fromValueData always
		// supplies a non-null type.
		data.setValue("type", type.getTypeName());
		data.setValue("context", context);
		data.setValue("name", name);
		data.setValue("script", script);
		data.setValue("subType", subType);
		data.setValue("outcomes", outcomes);
		data.setValue("scriptId", scriptId);
		data.setValue("isColumnScript", isColumnScript ? "true" : "false");
		return data;
	}
	
	public static NamedUserScript fromValueData(ValueData data) {
		// When fromString yields null, the type becomes UNKNOWN, so a reloaded script always has a
		// type.
		DashboardScriptType type = DashboardScriptType.fromString(data.getValue("type"));
		if (type == null) {
			type = DashboardScriptType.UNKNOWN;
		}
		NamedUserScript script = new NamedUserScript(type, data.getValue("context"), data.getValue("name"), data.getValue("script"));
		String subType = data.getValue("subType");
		if (subType != null) {
			script.setSubType(subType);
		}
		String outcomes = data.getValue("outcomes");
		if (outcomes != null) {
			script.setOutcomes(outcomes);
		}
		String scriptId = data.getValue("scriptId");
		if (scriptId != null) {
			script.setScriptId(scriptId);
		}
		String isColumnScript = data.getValue("isColumnScript");
		// Only the exact lowercase text "true" sets the flag. Values such as "TRUE" or "1", or a
		// missing key, leave it false.
		if (isColumnScript != null && isColumnScript.equals("true")) {
			script.setIsColumnScript(true);
		}
		
		return script;
	}
	
	public static void toValueData(ValueData data, List<NamedUserScript> scripts) {
		// When checkForValue rejects the list, nothing is written, so any existing "scripts" entry
		// in data stays as it was.
		if (!CollectionUtils.checkForValue(scripts)) {
			return;
		}
		data.setSubList("scripts", scripts.stream().map(NamedUserScript::toValueData).toList());
	}
	
	public static List<NamedUserScript> scriptsFromValueData(ValueData data) {
		// When the sub-list is present, the result comes from Stream.toList and is unmodifiable.
		// When the sub-list is absent, the result is a new ArrayList that can be modified.
		if (data.getSubList("scripts") != null) {
			return data.getSubList("scripts").stream().map(NamedUserScript::fromValueData).toList();
		}
		return new ArrayList<NamedUserScript>();
	}
	
	public DashboardScriptType getType() {
		return type;
	}

	public String getName() {
		return name;
	}
	
	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}	

	public String getOutcomes() {
		return outcomes;
	}

	public void setOutcomes(String outcomes) {
		this.outcomes = outcomes;
	}

	public String getScriptId() {
		return scriptId;
	}

	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}

	public void setIsColumnScript(boolean isColumnScript) {
		this.isColumnScript = isColumnScript;
	}

	/**
	 * Writes the same keys as toValueData except isColumnScript.
	 */
	public RFDataValue toRFDataValue() {
		RFDataValue data = new RFDataValue();
		data.setValue("type", type.getTypeName());
		data.setValue("context", context);
		data.setValue("name", name);
		data.setValue("script", script);
		data.setValue("subType", subType);
		data.setValue("outcomes", outcomes);
		data.setValue("scriptId", scriptId);
		return data;
	}
}
