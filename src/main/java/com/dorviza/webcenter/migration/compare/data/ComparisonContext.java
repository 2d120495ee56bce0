/*
 * Holds the state for one comparison: the two in-memory models, a result object that differences
 * are added to, a debug flag, and the project names marked as having documents included. The
 * result object is created with the context and handed out by reference, so callers add to it
 * directly and it is never replaced.
 */
package com.dorviza.webcenter.migration.compare.data;

import com.dorviza.webcenter.graph.InMemoryModel;

import java.util.ArrayList;
import java.util.List;

public class ComparisonContext {

	private InMemoryModel source;
	private InMemoryModel target;
	private ComparisonResult differences = new ComparisonResult();
	private boolean debugMode;
	private List<String> projectsIncludedWithDocs = new ArrayList<>();

	public ComparisonContext(InMemoryModel source, InMemoryModel target) {
		this.source = source;
		this.target = target;
	}

	public InMemoryModel getSource() {
		return source;
	}

	public InMemoryModel getTarget() {
		return target;
	}

	public ComparisonResult getDifferences() {
		return differences;
	}

	public boolean isDebug() {
		return debugMode;
	}

	public void setDebug(boolean isDebug) {
		this.debugMode = isDebug;
	}

	public List<String> getProjectsIncludedWithDocs() {
		return projectsIncludedWithDocs;
	}

	public void setProjectsIncludedWithDocs(List<String> projectsIncludedWithDocs) {
		this.projectsIncludedWithDocs = projectsIncludedWithDocs;
	}

	/**
	 * Checks for an exact, case-sensitive entry in the list held now, which may be one passed to
	 * the setter.
	 */
	public boolean hasIncludeDocumentsInSource(String projectName) {
		return projectsIncludedWithDocs.contains(projectName);
	}
}
