/*
 * Holds a dashboard read for import: its name, configuration text, a context string, and up to
 * three optional display contexts for tasks, projects and documents. Identity rests on the name
 * alone. The configuration and the placeholder flag can change after construction.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.search.model.io.referenceremapping.SearchTypeCheckInfo;

import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

public class ImportDashboard extends ImportObject {

	private static final long serialVersionUID = 1L;
	private final String name;
	private String configuration;
	private final String context;
	/**
	 * The three display contexts may be null; their getters wrap them in Optional.
	 */
	private final SearchTypeCheckInfo taskDisplayContext;
	private final SearchTypeCheckInfo projDisplayContext;
	private final SearchTypeCheckInfo alldocDisplayContext;
	private boolean isPlaceholderCreated = false;

	public ImportDashboard(String name, String configuration, String context, @Nullable SearchTypeCheckInfo taskDisplayContext, @Nullable SearchTypeCheckInfo projDisplayContext,
			@Nullable SearchTypeCheckInfo alldocDisplayContext) {
		this.name = name;
		this.configuration = configuration;
		this.context = context;
		this.taskDisplayContext = taskDisplayContext;
		this.projDisplayContext = projDisplayContext;
		this.alldocDisplayContext = alldocDisplayContext;
	}

	public String getName() {
		return name;
	}

	public String getConfiguration() {
		return configuration;
	}

	/**
	 * The configuration is left out of equals and hashCode, so replacing it keeps a dashboard's
	 * place in a hash set or map.
	 */
	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public String getContext() {
		return context;
	}

	public Optional<SearchTypeCheckInfo> getTaskDisplayContext() {
		return Optional.ofNullable(taskDisplayContext);
	}

	public Optional<SearchTypeCheckInfo> getProjectDisplayContext() {
		return Optional.ofNullable(projDisplayContext);
	}

	public Optional<SearchTypeCheckInfo> getDocumentDisplayContext() {
		return Optional.ofNullable(alldocDisplayContext);
	}
	
	public void setPlaceHolderCreated(boolean value) {
		isPlaceholderCreated = value;
	}
	
	public boolean isPlaceholderCreated() {
		return isPlaceholderCreated;
	}
	
	/**
	 * Two dashboards are equal when their names are equal, with two null names counting as equal;
	 * the instanceof test also rejects null.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof ImportDashboard)) {
			return false;
		}
		ImportDashboard other = (ImportDashboard)obj;
		return Objects.equals(name, other.getName());
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(name);
	}
}
