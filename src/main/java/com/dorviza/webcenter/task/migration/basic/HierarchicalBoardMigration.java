package com.dorviza.webcenter.task.migration.basic;

/**
 *  Binding of a Board to a Folder, with the ids from external data source
 *  and a key for the binding.
 */
public class HierarchicalBoardMigration{

    /**
     *  Key to store the binding with Folder.
     */
    private String _Key = ""; 

    /**
     *  Internal ID of the Board from external data source.
     */
    private int _BoardID = 0;

    /**
     *  Internal ID of the Folder from external data source.
     */
    private int _FolderID = 0;

    /**
     *  Constructor
     */
    public HierarchicalBoardMigration() {
        super();
    }

    /**
     * Copies all three fields as they are; the key string is shared with the source, not
     * duplicated.
     */
    public void copy(HierarchicalBoardMigration characteristic) {
        _Key = characteristic.getKey();    
        _BoardID = characteristic.getBoardID();    
        _FolderID = characteristic.getFolderID();    
    }

    /**
     * Restores the values a new instance starts with: an empty key and both ids at 0.
     */
    public void clear() {
        _Key = "";    
        _BoardID = 0;    
        _FolderID = 0;    
    }

    /** 
     * Getter for property: 'BoardID'
     * 
     * @return int the BoardID of the bound board  
     */
    public int getBoardID() {
        return _BoardID;
    }

    /** 
     * Setter for property: 'BoardID'
     * 
     * @param boardID the BoardID of the bound board  
     */
    public void setBoardID(int boardID) {
        _BoardID = boardID;
    }

    /** 
     * Getter for property: 'FolderID'
     * 
     * @return int the FolderID of the folder holding the board 
     */
    public int getFolderID() {
        return _FolderID;
    }

    /** 
     * Setter for property: 'FolderID'
     * 
     * @param FolderID the FolderID of the folder holding the board  
     */
    public void setFolderID(int FolderID) {
        _FolderID = FolderID;
    }

    /** 
     * Getter for property: 'Key'
     * 
     * @return String the Key of the binding 
     */
    public String getKey() {
        return _Key;
    }

    /** 
     * Setter for property: 'Key'
     * 
     * @param key the Key of the binding 
     */
    public void setKey(String key) {
        _Key = key;
    }

   
}
