/*
 * Streams XML text to an Appendable through chained calls, tracking whether output is inside an
 * unclosed start tag, inside element content, or outside any element. startTag pushes the trimmed
 * name on a stack and holds back the '>' so attribute calls can still follow. The next startTag,
 * text or raw call writes that '>' and moves to body state. endTag pops the stack, checks the
 * name, and writes either "/>" or a full closing tag. When formatting is on, each open element
 * adds a tab of indent and closing tags end the line. append(Element) walks a DOM tree through
 * these same calls.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.util.StringUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.util.Stack;
import java.util.function.Predicate;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlWriter {

	/**
	 * a writer can be in one of 4 states; Open tag mode, Close tag mode, Body write mode, None (outside of document)
	 */
	public enum WriteState {
		OPENTAG, CLOSETAG, BODY, NONE;
	}

	private final Appendable writer;
	/**
	 * Names of the open elements, innermost on top; its size is the indent level, and endTag
	 * compares against its top.
	 */
	private Stack<String> depth = new Stack<>();

	private static final char OPENTAG = '<';
	private static final char CLOSETAG = '>';
	private static final char SLASH = '/';
	private static final char EQUALS = '=';
	private static final char SPACE = ' ';
	private static final char QUOTE = '"';

	private static final String NEWLINE = System.lineSeparator();
	private static final String INDENT = "\t";

	private static String ID_ATTRIBUTE = "id";

	private WriteState state = WriteState.NONE;
	private boolean formatted = true;
	/**
	 * True only right after a newline, so endTag indents its closing tag only when it starts a
	 * fresh line; a text-only element like <a>x</a> stays on one line.
	 */
	private boolean wroteNewLine = false;
	
	public XmlWriter(Appendable writer) {
		this.writer = writer;
	}

	public XmlWriter(Appendable writer, boolean formatted) {
		this.writer = writer;
		this.formatted = formatted;
	}

	private void newLine() {
		appendToWriter(NEWLINE);
		wroteNewLine = true;
	}

	/**
	 * writes the indent
	 */
	private void indent() {
		if (!formatted) {
			return;
		}

		if (depth.isEmpty()) {
			return;
		}

		// startTag indents before it pushes, so a direct child of the root gets one tab and the
		// root gets none.
		for (int i = 0; i < depth.size(); i++) {
			appendToWriter(INDENT);
		}
	}
	
	/**
	 * writes a new start tag <tagName to the xml result
	 * 
	 * @param tagName
	 */
	public XmlWriter startTag(String tagName) {
		// Any parent start tag still waiting for its '>' is closed, with a newline, before the
		// child starts, so <a> then <b> nests correctly.
		closeStartTag(true);
		indent();

		// Trimming before the push makes the stack hold the same form that endTag later compares
		// against.
		tagName = formatTag(tagName);

		state = WriteState.OPENTAG;
		depth.push(tagName);
		appendToWriter(OPENTAG);
		appendToWriter(tagName);
		
		wroteNewLine = false;
		
		return this;
	}

	/**
	 * writes an id=xxx to the xml result
	 * 
	 * @param idAttribute
	 * @return
	 */
	public XmlWriter id(String idAttribute) {
		attribute(ID_ATTRIBUTE, idAttribute);
		return this;
	}

	/**
	 * writes name=attributeValue to the xml result
	 * 
	 * @param name
	 * @param attributeValue
	 * @return
	 */
	public XmlWriter attribute(String name, String attributeValue) {
		if (state != WriteState.OPENTAG) {
			// check because there may be a wrong place to write an attribute to (after body has starteds)
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
					"Attributes can only be written in an open tag context.");
		}

		appendToWriter(SPACE);
		// The name is trimmed and escaped; the value is escaped but kept untrimmed.
		appendToWriter(XMLUtils.encodeXml(name.trim()));
		appendToWriter(EQUALS);
		appendToWriter(QUOTE);
		appendToWriter(XMLUtils.encodeXml(attributeValue));
		appendToWriter(QUOTE);

		return this;
	}

	/**
	 * returns the formatted tag..
	 * 
	 * @param tag
	 * @return
	 */
	private String formatTag(String tag) {
		if (tag == null) {
			return null;
		}

		String s = tag.trim();

		// Whitespace-only names are rejected here, while a null name is passed back unchanged.
		if (s.isEmpty()) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Null tag detected.");
		}

		return s;
	}

	/**
	 * writes the closing tag </> and sets the state accordingly.
	 */
	public XmlWriter endTag(String tag) {
		// check balance
		if (depth.isEmpty()) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Already at document root.");
		}

		// check balance
		String ltag = depth.pop();

		// A null argument skips the name check and closes whatever element is on top.
		if (tag != null) {
			tag = formatTag(tag);
		}

		if (tag != null && !tag.equals(ltag)) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
					String.format("Tag mismatch, expected <%s> but got <%s>", tag, ltag));
		}

		// check for open/close
		if(formatted && wroteNewLine){
			// Indents only after a newline, for example after a child's closing tag; after inline
			// text the closing tag follows the text directly.
			indent();
		}

		wroteNewLine = false;
		
		// Still being in OPENTAG means nothing was written inside, so the element collapses to
		// <tag/>.
		if (state == WriteState.OPENTAG) {
			appendToWriter(SLASH);
			appendToWriter(CLOSETAG);
		} else {
			appendToWriter(OPENTAG);
			appendToWriter(SLASH);
			appendToWriter(ltag);
			appendToWriter(CLOSETAG);
		}

		if (formatted) {
			newLine();
		}

		// An empty stack means the root was just closed, so text is rejected until another
		// startTag.
		state = depth.isEmpty() ? WriteState.NONE : WriteState.BODY;
		
		return this;
	}
	
	public XmlWriter closeStartTag(){
		closeStartTag(true);
		return this;
	}

	/**
	 * makes sure we are outside of the open tag context
	 * @param newline 
	 */
	private void closeStartTag(boolean newline) {
		// Does nothing unless a start tag is pending, so it can be called before any write.
		if (state == WriteState.OPENTAG) {
			state = WriteState.BODY;
			appendToWriter(CLOSETAG);
			if (newline && formatted) {
				newLine();
			}
		}
	}

	/**
	 * assert that we can write to the body
	 */
	private void assertInBody() {
		// State is NONE before the first tag and after the root closes, so text there throws.
		if (state != WriteState.BODY) {
			throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
					"Can't write text outside of body context");
		}
	}

	public XmlWriter text(boolean value) {
		// Passing false keeps the content on the same line as its start tag, giving <a>1</a>
		// rather than a line break after '>'.
		closeStartTag(false);
		assertInBody();

		append(value);
		return this;
	}

	public XmlWriter text(String text) {
		closeStartTag(false);

		assertInBody();

		append(text);

		return this;
	}
	
	public XmlWriter raw(String text) {
		closeStartTag(false);

		assertInBody();

		// Unlike text(String), the string is written without XML escaping.
		appendRaw(text);

		return this;
	}

	public XmlWriter text(long text) {
		closeStartTag(false);

		assertInBody();

		append(text);

		return this;
	}

	public XmlWriter text(short text) {
		closeStartTag(false);

		assertInBody();

		append(text);

		return this;
	}

	public XmlWriter text(int text) {
		closeStartTag(false);

		assertInBody();

		append(text);

		return this;
	}

	public XmlWriter text(String tag, boolean value) {
		startTag(tag);
		text(value);
		endTag(tag);
		return this;
	}

	public XmlWriter text(String tag, String text) {
		startTag(tag);
		text(text);
		endTag(tag);
		return this;
	}
	
	public XmlWriter text(String tag, String text, Predicate<String> textPredicate) {
		
		// A null predicate always writes the element; a predicate that rejects the text writes no
		// element at all.
		if (textPredicate ==null || textPredicate.test(text)) {
			startTag(tag);
			text(text);
			endTag(tag);
		}
		
		return this;
	}

	public XmlWriter text(String tag, long text) {
		startTag(tag);
		text(text);
		endTag(tag);
		return this;
	}

	public XmlWriter text(String tag, short text) {
		startTag(tag);
		text(text);
		endTag(tag);
		return this;
	}

	public XmlWriter text(String tag, int text) {
		startTag(tag);
		text(text);
		endTag(tag);
		return this;
	}

	private void appendRaw(String text) {
		appendToWriter(text);
		
		wroteNewLine = false;
	}
	
	private void append(String text) {
		appendToWriter(XMLUtils.encodeXml(text));
		
		wroteNewLine = false;
	}

	private void append(boolean value) {
		// Booleans are written as 1 and 0, not true and false.
		appendToWriter(value ? '1' : '0');
		
		wroteNewLine = false;
	}

	private void append(short value) {
		appendToWriter(Short.toString(value));
		
		wroteNewLine = false;
	}

	private void append(long value) {
		appendToWriter(Long.toString(value));
		
		wroteNewLine = false;
	}

	private void append(int value) {
		appendToWriter(Integer.toString(value));
		
		wroteNewLine = false;
	}

	private void appendToWriter(char txt) {
		try {
			// The IOException is wrapped so the chained public methods need no throws clause.
			writer.append(txt);
		} catch (IOException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failed to append data", e);
		}
	}

	private void appendToWriter(CharSequence txt) {
		try {
			writer.append(txt);
		} catch (IOException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, "Failed to append data", e);
		}
	}

	public XmlWriter append(Element element) {

		// Attributes are written before the children because attribute() throws once a child or
		// text has closed the start tag.
		startTag(element.getTagName());

		NamedNodeMap attributeMap = element.getAttributes();
		for (int i = 0; i < attributeMap.getLength(); i++) {
			append(attributeMap.item(i));
		}

		append(element.getChildNodes());

		endTag(element.getTagName());
		
		return this;
	}

	private void append(NodeList nodeList) {
		for (int i = 0; i < nodeList.getLength(); i++) {
			append(nodeList.item(i));
		}
	}

	private void append(Attr attribute) {
		attribute(attribute.getName(), attribute.getValue());
	}

	private void append(Text text) {
		
		String txt =text.getTextContent();
		
		// Text content is written only when StringUtils.checkForValue accepts it; otherwise the
		// node produces no output.
		if (StringUtils.checkForValue(txt)) {
			text(txt);
		}

	}

	private void append(Node node) {
		// Node types other than text, attribute and element, such as comments or CDATA sections,
		// fall through the switch and are skipped.
		switch (node.getNodeType()) {
		case Node.TEXT_NODE:
			append((Text) node);
			break;
		case Node.ATTRIBUTE_NODE:
			append((Attr) node);
			break;
		case Node.ELEMENT_NODE:
			append((Element) node);
			break;
		}
	}


}
