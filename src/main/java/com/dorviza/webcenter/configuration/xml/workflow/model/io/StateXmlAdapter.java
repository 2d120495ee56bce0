/*
 * Deserializes a state element into a State, adding a type attribute to the name, iprio and
 * transition handling of ProcessControlXmlAdapter.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.State;
import com.google.inject.Singleton;

import org.w3c.dom.Attr;

@Singleton
public class StateXmlAdapter extends ProcessControlXmlAdapter<State> {

    public final static String TAG = "state";

    public final static String TYPE_ATTR = "type";

    public StateXmlAdapter() {
        super(TAG, State.class);
    }

    @Override
    protected void deserializeAttribute(State data, Attr attribute, XmlContext context) {
        String tag = attribute.getName();
        // Any attribute other than type, including name and iprio, is handled by the superclass.
        if(TYPE_ATTR.equals(tag))
            data.setType(attribute.getValue());
        else
            super.deserializeAttribute(data, attribute, context);
    }

}
