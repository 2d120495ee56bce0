/*
 * Action-button config that also carries a script, its script id and a name. Serialization first
 * lets the base class handle icon, color and styles, then adds the keys "script", "scriptId" and
 * "name". scriptType is fixed to "actionbutton" and is never stored. visit dispatches to the
 * visitor method for this type. The static generator is the one used by
 * SearchInstanceConfigDataTypeEnum.ACTIONBTN_WITHSCRIPT.
 */
package com.dorviza.webcenter.search.model.instanceconfig.types;

import com.dorviza.webcenter.search.model.SearchFieldFeaturesInfo;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryGenerator;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class ActionButtonWithScriptSearchInstanceConfig extends ActionButtonSearchInstanceConfig{
	private static final long serialVersionUID = 250178936350924L;
	private String script;
	private String scriptId;
	/**
	 * There is no setter and it is not written to ValueData, so it stays "actionbutton" on every
	 * instance.
	 */
	private String scriptType = "actionbutton";
	private String name;
	
	
	public ActionButtonWithScriptSearchInstanceConfig(String fieldId) {
		super(fieldId);
	}

	public String getScriptType() {
		return scriptType;
	}

	public String getScriptId() {
		return scriptId;
	}
	
	public void setScriptId(String scriptId) {
		this.scriptId = scriptId;
	}
	
	public String getScript() {
		return script;
	}
	
	public void setScript(String script) {
		this.script = script;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public void toValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		super.toValueData(data, features, origin);
		data.setValue("script", script);
		data.setValue("scriptId", scriptId);
		data.setValue("name", name);
	}

	@Override
	public void fromValueData(ValueData data, SearchFieldFeaturesInfo features, SearchDataEntryOriginEnum origin) {
		// The base class is read first, so the style defaults and valueOf checks apply before the
		// script fields are set.
		super.fromValueData(data, features, origin);
		
		scriptId = data.getValue("scriptId");
		script = data.getValue("script");
		name = data.getValue("name");
	}

	@Override
	public <R, D> R visit(SearchInstanceConfigVisitor<R, D> visitor, D data) {
		return visitor.visitActionButtonWithScriptSearchInstanceConfig(this, data);
	}


	/**
	 * Each make call returns a new instance for the given field id.
	 */
	public static SearchDataEntryGenerator<SearchInstanceConfig> generator = new SearchDataEntryGenerator<SearchInstanceConfig>() {
		public SearchInstanceConfig make(String fieldid) {
			return new ActionButtonWithScriptSearchInstanceConfig(fieldid);
		}
	};
}
