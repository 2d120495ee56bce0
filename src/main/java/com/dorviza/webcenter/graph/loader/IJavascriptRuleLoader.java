package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.javascript.JavaScriptScript;

/**
 * Loader contract for JavaScriptScript entities, found by key or id.
 */
public interface IJavascriptRuleLoader extends IEntityLoader<JavaScriptScript> {
}
