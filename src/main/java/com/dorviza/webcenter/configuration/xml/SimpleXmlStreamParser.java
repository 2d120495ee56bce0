/*
 * Wraps a StAX event reader so callers see only start and end element events, and each end event
 * carries the text gathered since the last element boundary. The next event is always read one
 * step ahead, so hasNext only checks for a pending event. nextEvent hands that event out and keeps
 * a stack of open tag names, which getPath joins.
 */
package com.dorviza.webcenter.configuration.xml;

import java.util.LinkedList;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

public class SimpleXmlStreamParser {
	private final XMLEventReader reader;
	private ParseEvent eventObject;
	private StringBuilder text = new StringBuilder();
	/**
	 * Names of the elements opened and not yet closed, outermost first.
	 */
	protected LinkedList<String> stack = new LinkedList<>();

	public SimpleXmlStreamParser(XMLEventReader reader) throws XMLStreamException {
		this.reader = reader;
		readNextEvent();
	}

	public LinkedList<String> getStack() {
		return stack;
	}

	/**
	 * With catalog and cell open the path is catalog/cell; with nothing open it is empty.
	 */
	public String getPath() {
		StringBuilder b = new StringBuilder();
		for (String s : stack) {
			if (b.length() > 0) {
				b.append('/');
			}
			b.append(s);
		}
		return b.toString();
	}

	private boolean acceptEvent(XMLEvent event) {
		switch (event.getEventType()) {
		case XMLStreamConstants.START_ELEMENT:
		case XMLStreamConstants.END_ELEMENT:
			return true;
		case XMLStreamConstants.CHARACTERS:
			String txt = event.asCharacters().getData();
			text.append(txt);
			return false;
		default:
			return false;
		}
	}

	private void readNextEvent() throws XMLStreamException {
		eventObject = null;
		while (reader.hasNext()) {
			XMLEvent newEvent = reader.nextEvent();
			if (acceptEvent(newEvent)) {
				setEvent(newEvent);
				return;
			}
		}
	}

	public boolean hasNext() {
		return eventObject != null;
	}

	private void setEvent(XMLEvent event) {
		if (event == null) {
			eventObject = null;
			return;
		}
		switch (event.getEventType()) {
		case XMLStreamConstants.START_ELEMENT: {
			String starttag = event.asStartElement().getName().getLocalPart();
			// Text is reset at each start tag, so for <a>x<b>y</b>z</a> the end of b carries y and
			// the end of a carries only z.
			text.setLength(0);
			StartElementEvent startEvent = new StartElementEvent(starttag);
			event.asStartElement().getAttributes().forEachRemaining(att -> {
				Attribute attribute = att;
				startEvent.addAttribute(attribute.getName().getLocalPart(), attribute.getValue());
			}

			);
			eventObject = startEvent;
			break;
		}
		case XMLStreamConstants.END_ELEMENT: {
			String endtag = event.asEndElement().getName().getLocalPart();
			eventObject = new EndElementEvent(endtag, text.toString());
			text.setLength(0);
			break;
		}
		default:
			eventObject = null;			
		}
	}
	
	public ParseEvent nextEvent() throws XMLStreamException {
		ParseEvent result = eventObject;
		if (result instanceof EndElementEvent) {
			// The stack changes when an event is handed out, not when it is read ahead, so after
			// an end event its tag is already gone from the path.
			stack.removeLast();
		}
		if (result instanceof StartElementEvent) {
			stack.add(((StartElementEvent)result).getTag());
		}
		readNextEvent();
		return result;
	}
}
