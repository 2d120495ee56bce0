/*
 * Holds a rule action's name, description and script, with setters guarded by Objects.equals and a
 * copy() that routes values through those setters.
 */
package com.dorviza.webcenter.javascript;

import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Objects;

/**
 * A JavaScript rule action: name, description and script text. Each setter marks the object
 * modified only when the value actually changes.
 */
public class JavaScriptScript extends BaseObject {

	private static final long serialVersionUID = 1L;

	protected String name;
	protected String description;
	protected String script;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Null-safe compare, so setName(null) on a fresh object is not a change.
		if (!Objects.equals(this.name, name)) {
			this.name = name;
			setModified(true);
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		if (!Objects.equals(this.description, description)) {
			this.description = description;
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
	 * After super.copy(js), the three values go through the setters, so the modified flag is
	 * raised only for fields where js differs from this object.
	 */
	public void copy(JavaScriptScript js) {
		super.copy(js);
		setName(js.getName());
		setDescription(js.getDescription());
		setScript(js.getScript());
	}
}
