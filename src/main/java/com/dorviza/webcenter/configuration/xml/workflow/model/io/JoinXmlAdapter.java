/*
 * Deserializes a join element into a Join. On top of the name, iprio and transition handling
 * inherited from ProcessControlXmlAdapter, it reads the errorpolicy and grouped children as
 * validated text.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Join;
import com.google.inject.Singleton;

import org.w3c.dom.Element;

@Singleton
public class JoinXmlAdapter extends ProcessControlXmlAdapter<Join> {

    public final static String TAG = "join";
    public final static String ERROR_POLICY_TAG = "errorpolicy";
    public final static String GROUPED_TAG = "grouped";

    public JoinXmlAdapter() {
        super(TAG, Join.class);
    }

    @Override
    protected void deserializeChild(Join data, Element child, XmlContext context) {
        String childName = child.getNodeName();
        // Unmatched children go to ProcessControlXmlAdapter, so transition children still reach
        // the join.
        if(ERROR_POLICY_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setErrorPolicy);
        else if(GROUPED_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setGrouped);
        else
            super.deserializeChild(data, child, context);
    }
}
