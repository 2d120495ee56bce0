/*
 * Maps each output entry of an outputs list into an Output, reading name, id, status_id and type
 * as validated child text. FilterXmlAdapter and ResourceDefinitionXmlAdapter create an empty list
 * and pass this adapter to the context to fill it.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Output;
import com.google.inject.Singleton;

import org.w3c.dom.Element;

@Singleton
public class OutputXmlAdapter extends XmlListAdapter<Output> {

    public final static String TAG = "output";
    public final static String LIST_TAG = "outputs";

    public final static String NAME_TAG = "name";
    public final static String ID_TAG = "id";
    public final static String TYPE_TAG = "type";
    /**
     * The status_id text is passed to setStatusId. All four values are kept as strings without
     * further parsing here.
     */
    public final static String STATUS_ID_TAG = "status_id";

    public OutputXmlAdapter() {
        super(TAG, LIST_TAG, Output.class);
    }

    @Override
    protected void deserializeChild(Output data, Element child, XmlContext context) {
        String childName = child.getNodeName();
        if(NAME_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setName);
        else if(ID_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setId);
        else if(STATUS_ID_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setStatusId);
        else if(TYPE_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setType);
        else
            super.deserializeChild(data, child, context);
    }
}
