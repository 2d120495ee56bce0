/*
 * Selector that carries only the base revision ID, tagged PUBLICATION_SELECTOR in its JSON.
 */
package com.dorviza.webcenter.structuredcontent;

public class FontoAnnotationPublicationSelector extends FontoAnnotationSelector
{
	private static final long serialVersionUID = 1L;

	public FontoAnnotationPublicationSelector(String revisionId)
	{
		super(revisionId);
		this.type = "PUBLICATION_SELECTOR";
	}
}
