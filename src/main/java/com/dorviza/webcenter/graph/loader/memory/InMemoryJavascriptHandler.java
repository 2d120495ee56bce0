/*
 * Loads and saves JavaScript rule scripts in memory under EntityType.JAVASCRIPT_RULE through
 * InMemorySaver, with the copy step delegating to JavaScriptScript.copy on the target.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.loader.IJavascriptRuleLoader;
import com.dorviza.webcenter.graph.saver.IJavascriptRuleSaver;
import com.dorviza.webcenter.javascript.JavaScriptScript;

public class InMemoryJavascriptHandler extends InMemorySaver<JavaScriptScript> implements IJavascriptRuleLoader, IJavascriptRuleSaver {
    /**
     * Final, so subclasses cannot store these scripts under another entity type.
     */
    @Override
    protected final EntityType getType() {
        return EntityType.JAVASCRIPT_RULE;
    }

    @Override
    protected void copy(JavaScriptScript from, JavaScriptScript to) {
        to.copy(from);
    }
}
