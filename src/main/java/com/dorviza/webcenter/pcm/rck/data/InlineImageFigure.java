/*
 * Inline image variant whose IDD XML marks it as a figure: it writes a fixed figure="true" in
 * place of the inline attribute, followed by name, docversionid and docid. Every other behaviour
 * comes from InlineImage.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlUtil;

import java.util.Map;

public class InlineImageFigure extends InlineImage {

	public InlineImageFigure(Map<String, String> attributes) {
		super(attributes);
	}

	@Override
	public String toIddXml(IddXmlExportProfile profile) {
		//example mapping to iDD tree: <img figure="true" name="picture" docversionid="10" docid="20"/>
		StringBuilder str = new StringBuilder();
		str.append("<img");

		str.append(" figure=\"true\"");
		
		str.append(" name=\"" + XmlUtil.escapeXml(attributes.get("name")) + "\"");
		str.append(" docversionid=\"" + XmlUtil.escapeXml(attributes.get("docversionid")) + "\"");

		str.append(" docid=\"" + XmlUtil.escapeXml(attributes.get("docid")) + "\"");

		str.append("/>");
		return str.toString();
	}
	
}
