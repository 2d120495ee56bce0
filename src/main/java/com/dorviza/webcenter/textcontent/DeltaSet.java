/*
 * Collects Delta objects in two groups: lists keyed by document-reference name, and one general
 * list. addDocRefDelta appends to a name's list and creates that list on first use. setDocRefDelta
 * and the setters replace whole lists or the whole map.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeltaSet implements Serializable {

	private static final long serialVersionUID = -5548491954990535622L;

	private Map<String, List<Delta>> docRefDeltas = new HashMap<String, List<Delta>>();

	private List<Delta> generalDeltas = new ArrayList<Delta>();

	/**
	 * Returns the map's live key view, so names added later also show up in it.
	 */
	public Set<String> getDocRefNames() {
		return docRefDeltas.keySet();
	}

	/**
	 * Returns null for a name that has no entry.
	 */
	public List<Delta> getDeltasForDocRefName(String docRefName) {
		return docRefDeltas.get(docRefName);
	}

	public Map<String, List<Delta>> getDocRefDeltas() {
		return docRefDeltas;
	}

	public void addDocRefDelta(String docRefName, Delta delta) {
		if (docRefDeltas.get(docRefName) == null)
			docRefDeltas.put(docRefName, new ArrayList<Delta>());
		docRefDeltas.get(docRefName).add(delta);
	}

	/**
	 * Replaces any list already stored for the name, discarding the deltas it held.
	 */
	public void setDocRefDelta(String docRefName, List<Delta> deltas) {
		docRefDeltas.put(docRefName, deltas);
	}

	/**
	 * @param docRefDeltas
	 *            the docRefDeltas to set
	 */
	public void setDocRefDeltas(Map<String, List<Delta>> docRefDeltas) {
		this.docRefDeltas = docRefDeltas;
	}

	public List<Delta> getGeneralDeltas() {
		return this.generalDeltas;
	}

	public void addGeneralDelta(Delta delta) {
		this.generalDeltas.add(delta);
	}

	/**
	 * @param generalDeltas
	 *            the generalDeltas to set
	 */
	public void setGeneralDeltas(List<Delta> generalDeltas) {
		this.generalDeltas = generalDeltas;
	}
}
