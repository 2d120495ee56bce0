/*
 * Reads a text content XML document from a file or stream into a TextContent object held by the
 * wrapper, and writes that object back out as formatted UTF-8 XML. Both reading constructors pass
 * their input to unmarshallTextContentObj, which parses it through
 * SecureXmlProcessingFactoryProvider and keeps only a TextContent result. updateTextContentObj
 * marshals whatever the textContent field holds at call time, so setTextContent can replace it
 * before writing.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 
 * Class to parse and update Text Content XML Object
 * 
 */
public class TextContentWrapper implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public class UpdateTextContentJSONKeys {
		public static final String DOCVERSIONID = "docversionid";
		public static final String CONTENT = "content";
		public static final String APPROVAL = "approval";
		public static final String COMMENT = "comment";
	}

	// Instance Variables
	private TextContent textContent = null;
	
	/**
	 * MAX_BUFFER_SIZE := 20MB
	 */
	public static final int MAX_BUFFER_SIZE = 1024*1024*20;
	
	/**
	 * The file stream is closed after parsing; with a null file the wrapper stays empty and
	 * getTextContent returns null.
	 */
	public TextContentWrapper(File contentFile) throws FileNotFoundException, JAXBException {
		if (null != contentFile) {
			FileInputStream textContentFIS = new FileInputStream(contentFile);
			try {
				// The finally block closes the stream even when parsing throws JAXBException, and
				// a failed close is swallowed so it cannot hide that exception.
				unmarshallTextContentObj(textContentFIS);
			} finally {
				try {
					textContentFIS.close();
				} catch (IOException e) {
					// nothing more to release
				}
			}
		}
	}
	
	/**
	 * The stream is not closed here, so the caller keeps ownership of it.
	 */
	public TextContentWrapper(InputStream inputStream) throws JAXBException {
		if (null != inputStream) {
			unmarshallTextContentObj(inputStream);
		}
	}

	/**
	 * Default Constructor
	 */
	public TextContentWrapper() {

	}

	private void unmarshallTextContentObj(InputStream inputStream) throws JAXBException {
		// Both root classes are registered so that either document kind can be parsed; a new
		// context is built on every call.
		JAXBContext jaxbContext = JAXBContext.newInstance(TextContent.class, TableContent.class);
		
		// Bytes are decoded as UTF-8 before the parser sees them.
		Object contentObj = SecureXmlProcessingFactoryProvider.unmarshallSource(jaxbContext.createUnmarshaller(),new InputStreamReader(inputStream, StandardCharsets.UTF_8));
		
		// Any other result leaves textContent unchanged, which is null for a newly built wrapper.
		if (contentObj instanceof TextContent) {
			TextContent textContent = (TextContent) contentObj;
			setTextContent(textContent);
		} else if (contentObj instanceof TableContent) {
			// table content is not processed here
		}
	}

	public ByteArrayOutputStream updateTextContentObj() throws JAXBException {
		JAXBContextFactory factory = JAXBContextFactory.getInstance();
		JAXBContext jaxbContext = factory.getJaxBContext(TextContent.class);
		Marshaller marshaller = jaxbContext.createMarshaller();
		// The output is indented and encoded as UTF-8, and it is buffered fully in memory.
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		marshaller.marshal(textContent,baos);
		return baos;
	}

	public TextContent getTextContent() {
		return textContent;
	}

	/**
	 * @param textContent
	 *            the textContent to set
	 */
	public void setTextContent(TextContent textContent) {
		this.textContent = textContent;
	}
	
}
