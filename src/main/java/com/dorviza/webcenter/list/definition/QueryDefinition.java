package com.dorviza.webcenter.list.definition;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The query of a scriptable view list: the script as the user wrote it (with ${Type:name}
 * identifiers), the SQL generated from it (absent until generated, e.g. after an export) and the
 * entities the script refers to.
 */
public class QueryDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String script;
	private String query;
	/**
	 * The list is final and getReferences hands out this same instance, so callers add to or clear
	 * it directly; it is never null.
	 */
	private final List<EntityReference> references = new ArrayList<>();

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	/**
	 * The generated SQL; empty when none is set or it is blank.
	 */
	public Optional<String> getQuery() {
		// A blank query reads as absent, so toXML writes no query element for it.
		return StringUtils.checkForValue(query) ? Optional.of(query) : Optional.empty();
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public List<EntityReference> getReferences() {
		return references;
	}

	public void addReference(EntityReference reference) {
		references.add(reference);
	}

}
