/*
 * Builds a StartState from a start-state element. It copies the name attribute and appends one
 * transition per transition child through TransitionXmlAdapter. It extends XmlAdapter directly, so
 * it has no iprio handling, although its transition handling matches ProcessControlXmlAdapter.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.StartState;
import com.google.inject.Singleton;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

@Singleton
public class StartStateXmlAdapter extends XmlAdapter<StartState> {

    public final static String TAG = "start-state";
    public final static String NAME_ATTR = "name";

    public StartStateXmlAdapter() {
        super(TAG, StartState.class);
    }

    @Override
    protected void deserializeAttribute(StartState data, Attr attribute, XmlContext context) {
        String tag = attribute.getName();

        if(NAME_ATTR.equals(tag))
            data.setName(attribute.getValue());
        else
            super.deserializeAttribute(data, attribute, context);
    }

    @Override
    protected void deserializeChild(StartState data, Element child, XmlContext context) {
        String tag = child.getNodeName();

        // Transitions are appended in document order; a child that produces no value is skipped.
        if("transition".equals(tag))
            context.deserialize(child, TransitionXmlAdapter.class).ifPresent(data::addTransition);
        else
            super.deserializeChild(data, child, context);
    }
}
