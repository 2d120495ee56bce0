/*
 * Stores and loads reports in the in-memory model under the REPORT entity type. Inserts and id
 * generation come from InMemorySaver, and an update delegates field transfer to WcReport.copy.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IReportLoader;
import com.dorviza.webcenter.graph.saver.IReportSaver;
import com.dorviza.webcenter.src.root.WcReport;

public class InMemoryReportLoader extends InMemorySaver<WcReport> implements IReportLoader, IReportSaver {

    @Override
    protected EntityType getType() {
        return EntityType.REPORT;
    }

    @Override
    protected void copy(WcReport source, WcReport target) {
        target.copy(source);
    }
}
