/*
 * Holds system-wide SSO flags as type-aware properties, currently one boolean wrapper keyed
 * wc_sso_allow_pm_change_ad. initValueWrappers hands that wrapper to the TypeAwareProperties base.
 * Gson serializes the class through the nested Adapter named in @JsonAdapter.
 */
package com.dorviza.wcr.sso.mgmt;

import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.TypeAwarePropertiesAdapter;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.BooleanValueWrapper;
import com.google.gson.annotations.JsonAdapter;

import java.util.Arrays;
import java.util.List;

@JsonAdapter(SSOSystemConfig.Adapter.class)
public class SSOSystemConfig extends TypeAwareProperties {
    private static final long serialVersionUID = 1L;

    /**
     * The wrapper is built with the key string and true, and the getter and setter below read and
     * write through it.
     */
    private final BooleanValueWrapper allowPMChangeAD = new BooleanValueWrapper("wc_sso_allow_pm_change_ad", true);

    @Override
    protected List<AValueWrapper<?>> initValueWrappers() {
        // Any new wrapper field must be added to this list for the base class to see it.
        return Arrays.asList(allowPMChangeAD);
    }

    public boolean isAllowPmChange() {
        return allowPMChangeAD.get();
    }
    public void setAllowPmChange(boolean isAllowed) {
        allowPMChangeAD.set(isAllowed);
    }

    public static class Adapter extends TypeAwarePropertiesAdapter<SSOSystemConfig> {
        public Adapter() {
            // The constructor reference lets the adapter create fresh SSOSystemConfig instances
            // while reading JSON.
            super(SSOSystemConfig::new);
        }
    }
}
