/*
 * Represents a heading of level one to six as a container that holds exactly one
 * SimpleTextFragment. Styled text appended to it merges into that fragment, while any other
 * content is handed up to the parent container. The level chooses both the XML tag (h1 to h6) used
 * by toXml and the paragraph style name (Header1 to Header6) used by toIddXml.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.pcm.rck.parser.IddXmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlExportProfile;
import com.dorviza.webcenter.pcm.rck.parser.XmlUtil;

import java.util.ArrayList;
import java.util.List;

public class Header extends RichContentContainer<SimpleTextFragment> {
		
	/**
	 * Each level pairs its XML tag with the paragraph style name written into the IDD output.
	 */
	public enum Type {
		H1("h1", "Header1"),
		H2("h2", "Header2"),
		H3("h3", "Header3"),
		H4("h4", "Header4"),
		H5("h5", "Header5"),
		H6("h6", "Header6");
		
		private final String xmlTag;
		private final String styleName;
		
		private Type(final String xmlTag, final String styleName) {
			this.xmlTag = xmlTag;
			this.styleName = styleName;
		}
	}
	
	private SimpleTextFragment simpleFragment = new SimpleTextFragment();
	private final Type type;
	
	public Header(final Type type) {
		this.type = type;
		simpleFragment.setParent(this);
	}
	
	public Type getHeaderType() {
		return type;
	}
	
	@Override
	public void append(RichContent child) {
		if (child instanceof StyledTextFragment) {
			StyledTextFragment fragment = (StyledTextFragment)child;
			if (simpleFragment != null) {
				simpleFragment.append(fragment);
			} else {
				simpleFragment = new SimpleTextFragment(fragment);
				simpleFragment.setParent(this);
			}
		} else {
			// Anything other than styled text is forwarded, which requires getParent() to be
			// non-null by the time such content arrives.
			getParent().append(child);
		}
	}
	
	@Override
	public String toXml(final XmlExportProfile profile, final int lvl) {
		StringBuilder str = new StringBuilder();
		
		if(profile.isPrettyPrint()) {
			str.append("\n");
			str.append(XmlUtil.prettyIndent(profile, lvl));
		}
		
		str.append("<");
		str.append(getXmlTag());
		str.append(">");
		str.append(simpleFragment.toXml(profile, lvl));
		str.append("</");
		str.append(getXmlTag());
		str.append(">");
		return str.toString();
	}
	
	@Override
	public String toIddXml(final IddXmlExportProfile profile) {
		StringBuilder str = new StringBuilder();
		
		String pStyle = "pstyle";
		if(profile.useAdobeNs()) {
			pStyle = "aid:" + pStyle;
		}
		// Example: an H2 with output classes "intro wide" gets the pstyle value "Header2 intro
		// wide"; without output classes the value is just "Header2".
		String pStyleValue = this.type.styleName;
		
		if (StringUtils.checkForValue(getOutputclasses() )) {
			pStyleValue = pStyleValue + " " + getOutputclasses();
		}
		
		String ruleTagAttr = this.buildRuletagsAttribute();
		str.append("<p " + ruleTagAttr + pStyle + "=\"" + XmlUtil.escapeXml(pStyleValue) + "\">");
		str.append(simpleFragment.toString());
		str.append("</p>");
		return str.toString();
	}

	@Override
	public String getXmlTag() {
		return this.type.xmlTag;
	}

	
	@Override
	public List<SimpleTextFragment> getChildren() {
		List<SimpleTextFragment> children = new ArrayList<SimpleTextFragment>();
		children.add(simpleFragment);
		return children;
	}

}
