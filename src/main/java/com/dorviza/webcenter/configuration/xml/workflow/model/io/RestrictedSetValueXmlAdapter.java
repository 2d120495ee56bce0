/*
 * Maps each rs entry in an rss list to a RestrictedSetValue whose only content is the element's
 * validated text.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.RestrictedSetValue;
import com.google.inject.Singleton;

import org.w3c.dom.Element;

@Singleton
public class RestrictedSetValueXmlAdapter extends XmlListAdapter<RestrictedSetValue> {

    public final static String TAG = "rs";
    public final static String LIST_TAG = "rss";

    public RestrictedSetValueXmlAdapter() {
        super(TAG, LIST_TAG, RestrictedSetValue.class);
    }

    @Override
    protected void deserializeText(RestrictedSetValue data, Element node, XmlContext context) {
        context.validateTextOnly(node).ifPresent(data::setValue);
    }
}
