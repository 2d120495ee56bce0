/*
 * Reports whether a host string is a loopback address by exact match against a fixed set of IPv4
 * and IPv6 spellings.
 */
package com.dorviza.webcenter.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LocalHostChecker {
    private static final Set<String> localhosts;

    static {
        HashSet<String> helper = new HashSet<>();
        helper.add("127.0.0.1");
        helper.add("::1");
        helper.add("0:0:0:0:0:0:0:1");
        helper.add("0000:0000:0000:0000:0000:0000:0000:0001");

        // Wrapped read-only after filling, so the shared set cannot change after class
        // initialisation.
        localhosts = Collections.unmodifiableSet(helper);
    }

    public static boolean isLocalHost(String host) {
        if (host == null) {
            return false;
        }

        return localhosts.contains(host.trim());
    }
}
