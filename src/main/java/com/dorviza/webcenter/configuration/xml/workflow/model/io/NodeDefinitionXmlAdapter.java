/*
 * Deserializes a node element into a NodeDefinition, adding one nested action to the name, iprio
 * and transition handling of ProcessControlXmlAdapter.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.NodeDefinition;
import com.google.inject.Singleton;

import org.w3c.dom.Element;

@Singleton
public class NodeDefinitionXmlAdapter extends ProcessControlXmlAdapter<NodeDefinition> {

    public final static String TAG = "node";

    public NodeDefinitionXmlAdapter() {
        super(TAG, NodeDefinition.class);
    }

    @Override
    protected void deserializeChild(NodeDefinition data, Element child, XmlContext context) {
        String tag = child.getNodeName();
        if(ActionXmlAdapter.TAG.equals(tag)) {
            // The action is deserialized only when validateUndefined returns true for the node's
            // current action and this child; otherwise the child is not applied.
            if (context.validateUndefined(data::getAction, child))
                context.deserialize(child, ActionXmlAdapter.class).ifPresent(data::setAction);
        } else
            super.deserializeChild(data, child, context);
    }
}
