package com.dorviza.webcenter.task.migration.basic;

import com.dorviza.webcenter.src.root.BoardFolder;

/**
 *  Same as BoardFolder, but with old key.
 */
public class BoardFolderMigration extends BoardFolder {
    
    /**
     *  Served for keeping the key of the element from external data source.
     */
    private int _Key = 0;

    /**
     *  Constructor
     */
    public BoardFolderMigration() {
        super();
    }

    public int getOldKey() {
        return _Key;
    }

    public void setOldKey(int key) {
        _Key = key;
    }
    
    /**
     * Copies the inherited fields first, then the old key, so a copy carries the external key
     * along with the folder data.
     */
    public void copy(BoardFolderMigration characteristic) {
        super.copy(characteristic);
        _Key = characteristic.getOldKey();
    }

    /**
     * Resets the inherited fields and sets the old key back to 0, its value on construction.
     */
    public void clear() {
        super.clear();
        _Key = 0;
    }
      
    public static void main(String args[]) {
    }

}
