/*
 * Applies a smart-name resolution result, held in the serialized newTextData field, to one text
 * content element. The helper reads the text type from the parent content, or from the parent
 * table for table cells, and throws unless it is smart name. It then merges the cleaned resolved
 * string and status into the element's existing smart-name data, or replaces the element's data
 * when that is not smart-name data. For resolved results it turns make-smart-reference object ids
 * into smart-reference ids using instance sequence ids, and it can attach referenced document
 * versions and expiry dates. The success flag and a version comment follow, while revisions are
 * not incremented.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.rck.RCKFormatter;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameDictionary;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;
import com.dorviza.webcenter.src.documentreference.ReferenceDocExpiryInfo;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentTextType;
import com.dorviza.webcenter.textcontent.SingleTextContent;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TableTextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextData;
import com.dorviza.webcenter.textcontent.TextDataResolvedSmartObject;
import com.dorviza.webcenter.textcontent.TextDataResolvedStatus;
import com.dorviza.webcenter.textcontent.TextDataSmartName;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextContentElementSmartNameResolveAction extends
		TextContentElementSaveAction {

	private static final long serialVersionUID = 6418516240705660886L;

	public static final String TYPE = "TextContentElementSmartNameResolveAction";

	private static final transient short precedence = 50;
	private static Logger _logger = LogMgr
			.getLogger(TextContentElementSmartNameResolveAction.class);
	/**
	 * The resolution result to apply; unlike the flags below it is serialized with the action, and
	 * applyTo passes it to the helper.
	 */
	private TextData newTextData;

	/**
	 * Only ever false here, so shouldIncrementRevisionForUpdate always returns false.
	 */
	private transient boolean incrementRevision = false;
	private transient boolean successfullApplied = false;

	@Override
	public void applyTo(TextContentElement element, SaveContext saveContext) {
		// Passes true for resolveSmartObjectParams, which also forces the success flag to true
		// whenever both the new and the stored data are smart-name data.
		textContentElementSmartNameResolveActionHelper(element,
				saveContext, newTextData, true);
	}

	
	
	/**
	 * Public entry for callers that supply their own result and choose whether document references
	 * and expiry dates are attached to the resolved objects.
	 */
	public void textContentElementSmartNameResolveActionHelper(
			TextContentElement element, SaveContext saveContext,
			TextData newTextData, boolean resolveSmartObjectParams) {
		
		Content parentContent = element.getParentContent();
		
		ContentTextType textType = null;
		// For a table cell, the parent table supplies both the text type and, through
		// parentContent, the document version id used later for reference lookups.
		if (parentContent instanceof TableTextContent) {
			TableContent tableContent = ((TableTextContent) parentContent)
					.getParentTable();
			textType = tableContent.getType();
			parentContent = tableContent;
		} else if (parentContent instanceof SingleTextContent) {
			textType = ((SingleTextContent) parentContent).getType();
		}
		// Resolving can only be applied to an element of which the text content
		// type is smartname!
		if (textType.equals(ContentTextType.SMARTNAME)) {
			TextData textData = element.getTextData();
			if ((newTextData instanceof TextDataSmartName)
					&& (textData instanceof TextDataSmartName)) { // just in case
																	// it's not
																	// smartname
																	// text data

				TextDataSmartName newTextDataSmartName = (TextDataSmartName) newTextData;
				TextDataSmartName oldTextDataSmartName = (TextDataSmartName) textData;

				String newResolvedString = newTextDataSmartName
						.getTextDataString();
				// Only the new string is cleaned and is then compared with the stored string as it
				// is, so a difference in formatting alone counts as a change.
				newResolvedString = RCKFormatter.cleanTextDataString(
						newResolvedString, false, false);

				String oldResolvedString = oldTextDataSmartName
						.getTextDataString();

				TextDataResolvedStatus newResolvedStatus = newTextDataSmartName
						.getStatus();
				TextDataResolvedStatus oldResolvedStatus = oldTextDataSmartName
						.getStatus();

				if (!newResolvedString.equals(oldResolvedString)) {
					oldTextDataSmartName.setTextDataString(newResolvedString);
					successfullApplied = true;
				}
				if (newResolvedStatus != oldResolvedStatus) {
					oldTextDataSmartName.setStatus(newResolvedStatus);
					successfullApplied = true;
				}

				// Modify the id of the resolved smart objects with webcenter id
				if (newTextDataSmartName.getStatus() == TextDataResolvedStatus.RESOLVED) {
					updateResolvedObjectsId(newTextDataSmartName, saveContext);
					oldTextDataSmartName
							.setResolvedSmartObjects(newTextDataSmartName
									.getResolvedSmartObjects());
				}

				// Runs regardless of resolved status and marks the action applied even when the
				// lookups change nothing.
				if (resolveSmartObjectParams) {
					updateResolveObjectParams(saveContext,
							parentContent.getDocVersionId(),
							newTextDataSmartName.getResolvedSmartObjects());
					successfullApplied = true;
				}

				// User and update time are stamped only when something was applied; with
				// resolveSmartObjectParams false and no change in string or status, the stored
				// data stays as it was.
				if (successfullApplied) {
					oldTextDataSmartName.setUser(saveContext
							.getUserDisplayString());
					oldTextDataSmartName.setUpdated(new Date());
				}

			} else if (newTextData instanceof TextDataSmartName newTextDataSmartName) {
				
				String newResolvedString = newTextDataSmartName
						.getTextDataString();
				newResolvedString = RCKFormatter.cleanTextDataString(
						newResolvedString, false, false);

				TextDataSmartName elementTextData = new TextDataSmartName();
				elementTextData.setTextDataString(newResolvedString);
				elementTextData.setStatus(newTextDataSmartName.getStatus());
				elementTextData.setUser(saveContext.getUserDisplayString());
				elementTextData.setUpdated(new Date());
				element.setTextData(elementTextData);
				
				_logger.log(
						Level.SEVERE,
						"The targeted TextData is not of the type TextDataSmartName, this has to be the case due to the text type!");
				successfullApplied = true;
				
			} else {
				// Reset the element's text data to empty smartname text data
				TextDataSmartName elementTextData = new TextDataSmartName();
				elementTextData.setUser(saveContext.getUserDisplayString());
				elementTextData.setUpdated(new Date());
				element.setTextData(elementTextData);

				_logger.log(
						Level.SEVERE,
						"A resolve action was executed on an element ("
								+ element.getContentId()
								+ ") which was not smartnamed! The text data of the element was reset!");

				successfullApplied = true;
			}

			// Generate version comment
			generateVersionComment("Value(s) resolved", null,
					element.getContentId());
		} else {
			// Thrown for any text type other than smart name, before the element is touched.
			throw new TextContentSaveFailureException(
					ContentErrorTags.TEXTCONTENTELEMENT_UNABLE_RESOLVE
							.parameterize(element.getContentId()));
		}
	}

	private void updateResolveObjectParams(SaveContext saveContext,
			String parentDocVersionId, List<TextDataResolvedSmartObject> resolvedSmartObjects) {
		
		// Maps values of the smart-text document reference attribute to document version ids; a
		// null map skips every object.
		Map<String, String> docRefIdInstMap = saveContext
				.getReferencedDocIds(parentDocVersionId, "SMART_TEXT_REFERENCES"); // Only for Smart Text(textcont) Document Reference attribute  
		
		ReferenceDocExpiryInfo referenceDocExpiryInfo = saveContext
				.getContentExpiryInfo(parentDocVersionId); // Only for expiry date
		
		for (TextDataResolvedSmartObject resolvedSmartObject : resolvedSmartObjects) {
			// Only smart-reference ids with at least three colon-separated parts are handled; for
			// an id like NAME:ATTR:7 the third part, 7, is the map key whose value, or null if
			// absent, becomes the resolved document version.
			String[] args = resolvedSmartObject.getId().split(":");
			if (docRefIdInstMap != null && args.length > 2 && args[0].equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName()) ) {
				String docVersionId = docRefIdInstMap.get(args[2]); // Retrieving doc version id from attribute value
				resolvedSmartObject.setResolvedDocVersion(docVersionId);
				// Retrieving expiry date
				if (referenceDocExpiryInfo != null && referenceDocExpiryInfo.getDocVersionIds().contains(docVersionId)) {
					resolvedSmartObject.setExpiryDate(referenceDocExpiryInfo.getReferenceDocExpiryDetails(docVersionId).getExpiryDate());
				}
				
			}
		}
		
	}

	/*
	 * Replace tcmakesmartreference by tcsmartreference, using the instance
	 * sequence id of the document reference instead of the child document
	 * version id.
	 */
	private void updateResolvedObjectsId(
			TextDataSmartName newTextDataSmartName, SaveContext saveContext) {
		for (TextDataResolvedSmartObject resolvedSmartObject : newTextDataSmartName
				.getResolvedSmartObjects()) {
			String id = resolvedSmartObject.getId();
			// For a make-smart-reference id the parts are the reference attribute name, the child
			// document version id and an optional fourth part taken as the language; for example
			// NAME:Labels:DV1:en yields attribute Labels, child DV1 and language en.
			String[] args = id.split(":");
			String name = args[0];
			if (name.equals(SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE
					.getName())) {
				String docRefAttrName = args[1];
				String childDocVerID = args[2];

				//If args contains language id then adding it
				String language = args.length > 3 ? args[3] : null;  
				try {
					// The instance sequence is looked up for the current document version, using
					// the child version and attribute name from the id.
					String instanceSeqId = saveContext.getInstanceSeqForDocRef(saveContext.getDocumentVersionID(), childDocVerID, docRefAttrName); 
					if (instanceSeqId == null) {
						// This exception is caught just below, so it only produces a log entry and
						// the object keeps its original id.
						throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_MAKE_SMART_REFERENCE_FAILED);
					}
					// The new smart name keeps the attribute name, replaces the child document
					// version id with the instance sequence id, and re-adds the language when it
					// is non-empty; its full name becomes the object's new id.
					SmartName textReferenceSmartName = new SmartName(
							SmartNameDictionary.CONTENT_SMART_REFERENCE.getName());
					textReferenceSmartName.getArguments().add(docRefAttrName);
					textReferenceSmartName.getArguments().add(instanceSeqId);
					
					if (StringUtils.checkForValue(language)) {
						// If language id found in the arguments then insert again
						textReferenceSmartName.getArguments().add(language);
					}

					SmartNameStringPart textReferenceSmartNamePart = SmartNameStringPart
						.makeSmartNamePart(textReferenceSmartName);
					
					resolvedSmartObject.setId(textReferenceSmartNamePart
						.getAsSmartName().getFullName());
				} catch (Exception e) {
					_logger.log(
							Level.SEVERE,
							"Error happend while replacing resolved object Id " + id + "['tcmakesmartreference' to 'tcsmartreference'] " + e.getMessage());
				}
			}
		}
	}
	
	
	@Override
	public boolean isSuccessFullyApplied() {
		return successfullApplied;
	}

	@Override
	public boolean shouldIncrementRevisionForUpdate() {
		return incrementRevision;
	}

	@Override
	public short getPrecedence() {
		return precedence;
	}

}
