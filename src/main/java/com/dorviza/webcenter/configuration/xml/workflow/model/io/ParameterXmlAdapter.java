/*
 * Maps a parameter inside a parameters list onto a Parameter. Name becomes the name, and Value
 * holds either plain text or nested parameter elements, which this same adapter deserializes
 * recursively. In COMPARE mode the nested parameters are sorted.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Parameter;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.google.inject.Singleton;

import java.util.Collections;

import org.w3c.dom.Element;

@Singleton
public class ParameterXmlAdapter extends XmlListAdapter<Parameter> {

    public final static String TAG = "parameter";
    public final static String LIST_TAG = "parameters";

    /**
     * These child names are capitalised and matched case-sensitively, so a lowercase name child
     * falls through to the superclass.
     */
    public final static String NAME_TAG = "Name";
    public final static String VALUE_TAG = "Value";

    public ParameterXmlAdapter() {
        super(TAG, LIST_TAG, Parameter.class);
    }

    @Override
    protected void deserializeChild(Parameter data, Element child, XmlContext context) {

        String childName = child.getNodeName();
        if(NAME_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setName);
        else if(VALUE_TAG.equals(childName)) {
            // A Value with at least one parameter child is treated as nested and its text is
            // ignored. For example, a Value wrapping one parameter adds one nested Parameter,
            // while a Value holding the text 42 sets value to 42.
            if(XMLUtils.children(child, TAG).findFirst().isPresent()) {
                XMLUtils.children(child, TAG).forEach(childParam -> deserialize(childParam, context).ifPresent(data::addNestedParameter));
                if(context.getMode() == XmlContext.Mode.COMPARE && !data.getNestedParameters().isEmpty())
                    Collections.sort(data.getNestedParameters());
            } else
                XMLUtils.text(child).ifPresent(data::setValue);
        }
        else
            super.deserializeChild(data, child, context);
    }

}
