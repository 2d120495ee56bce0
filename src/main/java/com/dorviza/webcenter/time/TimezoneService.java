/*
 * Static helpers that group all available zone ids by their current UTC offset and build labels
 * from those offsets.
 */
package com.dorviza.webcenter.time;

import jakarta.annotation.Nullable;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public class TimezoneService {

    /**
     * Rebuilds the map on every call, keyed by offset id in lexical order, for example "+01:00",
     * "-05:00", "Z". The offset is taken at the current instant, so zones move between groups as
     * daylight saving changes.
     */
    public static Map<String, List<ZoneId>> timezones() {
        var timezones = new TreeMap<String, List<ZoneId>>();

        for (var id : ZoneId.getAvailableZoneIds()) {
            var zone = ZoneId.of(id);
            var offset = zone.getRules().getOffset(Instant.now()).getId();
            timezones.computeIfAbsent(offset, k -> new ArrayList<>()).add(zone);
        }

        return timezones;
    }

    public static String getGMTOffset(ZoneId zoneId) {
        return "GMT" + zoneId.getRules().getOffset(Instant.now()).getId();
    }

    public static String getLabelWithOffset(ZoneId zoneId) {
        // For example, "GMT+01:00 Europe/Berlin" in winter. UTC gives "GMTZ" because the zero
        // offset id is "Z".
        return String.format("%s %s", getGMTOffset(zoneId), zoneId.getId());
    }

    /**
     * Walks every zone from timezones() and returns the first whose id matches exactly. A null or
     * unknown value gives an empty result.
     */
    public static Optional<ZoneId> loadFromDBValue(@Nullable String value) {
        if (value == null)
            return Optional.empty();

        // iterate over loaded zone ids
        for (var zoneIdList : timezones().values()) {
            for (var zoneId : zoneIdList) {
                if (zoneId.getId().equals(value))
                    return Optional.of(zoneId);
            }
        }

        // stored value doesn't match any available zone id
        return Optional.empty();
    }
}
