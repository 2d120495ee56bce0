/*
 * Holds the extra element of a workflow definition and compares all three parts, including the
 * editor-only sticky notes and editor info.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model;

import java.util.List;
import java.util.Objects;

/**
 * The extra element: workflow priority plus what the editor keeps (sticky notes, editor info).
 */
public class Extra {

	private List<StickyNote> stickynotes;
	private String priority;
	private WFEditor editor;

	public List<StickyNote> getStickynotes() {
		return stickynotes;
	}

	public void setStickynotes(List<StickyNote> stickynotes) {
		this.stickynotes = stickynotes;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public void setEditor(WFEditor editor) {
		this.editor = editor;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Extra other = (Extra) obj;
		// Because sticky notes and editor info take part here, a comparison that should ignore
		// editor content must read getPriority instead of comparing whole Extra objects; a null
		// sticky-note list and an empty one differ.
		return Objects.equals(stickynotes, other.stickynotes) && Objects.equals(priority, other.priority)
				&& Objects.equals(editor, other.editor);
	}

	@Override
	public int hashCode() {
		return Objects.hash(stickynotes, priority, editor);
	}
}
