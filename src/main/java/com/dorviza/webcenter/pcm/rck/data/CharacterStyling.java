/*
 * Holds the character-level formatting of a run of text: nine boolean flags (bold, italic,
 * underline, superscript, subscript, strikethrough and three list markers), an optional map of
 * custom style properties and a space-separated class string. An instance is either built empty
 * and filled through setters, or built from a list of StyleType values that the list constructor
 * folds into those fields. difference and visualEquals compare only the nine flags, and
 * visualEqualsEmptySpace compares only underline and strikethrough. copy yields a new instance
 * with the same flags that shares the custom-style map.
 */
package com.dorviza.webcenter.pcm.rck.data;

import com.dorviza.util.StringUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class CharacterStyling {
	
	private boolean isItalic = false;
	private boolean isUnderline = false;
	private boolean isBold = false;
	private boolean isSuper = false;
	private boolean isSub = false;
	private boolean isStrike = false;
	private boolean isListItem = false; 
	private boolean isOrderedList = false;
	private boolean isUnorderedList = false;
	/**
	 * Custom style properties; null until a generic style type with details is seen or
	 * setCustomStyle is called.
	 */
	private Map<String, String> generic;
	/**
	 * Space-separated class names gathered from outputclass style types; null when there were
	 * none.
	 */
	private String outputclasses;	
	
	public CharacterStyling() {
	}
	
	/**
	 * Each known style type sets its own flag, and repeated entries of the same kind do no harm.
	 * An empty list leaves every flag false and both generic and outputclasses null.
	 */
	public CharacterStyling(List<StyleType> styleTypes) {
		Deque<String> allOutputclasses = new ArrayDeque<String>();

		for (StyleType styleType : styleTypes) {
			if (styleType == StyleType.BOLD) {
				isBold = true;
			} else if (styleType == StyleType.ITALIC) {
				isItalic = true;
			} else if (styleType == StyleType.UNDERLINE) {
				isUnderline = true;
			} else if (styleType == StyleType.SUPER) {
				isSuper = true;
			} else if (styleType == StyleType.SUB) {
				isSub = true;
			} else if (styleType == StyleType.STRIKE) {
				isStrike = true;
			} else if (styleType == StyleType.LISTITEM) {
				isListItem = true;
			} else if (styleType == StyleType.ORDEREDLIST) {
				isOrderedList = true;
			} else if (styleType == StyleType.UNORDEREDLIST) {
				isUnorderedList = true;
			} else if (styleType.getName().equals("generic") && styleType.getDetails() != null) {
				if (generic == null) {
					generic = new HashMap<String, String>();
				}
				generic.putAll(styleType.getDetails());
			} else if (StringUtils.compare(styleType.getName(), "outputclass")) {
				// push adds at the head of the deque, so the stream below reads the classes in
				// reverse order: entries "a" then "b" yield "b a".
				allOutputclasses.push(styleType.getOutputclasses());
			}
		}
		
		if (!allOutputclasses.isEmpty()) {
			outputclasses = allOutputclasses.stream().collect(Collectors.joining(" "));	
		}
	}

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public void setUnderline(boolean underline) {
        isUnderline = underline;
    }

    public boolean isBold() {
        return isBold;
    }

    public void setBold(boolean bold) {
        isBold = bold;
    }

    public boolean isSuper() {
        return isSuper;
    }

    public void setSuper(boolean aSuper) {
        isSuper = aSuper;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public boolean isStrike() {
        return isStrike;
    }

    public void setStrike(boolean strike) {
        isStrike = strike;
    }
    
    public Map<String, String> getCustomStyle() {
    	return generic;
    }
    
    public void setCustomStyle(final Map<String, String> custom) {
    	this.generic = custom;
    }
    
    public String getOutputclasses() {
    	return outputclasses;
    }
    
    public void setOutputclasses(final String outputclasses) {
    	this.outputclasses = outputclasses;
    } 
    
    /**
     * Two stylings with the same nine flags count as equal even when their custom styles or output
     * classes differ.
     */
    public boolean visualEquals(CharacterStyling styling){
    	return difference(styling).isEmpty();
	}
    
    /**
     * Returns one StyleType for each flag that differs, in a fixed order starting with BOLD; an
     * empty list means all nine flags match. The argument must not be null.
     */
    public List<StyleType> difference(CharacterStyling styling) {
    	List<StyleType> differences = new ArrayList<>();
    	
    	if (this.isBold != styling.isBold()) differences.add(StyleType.BOLD);
    	if (this.isItalic != styling.isItalic()) differences.add(StyleType.ITALIC);
    	if (this.isUnderline != styling.isUnderline()) differences.add(StyleType.UNDERLINE);
    	if (this.isStrike != styling.isStrike()) differences.add(StyleType.STRIKE);
    	if (this.isSub != styling.isSub()) differences.add(StyleType.SUB);
    	if (this.isSuper != styling.isSuper()) differences.add(StyleType.SUPER);
    	if (this.isListItem != styling.isListItem()) differences.add(StyleType.LISTITEM);
    	if (this.isOrderedList != styling.isOrderedList()) differences.add(StyleType.ORDEREDLIST);
    	if (this.isUnorderedList != styling.isUnorderedList()) differences.add(StyleType.UNORDEREDLIST);
    	
    	return differences;
    }
    
    /**
     * Only underline and strikethrough are compared, the two decorations that stay visible on
     * blank characters; differences in bold, italic and the other flags are ignored.
     */
    public boolean visualEqualsEmptySpace(CharacterStyling styling){
    	boolean visuallyEqual = true;
    	
		if(isUnderline != styling.isUnderline() || isStrike != styling.isStrike())
			visuallyEqual = false;

		return visuallyEqual;
	}

	/**
	 * The copy receives the same map object as this instance, not a copy of it, so changing the
	 * custom-style entries of one changes the other's; outputclasses is an immutable String and
	 * needs no copying.
	 */
	public CharacterStyling copy(){
		CharacterStyling ret = new CharacterStyling();
		ret.setBold(isBold());
		ret.setItalic(isItalic());
		ret.setUnderline(isUnderline());
		ret.setStrike(isStrike());
		ret.setSub(isSub());
		ret.setSuper(isSuper());	
		ret.setListItem(isListItem());
		ret.setOrderedList(isOrderedList());
		ret.setUnorderedList(isUnorderedList());
		ret.setCustomStyle(getCustomStyle());
		ret.setOutputclasses(getOutputclasses());
		return ret;		
	}
	
	public boolean isListItem() {
		return isListItem;
	}

	public void setListItem(boolean isListItem) {
		this.isListItem = isListItem;
	}

	public boolean isOrderedList() {
		return isOrderedList;
	}

	public void setOrderedList(boolean isOrderedList) {
		this.isOrderedList = isOrderedList;
	}

	public boolean isUnorderedList() {
		return isUnorderedList;
	}

	public void setUnorderedList(boolean isUnorderedList) {
		this.isUnorderedList = isUnorderedList;
	}
	
}
