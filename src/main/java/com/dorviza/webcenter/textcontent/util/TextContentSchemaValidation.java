/*
 * Validates text-content XML against XSD files loaded from relative paths. java.io.File resolves
 * those paths against the process working directory. validateTextContentAsBoolean tries the text
 * schema first and, if that fails, the table schema, returning a flag. validateTextContentAsError
 * picks one schema from the file extension and throws WebCenterRemoteException on failure.
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.XmlValidator;
import com.dorviza.webcenter.src.util.XmlValidatorException;
import com.dorviza.webcenter.textcontent.TextContentErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextContentSchemaValidation {

	private static final Logger logger = LogMgr.getLogger(TextContentSchemaValidation.class);
	private static final String TEXTCONTENT_XSD_PATH = "./assets/pcm/TextContent.xsd";
	private static final String TABLECONTENT_XSD_PATH = "./assets/pcm/TableContent.xsd";

	public static boolean validateTextContentAsBoolean(String textContent) {
		
		boolean result = false;
		
		File textContentSchema = new File(TEXTCONTENT_XSD_PATH);
		try {
			XmlValidator.validateXMLAgainstSchema(textContent, textContentSchema);
			result = true;
		} catch (XmlValidatorException ex) {
			
			// Only an XmlValidatorException from the text schema triggers this retry. Content
			// valid under either schema therefore yields true.
			try {
				final File tableContentSchema = new File(TABLECONTENT_XSD_PATH);
				XmlValidator.validateXMLAgainstSchema(textContent,tableContentSchema);
				result = true;
			} catch (Exception e) {
				// Only the table-schema failure is logged. The exception from the text-schema
				// attempt is dropped.
				logger.log(Level.INFO, "Error while validating Text Content", e);
				result = false;
			}
		} catch (Exception e) {
			// Any other exception from the first attempt skips the table-schema retry and returns
			// false.
			logger.log(Level.INFO, "Error while validating Text Content", e);
			result = false;
		}
		
		return result;
	}

	public static void validateTextContentAsError(WCRFile file) throws WebCenterRemoteException {

		String extension = file.getExtensionWithDot();
		File textContentSchema = null;
		// The comparison ignores case and expects the leading dot, so ".WCC" selects the text
		// schema and ".wtc" the table schema.
		if (extension.equalsIgnoreCase(".wcc")) {
			textContentSchema = new File(TextContentSchemaValidation.TEXTCONTENT_XSD_PATH);
		} else if (extension.equalsIgnoreCase(".wtc")) {
			textContentSchema = new File(TextContentSchemaValidation.TABLECONTENT_XSD_PATH);
		} else {
			// Any other extension returns without validating and without an error.
			return;
		}

		// try-with-resources closes the stream even when validation throws. A failure while
		// opening the stream is caught by the same catch block.
		try (InputStream fileInputStream = file.openInputStream()) {

			XmlValidator.validateXMLAgainstSchema(fileInputStream, textContentSchema);
		} catch (Exception ex) {

			// Every failure, including an I/O error, is rethrown as ERR_TEXT_VALIDATION carrying
			// the cause's message and the cause itself.
			throw new WebCenterRemoteException(TextContentErrorTags.ERR_TEXT_VALIDATION, ex.getMessage(), ex);
		}
	}
}
