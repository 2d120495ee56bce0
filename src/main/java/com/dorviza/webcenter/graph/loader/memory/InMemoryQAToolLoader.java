/*
 * Stores and loads QA tools in the in-memory model under the QA_TOOL entity type. Inserts and id
 * generation come from InMemorySaver, and an update hands field transfer to QATool.copy.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IQAToolLoader;
import com.dorviza.webcenter.graph.saver.IQAToolSaver;
import com.dorviza.webcenter.src.qatools.QATool;

public class InMemoryQAToolLoader extends InMemorySaver<QATool> implements IQAToolLoader, IQAToolSaver {

    @Override
    protected EntityType getType() {
        return EntityType.QA_TOOL;
    }

    @Override
    protected void copy(QATool source, QATool target) {
        target.copy(source);
    }
}
