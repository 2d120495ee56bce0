/*
 * Holds all deltas of one edit form submission, plus whether they came from inline editing.
 * fromJSON builds one EditDelta for each entry of the required "deltas" array, keeping array
 * order.
 */
package com.dorviza.webcenter.renderfw.editing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditFormSubmit implements Serializable {

    private static final long serialVersionUID = 9178174903139570577L;

    public final List<EditDelta> deltas;
    public final boolean isInlineEditing;

    public EditFormSubmit(List<EditDelta> deltas, boolean isInlineEditing) {
        // The list is wrapped read-only, not copied, so later changes to the list passed in still
        // show through.
        this.deltas = Collections.unmodifiableList(deltas);
        this.isInlineEditing = isInlineEditing;
    }

    public static EditFormSubmit fromJSON(JSONObject obj, boolean isInlineEditing) {
        JSONArray deltasArr = obj.getJSONArray("deltas");
        List<EditDelta> deltas = new ArrayList<>();
        for (Object object : deltasArr) {
            // Each array entry must be a JSON object or the cast throws ClassCastException; a
            // missing "deltaid" yields null.
            JSONObject deltaObj = (JSONObject) object;
            String deltaId = deltaObj.optString("deltaid", null);
            deltas.add(EditDelta.fromJSON(deltaObj, deltaId));
        }
        return new EditFormSubmit(deltas, isInlineEditing);
    }
}
