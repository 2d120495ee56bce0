/*
 * Extends Userfield with a predefined name that travels with the inherited state through clear and
 * copy.
 */
package com.dorviza.webcenter.task.migration.basic;

import com.dorviza.webcenter.src.root.Userfield;

/**
 *  Userfields for Export / import purposes.
 */
public class UserfieldMigration extends Userfield {
    protected String predefinedName = "";

    public void clear() {
        super.clear();
        predefinedName = "";
    }

    public void copy(UserfieldMigration copyUserfield) {
        super.copy(copyUserfield);
        // Runs after the base copy, so the predefined name is copied along with the inherited
        // fields.
        predefinedName = copyUserfield.getPredefinedName();
    }
    
    public String getPredefinedName(){
      return predefinedName;
    }
    
    public void setPredefinedName(String string) {
      predefinedName = string;
    }
    

}
