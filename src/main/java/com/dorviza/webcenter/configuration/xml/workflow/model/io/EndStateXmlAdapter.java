/*
 * Builds an EndState from an end-state element. The implicit, name, outctxt and type attributes
 * are copied as strings, and each transition child is deserialized through TransitionXmlAdapter
 * and appended. Other attributes and children go to the XmlAdapter superclass.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.EndState;
import com.google.inject.Singleton;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

@Singleton
public class EndStateXmlAdapter extends XmlAdapter<EndState> {

    public final static String TAG = "end-state";
    public final static String IMPLICIT_ATTR = "implicit";
    public final static String NAME_ATTR = "name";
    public final static String OUTCTXT_ATTR = "outctxt";
    public final static String TYPE_ATTR = "type";

    public EndStateXmlAdapter() {
        super(TAG, EndState.class);
    }

    @Override
    protected void deserializeAttribute(EndState result, Attr attr, XmlContext context) {
        String tag = attr.getName();

        // Values are stored as the raw attribute strings, so implicit="true" reaches setImplicit
        // as the text true.
        if(IMPLICIT_ATTR.equals(tag))
            result.setImplicit(attr.getValue());
        else if(NAME_ATTR.equals(tag))
            result.setName(attr.getValue());
        else if(OUTCTXT_ATTR.equals(tag))
            result.setOutctxt(attr.getValue());
        else if(TYPE_ATTR.equals(tag))
            result.setType(attr.getValue());
        else
            super.deserializeAttribute(result, attr, context);
    }

    @Override
    protected void deserializeChild(EndState data, Element child, XmlContext context) {
        String tag = child.getNodeName();
        // Each transition child appends one entry in document order; a child that yields an empty
        // result adds nothing.
        if("transition".equals(tag))
            context.deserialize(child, TransitionXmlAdapter.class).ifPresent(data::addTransition);
        else
            super.deserializeChild(data, child, context);
    }
}
