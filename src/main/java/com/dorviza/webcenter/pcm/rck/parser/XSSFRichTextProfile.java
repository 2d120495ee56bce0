/*
 * Maps a styled character's bold, italic, underline, strike and sub- or superscript flags onto a
 * new XSSFFont in the given workbook, and carries a maximum cell text length that defaults to the
 * Excel 2007 limit.
 */
package com.dorviza.webcenter.pcm.rck.parser;

import com.dorviza.webcenter.pcm.rck.data.StyledCharacter;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XSSFRichTextProfile {
	private XSSFWorkbook workbook;
	private int maxTextLength;

	public XSSFRichTextProfile(XSSFWorkbook workbook) {
		this(workbook, SpreadsheetVersion.EXCEL2007.getMaxTextLength());
	}

	public XSSFRichTextProfile(XSSFWorkbook workbook, int maxTextLength) {
		this.workbook = workbook;
		this.maxTextLength = maxTextLength;
	}

	public XSSFFont getFontFor(StyledCharacter sChar) {
		// Each call creates and registers another font in the workbook, even for identical
		// styling.
		XSSFFont font = workbook.createFont();

		if (sChar.getStyling().isBold()) {
			font.setBold(true);
		}

		if (sChar.getStyling().isItalic()) {
			font.setItalic(true);
		}

		if (sChar.getStyling().isUnderline()) {
			font.setUnderline((byte) 1);
		}

		if (sChar.getStyling().isStrike()) {
			font.setStrikeout(true);
		}

		// Offsets 2 and 1 are POI's subscript and superscript values; when both flags are set,
		// superscript wins because it is applied last.
		if (sChar.getStyling().isSub()) {
			font.setTypeOffset((short) 2);
		}

		if (sChar.getStyling().isSuper()) {
			font.setTypeOffset((short) 1);
		}

		return font;
	}

	public int getMaxTextLength() {
		return maxTextLength;
	}
}
