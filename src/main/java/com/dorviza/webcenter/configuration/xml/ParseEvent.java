/*
 * Marker type for the element events that SimpleXmlStreamParser returns.
 */
package com.dorviza.webcenter.configuration.xml;

public interface ParseEvent {

}
