/*
 * Ordered or unordered list whose children are ListingEntry items. append keeps entries and sets
 * this list as their parent, and forwards any other content to its own parent. toSimpleText
 * numbers or bullets each entry using prefixes from the export profile. toXSSFRichTextString
 * builds a spreadsheet rich string with a fixed "N. " or bullet prefix and copies each entry's
 * formatted runs with their fonts.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.webcenter.pcm.rck.parser.SimpleTextExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XSSFRichTextProfile;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class Listing extends RichContentContainer<ListingEntry> {
	private boolean ordered;

	private List<ListingEntry> children = new ArrayList<ListingEntry>();

	public Listing(final boolean ordered) {
		this.ordered = ordered;
	}

	public boolean isOrdered() {
		return ordered;
	}

	@Override
	public void append(RichContent child) {

		if (child instanceof ListingEntry) {
			child.setParent(this);
			children.add((ListingEntry)child);
		} else {
			getParent().append(child);
		}
	}

	@Override
	public String getXmlTag() {
		if (isOrdered()) {
			return "ol";
		} else {
			return "ul";
		}
	}

	@Override
	public String toSimpleText(final SimpleTextExportProfile profile) {
		StringBuilder str = new StringBuilder();

		List<? extends RichContent> children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			RichContent child = children.get(i);
			if (isOrdered()) {
				// Numbers are 1-based: with three entries the profile is asked for prefixes 1, 2
				// and 3. A newline goes between entries but not after the last one.
				str.append(profile.getOrderedBulletPrefix(i + 1));
			} else {
				str.append(profile.getUnorderedBulletPrefix());
			}
			str.append(child.toSimpleText(profile));
			if (i != children.size() - 1) {
				str.append("\n");
			}
		}
		return str.toString();
	}

	@Override
	public XSSFRichTextString toXSSFRichTextString(XSSFRichTextProfile profile) {
		XSSFRichTextString string = new XSSFRichTextString("");
		List<? extends RichContent> children = getChildren();
		boolean isOrderd = isOrdered();
		int orderedNum = 1;
		for (int i = 0; i < children.size(); i++) {
			RichContent rContent = children.get(i);
			XSSFRichTextString partString = rContent.toXSSFRichTextString(profile);	
	        String simplePartString = partString.getString();
	        if (isOrderd) {
				// orderedNum always equals i + 1 here, and the prefix is appended without a font.
				string.append(Integer.toString(orderedNum) + ". ");
				orderedNum++;
			} else {
				string.append("\u2022" + " ");
			}      
			for ( int j = 0; j < partString.numFormattingRuns(); j++){
				int start = partString.getIndexOfFormattingRun(j);
	            int runLength = partString.getLengthOfFormattingRun(j);
	            int end = start + runLength;


	            XSSFFont font = partString.getFontOfFormattingRun(j);
	            // Zero-length runs are skipped, so only runs with text are copied, each keeping
	            // its own font.
	            if (start != end) {
	            	string.append(simplePartString.substring(start, end), font);
	            }
			}
			
			if (i+1 != children.size()) {
				string.append("\n");
			} 
		}
		return string;
	}

	@Override
	public List<ListingEntry> getChildren() {
		return children;
	}
}
