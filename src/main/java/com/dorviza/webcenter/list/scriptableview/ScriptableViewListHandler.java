/*
 * Contract for previewing, creating and preparing scriptable view lists. Guice binds it to
 * CreateScriptableViewListHandler unless another binding is configured.
 */
package com.dorviza.webcenter.list.scriptableview;

import com.dorviza.webcenter.list.scriptableview.db.CreateScriptableViewListHandler;
import com.dorviza.webcenter.src.root.WcList;
import com.google.inject.ImplementedBy;

@ImplementedBy(CreateScriptableViewListHandler.class)
public interface ScriptableViewListHandler {
    ScriptableViewPreviewResult generatePreviewQuery(String script);

    ScriptableViewListCreationResult createScriptableView(WcList list, String script);

    ScriptableViewListCreationResult prepareScriptableViewDefinition(WcList list);
}
