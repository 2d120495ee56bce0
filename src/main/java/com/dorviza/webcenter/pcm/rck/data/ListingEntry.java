/*
 * List item that gathers the styled text pieces of its direct children into one flat list.
 */
package com.dorviza.webcenter.pcm.rck.data;

import java.util.ArrayList;
import java.util.List;

public class ListingEntry extends RichContentRootContainer {
	
	@Override
	public String getXmlTag() {
		return "li";
	}
	
	/**
	 * Only direct Paragraph and StyledTextFragment children contribute, in child order. Paragraphs
	 * without a text fragment and any other content add nothing, and a null child list yields an
	 * empty list.
	 */
	public List<StyledTextFragmentPiece> getTextFragmentPieces() {
		List<StyledTextFragmentPiece> allPieces = new ArrayList<StyledTextFragmentPiece>();

		List<? extends RichContent> children = getChildren();

		if (children != null) {
			for (int i = 0; i < children.size(); i++) {
				RichContent child = children.get(i);

				if (child instanceof Paragraph) {
					Paragraph paragraph = (Paragraph) child;
					StyledTextFragment piece = paragraph.getTextFragment();
					if (piece != null) {
						allPieces.addAll(piece.getTextFragmentPieces());
					}
				} else if (child instanceof StyledTextFragment) {
					StyledTextFragment piece = (StyledTextFragment) child;
					allPieces.addAll(piece.getTextFragmentPieces());
				}
			}

		}
		return allPieces;
	}
}
