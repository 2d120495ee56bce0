/*
 * Record carrying a project status id that can write a placeholder status into an RFDataValue.
 */
package com.dorviza.webcenter.search.model.dataobjects.functionvalues;

import com.dorviza.webcenter.search.model.dataobjects.FunctionValue;
import com.dorviza.webcenter.search.model.dataobjects.RFDataValue;

public record FunctionValueProjectStatusData(
        String projectStatusId
) implements FunctionValue {
    /**
     * Sets id from projectStatusId and the six other status fields to "UNKNOWN"; the key parameter
     * is not used.
     */
    @Override
    public void applyDefaultValue(RFDataValue owner, String key) {
        owner.setValue("id", projectStatusId);
        owner.setValue("translation_tag", "UNKNOWN");
        owner.setValue("translation", "UNKNOWN");
        owner.setValue("status_name", "UNKNOWN");
        owner.setValue("value", "UNKNOWN");
        owner.setValue("icon_url", "UNKNOWN");
        owner.setValue("color_rgb", "UNKNOWN");
    }
}
