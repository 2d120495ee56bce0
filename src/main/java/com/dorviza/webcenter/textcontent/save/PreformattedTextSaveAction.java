/*
 * Rewrites the smart-name text data of one text content element so that each smart name points at
 * a newly created text content reference, then stores the re-encoded string. applyTo skips
 * elements whose text data is not TextDataSmartName. Otherwise updateSmartTextData decodes the
 * string and handles each smart-name part in turn: it finds the document version the name resolved
 * to before (getOldResolvedDocVersionID), maps that to a new version through the info map, and
 * asks the SaveContext for a new reference. Each failure to create a reference throws
 * TextContentSaveFailureException. The element is then passed to resolveSmartText.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentReferenceInfo;
import com.dorviza.webcenter.textcontent.ContentStorage;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextDataResolvedSmartObject;
import com.dorviza.webcenter.textcontent.TextDataResolvedStatus;
import com.dorviza.webcenter.textcontent.TextDataSmartName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PreformattedTextSaveAction extends TextContentElementSaveAction {

	private static final long serialVersionUID = 838920567310028278L;

	public static final String TYPE = "PreformattedTextSaveAction";

	private static final Logger _logger = LogMgr.getLogger(TextContentElementTextDataSaveAction.class);

	private static final transient short precedence = 99;
	
	/**
	 * Transient, so a deserialized copy reads false until applyTo runs again.
	 */
	private transient boolean successfullApplied = false;
	/**
	 * Keyed by an old resolved document version id. The right value of each pair is the new
	 * document version id to use. The left value is matched as a substring of a smart name's full
	 * name when the key lookup fails.
	 */
	private Map<String, Pair<String, String>> info;
	
    public PreformattedTextSaveAction() {
        super();
    }
	
	@Override
	public void applyTo(TextContentElement textContentElement, SaveContext saveContext) {
		
		// Any other text data leaves the element untouched and successfullApplied false.
		if(!(textContentElement.getTextData() instanceof TextDataSmartName))
			return;

		// smart reference
		ArrayList<ContentReferenceInfo> smartReferenceInfoList = textContentElement.getParentContent()
				.getSmartReferenceInfoList();
		TextDataSmartName textData = (TextDataSmartName) textContentElement.getTextData();
		// updateSmartTextData either returns true or throws, so on any normal return this flag is
		// true.
		successfullApplied = updateSmartTextData(saveContext, textData, smartReferenceInfoList);
		TextDataSmartName textDataSmartName = textData;
		resolveSmartText(saveContext, textContentElement, textDataSmartName);
		
	}

	/**
	 * Re-points every smart name in the text data to a new text content reference
	 * and stores the re-encoded smart name string.
	 * 
	 * @param saveContext
	 * @param textDataSmartName
	 * @param smartReferenceInfoList
	 * @return true once the smart name string has been updated
	 */
	private boolean updateSmartTextData(SaveContext saveContext, TextDataSmartName textDataSmartName, ArrayList<ContentReferenceInfo> smartReferenceInfoList) {
		// The text and status are reset before the references change, because the previously
		// resolved text no longer matches the re-pointed names.
		String smartNameString = textDataSmartName.getSmartName();
		
		// reset the textDataString
		textDataSmartName.setTextDataString("");
		textDataSmartName.setStatus(TextDataResolvedStatus.NOT_RESOLVED);
		
		List<SmartNameStringPart> smartNameParts = SmartNameEncoding.STANDARD.decodeSmartNameString(smartNameString);
		for(SmartNameStringPart smartNamePart : smartNameParts){
			// Plain string parts are not changed, but they stay in smartNameParts and are
			// re-encoded with the rest.
			if(!smartNamePart.isSmartNamePart())
				continue;
			
			SmartName smartname = smartNamePart.getAsSmartName();
			String oldResolvedDocVersionID = getOldResolvedDocVersionID(smartname, smartReferenceInfoList, textDataSmartName);
			String newResolvedDocVerion = null;
			// The new version is chosen in three steps. First the info entry keyed by the old id;
			// failing that, the first info entry whose left value occurs in the full name; failing
			// that, the old id itself. Example: old id "A" with info {"A" -> ("x","B")} gives "B".
			if(StringUtils.checkForValue(oldResolvedDocVersionID)){
				Pair<String,String> pair = info.get(oldResolvedDocVersionID);
				if(null != pair)
					newResolvedDocVerion = pair.getRight();
			}
			
			if(!StringUtils.checkForValue(newResolvedDocVerion)){
				newResolvedDocVerion = getMatchedSmartNameDocVersionID(smartname);
				if(!StringUtils.checkForValue(newResolvedDocVerion)){
					_logger.log(Level.INFO, "info : "+info);
					_logger.log(Level.INFO, "smartNameString : "+smartNameString);
					newResolvedDocVerion = oldResolvedDocVersionID;
				}
			}
			
			Pair<String, Integer> result = null;
			try {
				// The current document version is the referencing side and the chosen version the
				// referenced side, under the label "SMART_TEXT_REFERENCES". Any exception is
				// turned into a CONTENT_MAKE_SMART_REFERENCE_FAILED save failure.
				result = saveContext.makeNewTextContentReference(saveContext.getDocumentVersionID(), newResolvedDocVerion, "SMART_TEXT_REFERENCES");
			} catch (Exception e) {
				_logger.log(Level.WARNING, "PreformattedText error : ", e);
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_MAKE_SMART_REFERENCE_FAILED);
			}
			
			if(null ==result){
				_logger.log(Level.WARNING, "PreformattedText error docVersionID : " + saveContext.getDocumentVersionID()
						+ ", new docVersionID : " + newResolvedDocVerion);
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_MAKE_SMART_REFERENCE_FAILED);
			}
			
			// Argument index 1 of the smart name is overwritten with the new reference id in text
			// form.
			smartname.getArguments().set(1, result.getRight().toString());
		}
		
		smartNameString = SmartNameEncoding.STANDARD.encodeSmartNameString(smartNameParts);
		textDataSmartName.setSmartName(smartNameString);
		// The flag is set even when the string held no smart-name parts, and nothing here sets it
		// back to false.
		saveContext.setSmartNameTextUpdated(true);
		
		_logger.log(Level.INFO, "Updated content(PreformattedText) : " + smartNameString);
		
		return true;
	}
	/**
	 * get the old resolved doc version id for the smart name
	 * 
	 * @param smartname
	 * @param smartReferenceInfoList
	 * @param textDataSmartName
	 * @return the doc version id, or null if none is found
	 */
	private String getOldResolvedDocVersionID(SmartName smartname,
			ArrayList<ContentReferenceInfo> smartReferenceInfoList, TextDataSmartName textDataSmartName) {
		// The reference list is searched first, by exact case-sensitive id. The resolved smart
		// objects are searched only when no entry with content or an ID-format version matches.
		String smartnameString = smartname.getFullName();

		// check the smart reference list
		for (ContentReferenceInfo contentReferenceInfo : smartReferenceInfoList) {
			// if both id equal
			if (smartnameString.equals(contentReferenceInfo.getId())) {
				// A version id already in ID format is returned as is. Otherwise it is read from
				// the attached content and cached back on the entry.
				if(IdGenerator.isIDFormat(contentReferenceInfo.getDocVersionId())){
					return contentReferenceInfo.getDocVersionId();
				}
				
				// An entry without content is skipped, so a later entry with the same id can still
				// match.
				if (null == contentReferenceInfo.getContent())
					continue;
				// Get the docVerId
				String docVersionId = "";
				if (contentReferenceInfo.getContent() instanceof Content) {
					Content contentObj = (Content) contentReferenceInfo.getContent();
					docVersionId = contentObj.getDocVersionId();
				} else {
					ContentStorage contentStorage = (ContentStorage) contentReferenceInfo.getContent();
					docVersionId = contentStorage.getDocVersionId();
				}
				contentReferenceInfo.setDocVersionId(docVersionId);
				return docVersionId;
			}
		}
		// If still not found check in resolved smart object map
		for (TextDataResolvedSmartObject resolvedObject : textDataSmartName.getResolvedSmartObjects()) {
			// Only the first three ':' segments form the key. "a:b:c:d" becomes "a:b:c", and ids
			// with three or fewer segments leave the key empty. The comparison ignores case.
			String[] resolvedObjectIdArray = resolvedObject.getId().split(":");
			String resolvedObjectId = "";
			if (resolvedObjectIdArray != null && resolvedObjectIdArray.length > 3) {
				resolvedObjectId = String.join(":", resolvedObjectIdArray[0], resolvedObjectIdArray[1],
						resolvedObjectIdArray[2]);
			}
			if (resolvedObjectId.equalsIgnoreCase(smartname.getFullName())) {
				// Found the requested resolved object
				// Update the old reference if found
				for (ContentReferenceInfo contentReferenceInfo : smartReferenceInfoList) {
					if (smartnameString.equals(contentReferenceInfo.getId())) {
						contentReferenceInfo.setDocVersionId(resolvedObject.getResolvedDocVersion());
					}
				}
				return resolvedObject.getResolvedDocVersion();
			}
		}
		return null;
	}
	/**
	 * Returns the right value of the first info entry, in map iteration order, whose left value is
	 * contained in the full name, or null if none matches.
	 */
	private String getMatchedSmartNameDocVersionID(SmartName smartname) {
		for(Map.Entry<String, Pair<String,String>> entry : info.entrySet()){
			Pair<String,String> pair = entry.getValue();
			if(smartname.getFullName().contains(pair.getLeft()))
				return pair.getRight();
		}
		return null;
	}

	@Override
	public boolean isSuccessFullyApplied() {
		return successfullApplied;
	}
	
	@Override
	public short getPrecedence() {
		return precedence;
	}
	
}
