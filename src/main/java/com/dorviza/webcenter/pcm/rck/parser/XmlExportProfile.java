/*
 * Holds the options used when rich content is written as XML: whether body tags are included,
 * whether output is pretty-printed, and the indent string repeated once per nesting level. Both
 * flags default to on and the indent to one tab.
 */
package com.dorviza.webcenter.pcm.rck.parser;

public class XmlExportProfile {

	private boolean includeBodyTags = true;
    private boolean prettyPrint = true;
	private String indentString = "\t";
    
	public boolean includeBodyTags() {
		return this.includeBodyTags;
	}

	public void setIncludeBodyTags(boolean includeBodyTags) {
		this.includeBodyTags = includeBodyTags;
	}

    public boolean isPrettyPrint() {
        return prettyPrint;
    }

    public void setPrettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
    }

	public String getIndentString() {
		return indentString;
	}

	public void setIndentString(String indentString) {
		this.indentString = indentString;
	}
	
}
