/*
 * No-argument callback that Connection runs after a commit or on a rollback.
 */
package com.dorviza.webcenter.src.util.sql;

@FunctionalInterface
public interface EventActionListener {
    void executeAction();
}
