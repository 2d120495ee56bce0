/*
 * Turns a stickynote element into a StickyNote. The element's text content becomes the note text.
 * The preflocx, preflocy, height and width attributes are copied as plain strings, and any other
 * attribute goes to the base handler. Lists of notes are read inside the stickynotes wrapper
 * through the XmlListAdapter methods.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.StickyNote;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.google.inject.Singleton;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

@Singleton
public class StickyNoteXmlAdapter extends XmlListAdapter<StickyNote> {

	public static final String TAG = "stickynote";
	public static final String LIST_TAG = "stickynotes";
	
	public static final String PREFLOCX_ATTR = "preflocx";
	public static final String PREFLOCY_ATTR = "preflocy";
	public static final String HEIGHT_ATTR = "height";
	public static final String WIDTH_ATTR = "width";
	
	
	public StickyNoteXmlAdapter() {
		super(TAG, LIST_TAG, StickyNote.class);
	}
	
	@Override
	protected void deserializeText(StickyNote data, Element node, XmlContext context) {
		// The text is set only when XMLUtils.text yields a value, so an empty Optional leaves the
		// note's text as the new instance had it.
		XMLUtils.text(node)
			.ifPresent(data::setText);
	}
	
	@Override
	protected void deserializeAttribute(StickyNote data, Attr attribute, XmlContext context) {
		String tag = attribute.getName();
		if(PREFLOCX_ATTR.equals(tag)) {
			data.setPreflocx(attribute.getValue());
		} else if (PREFLOCY_ATTR.equals(tag)) {
			data.setPreflocy(attribute.getValue());
		} else if(HEIGHT_ATTR.equals(tag)) {
			data.setHeight(attribute.getValue());
		} else if(WIDTH_ATTR.equals(tag)) {
			data.setWidth(attribute.getValue());
		} else {
			super.deserializeAttribute(data, attribute, context);
		}
	}

}
