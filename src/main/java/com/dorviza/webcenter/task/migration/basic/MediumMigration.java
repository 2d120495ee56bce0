package com.dorviza.webcenter.task.migration.basic;

/**
 *  Description of Medium being used with external data source.
 */
public class MediumMigration { 
    /**
     *  The key of the Medium from external data source.
     */
    protected int _Key = 0;

    /**
     *  The key of the Board.
     */
    protected int _BoardID = 0;

    /**
     *  The key of the Flute.
     */
    protected int _FluteID = 0;

    public int getOldKey() {
        return _Key;
    }

    public void setOldKey(int key) {
        _Key = key;
    }
    
    public int getBoardKey() {
        return _BoardID;
    }

    public void setBoardKey(int key) {
        _BoardID = key;
    }

    public int getFluteKey() {
        return _FluteID;
    }

    public void setFluteKey(int key) {
        _FluteID = key;
    }
    
    /**
     *  Sets all datamemebers to default value.
     */
    public void clear() {
        // All three keys go back to 0, the value of a new instance.
        _Key = 0;
        _BoardID = 0;
        _FluteID = 0;
    }
      
    /**
     * Copies the medium's own key together with the board and flute keys it refers to; all are
     * plain ints.
     */
    public void copy(MediumMigration elem) {
        _Key = elem.getOldKey();
        _BoardID = elem.getBoardKey();
        _FluteID = elem.getFluteKey();
    }
    
}
