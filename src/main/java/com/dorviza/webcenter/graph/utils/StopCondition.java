/*
 * Callback that callers poll to ask whether to stop.
 */
package com.dorviza.webcenter.graph.utils;

@FunctionalInterface
public interface StopCondition {

    boolean shouldStop();

}
