/*
 * Lists the permissions that can be granted, each tied to one bit of an int mask and to a display
 * name; find looks a permission up by that display name.
 */
package com.dorviza.webcenter.enums;

import com.dorviza.util.BitFlagProvider;
import com.dorviza.util.StringUtils;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public enum PermissionType implements BitFlagProvider {
    VIEW("View", 0),
    ADD("Add", 1),
    UPDATE("Update", 2),
    DELETE("Delete", 3),
    CHECKIN("Checkin", 4),
    STARTSTOPAPPROVAL("StartStopApproval", 5),
    DOWNLOAD("Download", 6),
    CHANGETASK("Change Task", 7),
    ISPROJECTMGR("Manager", 8),
    CHANGEAPPROVAL("Change Approval", 9),
    CHANGEBOM("Change BOM", 10);

    private final String name;
    private final int permBitIndex;

    PermissionType(String name, int permbitIndex) {
        this.name = name;
        this.permBitIndex = permbitIndex;
    }

    public String getName() {
        return name;
    }

    /**
     * One-based position: VIEW gives 1, CHANGEBOM gives 11.
     */
    public short getIndex() {
        return (short) (permBitIndex + 1);
    }

    @Override
    public int getBitFlag() {
        // Shifts 1 left by the bit index, so DOWNLOAD (index 6) gives 64; indexes must stay below
        // 31 to keep the flag positive.
        return 1 << permBitIndex;
    }

    public int getBitFlagIndex() {
        return permBitIndex;
    }
    
    
    private static final Map<String, PermissionType> valueCache;
    
    static {
    	// Keyed by display name, ignoring case, so find("change task") returns CHANGETASK but
    	// find("CHANGETASK") is empty because of the space.
    	valueCache = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    	for(PermissionType type : PermissionType.values()) {
    		valueCache.put(type.getName(), type);
    	}
    }
    
    public static Optional<PermissionType> find(String name) {
		if (!StringUtils.checkForValue(name))
			return Optional.empty();
		return Optional.ofNullable(valueCache.get(name));
	}
}
