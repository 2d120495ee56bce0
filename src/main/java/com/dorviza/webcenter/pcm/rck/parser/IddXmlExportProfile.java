package com.dorviza.webcenter.pcm.rck.parser;

import com.dorviza.webcenter.pcm.rck.data.CharacterStyling;
import com.dorviza.webcenter.pcm.rck.data.Header;
import com.dorviza.webcenter.pcm.rck.data.Listing;
import com.dorviza.webcenter.pcm.rck.data.RichContent;
import com.dorviza.webcenter.pcm.rck.data.RichContentContainer;
import com.dorviza.webcenter.pcm.rck.data.SimpleTextFragment;
import com.dorviza.webcenter.pcm.rck.data.StyledCharacter;
import com.dorviza.webcenter.pcm.rck.data.StyledTextFragment;
import com.dorviza.webcenter.pcm.rck.data.TableCell;
import com.dorviza.webcenter.pcm.rck.data.TableHeaderCell;

/**
 * Settings for the InDesign tagged XML (IDD) export: paragraph and character style names and the
 * document options. Defaults: no XML header (the result is embedded in another document) and the
 * Adobe aid namespace on, so InDesign maps pstyle/cstyle attributes to its styles.
 * <p>
 * Paragraph styles follow the container of the text: "Paragraph", "OrderedList",
 * "UnorderedList", "TableCell", "TableHeaderCell" or, for headings, "Header1" to "Header6".
 * Character styles join the flags in a fixed order, e.g. "Bold", "BoldItalic", "Superscript";
 * plain characters have no style (null).
 */
public class IddXmlExportProfile {

	public static final String PARAGRAPH_STYLE = "Paragraph";
	public static final String ORDERED_LIST_STYLE = "OrderedList";
	public static final String UNORDERED_LIST_STYLE = "UnorderedList";
	public static final String TABLE_CELL_STYLE = "TableCell";
	public static final String TABLE_HEADER_CELL_STYLE = "TableHeaderCell";
	public static final String HEADER_STYLE_PREFIX = "Header";

	private boolean includeXmlHeader = false;
	private boolean useAdobeNs = true;

	public boolean includeXmlHeader() {
		return includeXmlHeader;
	}

	public void setIncludeXmlHeader(boolean includeXmlHeader) {
		this.includeXmlHeader = includeXmlHeader;
	}

	public boolean useAdobeNs() {
		return useAdobeNs;
	}

	public void setUseAdobeNs(boolean useAdobeNs) {
		this.useAdobeNs = useAdobeNs;
	}

	public String getParagraphStyleName(SimpleTextFragment fragment) {
		return paragraphStyleFor(fragment);
	}

	public String getParagraphStyleName(StyledTextFragment fragment) {
		return paragraphStyleFor(fragment);
	}

	/**
	 * @return the character style name, or null for a character without styling
	 */
	public String getCharacterStyleName(StyledCharacter sChar) {
		CharacterStyling styling = sChar.getStyling();
		if (styling == null) {
			return null;
		}
		// With no separator, the check order is part of the name: bold and italic always give
		// "BoldItalic", never "ItalicBold".
		StringBuilder name = new StringBuilder();
		if (styling.isBold()) {
			name.append("Bold");
		}
		if (styling.isItalic()) {
			name.append("Italic");
		}
		if (styling.isUnderline()) {
			name.append("Underline");
		}
		if (styling.isStrike()) {
			name.append("Strikethrough");
		}
		// Superscript wins when both super and sub are set.
		if (styling.isSuper()) {
			name.append("Superscript");
		} else if (styling.isSub()) {
			name.append("Subscript");
		}
		// A styling with no flags set gives null, the same as no styling.
		return name.length() == 0 ? null : name.toString();
	}

	/**
	 * Walks up from the fragment to the first container that decides the style: a heading, a
	 * table cell or a list entry; anything else is a plain paragraph.
	 */
	static String paragraphStyleFor(RichContent fragment) {
		// The walk starts at the parent. The nearest deciding container wins, so a paragraph in a
		// list inside a table cell gets a list style.
		RichContentContainer<? extends RichContent> container = fragment.getParent();
		while (container != null) {
			if (container instanceof Header) {
				// Header types map by ordinal: the first constant gives "Header1" and the sixth
				// "Header6", so reordering that enum changes the names.
				return HEADER_STYLE_PREFIX + (((Header) container).getHeaderType().ordinal() + 1);
			}
			if (container instanceof TableHeaderCell) {
				return TABLE_HEADER_CELL_STYLE;
			}
			if (container instanceof TableCell) {
				// A TableCell flagged as header gets the same name as a TableHeaderCell.
				return ((TableCell) container).isHeader() ? TABLE_HEADER_CELL_STYLE : TABLE_CELL_STYLE;
			}
			if (container instanceof Listing) {
				return ((Listing) container).isOrdered() ? ORDERED_LIST_STYLE : UNORDERED_LIST_STYLE;
			}
			container = container.getParent();
		}
		// A fragment without a parent, or with no deciding container above it, is a plain
		// paragraph.
		return PARAGRAPH_STYLE;
	}
}
