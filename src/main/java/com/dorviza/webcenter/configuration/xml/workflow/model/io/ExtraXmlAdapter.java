/*
 * Fills an Extra from an extra element. A stickynotes child becomes a new list that
 * StickyNoteXmlAdapter populates, priority is read as validated text, and a wfEditor child is
 * deserialized by WFEditorXmlAdapter. Other children go to the superclass.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Extra;
import com.google.inject.Singleton;

import java.util.ArrayList;

import org.w3c.dom.Element;

@Singleton
public class ExtraXmlAdapter extends XmlAdapter<Extra> {

    public final static String TAG = "extra";
    public final static String PRIORITY_TAG = "priority";

    public ExtraXmlAdapter() {
        super(TAG, Extra.class);
    }

    @Override
    protected void deserializeChild(Extra data, Element child, XmlContext context) {
        String childName = child.getNodeName();
        if("stickynotes".equals(childName)) {
            // The list is created before the context fills it in place; a second stickynotes child
            // replaces the first list.
            data.setStickynotes(new ArrayList<>());
            context.deserialize(data.getStickynotes(), child, StickyNoteXmlAdapter.class);
        }
        else if(PRIORITY_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setPriority);
        else if("wfEditor".equals(childName))
            context.deserialize(child, WFEditorXmlAdapter.class).ifPresent(data::setEditor);
        else
           super.deserializeChild(data, child, context);
    }
}
