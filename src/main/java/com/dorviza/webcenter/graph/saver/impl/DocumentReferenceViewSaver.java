/*
 * Hands document reference attribute views to the injected diff handler, and drops the diff's
 * boolean result.
 */
package com.dorviza.webcenter.graph.saver.impl;

import com.dorviza.webcenter.graph.saver.diff.DiffListener;
import com.dorviza.webcenter.graph.saver.diff.DocumentReferenceDiff;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.google.inject.Inject;

import java.util.Collection;

public class DocumentReferenceViewSaver extends GenericDiffSaver<DocumentReferenceAttributeView>
{
	@Inject DocumentReferenceDiff docRefDiffHandler;
	/**
	 * The listener is chosen by the caller, so this saver's inherited callbacks run only when the
	 * caller passes the saver itself.
	 */
	public void updateDocRefAttributes(Collection<DocumentReferenceAttributeView> src,
			Collection<DocumentReferenceAttributeView> tgt, DiffListener<DocumentReferenceAttributeView> listener)
	{
		docRefDiffHandler.diff(src, tgt, listener);
	}
}
