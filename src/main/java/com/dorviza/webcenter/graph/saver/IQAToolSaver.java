/*
 * Makes QA tool savers refuse placeholders by default.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.src.qatools.QATool;

import java.util.Optional;

public interface IQAToolSaver extends IEntitySaver<QATool> {

    /**
     * Every call to insertPlaceholder fails with UnsupportedOperationException, so a QA tool
     * reference cannot be stubbed through this saver.
     */
    @Override
    default QATool insertPlaceholder(EntityReference reference,
                                     Optional<QATool> sourceData) throws Exception {
        throw new UnsupportedOperationException("Cannot create a placeholder for an Assited QATool");
    }

}
