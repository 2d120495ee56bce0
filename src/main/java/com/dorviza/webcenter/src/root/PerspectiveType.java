/*
 * Holds a name and a description on top of BaseObject, and its setters mark the object modified
 * only when a value actually changes.
 */
package com.dorviza.webcenter.src.root;

public class PerspectiveType extends BaseObject {

    protected String		_Name = "";
    protected String		_Description = "";

    /**
     * Resets both fields to empty strings rather than null, so the getters never return null and
     * the setters' compareTo always has a value to compare against.
     */
    @Override
    public void clear() {
        super.clear();
        _Name = "";    
        _Description = "";    
    }
    
   public String getName() {
    	return _Name;
    }

   /**
    * A null argument is ignored, and a value equal to the current one under a case-sensitive
    * compareTo leaves _Modified untouched. For example, calling setName("A") when the name is
    * already "A" changes nothing.
    */
   public void setName(String string) {
	    if(null != string && 0 != string.compareTo(_Name)) {
	    	_Name = string;
	    	_Modified = true;   	
	    }
    }

   public String getDescription() {
   	return _Description;
   }

   /**
    * Follows the same rule as setName: null and unchanged values neither replace the field nor set
    * _Modified.
    */
   public void setDescription(String description) {
	    if(null != description && 0 != description.compareTo(_Description)) {
	    	_Description = description;
	    	_Modified = true;   	
	    }
   }

    
}
