package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.root.WcReport;

/**
 * Loader contract for WcReport entities, found by key or id.
 */
public interface IReportLoader extends IEntityLoader<WcReport> {
}
