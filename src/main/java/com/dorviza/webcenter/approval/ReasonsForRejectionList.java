/*
 * Collects rejection reasons as text and category pairs plus minimum and maximum selection counts,
 * and writes them as one reasons_list XML element.
 */
package com.dorviza.webcenter.approval;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.Xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * List of reasons for rejection, each with a category, and the allowed number of selections.
 */


public class ReasonsForRejectionList implements Serializable
{
    private static final long serialVersionUID = 1L;

    private static final String REASONSLIST_TAG 	= "reasons_list";
    private static final String REASONS_TAG		= "reasons";
    private static final String REASON_TAG 		= "reason";
    private static final String TEXT_TAG 		= "text";
    private static final String CATEGORY_TAG	= "category";
    private static final String MINREQUIRED_TAG = "minrequired";
    private static final String MAXALLOWED_TAG	= "maxallowed";
    
    /**
     * Each pair holds the reason text on the left and its category on the right; duplicates are
     * kept, in insertion order.
     */
    Collection<Pair<String,String>> reasons = new ArrayList<Pair<String,String>>();
    /**
     * Written to XML unchanged when no setter is called: -1 for the maximum and 1 for the minimum;
     * nothing ties the two together.
     */
    private int maxAllowed 	= -1;
    private int minRequired	= 1;
	
	public ReasonsForRejectionList(){}

	/**
	 * Returns the stored collection itself, so adding to it bypasses the null-category handling of
	 * addReason.
	 */
	public Collection<Pair<String,String>> getReasons(){
		return reasons;
	}
	
	/**
	 * A null category is stored as an empty string, so toXML always gets a non-null right side.
	 */
	public void addReason(String reason, String category){
		if(category == null)
			category = "";
		reasons.add(new Pair<String,String>(reason,category));
	}

	public int getMaxAllowed(){
		return maxAllowed;
	}
	
	public void setMaxAllowed(int maxAllowed) {
		this.maxAllowed = maxAllowed;
	}

	public int getMinRequired() {
		return minRequired;
	}

	public void setMinRequired(int minRequired) {
		this.minRequired = minRequired;
	}


    /**
     * Writes the reasons block first, then minrequired and maxallowed; with no reasons, an empty
     * reasons element is still written.
     */
    public String toXML()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(Xml.getBeginTag(REASONSLIST_TAG));
        sb.append(Xml.getBeginTag(REASONS_TAG));
        
        for(Pair<String,String> reason : reasons){
        	sb.append(Xml.getBeginTag(REASON_TAG));
	        sb.append(Xml.getFieldXml(TEXT_TAG, reason.getLeft()));
    	    sb.append(Xml.getFieldXml(CATEGORY_TAG, reason.getRight()));  
    	    sb.append(Xml.getEndTag(REASON_TAG));
        }	      	    
        
        sb.append(Xml.getEndTag(REASONS_TAG));
        
	    sb.append(Xml.getFieldXml(MINREQUIRED_TAG, minRequired));
	    sb.append(Xml.getFieldXml(MAXALLOWED_TAG, maxAllowed));     
        sb.append(Xml.getEndTag(REASONSLIST_TAG));

        return sb.toString();
    }

}
