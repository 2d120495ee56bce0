/*
 * Holds one dashboard script: its name, description, context, type and script text, on top of the
 * identity and modified state kept by BaseObject. Each setter marks the object modified only when
 * the value actually changes. getInXml renders the fields as an XML fragment using the names in
 * DSXMLConstants, and the context and type fields go through the JSON adapters in this package.
 */
package com.dorviza.webcenter.dashboardscript;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.dashboardscript.DSXMLConstants.DashboardScripts;
import com.dorviza.webcenter.enums.DashboardContext;
import com.dorviza.webcenter.enums.DashboardScriptType;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.Xml;
import com.google.gson.annotations.JsonAdapter;

import java.util.Objects;

public class DashboardScript extends BaseObject {

	private static final long serialVersionUID = 1L;

	protected String name;
	protected String description;
	@JsonAdapter(DashboardContextAdapter.class)
	protected DashboardContext context;
	@JsonAdapter(DashboardScriptTypeAdapter.class)
	protected DashboardScriptType type;
	protected String script;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Objects.equals treats two nulls as equal, so setting null over null leaves the modified
		// flag alone; every other setter follows the same rule.
		if (!Objects.equals(this.name, name)) {
			this.name = name;
			setModified(true);
		}
	}

	// Description may be null; return an empty string instead
	public String getDescription() {
		return description != null ? description : "";
	}

	public void setDescription(String description) {
		if (!Objects.equals(this.description, description)) {
			this.description = description;
			setModified(true);
		}
	}

	public DashboardContext getContext() {
		return context;
	}

	public void setContext(DashboardContext context) {
		if (!Objects.equals(this.context, context)) {
			this.context = context;
			setModified(true);
		}
	}

	public DashboardScriptType getType() {
		return type;
	}

	public void setType(DashboardScriptType type) {
		if (!Objects.equals(this.type, type)) {
			this.type = type;
			setModified(true);
		}
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		if (!Objects.equals(this.script, script)) {
			this.script = script;
			setModified(true);
		}
	}

	/**
	 * context and type must be set before calling, because toString is called on them directly;
	 * description is written from the field, so it can be null here.
	 */
	public String getInXml() {
		StringBuilder sb = new StringBuilder();
		sb.append(Xml.getBeginTag(DashboardScripts.dashboardScript));
		sb.append(Xml.getFieldXml(DashboardScripts.name, this.name));
		sb.append(Xml.getFieldXml(DashboardScripts.description, this.description));
		sb.append(Xml.getFieldXml(DashboardScripts.id, this._ObjectId));
		sb.append(Xml.getFieldXml(DashboardScripts.context, this.context.toString()));
		sb.append(Xml.getFieldXml(DashboardScripts.type, this.type.toString()));
		// The script element is emitted only when StringUtils.checkForValue accepts the text.
		if(StringUtils.checkForValue(this.script)) {
			sb.append(Xml.getFieldXml(DashboardScripts.script, this.script));			
		}
		sb.append(Xml.getEndTag(DashboardScripts.dashboardScript));
		return sb.toString();
	}

	@Override
	public void copy(BaseObject ds) {
		super.copy(ds);
		this.setName(((DashboardScript)ds).getName());
		this.setDescription(((DashboardScript)ds).getDescription());
		this.setContext(((DashboardScript)ds).getContext());
		this.setType(((DashboardScript)ds).getType());
		this.setScript(((DashboardScript)ds).getScript());
	}
		
}
