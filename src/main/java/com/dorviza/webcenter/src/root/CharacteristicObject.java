/*
 * Links one characteristic to one owner object by storing their two ids. The setters ignore null
 * and flag the object as modified. copy and compareTo extend the BaseObject versions with these
 * two fields.
 */
package com.dorviza.webcenter.src.root;

public class CharacteristicObject extends BaseObject {

    /**
     * point to the characteristic value
     */
    protected String _CharacteristicID = "";

    /**
     * pointer to the document
     */
    protected String _OwnerID = "";

    public CharacteristicObject() {
    }

    @Override
    public void clear() {
        super.clear();
        _OwnerID = "";
        _CharacteristicID = "";
    }

    /**
     * Copy all values except _ObjectID
     */
    public void copy(CharacteristicObject base) {
        // The base fields are copied first. The two setters then also set _Modified, because they
        // mark any non-null value as a change.
        super.copy(base);
        setCharacteristicID(base.getCharacteristicID());
        setOwnerID(base.getOwnerID());
    }

    /**
     * The result is true only when the BaseObject comparison succeeds and this owner id equals the
     * argument's document id and the characteristic ids match. Both checks are case-sensitive,
     * unlike Company.compareTo.
     */
    public boolean compareTo(DocumentCharacteristic charObj) {
        boolean retval = false;

        retval = super.compareTo(charObj);
        if (retval) {
            retval = _OwnerID.equals(charObj.getDocumentID()) && _CharacteristicID.equals(charObj.getCharacteristicID());
        }

        return retval;
    }

    /*******************************************************************************************************************
     * Getter & Setter
     ******************************************************************************************************************/
    public String getCharacteristicID() {
        return _CharacteristicID;
    }

    public void setCharacteristicID(String charID) {
        // A null id is ignored, which leaves the old value and the modified flag as they were. Any
        // non-null value, even one equal to the current id, sets _Modified.
        if (null == charID)
            return;

        _CharacteristicID = charID;
        _Modified = true;
    }

    public String getOwnerID() {
        return _OwnerID;
    }

    public void setOwnerID(String docID) {
        // Same rule as setCharacteristicID: null is ignored, and any other value marks the object
        // modified.
        if (null == docID)
            return;

        _OwnerID = docID;
        _Modified = true;
    }
}
