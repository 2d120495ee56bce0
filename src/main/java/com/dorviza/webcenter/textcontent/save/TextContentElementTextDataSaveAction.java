/*
 * Applies an edited text value to one language element of a text content, after checking edit
 * rights and that the user saw the latest text. applyTo branches on the parent content's type:
 * rich text is cleaned with RCKFormatter.cleanTextDataString, simple text is copied as is, and
 * smart names go through updateSmartTextData. That method may turn make-reference smart names into
 * concrete reference smart names through the save context. The flags successfullApplied and
 * incrementRevision are set inside applyTo and read afterwards through isSuccessFullyApplied and
 * shouldIncrementRevisionForUpdate, so those getters only mean something after applyTo has run.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.rck.RCKFormatter;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameDictionary;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentTextType;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextData;
import com.dorviza.webcenter.textcontent.TextDataNormal;
import com.dorviza.webcenter.textcontent.TextDataResolvedStatus;
import com.dorviza.webcenter.textcontent.TextDataSmartName;
import com.dorviza.webcenter.textcontent.util.ContentUtil;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TextContentElementTextDataSaveAction extends TextContentElementSaveAction {
	private static final long serialVersionUID = 6418516240705660886L;

	public static final String TYPE = "TextContentElementTextDataSaveAction";

	private transient static final short precedence = 45;

	private static final Logger _logger = LogMgr.getLogger(TextContentElementTextDataSaveAction.class);

	/**
	 * Requested value carried by the action; its text string, or its smart name for smart-name
	 * contents, is compared against the element's current TextData and copied in when different.
	 */
	private TextData newTextData;

	/**
	 * Both flags are transient, so after deserialization they read false until applyTo runs again
	 * on this instance.
	 */
	private transient boolean incrementRevision = false;
	private transient boolean successfullApplied = false;

	@Override
	public void applyTo(TextContentElement element, SaveContext saveContext) {
		Pair<Boolean, ErrorTag> canEdit = element.canEdit();
		if (canEdit.getLeft()) {
			// The save is rejected before any change is made when the context has no record that
			// the user viewed this element's latest text data.
			if (!saveContext.hasUserSeenLatestTextDataOf(element.getContentId())) {
				throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_EDIT_NOT_LATEST.parameterize(element.getContentIdXMLSafe()));
			}
			TextContent parentContent = element.getParentContent();
			TextData textData = element.getTextData();
			// An element without text data gets an empty object of the kind matching the parent
			// type, so the comparisons below always have a current value.
			if (null == textData) {
				if (ContentTextType.SMARTNAME == parentContent.getType()) {
					textData = new TextDataSmartName();
				} else {
					textData = new TextDataNormal();
				}
				element.setTextData(textData);
			}
			// Defaults to true, so rich and simple text edits always reset inheritance; only the
			// first two smart-name branches recompute it.
			boolean isInheritanceBroken = true;
			if (ContentTextType.RICHTEXT == parentContent.getType()) {
				// Cleaning happens before the comparison, so input that cleans to the stored
				// string counts as unchanged and leaves successfullApplied false.
				String newTextDataString = RCKFormatter.cleanTextDataString(newTextData.getTextDataString(), false, false);
				if (!textData.getTextDataString().equals(newTextDataString)) {
					textData.setTextDataString(newTextDataString);
					successfullApplied = true;
				}
			} else if (ContentTextType.SIMPLE == parentContent.getType()) {
				String newTextDataString = newTextData.getTextDataString();
				if (!textData.getTextDataString().equals(newTextDataString)) {
					textData.setTextDataString(newTextDataString);
					successfullApplied = true;
				}
			} else if (ContentTextType.SMARTNAME == parentContent.getType()) {
				if ((newTextData instanceof TextDataSmartName) && (textData instanceof TextDataSmartName)) {
					TextDataSmartName newTextDataSmartName = (TextDataSmartName) newTextData;
					TextDataSmartName textDataSmartName = (TextDataSmartName) textData;
					// remember the old for comparison
					String oldSmartNameString = textDataSmartName.getSmartName();
					// updateSmartTextData changes textDataSmartName in place and returns whether
					// anything changed; its reference lookups can throw and abort the whole
					// action.
					successfullApplied = updateSmartTextData(saveContext, newTextDataSmartName, textDataSmartName);
					// now compare smartnames and remove inheritance if necessary
					isInheritanceBroken = ContentUtil.compareSmartRichTextIgnoringLang(textDataSmartName.getSmartName(), oldSmartNameString);
					// resolve the view name
					resolveSmartText(saveContext, element, textDataSmartName);
				} else if (newTextData instanceof TextDataSmartName) {
					TextDataSmartName newTextDataSmartName = (TextDataSmartName) newTextData;
					// we override the old value
					TextDataSmartName textDataSmartName = new TextDataSmartName();
					// The new object is attached to the element before it is filled, so
					// updateSmartTextData below writes straight into the element's data.
					element.setTextData(textDataSmartName);
					// remember the old for comparison
					String oldSmartNameString = textDataSmartName.getSmartName();
					successfullApplied = updateSmartTextData(saveContext, newTextDataSmartName, textDataSmartName);
					// now compare smartnames and remove inheritance if necessary
					isInheritanceBroken = ContentUtil.compareSmartRichTextIgnoringLang(textDataSmartName.getSmartName(), oldSmartNameString);
					// resolve the view name
					resolveSmartText(saveContext, element, textDataSmartName);
					// Logged only after the element has already been updated, so the save still
					// goes ahead; the entry just records the type mismatch.
					_logger.log(Level.SEVERE, "The targeted TextData is not of the type TextDataSmartName, this has to be the case due to the text type!");
				} else {
					// here we replace both by a new TextDataSmartName
					TextDataSmartName elementTextData = new TextDataSmartName();
					// Here neither object is a TextDataSmartName: the element gets an empty
					// smart-name object, no new text is copied, the action still counts as applied
					// and isInheritanceBroken stays true.
					element.setTextData(elementTextData);
					_logger.log(Level.SEVERE, "The passend and targeted TextData is not of the type TextDataSmartName, this has to be the case due to the text type!");
					successfullApplied = true;
				}
			}
			if (isInheritanceBroken) {
				// Detaches this element from any language it was inheriting content from.
				element.setInheritContentFrom("None"); // breaking the possible existing inheritance
			}
			// if the contents allows inheritance we have to check if the new value has broken a possible inheritance into other languages
			if (parentContent.isAllowInheritContentEnabled()) {
				// Runs only when the parent content allows inheritance; the inherited helper gets
				// a fresh empty list together with this element.
				List<TextContentElement> elements = new ArrayList<>();
				updateInheritedContent(saveContext, elements, element);
			}

			// A master element always requests a revision increment, even when nothing changed,
			// because this flag is set independently of successfullApplied.
			if (element.isMaster()) {
				incrementRevision = true;
			}

			// User, update time and seen-state are stamped only when something changed; the
			// delegate is recorded only when StringUtils.checkForValue accepts the delegate user
			// name.
			if (successfullApplied) {
				textData = element.getTextData(); // again -> important if resolve replaced the object
				textData.setUser(saveContext.getUserDisplayString());
				if(StringUtils.checkForValue(saveContext.getDelegateUserName())) {
					textData.setDelegate(saveContext.getDelegateUserDisplayString());
				}
				textData.setUpdated(new Date());
				element.setUpdated(new Date());
				// Registers the saved data with the context under the element's content id, the
				// same id the latest-text check at the top of this method queries.
				saveContext.userHasSeenTextData(element.getContentId(), textData);
			}
			// The version comment is generated on every permitted call, whether or not the text
			// changed.
			this.generateVersionComment("content", null, element.getContentId());
		} else {
			// Edit permission denied: the error tag returned by canEdit travels with the failure.
			throw new TextContentSaveFailureException(ContentErrorTags.TEXTCONTENTELEMENT_OPERATION_NO_EDIT.parameterize(element.getContentIdXMLSafe()), canEdit.getRight());
		}
	}

	/**
	 * Returns true when the cleaned smart-name string differs from the stored one, or when the
	 * string is the same but the resolved status differs; otherwise the target is left untouched
	 * and false is returned.
	 */
	private boolean updateSmartTextData(SaveContext saveContext, TextDataSmartName newTextDataSmartName, TextDataSmartName textDataSmartName) {
		boolean isSuccessfullApplied = false;
		String newSmartNameString = RCKFormatter.cleanTextDataString(newTextDataSmartName.getSmartName(), false, false);
		String smartNameString = textDataSmartName.getSmartName();
		if (!newSmartNameString.equals(smartNameString)) {
			textDataSmartName.setSmartName(newSmartNameString);
			// A string containing encoded smart names cannot be resolved here, so the resolved
			// text is cleared and marked unresolved; a plain string takes the supplied resolved
			// text in the else branch.
			if (SmartNameEncoding.STANDARD.containsSmartName(newSmartNameString)) {
				// we set the text data to be not resolved since it is not yet known what we have to save
				textDataSmartName.setTextDataString("");
				textDataSmartName.setStatus(TextDataResolvedStatus.NOT_RESOLVED);
				List<SmartNameStringPart> smartNameParts = SmartNameEncoding.STANDARD.decodeSmartNameString(newSmartNameString);
				Map<SmartNameStringPart, SmartNameStringPart> replaceMakeTCReferences = new HashMap<>();
				for (SmartNameStringPart smartNamePart : smartNameParts) {
					if (smartNamePart.isSmartNamePart()) {
						SmartName smartName = smartNamePart.getAsSmartName();
						// Only make-reference smart names are rewritten. Example: arguments [attr,
						// childVer, lang] create a new reference through the context and become a
						// reference smart name with arguments [result left, result right as text,
						// lang]; with only two arguments no language is appended.
						if (smartName.getName().equals(SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE.getName())) {
							List<String> args = smartName.getArguments();
							// A make-reference smart name needs at least two arguments; with
							// fewer, get throws before the try block is reached.
							String docRefAttrName = args.get(0);
							String childDocVerID = args.get(1);
							String language = null;
							if (args.size() > 2) {
								language = args.get(2);
							}
							try {
								Pair<String, Integer> result = saveContext.makeNewTextContentReference(saveContext.getDocumentVersionID(), childDocVerID, docRefAttrName);
								if (result == null) {
									throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_MAKE_SMART_REFERENCE_FAILED);
								}
								SmartName textReferenceSmartName = new SmartName(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName());
								textReferenceSmartName.getArguments().add(result.getLeft());
								textReferenceSmartName.getArguments().add(result.getRight().toString());
								if (null != language) {
									textReferenceSmartName.getArguments().add(language);
								}
								SmartNameStringPart textReferenceSmartNamePart = SmartNameStringPart.makeSmartNamePart(textReferenceSmartName);
								replaceMakeTCReferences.put(smartNamePart, textReferenceSmartNamePart);
							} catch (Exception e) {
								_logger.log(Level.SEVERE, e.getMessage(), e);
								throw new TextContentSaveFailureException(ContentErrorTags.CONTENT_MAKE_SMART_REFERENCE_FAILED.parameterize(childDocVerID, docRefAttrName));
							}
						}
					}
				}
				// Replacement is deferred until after the loop so the list is not changed while
				// being iterated; the rewritten parts are then re-encoded and stored.
				if (replaceMakeTCReferences.size() > 0) {
					for (SmartNameStringPart replaceEntry : replaceMakeTCReferences.keySet()) {
						smartNameParts.set(smartNameParts.indexOf(replaceEntry), replaceMakeTCReferences.get(replaceEntry));
					}
					newSmartNameString = SmartNameEncoding.STANDARD.encodeSmartNameString(smartNameParts);
					textDataSmartName.setSmartName(newSmartNameString);
				}
			} else {
				// we can directly set the cleaned TextData
				String cleanResolvedText = RCKFormatter.cleanTextDataString(newTextDataSmartName.getTextDataString(), false, false);
				textDataSmartName.setTextDataString(cleanResolvedText);
				textDataSmartName.setStatus(TextDataResolvedStatus.RESOLVED);
			}
			// The context flag is raised only when the smart-name string itself changed, not on a
			// status-only change.
			saveContext.setSmartNameTextUpdated(true);// we definitely have updated smartname
			isSuccessfullApplied = true;
		} else if (newTextDataSmartName.getStatus() != textDataSmartName.getStatus()) {
			// only the status has changed, we must remove the possible resolved text
			// we set the text data to be not resolved since it is no longer correct
			textDataSmartName.setTextDataString("");
			textDataSmartName.setStatus(TextDataResolvedStatus.NOT_RESOLVED);
			isSuccessfullApplied = true;
		}
		return isSuccessfullApplied;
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
