/*
 * Carries the ids, timezone and static smart-name lists that a search run reads. Contexts start
 * out partial from the static factories, which all store the invalid timezone marker. They become
 * complete through createExecutionContextFromPartial, which copies the id map, adds the user id
 * and sets a real timezone. No method here replaces a field after construction. However,
 * getStaticSmartNames hands out the live map, and a context derived from a partial one shares that
 * same map with it.
 */
package com.dorviza.webcenter.search.context;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class contains several fixed values that are available to all the smart names during the search data process.
 */
public class SearchExecutionContext implements Serializable {
    private static final long serialVersionUID = 2312627389052017146L;
    /**
     * Every partial factory stores this marker and isPartial compares against it, so passing
     * Integer.MIN_VALUE as a real timezone to createExecutionContextFromPartial gives a context
     * that still counts as partial.
     */
    private static final int INVALIDTIMEZONE = Integer.MIN_VALUE;

    public enum ContextType {
        userID, docVerID, projectID, groupID
    }

    private Map<ContextType, String> info = new HashMap<ContextType, String>();

    public String getContextInfo(ContextType what) {
        return getContextInfo(what, true);
    }

    /**
     * With idFormatOnly set, the stored value is returned only when IdGenerator.isIDFormat accepts
     * it and null otherwise; with it cleared, the raw map entry is returned, which is null when
     * the key was never put.
     */
    public String getContextInfo(ContextType what, boolean idFormatOnly) {
        String value = info.get(what);

        if (idFormatOnly) {
            return IdGenerator.isIDFormat(value) ? value : null;
        } else {
            return value;
        }
    }

    private int timezone = 0;

    public int getContextTimezone() {
        return timezone;
    }

    private Map<String, Collection<String>> staticSmartNames = new HashMap<String, Collection<String>>();

    public Map<String, Collection<String>> getStaticSmartNames() {
        return staticSmartNames;
    }

    /**
     * The given maps are stored as they are, without copying, so changes the caller later makes to
     * them show up in this context.
     */
    private SearchExecutionContext(Map<ContextType, String> info, int timezone,
                                   Map<String, Collection<String>> fixedSmartNames) {
        this.info = info;
        this.timezone = timezone;
        this.staticSmartNames = fixedSmartNames;
    }

    /**
     * A context is partial as long as its timezone is still the invalid marker value.
     */
    public boolean isPartial() {
        return timezone == INVALIDTIMEZONE;
    }

    public SearchExecutionContext createExecutionContextFromPartial(String userId, int timezone) {
        // The id map is copied so the partial context keeps its own ids, and an existing userID
        // entry is overwritten; the smart-name map is passed on shared, not copied, and the method
        // does not check isPartial first.
        Map<ContextType, String> newInfo = new HashMap<ContextType, String>(info);
        newInfo.put(ContextType.userID, userId);
        return new SearchExecutionContext(newInfo, timezone, staticSmartNames);
    }

    public static SearchExecutionContext createPartialSearchExecutionContext() {
        return new SearchExecutionContext(new HashMap<ContextType, String>(), INVALIDTIMEZONE,
                                          new HashMap<String, Collection<String>>());
    }

    public static SearchExecutionContext createPartialSearchExecutionContext(String projectId, String docVersionId,
                                                                             Map<String,
                                                                                     Collection<String>> fixedSmartNames) {
        Map<ContextType, String> info = new HashMap<ContextType, String>();
        info.put(ContextType.projectID, projectId);
        info.put(ContextType.docVerID, docVersionId);
        return new SearchExecutionContext(info, INVALIDTIMEZONE, fixedSmartNames);
    }

    public static SearchExecutionContext createPartialSearchExecutionContext(ContextType type, String id) {
        Map<ContextType, String> info = new HashMap<ContextType, String>();
        info.put(type, id);
        return new SearchExecutionContext(info, INVALIDTIMEZONE, new HashMap<String, Collection<String>>());
    }

    public static SearchExecutionContext createPartialSearchExecutionContext(Map<ContextType, String> idMap,
                                                                             Map<String,
                                                                                     Collection<String>> fixedSmartNames) {
        return new SearchExecutionContext(idMap, INVALIDTIMEZONE, fixedSmartNames);
    }

}
