/*
 * Holds one row of the characteristic map: a code, the location where it applies, the
 * characteristic id it maps to there, and a full path. The setters store values as given, null
 * included, and never touch the modified flag.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class CharacteristicsMap extends BaseObject implements Serializable {

    /**
     * map code
     */
    private String _code = "";
    /**
     * location where we have the code
     */
    private String _locationId = "";
    /**
     * mapped value in _locationId
     */
    private String _characteristicId = "";

    /**
     * Filled from the FullPath column and used as the search value by CharacteristicsMapDB.load.
     */
    private String _fullPath = "";

    public void setCode(String code) {
        this._code = code;
    }

    public void setLocationId(String locationId) {
        this._locationId = locationId;
    }

    public void setCharacteristicId(String characteristicId) {
        this._characteristicId = characteristicId;
    }

    public String getCode() {
        return _code;
    }

    public String getLocationId() {
        return _locationId;
    }


    public String getCharacteristicId() {
        return _characteristicId;
    }

    public String getFullPath() {
        return _fullPath;
    }

    public void setFullPath(String fullPath) {
        this._fullPath = fullPath;
    }
}
