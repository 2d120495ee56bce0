package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.src.qatools.QATool;

/**
 * Loader contract for QATool entities, found by key or id.
 */
public interface IQAToolLoader extends IEntityLoader<QATool> {
}
