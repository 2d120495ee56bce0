/*
 * Shared base for the state, fork, join and node adapters. It reads the name and iprio attributes
 * and appends each transition child through TransitionXmlAdapter, then passes anything else to
 * XmlAdapter. Subclasses override these methods and call super for names they do not handle.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.ProcessControl;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public abstract class ProcessControlXmlAdapter<T extends ProcessControl> extends XmlAdapter<T> {

    public final static String NAME_ATTR = "name";
    public final static String IPRIO_ATTR = "iprio";

    protected ProcessControlXmlAdapter(String tag, Class<T> clazz) {
        super(tag, clazz);
    }


    @Override
    protected void deserializeAttribute(T data, Attr attribute, XmlContext context) {
        String tag = attribute.getName();

        // iprio is stored through setIncomingPrio as the raw attribute string. Because subclasses
        // delegate here, this dispatch still runs for them after their own checks.
        if(NAME_ATTR.equals(tag))
            data.setName(attribute.getValue());
        else if(IPRIO_ATTR.equals(tag))
            data.setIncomingPrio(attribute.getValue());
        else
            super.deserializeAttribute(data, attribute, context);
    }

    @Override
    protected void deserializeChild(T data, Element child, XmlContext context) {
        String tag = child.getNodeName();

        if("transition".equals(tag))
            context.deserialize(child, TransitionXmlAdapter.class).ifPresent(data::addTransition);
        else
            super.deserializeChild(data, child, context);
    }
}
