/*
 * Defines the base for save actions that change a Content: each subclass applies its change in
 * applyTo, reports through isSuccessFullyApplied whether it took effect, and gives a precedence
 * that compareTo combines with a timestamp to order actions. Subclasses call
 * generateVersionComment to fill the three version-comment fields that the getters return. The
 * shared helpers copy an element's text to the sibling elements that inherit from its language,
 * recursively. They also resolve smart-name text through the SaveContext and record the resolved
 * text and its status on the text data.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameDictionary;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameResolver;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;
import com.dorviza.webcenter.src.documentreference.ReferenceDocExpiryInfo;
import com.dorviza.webcenter.textcontent.Content;
import com.dorviza.webcenter.textcontent.ContentTextType;
import com.dorviza.webcenter.textcontent.TableContent;
import com.dorviza.webcenter.textcontent.TableTextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextData;
import com.dorviza.webcenter.textcontent.TextDataResolvedStatus;
import com.dorviza.webcenter.textcontent.TextDataSmartName;
import com.dorviza.webcenter.textcontent.util.ContentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The abstract information about how to save a content
 */
public abstract class ContentSaveAction implements Serializable, Comparable<ContentSaveAction> {

	private static final long serialVersionUID = 6186594638202440417L;
	/**
	 * compareTo dereferences this value first, so it must be non-null on every action that is
	 * sorted.
	 */
	private Date timeStamp;

	// Version comment parts: [type text] [message] [language]
	private String actionCommentType = "";
	/**
	 * Starts empty, and keys that don't set it leave it unchanged.
	 */
	private String actionCommentMsg = "";

	/**
	 * Stays empty unless the key sets it; for example, key "content" with language "en" gives
	 * "[en]".
	 */
	private String actionCommentLang = "";

	/**
	 * Logs the exception when smart-text resolution fails in resolveSmartText.
	 */
	private static final Logger _logger = LogMgr.getLogger(TextContentSaveAction.class);

	/**
	 * This method performs the action on the content
	 * 
	 * @param content The content to apply the action on
	 * @param saveContext may not be null;
	 * @return The content with the action applied.
	 */
	public abstract Content applyTo(Content content, SaveContext saveContext);

	/**
	 * 
	 * @return Returns true if the action was applied to the source item, false
	 *         if it could not apply for any reason (e.g. user has no permission)
	 */
	public abstract boolean isSuccessFullyApplied();

	/**
	 * Get the precedence when applying a SaveAction relative to another SaveAction
	 * @return a short value > 0
	 */
	public abstract short getPrecedence();

	/**
	 * This method is called before any actions are executed.
	 *
	 * Override this when you need to do any prechecks.
	 *
	 * @param preCheckContext
	 */
	public void doPreCheck(PreCheckContext preCheckContext)
	{

	}
	
	
	/**
	 * Defaults to false; subclasses whose change affects the thumbnail can override it.
	 */
	public boolean doesThumbnailRequireUpdate() {
		return false;
	}
	
	/**
	 * Defaults to false; subclasses can override it to request a new revision for their update.
	 */
	public boolean shouldIncrementRevisionForUpdate() {
		return false;
	}
	

	public Date getTimeStamp()
	{
		return timeStamp;
	}

	/**
	 * Set by generateVersionComment, and empty until a handled key has been passed.
	 */
	public String getActionCommentType()
	{
		return actionCommentType;
	}

	public String getActionCommentMsg()
	{
		return actionCommentMsg;
	}

	public String getActionCommentLang()
	{
		return actionCommentLang;
	}


	/**
	 * Puts PreformattedTextSaveAction instances last, then orders by timestamp, then by lower
	 * precedence, then puts element actions on the master before other element actions.
	 */
	@Override
	public int compareTo(ContentSaveAction other)
	{
		if (this instanceof PreformattedTextSaveAction)
		{
			return 1; // PreformattedTextSaveActions should never be applied, always be at the end.
		}
		if (other instanceof PreformattedTextSaveAction)
		{
			return -1; // PreformattedTextSaveActions should never be applied, always be at the end.
		}

		// The earlier timestamp sorts first, and ties fall through to precedence.
		int compared = timeStamp.compareTo(other.getTimeStamp());
		if (compared == 0)
		{
			// Example: with equal timestamps, precedence 10 against 15 gives -1, so a text type
			// action sorts before a search source action.
			if (getPrecedence() < other.getPrecedence())
			{
				compared = -1;
			}
			else if (getPrecedence() > other.getPrecedence())
			{
				compared = 1;
			}
			// element actions on the master come before those on other elements
			else if (this instanceof TextContentElementSaveAction && other instanceof TextContentElementSaveAction)
			{
				final TextContentElementSaveAction thisElement = (TextContentElementSaveAction) this;
				final TextContentElementSaveAction otherElement = (TextContentElementSaveAction) other;
				// When both or neither action is on the master, the result stays 0.
				if (thisElement.isOnMaster() && otherElement.isOnMaster())
				{
					compared = 0;
				}
				else if (thisElement.isOnMaster())
				{
					compared = -1;
				}
				else if (otherElement.isOnMaster())
				{
					compared = 1;
				}
				else
				{
					compared = 0;
				}
			}
		}
		return compared;
	}

	/**
	 * generate version comment for specific event
	 * 
	 * @param key
	 *            event key
	 * @param msg
	 *            message
	 * @param language
	 *            language
	 */

	protected void generateVersionComment(String key, String msg, String language) {
		// Sets only the fields named under its key, and the other fields keep their earlier
		// values. An unknown key changes nothing. Matching is case-sensitive, and a null key
		// throws NullPointerException from the string switch.
		switch (key) {
		case "content": {
			actionCommentType = "Content(s) updated";
			// A null language is concatenated as the text null, which gives "[null]".
			actionCommentLang = "[" + language + "]";
			break;
		}
		case "Value(s) resolved": {
			actionCommentType = "Value(s) resolved";
			actionCommentLang = "[" + language + "]";
			break;
		}
		case "approval": {
			final String statusHumanReadable = msg;
			msg = null == statusHumanReadable ? msg : statusHumanReadable;
			actionCommentType = "Approval status updated";
			actionCommentLang = "[" + language + "]";
			actionCommentMsg = "[" + msg + "]";
			break;
		}
		case "comment": {
			actionCommentType = "Comment(s) added";
			actionCommentLang = "[" + language + "]";
			// The message is stored as given, without brackets or quotes.
			actionCommentMsg = msg;
			break;
		}
		
		// Sets only the type, so the message and language stay as they were.
		case "permission": {
			actionCommentType = "Permission(s) updated";
			break;
		}
		
		case "invariant": {
			actionCommentType = "Invariant flag(s) is updated";
			// Wraps the message in double quotes, unlike the bracketed or bare forms used by other
			// keys.
			actionCommentMsg = "\"" + msg + "\"";
			break;
		}
		
		case "searchsource": {
			actionCommentType = "Search Source(s) updated";
			actionCommentMsg = "\"" + msg + "\"";
			break;
		}
		
		case "autosuggest": {
			actionCommentType = "Auto Suggest(s) updated";
			actionCommentMsg = "\"" + msg + "\"";
			break;
		}
		
		case "deletion": {
			actionCommentType = "Language(s) deleted";
			actionCommentLang = "[" + language + "]";
			actionCommentMsg = msg;
			break;
		}
		
		case "elementtype": {
			final String elementTypeReadable = msg;
			msg = null == elementTypeReadable ? msg : elementTypeReadable;
			actionCommentType = "Element type(s) updated";
			actionCommentMsg = "\"" + msg + "\"";
			break;
		}
		
		case "approvaltype": {
			final String approvalTypeReadable = msg;
			msg = null == approvalTypeReadable ? msg : approvalTypeReadable;
			actionCommentType = "Approval type(s) updated";
			actionCommentMsg = "\"" + msg + "\"";
			break;
		}
		
		// ContentTextTypeSaveAction passes the new type's string form here.
		case "type":{
			actionCommentType = "Text type(s) updated";
			actionCommentMsg = msg;
			break;
		}

		case "Allow Inherit Content":
		{
			actionCommentType = "Allow Inherit Content(s) updated";
			actionCommentMsg = msg;
			break;
		}

		case "allowsinglesmarttext":
		{
			actionCommentType = "Allow Single SmartText(s) updated";
			actionCommentMsg = msg;
			break;
		}

		case "inheritonlysmarttext":
		{
			actionCommentType = "Inherit Only SmartText updated";
			actionCommentMsg = msg;
			break;
		}
			
		case "Inherit Content From":{
			actionCommentType = "Inherit Content From updated";
			actionCommentMsg = msg;
			break;
		}
		
		case "Element Inherit Content From":{
			actionCommentType = "Inherit Content From updated";
			actionCommentLang = "[" + language + "]";
			actionCommentMsg = msg;
			break;
		}
		
		case "tablepreview": {
			actionCommentType = "Preview(s) updated";
			actionCommentMsg = "[" + msg + "]";
			break;
		}
		
		case "layoutType":{
			actionCommentType = "Layout type(s) updated";
			actionCommentMsg = "[" + msg + "]";
			break;
		}
		
		case "layout":{
			actionCommentType = "Layout(s) Updated";
			actionCommentLang = "[" + language + "]";
			break;
		}
		
		case "maxchars": {
			actionCommentType = "Character Limit(s) updated";
			actionCommentMsg = "\"" + msg + "\"";
			break;
		}
		
		case "add": {
			actionCommentType = "New language(s) added";
			actionCommentLang = "[" + language + "]";
			actionCommentMsg = msg;
			break;
		}
		case "ElementType(s) Removed": {
			actionCommentType = "ElementType(s) Removed";
			actionCommentMsg = "[" + msg + "]";
			break;
		}
		case "ElementType(s) Added": {
			actionCommentType = "ElementType(s) Added";
			actionCommentMsg = "[" + msg + "]";
			break;
		}
		case "master_to_translation": {
			actionCommentType = "Master element(s) converted to translation";
			actionCommentLang = "[" + language + "]";
			break;
		}
		case "translation_to_master": {
			actionCommentType = "Translation element converted to Master";
			actionCommentLang = "[" + language + "]";
			break;
		}
		// Leaves all three fields unchanged.
		default:

		}

	}

	/**
	 * Copies inheritedElement's text into each sibling element whose inherit-from value equals its
	 * language, ignoring case, and then recurses from each updated element so that chains
	 * propagate. processedElements belongs to the caller and grows as elements are handled, which
	 * prevents revisits. A null inheritedElement does nothing.
	 */
	protected void updateInheritedContent(SaveContext saveContext, List<TextContentElement> processedElements, TextContentElement inheritedElement)
	{
		if (inheritedElement == null)
		{
			return;
		}
		
		List<TextContentElement> allElements = inheritedElement.getParentContent().getElements();
		// Stops when the processed list equals the element list; List.equals needs the same
		// elements in the same order.
		if (allElements.equals(processedElements))
		{
			return;
		}

		ContentTextType textType = inheritedElement.getParentContent().getType();

		for (TextContentElement element : allElements)
		{
			TextData textData = null;
			// Skips the source element itself and any element that has already been handled.
			if(!element.equals(inheritedElement) && !processedElements.contains(element))
			{
				// Elements set to None are marked processed but keep their own text.
				if("None".equalsIgnoreCase(element.getInheritContentFrom()))
				{
					processedElements.add(element);
					continue;
				}
				if (inheritedElement.getLanguage().equalsIgnoreCase(element.getInheritContentFrom()))
				{
					// Marking the element before the recursion stops the recursive call from
					// coming back to it.
					processedElements.add(element);
					TextData textDataToInherit = inheritedElement.getTextData();
					// Smart names always get new text data; when the whitelist check fails, the
					// element receives empty smart-name data.
					if (ContentTextType.SMARTNAME == textType)
					{
						final TextDataSmartName inheritedTextData = (TextDataSmartName)textDataToInherit;
						final TextDataSmartName smartTextData = TextData.createEmptySmartNameTextData();
						final Pattern whiteList = saveContext.getSmartInheritWhiteList();
						if (checkInheritOnlySmartText(inheritedElement, whiteList))
						{
							String oldSmartNameString = ((TextDataSmartName) element.getTextData()).getSmartName();
							String smartNameToInherit = inheritedTextData.getSmartName();
							smartNameToInherit = ContentUtil.ignoreSmartTextLangChange(oldSmartNameString, smartNameToInherit);
							smartTextData.setSmartName(smartNameToInherit);
							// NOT_RESOLVED makes resolveSmartText take its resolving branch
							// instead of the RESOLVED branch.
							smartTextData.setStatus(TextDataResolvedStatus.NOT_RESOLVED);
							textData = smartTextData;
							element.setTextData(textData);
							resolveSmartText(saveContext, element, smartTextData);
						}
						else
						{
							textData = smartTextData;
							element.setTextData(textData);
						}
					}
					else if (ContentTextType.RICHTEXT == textType)
					{
						// Rich and plain text copy only the string into new data of the matching
						// kind.
						textData = TextData.createEmptyRichTextData();
						textData.setTextDataString(textDataToInherit.getTextDataString());
						element.setTextData(textData);
					}
					else
					{
						textData = TextData.createEmptyPlainTextData();
						textData.setTextDataString(textDataToInherit.getTextDataString());
						element.setTextData(textData);
					}
					saveContext.userHasSeenTextData(element.getContentId(), textData);
					// Example: if B inherits from A's language and C inherits from B's language,
					// processing A updates B, and the recursive call from B then updates C.
					updateInheritedContent(saveContext, processedElements, element);
				}
			}
		}

	}

	/**
	 * Returns true when inherit-only-smart-text is off. Otherwise every smart name must be a
	 * plain, dynamic or make content smart reference, and every text part must consist only of
	 * whitelist matches and whitespace. Anything else returns false.
	 */
	protected boolean checkInheritOnlySmartText(TextContentElement inheritedElement, Pattern whiteList)
	{
		if (!inheritedElement.getParentContent().isInheritOnlySmartTextEnabled())
		{
			return true;
		}
		TextData localTextDataToInherit = inheritedElement.getTextData();
		TextDataSmartName localTextDataSmartName = (TextDataSmartName) localTextDataToInherit;
		String localTextDataSmartNameString = localTextDataSmartName.getSmartName();
		// Removes tags (non-greedy, from < to >) before decoding, so markup is not checked as
		// text.
		localTextDataSmartNameString = localTextDataSmartNameString.replaceAll("\\<.*?\\>", "");
		List<SmartNameStringPart> parts = SmartNameEncoding.STANDARD.decodeSmartNameString(localTextDataSmartNameString);
		for (SmartNameStringPart part : parts)
		{
			if (part.isSmartNamePart())
			{
				if ((!part.getAsSmartName().getName().equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName())) &&
						(!part.getAsSmartName().getName().equals(SmartNameDictionary.CONTENT_DYNAMIC_SMART_REFERENCE.getName())) &&
						(!part.getAsSmartName().getName().equals(SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE.getName())))
				{
					return false;
				}	
			}
			else
			{
				if (allowedCharsSmartTextInherit(part.getAsText(), whiteList))
				{
					continue;
				}
				else
				{
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Deletes every whitelist match and trims the rest; returns true only if nothing is left.
	 * Example: with a whitelist matching commas, ", " passes but "abc" fails.
	 */
	public static boolean allowedCharsSmartTextInherit(String content, Pattern whiteList)
	{
		boolean allowInherit = false;

		String cleanText = whiteList.matcher(content).replaceAll("").trim();
		if (cleanText.isEmpty())
		{
			allowInherit = true;
		}
		return allowInherit;
	}

	/**
	 * For data that is not RESOLVED, builds a JSON request with the smart-name string under
	 * "resolve" and one entry per content smart reference, then sends it to
	 * saveContext.resolveSmartText. A usable answer is stored and marked RESOLVED, and its smart
	 * objects are updated. A missing or null "resolve" key, or any exception, sets empty text and
	 * FAILED_RESOLVE. Already RESOLVED data that contains no smart name gets an empty smart-object
	 * list.
	 */
	protected void resolveSmartText(SaveContext saveContext, TextContentElement element, TextDataSmartName newTextDataSmartName) {

		Content parentContent = element.getParentContent();
		// Text in a table cell is resolved against the parent table's project and document
		// version.
		if (parentContent instanceof TableTextContent) {
			final TableContent tableContent = ((TableTextContent) parentContent).getParentTable();
			parentContent = tableContent;
		}	
		TextDataResolvedStatus ResolvedStatus = newTextDataSmartName.getStatus();

		if (!ResolvedStatus.equals(TextDataResolvedStatus.RESOLVED)) {
			final String toBeResolved = newTextDataSmartName.getSmartName();
			if (toBeResolved != null)
			{
				final JSONObject toBeResolvedSmartReferences = new JSONObject();
				toBeResolvedSmartReferences.put("resolve", toBeResolved);
				if (SmartNameEncoding.STANDARD.containsSmartName(toBeResolved))
				{
					StringBuffer newSmartNameString = new StringBuffer();
					for (SmartNameStringPart part : SmartNameEncoding.STANDARD.decodeSmartNameString(toBeResolved))
					{
						if (part.isSmartNamePart())
						{
							SmartName smartName = part.getAsSmartName();
							if( part.getAsSmartName().getName().equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName()) || part.getAsSmartName().getName().equals(SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE.getName())) {
								// References with two arguments get a third one that names the
								// element language, for example CURRLANG_en for an element in
								// language en.
								if (part.getAsSmartName().getArguments().size() == 2) {
									part.getAsSmartName().getArguments().add("CURRLANG_" + element.getLanguage());
								}
								toBeResolvedSmartReferences.put(part.getAsSmartName().getFullName(),
										SmartNameEncoding.STANDARD.encodeSmartNameStringSingleSmartName(smartName));
							}
							// Every part is encoded again and appended, which rebuilds the full
							// string that replaces the first "resolve" value.
							newSmartNameString = newSmartNameString.append(SmartNameEncoding.STANDARD.encodeSmartNameStringSingleSmartName(smartName));
						}
						else if (part.isTextPart())
						{
							// Text parts are escaped when they are encoded again, and empty ones
							// add nothing.
							String text = (part.getAsText().isEmpty()) ? "" : SmartNameEncoding.STANDARD.escapeString(part.getAsText());
							newSmartNameString = newSmartNameString.append(text);
						}

					}
					toBeResolvedSmartReferences.put("resolve", newSmartNameString);
				}
				final String smartTextToBeResolvedJSON = toBeResolvedSmartReferences.toString();
				String resolved = null;
				try
				{
					// Uses the project and document version of the parent content (the table, for
					// a table cell) and asks for multiple values as a simple piped concatenation.
					resolved = saveContext.resolveSmartText(saveContext.getUserIdentity(),
							saveContext.getUserId(),
							parentContent.getProjectId(),
							parentContent.getDocVersionId(),
							0,
							null,
							false,
							true,
							SmartNameResolver.MultiValueHandling.SIMPLEPIPEDCONCATENATE,
							smartTextToBeResolvedJSON);

					// When checkForValue rejects the response, the text data is left unchanged.
					if (StringUtils.checkForValue(resolved))
					{
						final JSONObject resolvedSmartTextJson = new JSONObject(resolved);
						if (resolvedSmartTextJson.has("resolve") && !resolvedSmartTextJson.isNull("resolve"))
						{
							final String resolvedText = resolvedSmartTextJson.getString("resolve");
							// A resolved text that checkForValue rejects leaves the status as it
							// was, unlike the missing-key case below.
							if (StringUtils.checkForValue(resolvedText))
							{
								newTextDataSmartName.setTextDataString(resolvedText);
								newTextDataSmartName.setStatus(TextDataResolvedStatus.RESOLVED);
								Map<String, String> docRefIdInstMap = saveContext.getReferencedDocIds(parentContent.getDocVersionId(), "SMART_TEXT_REFERENCES");
								ReferenceDocExpiryInfo referenceDocExpiryInfo = saveContext.getContentExpiryInfo(parentContent.getDocVersionId());
								ContentUtil.updateSmartObjects(resolvedSmartTextJson, newTextDataSmartName, docRefIdInstMap ,referenceDocExpiryInfo);
								TextContentElementSmartNameResolveAction smartNameResolveAction = new TextContentElementSmartNameResolveAction();
								smartNameResolveAction.textContentElementSmartNameResolveActionHelper(element, saveContext, newTextDataSmartName, false);
							}
						}
						else
						{
							newTextDataSmartName.setTextDataString("");
							newTextDataSmartName.setStatus(TextDataResolvedStatus.FAILED_RESOLVE);
						}
					}
				}
				catch (Exception e)
				{
					newTextDataSmartName.setTextDataString("");
					newTextDataSmartName.setStatus(TextDataResolvedStatus.FAILED_RESOLVE);
					_logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
		else {
			final String toBeResolved = newTextDataSmartName.getSmartName();
			// Clears the smart-object list when the already resolved string contains no smart
			// name.
			if(toBeResolved == null || !SmartNameEncoding.STANDARD.containsSmartName(toBeResolved)) {
				newTextDataSmartName.setResolvedSmartObjects(new ArrayList<>());
			}
		}
	}

}
