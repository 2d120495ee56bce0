/*
 * Reads the url and version text children of a webcenterinfo element into a WebCenterInfo. Every
 * attribute goes to the base handler as unexpected content.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.WebCenterInfo;
import com.google.inject.Singleton;

import org.w3c.dom.Element;

@Singleton
public class WebCenterInfoXmlAdapter extends XmlAdapter<WebCenterInfo> {

	public static final String TAG = "webcenterinfo";
	
	public static final String URL_TAG = "url";
	public static final String VERSION_TAG = "version";
	
	
	public WebCenterInfoXmlAdapter() {
		super(TAG, WebCenterInfo.class);
	}
	
	@Override
	protected void deserializeChild(WebCenterInfo data, Element child, XmlContext context) {
		String tag = child.getNodeName();
		// A second url or version child replaces the first without any report.
		if(URL_TAG.equals(tag)) {
			context.validateTextOnly(child)
				.ifPresent(data::setUrl);
		} else if (VERSION_TAG.equals(tag)) {
			context.validateTextOnly(child)
				.ifPresent(data::setVersion);
		} else {
			super.deserializeChild(data, child, context);
		}
	}
	
}
