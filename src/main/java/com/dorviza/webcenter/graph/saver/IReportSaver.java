/*
 * Binds the generic entity saver contract to WcReport without adding any defaults.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.src.root.WcReport;

public interface IReportSaver extends IEntitySaver<WcReport> {
}
