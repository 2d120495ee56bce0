/*
 * Maps a transition element's name and to attributes onto a Transition. There is no child
 * handling, so every child element is reported as unexpected by the base class.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Transition;
import com.google.inject.Singleton;

import org.w3c.dom.Attr;

@Singleton
public class TransitionXmlAdapter extends XmlAdapter<Transition> {

	public static final String TAG = "transition";
	public static final String NAME_ATTRIBUTE = "name";
	public static final String TO_ATTRIBUTE = "to";
	
	public TransitionXmlAdapter() {
		super(TAG, Transition.class);
	}
	
	@Override
	protected void deserializeAttribute(Transition data, Attr attr, XmlContext context) {
		String tag = attr.getName();
		// Only attributes that are present are visited, so an absent one leaves that field as the
		// new instance had it.
		if(NAME_ATTRIBUTE.equals(tag)) {
			data.setName(attr.getValue());
		} else if (TO_ATTRIBUTE.equals(tag)) {
			data.setTo(attr.getValue());
		} else {
			super.deserializeAttribute(data, attr, context);
		}
	}
}
