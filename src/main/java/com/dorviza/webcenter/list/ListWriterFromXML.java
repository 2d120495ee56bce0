package com.dorviza.webcenter.list;

import com.dorviza.webcenter.exceptions.ListErrorTags;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.XMLParser;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class is responsible for parsing XML documents
 *
 */
public class ListWriterFromXML extends ListWriter implements ContentHandler {

	private static final Logger log = LogMgr.getLogger(ListWriterFromXML.class);

	private boolean mainXMLNodeExists = false;
	private StringBuilder text = new StringBuilder();

	@Override
	protected void updateList(AtomicBoolean isRunning) throws Exception {
		try (InputStream fis = this._inputDoc.openInputStream()) {
			XMLParser xmlParser = new XMLParser();
			Reader reader = new InputStreamReader(fis, StandardCharsets.UTF_8);
			InputSource is = new InputSource(reader);
			// Stopping is signalled from inside the parser by a tagged exception; the catch below
			// treats it as a normal end.
			xmlParser.parse(is, this, false);
		} catch (WebCenterRemoteException e) {
			// Only the stop tag is swallowed, and without adding to the error log; any other
			// remote exception is rethrown untouched.
			if (!Objects.equals(e.getTag(), ListErrorTags.LIST_WRITER_STOPPED)) {
				throw e;
			}
		} catch (Exception e) {
			setErrorMsg("Exception occured while reading the xml file and putting data in the list!");
			setErrorMsg("Details: " + e.getMessage());
			throw e;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		// Text is collected per element, so only the text after the last start tag is kept. Mixed
		// content before a child element is lost.
		text.setLength(0);

		// Each element named as the data location starts a new row; a nested element with the same
		// name would reopen the row before it closes.
		if (qName.equals(wcList.getDataLocation())) {
			this.rowWriter.openListRow();
			this.mainXMLNodeExists = true;
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Text outside the first data location element is ignored; once one is seen, text is
		// collected for all later elements.
		if (this.mainXMLNodeExists) {
			text.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Checked at every closing tag, so a stop takes effect within one element instead of after
		// the whole file.
		if (!isRunning()) {
			throw new WebCenterRemoteException(ListErrorTags.LIST_WRITER_STOPPED, "The list writer is no longer running");
		}

		if (qName.equals(wcList.getDataLocation())) {
			try {
				rowWriter.closeListRow().ifPresent(this::writeListRow);
			} catch (Exception e) {
				log.log(Level.SEVERE, () -> "List row parsing exception: " + e.getMessage());
				setErrorMsg("Details: " + e.getMessage());
			}
		} else if (rowWriter.isInputName(qName)) {
			// Non-input elements keep their text, which is cleared only at the next start tag.
			rowWriter.writeCellValue(qName, text.toString());
			text.setLength(0);
		}
	}

	/**
	 * Receive notification of the end of the document.
	 *
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.ContentHandler#endDocument
	 */
	public void endDocument() throws SAXException {
		// Raised after all rows are processed, so it only fires when the document had no data
		// location element at all.
		if (!this.mainXMLNodeExists) {
			throw new SAXException("The XML Node " + this.wcList.getDataLocation() + " does not exist in the uploaded XML file!");
		}
	}

	/**
	 * Receive an object for locating the origin of SAX document events.
	 *
	 * @param locator An object that can return the location of any SAX document event.
	 * @see org.xml.sax.ContentHandler#setDocumentLocator
	 */
	public void setDocumentLocator(Locator locator) {
	}

	/**
	 * Receive notification of the beginning of the document.
	 *
	 * @throws org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.ContentHandler#startDocument
	 */
	public void startDocument() throws SAXException {
	}

	/**
	 * @param prefix
	 * @param uri
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(String, String)
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
	}

	/**
	 * End the scope of a prefix-URI mapping.
	 *
	 * @param prefix The prefix that was being mapping.
	 * @throws org.xml.sax.SAXException The client may throw an exception during processing.
	 * @see org.xml.sax.ContentHandler#endPrefixMapping
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * Receive notification of ignorable whitespace in element content.
	 *
	 * @throws org.xml.sax.SAXException The client may throw an exception during processing.
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace
	 */
	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
	}

	/**
	 * Receive notification of a processing instruction.
	 *
	 * @param target The processing instruction target.
	 * @param data   The processing instruction data, or null if none was supplied.
	 * @throws org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.ContentHandler#processingInstruction
	 */
	public void processingInstruction(String target, String data) throws SAXException {
	}

	/**
	 * Receive notification of a skipped entity.
	 *
	 * @param name The name of the skipped entity.
	 * @throws org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
	 * @see org.xml.sax.ContentHandler#skippedEntity
	 */
	public void skippedEntity(String name) throws SAXException {
	}
}
