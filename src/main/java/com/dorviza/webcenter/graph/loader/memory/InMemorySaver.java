/*
 * Base class for the in-memory savers. Each saver numbers its own inserts, writes them into the
 * inherited data model and merges updates into the stored object. Subclasses supply copy, which
 * update uses to move imported fields onto the stored instance.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.saver.IEntitySaver;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.google.inject.Inject;

import java.util.Optional;

public abstract class InMemorySaver<T extends BaseObject> extends InMemoryLoader<T> implements IEntitySaver<T> {

    @Inject
    protected Operator operator;
    /**
     * Per-instance counter, so separate saver instances each start at 1 independently.
     */
    private int keyGenerator = 0;

    @Override
    public Operator getOperator() {
        return operator;
    }

    /**
     * This method generates an id for an object inserted into the memory model
     * @return the generated id
     */
    protected String generateInsertionKey() {
        // Pre-increment means the first key built by an instance uses counter value 1, not 0.
        return IdGenerator.buildId(20, ++keyGenerator);
    }

    protected abstract void copy(T source, T target);


    /**
     * With a placeholder the imported object is returned untouched and nothing is copied.
     * Otherwise its fields are copied onto the stored object, and the stored instance is returned
     * so callers keep the object the model already holds.
     */
    @Override
    public T update(T data, ImportData<T> existingImportData) throws Exception {
        if(existingImportData.isPlaceHolder()) {
            return data;
        }
        copy(data, existingImportData.getData());
        return existingImportData.getData();
    }

    /**
     * Overwrites any object id the data already carries before adding it to the model.
     */
    @Override
    public T insert(T data) throws Exception {
        String id = generateInsertionKey();
        data.setObjectID(id);
        datamodel.addObject(data);
        return data;
    }

    /**
     * sourceData must be present; Optional.get throws NoSuchElementException when it is empty.
     */
    @Override
    public T insertPlaceholder(EntityReference ref, Optional<T> sourceData) throws Exception {
        return insert(sourceData.get());
    }
}
