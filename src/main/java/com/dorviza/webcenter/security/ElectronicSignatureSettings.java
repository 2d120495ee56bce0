/*
 * Immutable holder of electronic-signature options: a password recheck type plus two flags,
 * whether a username is required and whether autocomplete is allowed. One public constructor takes
 * a recheck type and sets both flags to false. The other fixes the type to BASIC and takes the
 * flags. toJSON writes only the fields that matter for the chosen type. clone is the shallow
 * Object.clone, which is enough because every field is final and is either a primitive or an enum
 * constant.
 */
package com.dorviza.webcenter.security;

import com.dorviza.wcr.ssoapi.instance.SSOPasswordRecheckType;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;

import org.json.JSONObject;

public class ElectronicSignatureSettings implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private final boolean isUserNameRequired;
    private final boolean autoCompleteEnabled;
    private final SSOPasswordRecheckType recheckType;

    /**
     * Both flags are false here. If BASIC is passed, toJSON still emits "usernameRequired" and
     * "allowAutocomplete", both as false.
     */
    public ElectronicSignatureSettings(SSOPasswordRecheckType recheckType) {
        this(recheckType, false, false);
    }

    public ElectronicSignatureSettings(boolean isUsernameRequired, boolean autoCompleteEnabled) {
        this(SSOPasswordRecheckType.BASIC, isUsernameRequired, autoCompleteEnabled);
    }

    private ElectronicSignatureSettings(SSOPasswordRecheckType recheckType, boolean isUserNameRequired, boolean autoCompleteEnabled) {
        this.recheckType = recheckType;
        this.isUserNameRequired = isUserNameRequired;
        this.autoCompleteEnabled = autoCompleteEnabled;
    }

    public boolean isUserNameRequired() {
        return isUserNameRequired;
    }

    public boolean isAutoCompleteEnabled() {
        return autoCompleteEnabled;
    }

    public SSOPasswordRecheckType getRecheckType() {
        return recheckType;
    }

    @Override
    public ElectronicSignatureSettings clone() throws CloneNotSupportedException {
        return (ElectronicSignatureSettings) super.clone();
    }

    /**
     * Only the BASIC branch carries the two flags; the other known types emit just their "type"
     * string. The switch needs a non-null recheckType, because switching on a null enum throws
     * NullPointerException.
     */
    public JSONObject toJSON() {
        switch (recheckType) {
        case BASIC:
            return new JSONObject().put("type", "basic")
                                   .put("usernameRequired", isUserNameRequired)
                                   .put("allowAutocomplete", autoCompleteEnabled);
        case EXTERNAL:
            return new JSONObject().put("type", "external");
        case NONE:
            return new JSONObject().put("type", "none");
        case ERROR:
            return new JSONObject().put("type", "error");
        // Reached only for an enum constant that has no case above; it becomes a
        // WebCenterRemoteException tagged as an illegal state.
        default:
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                    "SSORecheckType: " + recheckType.name() + " is not known");
        }
    }

}
