/*
 * Maps each resource in a resources list onto a ResourceDefinition. The id attribute sets its id.
 * An outputs child becomes a new list filled through OutputXmlAdapter, and a filter child is
 * deserialized by FilterXmlAdapter. Everything else goes to the superclass.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.ResourceDefinition;
import com.google.inject.Singleton;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

@Singleton
public class ResourceDefinitionXmlAdapter extends XmlListAdapter<ResourceDefinition> {

    public final static String TAG = "resource";
    public final static String LIST_TAG = "resources";

    public final static String ID_ATTR = "id";

    public ResourceDefinitionXmlAdapter() {
        super(TAG, LIST_TAG, ResourceDefinition.class);
    }

    @Override
    protected void deserializeAttribute(ResourceDefinition data, Attr attribute, XmlContext context) {
        String tag = attribute.getName();

        if(ID_ATTR.equals(tag))
            data.setId(attribute.getValue());
        else
            super.deserializeAttribute(data, attribute, context);
    }

    @Override
    protected void deserializeChild(ResourceDefinition data, Element child, XmlContext context) {
        String childName = child.getNodeName();
        if(OutputXmlAdapter.LIST_TAG.equals(childName)) {
            // The list is created before the context fills it in place. A repeated outputs child
            // replaces the list, and a repeated filter child overwrites the filter, so only the
            // last of each is kept.
            data.setOutputs(new ArrayList<>());
            context.deserialize(data.getOutputs(), child, OutputXmlAdapter.class);
        } else if(FilterXmlAdapter.TAG.equals(childName))
            context.deserialize(child, FilterXmlAdapter.class).ifPresent(data::setFilter);
        else
            super.deserializeChild(data, child, context);
    }
}
