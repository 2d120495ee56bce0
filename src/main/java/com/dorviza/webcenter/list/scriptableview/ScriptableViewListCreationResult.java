/*
 * Result of creating or preparing a scriptable view list. It holds either the transform warnings
 * from the base class or, when there are none, the list and its definition. getList wraps a null
 * in Optional, while getDefinition returns null as is.
 */
package com.dorviza.webcenter.list.scriptableview;

import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.src.root.WcList;

import java.util.Optional;

public class ScriptableViewListCreationResult extends ScriptableViewResult {
    private static final long serialVersionUID = 1L;
    private WcList list;
    private ListDefinition definition;

    public void setList(WcList list){
        this.list = list;
    }

    public Optional<WcList> getList() {
        return Optional.ofNullable(this.list);
    }

    public ListDefinition getDefinition() {
        return definition;
    }

    public void setDefinition(ListDefinition definition) {
        this.definition = definition;
    }
}
