/*
 * Serializable value for one edited field: the item uid, the edit field id, the field's data as
 * JSON text, and an optional delta id. fromJSON requires uid, editfieldid and a "data" object, and
 * it stores that object re-serialized through toString.
 */
package com.dorviza.webcenter.renderfw.editing;

import java.io.Serializable;

import org.json.JSONObject;

public class EditDelta implements Serializable {

    private static final long serialVersionUID = 9178174903139570577L;

    public final String uid;
    public final String editfieldid;
    public final String data;
    public final String deltaId;

    public EditDelta(String uid, String editfieldid, String data, String deltaId) {
        this.uid = uid;
        this.editfieldid = editfieldid;
        this.data = data;
        this.deltaId = deltaId;
    }

    public static EditDelta fromJSON(JSONObject obj, String deltaId) {
        String uid = obj.getString("uid");
        String editfieldid = obj.getString("editfieldid");
        JSONObject deltaDataObj = obj.getJSONObject("data");
        return new EditDelta(uid, editfieldid, deltaDataObj.toString(), deltaId);
    }

}
