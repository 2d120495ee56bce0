/*
 * Parses XML into a DOM, walks it depth-first and dispatches each element by tag name to a handler
 * registered in the handlers map, then tells the listener the walk is done. Subclasses fill
 * handlers, typically in their constructor, and may override onElement. The parsed document is
 * kept so handlers can edit it in place and toXML can serialize the result. A successful read
 * replaces the stored document.
 */
package com.dorviza.webcenter.configuration.visitor;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.XMLDomParser;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.src.util.XmlDomWriter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class XMLDomVisitor {
    /**
     * An element is pushed only after its own onElement call, so during a handler the stack holds
     * just its ancestors: the top is the parent, and the stack is empty at the document root.
     */
    protected Deque<Element> stack = new ArrayDeque<>();
    protected Document document;
    protected Map<String, Consumer<Element>> handlers = new HashMap<>();
    protected final VisitorListener listener;

    protected XMLDomVisitor(final VisitorListener listener) {
        this.listener = listener;
    }

    public void read(final byte[] xml) {
        // The bytes are always decoded as UTF-8, whatever encoding the XML declaration names, and
        // then parsed as a string.
        read(new String(xml, StandardCharsets.UTF_8));
    }

    public void read(final String xml) {
        stack.clear();
        // Null or blank input returns after clearing the stack. It keeps any previously read
        // document and does not call onComplete.
        if (!StringUtils.checkForValue(xml)) {
            return;
        }
        XMLDomParser parser = new XMLDomParser();
        try {
            visit(parser.getDocument(xml, false));
        }
        catch (ParserConfigurationException | SAXException | IOException e) {
            // Any parser failure is rethrown as a WebCenterRemoteException tagged as an
            // illegal-argument error.
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Cannot parse xml...");
        }
    }

    /**
     * Unlike the string overload, there is no blank-input check here; decoding the stream is left
     * to the parser.
     */
    public void read(final InputStream xml) {
        stack.clear();
        XMLDomParser parser = new XMLDomParser();
        try {
            visit(parser.getDocument(xml));
        }
        catch (ParserConfigurationException | SAXException | IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Cannot parse xml...");
        }
    }

    private void visit(final Document document) {
        this.document = document;
        // onComplete runs only after the whole tree has been visited, so the listener hears about
        // completion after every handler has fired.
        visitElement(document.getDocumentElement());
        onComplete();
    }

    public void visitElement(Element element) {
        onElement(element);
        stack.push(element);
        // The handler for an element runs before any of its children are visited, so a parent's
        // handler sees the subtree before child handlers change it.
        XMLUtils.children(element).forEach(this::visitElement);
        stack.pop();
    }

    public Document getDocument() {
        return document;
    }

    protected void onElement(final Element element) {
        // The lookup uses the exact tag name, including any namespace prefix. Tags with no handler
        // are skipped, but their children are still visited.
        final Consumer<Element> consumer = handlers.get(element.getTagName());
        if (consumer != null) {
            consumer.accept(element);
        }
    }

    protected void onComplete() {
        listener.onComplete();
    }

    public String toXML() {
        if (document == null) {
            // Null until a document has been read successfully.
            return null;
        }
        return new XmlDomWriter().writeToString(document);
    }

    protected boolean isIDPattern(final Element element) {
        // True only when the element has text and IdGenerator.isIDFormat accepts that text.
        return XMLUtils.text(element).filter(IdGenerator::isIDFormat).isPresent();
    }

    protected boolean hasText(final Optional<Element> element, final String txt) {
        // Uses exact, case-sensitive equality; an empty Optional or an element without text gives
        // false.
        return element.flatMap(XMLUtils::text).filter(s -> s.equals(txt)).isPresent();
    }
}
