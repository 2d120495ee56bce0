/*
 * Holds the old and new document characteristic lists for one change, plus a flag that marks an
 * initial event. Unlike the listener-based change classes, it receives both lists already built.
 */
package com.dorviza.webcenter.graph.saver.diff.result;

import com.dorviza.webcenter.src.root.DocumentCharacteristic;

import java.util.List;

public class DocumentCharacteristicChanges {
    private final List<DocumentCharacteristic> oldValues;
    private final List<DocumentCharacteristic> newValues;
    private boolean initialEvent = false;

    /**
     * Both lists are stored as passed and are not copied, so later changes the caller makes to
     * them show through the getters.
     */
    public DocumentCharacteristicChanges(boolean initialEvent, List<DocumentCharacteristic> oldValues, List<DocumentCharacteristic> newValues) {
        this.initialEvent = initialEvent;
        this.oldValues = oldValues;
        this.newValues = newValues;
    }

    public boolean isInitialEvent() {
        return initialEvent;
    }

    public List<DocumentCharacteristic> getOldValues() {
        return oldValues;
    }

    public List<DocumentCharacteristic> getNewValues() {
        return newValues;
    }
}
