package com.dorviza.webcenter.graph.saver.diff;

/**
 * Track changes in a diff method.
 */
public interface DiffListener<T> {

    /**
     * Called for an entry that is only in the source.
     */
    void onInsert(T t) throws Exception;

    /**
     * Called for an entry that is only in the target.
     */
    void onRemove(T t) throws Exception;

    /**
     * @param source - entry present in the source data - potential update
     * @param target - corresponding entry in the target with the same key
     */
    void onUpdate(T source, T target) throws Exception;

}
