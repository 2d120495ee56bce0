/*
 * Block-level image element that exports its attribute map as an img tag. toXml writes every
 * attribute, escaped, while toIddXml writes only name, docversionid and docid. The plain-text and
 * CHILI exports give an empty string, and the spreadsheet export throws.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.webcenter.pcm.rck.parser.CHILIXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.SimpleTextExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XSSFRichTextProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlUtil;

import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFRichTextString;

public class Image extends RichContent {

	private Map<String, String> attributes;

	public Image(final Map<String, String> attributes) {
		this.attributes = attributes;
	}
	
	@Override
	public String getXmlTag() {
		return "img";
	}

	@Override
	public String toIddXml(IddXmlExportProfile profile) {
		StringBuilder str = new StringBuilder();

		// Attributes other than these three are dropped in this format.
		str.append("<img name=\"" + XmlUtil.escapeXml(attributes.get("name")) + "\" docversionid=\"" + XmlUtil.escapeXml(attributes.get("docversionid")) + "\" docid=\"" + XmlUtil.escapeXml(attributes.get("docid")) + "\"");		
		
		str.append("/>");
		return str.toString();
	}
	@Override
	public String toXml(XmlExportProfile profile, int lvl) {
		StringBuilder str = new StringBuilder();
		if(profile.isPrettyPrint()) {
			str.append("\n");
			str.append(XmlUtil.prettyIndent(profile, lvl));
		}
		str.append("<");
		str.append(getXmlTag());
		// No attribute is skipped here, unlike InlineImage.toXml, which omits entries with null
		// values.
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			str.append(" ");
			str.append(XmlUtil.escapeXml(entry.getKey()));
			str.append("=\"");
			str.append(XmlUtil.escapeXml(entry.getValue()));
			str.append("\"");
		}
		str.append("/>");
		return str.toString();
	}

	@Override
	public String toSimpleText(SimpleTextExportProfile profile) {
		return "";
	}

	@Override
	public String toCHILIXml(CHILIXmlExportProfile profile) {
		return "";
	}

	@Override
	public XSSFRichTextString toXSSFRichTextString(XSSFRichTextProfile profile) {
		// Callers exporting to a spreadsheet must not reach an Image, because this always throws
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
}
