package com.dorviza.webcenter.task.migration.basic;

import com.dorviza.webcenter.src.root.Board;

/**
 *  Same as Board, but with the old key.
 */
public class BoardMigration extends Board {
    
    /**
     *  Served for keeping the key of the element from external data source.
     */
    private int _Key = 0;

    /**
     *  Constructor
     */
    public BoardMigration() {
        super();
    }

    /** 
     * Getter for property: 'OldKey'
     * 
     * @return int the Key of the board from external data source. 
     */
    public int getOldKey() {
        return _Key;
    }

    /** 
     * Setter for property: 'OldKey'
     * 
     * @param key the Key of the board from external data source. 
     */
    public void setOldKey(int key) {
        _Key = key;
    }
    
    /**
     * Runs the inherited copy first and then takes the old key, so both the board data and the
     * external key match the source.
     */
    public void copy(BoardMigration characteristic) {
        super.copy(characteristic);
        _Key = characteristic.getOldKey();
    }

    /**
     * Copies the own fields and the old key field by field instead of calling super.copy; FluteID
     * is copied as a plain value from the source, with no lookup of the flute it refers to.
     */
    public void copyNoForeignKeys(BoardMigration type) {
        this._Key = type.getOldKey();
        this._Code = type.getCode();
        this._Description = type.getDescription();
        this._Caliper = type.getCaliper();
        this._FluteID = type.getFluteID();
        this._Validated = type.getValidated();
        this._TestCode = type.getTestCode();
        this._TestValue = type.getTestValue();
        this._InsideLoss = type.getInsideLoss();
        this._OutsideGain = type.getOutsideGain();
        this._RoundingValue = type.getRoundingValue();
        this._BasisWeight = type.getBasisWeight();
        this._BasisCost = type.getBasisCost();
        this._Transparency = type.getTransparency();
        this._OutsideDiffuseColor = type.getOutsideDiffuseColor();
        this._OutsideAmbientColor = type.getOutsideAmbientColor();
        this._OutsideSpecularColor = type.getOutsideSpecularColor();
        this._InsideDiffuseColor = type.getInsideDiffuseColor();
        this._InsideAmbientColor = type.getInsideAmbientColor();
        this._InsideSpecularColor = type.getInsideSpecularColor();
        this._OutsideTextureImage = type.getOutsideTextureImage();
        this._OutsideTextureHeight = type.getOutsideTextureHeight();
        this._OutsideTextureWidth = type.getOutsideTextureWidth();
        this._InsideTextureImage = type.getInsideTextureImage();
        this._InsideTextureHeight = type.getInsideTextureHeight();
        this._InsideTextureWidth = type.getInsideTextureWidth();
        this._FluteTextureImage = type.getFluteTextureImage();
        this._FluteTextureWidth = type.getFluteTextureWidth();
        this._FluteTextureOption = type.getFluteTextureOption();
        this._AdhesiveWeight = type.getAdhesiveWeight();
        this._AdhesiveCost = type.getAdhesiveCost();
    }
    
    /**
     *  Sets all datamemebers to default value.
     */
    public void clear() {
        // After the inherited reset the old key is back at 0, the same as a new instance.
        super.clear();
        _Key = 0;
    }
      

}
