package com.dorviza.webcenter.task.migration.basic;

import com.dorviza.webcenter.src.root.Flute;

/**
 *  Same as Flute, but with old key.
 */
public class FluteMigration extends Flute {
    
    /**
     *  Served for keeping the key of the element from external data source.
     */
    private int _Key = 0;

    /**
     *  Constructor
     */
    public FluteMigration() {
        super();
    }

    /** 
     * Getter for property: 'OldKey'
     * 
     * @return int the Key of the flute from external data source. 
     */
    public int getOldKey() {
        return _Key;
    }

    /** 
     * Setter for property: 'OldKey'
     * 
     * @param key the Key of the flute from external data source. 
     */
    public void setOldKey(int key) {
        _Key = key;
    }
    
    /**
     * Inherited fields are copied first, then the external key, so the copy matches the source in
     * both.
     */
    public void copy(FluteMigration characteristic) {
        super.copy(characteristic);
        _Key = characteristic.getOldKey();
    }

    /**
     *  Sets all datamemebers to default value.
     */
    public void clear() {
        // Resets the inherited fields, then the old key goes back to 0 as on construction.
        super.clear();
        _Key = 0;
    }
      

}
