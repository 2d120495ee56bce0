/*
 * Extends DocVerAttrValue with the ID of a subversion's author, which clear, copy and clone carry
 * along, and reports attribute value type 3.
 */
package com.dorviza.webcenter.src.root;

public class DocSubVersionAttrValue extends DocVerAttrValue implements Cloneable {

    protected String _authorID = "";

    public void clear() {
        super.clear();
        _authorID = "";
    }
    
    /**
     * The author ID is copied only from another DocSubVersionAttrValue; any other BaseAttrValue
     * leaves it unchanged.
     */
    public void copy(BaseAttrValue base) {
    	super.copy(base);
    	if (base instanceof DocSubVersionAttrValue) {
    		setSubversionAuthorID(((DocSubVersionAttrValue)base).getSubversionAuthorID());
    	}
    }
		
	public DocSubVersionAttrValue clone() {
		DocSubVersionAttrValue newObject = new DocSubVersionAttrValue();
		newObject.copy(this);
		return newObject;
	}
	
    public String getSubversionAuthorID() {
    	return _authorID;
    }
    
    /**
     * A null or unchanged ID is ignored, so only a real change sets _Modified.
     */
    public void setSubversionAuthorID(String newID) {
		if (null != newID && 0 != newID.compareTo(_authorID)) {
			_authorID = newID;
			_Modified = true;
		}
    }
    
	public int getAttrValueType() {
	    return 3;
	}
}
