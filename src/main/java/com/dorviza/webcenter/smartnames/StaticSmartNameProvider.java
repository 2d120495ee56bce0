/*
 * Resolves SmartNames by looking them up in a caller-supplied map and returns null for unknown
 * names, so SmartNameResolver moves on to its next provider.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.util.AppContext;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public class StaticSmartNameProvider implements SmartNameProvider, Serializable {
    private static final long serialVersionUID = 7414851702818732875L;
    
    private Map<SmartName, Collection<String>> smartNameValueMapping;

    public StaticSmartNameProvider(Map<SmartName, Collection<String>> staticMapping) {
        this.smartNameValueMapping = staticMapping;
    }

    @Override
    public SmartNameResult resolveSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {
        if (smartNameValueMapping.containsKey(name)) {
            // A key mapped to an empty collection yields a result without values, which the
            // resolver skips; a null mapped value makes withValues throw IllegalArgumentException.
            return SmartNameResult.withValues(smartNameValueMapping.get(name));
        }
        return null; // cannot be resolved by this resolver
    }

    public Map<SmartName, Collection<String>> getMapping() {
        return smartNameValueMapping;
    }

    /**
     * The map is kept by reference, so later changes to it affect lookups.
     */
    public void setMapping(Map<SmartName, Collection<String>> mapping) {
        this.smartNameValueMapping = mapping;
    }
}
