/*
 * Image placed inside a run of styled text, described by an attribute map and carrying an empty
 * CharacterStyling. It counts as visually equal only to another InlineImage with an equal
 * attribute map, and never to a single character. It exports to XML with all non-null attributes,
 * and to IDD XML with an optional inline flag plus name, docversionid and docid.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlUtil;

import java.util.Map;

public class InlineImage extends StyledTextFragmentPiece {

	protected Map<String, String> attributes;
	
	public InlineImage(final Map<String, String> attributes) {
		this.attributes = attributes;
		// Every flag starts off, and both the custom style and the output classes start null.
		styling = new CharacterStyling();
	}
	
	
	public Map<String, String> getAttributes() {
		return attributes;
	}
	
	@Override
	public boolean visualEquals(StyledTextFragmentPiece otherStyledTextFragmentPiece) {
		if(otherStyledTextFragmentPiece instanceof InlineImage) {
			InlineImage otherInlineImage = (InlineImage) otherStyledTextFragmentPiece;
			Map<String, String> otherAttributes = otherInlineImage.getAttributes();
			return attributes.equals(otherAttributes);
		}
		return false;
	}

	public String toXml() {
		StringBuilder str = new StringBuilder();
		str.append("<img ");
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			// Entries with null values are left out entirely.
			if (entry.getValue() == null) { continue; }
			str.append(" ");
			str.append(XmlUtil.escapeXml(entry.getKey()));
			str.append("=\"");
			str.append(XmlUtil.escapeXml(entry.getValue()));
			str.append("\" ");
		}
		str.append("/>");
		return str.toString();
	}
	
	public String toSimpleText() {
		return "";
	}

	public String toIddXml(IddXmlExportProfile profile) {
		StringBuilder str = new StringBuilder();
		str.append("<img");

		String inline = attributes.get("inline");
		// The inline attribute appears only when checkForValue accepts it; name, docversionid and
		// docid are always written.
		if(StringUtils.checkForValue(inline)) {
			str.append(" inline=\"" + XmlUtil.escapeXml(inline) + "\"");	
		}
		
		str.append(" name=\"" + XmlUtil.escapeXml(attributes.get("name")) + "\"");
		str.append(" docversionid=\"" + XmlUtil.escapeXml(attributes.get("docversionid")) + "\"");
		str.append(" docid=\"" + XmlUtil.escapeXml(attributes.get("docid")) + "\"");
		str.append("/>");
		return str.toString();
	}


	@Override
	public boolean visualEquals(StyledCharacter styledCharacter, boolean isIgnoreCase) {
		return false;
	}
}
