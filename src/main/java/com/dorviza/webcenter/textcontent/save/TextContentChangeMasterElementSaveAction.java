/*
 * Adds a new language element and drops every other master element from the same text content.
 * applyTo checks add permission, requires a save based on the latest version and rejects a
 * language that already has an element. It then builds the new element in DRAFT state, attaches
 * it, and removes each other element flagged master. getTextData then builds its text: empty data
 * of the content's type, seeded from textDataString and possibly replaced by content inherited
 * from the inheritContentFrom element. The user is marked as having seen the result, the action is
 * flagged as applied and an "add" version comment is written.
 */
package com.dorviza.webcenter.textcontent.save;

import com.dorviza.webcenter.exceptions.TextContentSaveFailureException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.ContentState;
import com.dorviza.webcenter.textcontent.ContentTextType;
import com.dorviza.webcenter.textcontent.TextContent;
import com.dorviza.webcenter.textcontent.TextContentElement;
import com.dorviza.webcenter.textcontent.TextData;
import com.dorviza.webcenter.textcontent.TextDataResolvedStatus;
import com.dorviza.webcenter.textcontent.TextDataSmartName;
import com.valvonex.wc.ejb.ErrorTag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class TextContentChangeMasterElementSaveAction extends TextContentSaveAction
{
	private static final long	serialVersionUID	= -7092244303660329141L;
	private static final Logger	_logger				= LogMgr.getLogger(TextContentChangeMasterElementSaveAction.class);
	public static final String	TYPE				= "TextContentChangeMasterElementSaveAction";
	/**
	 * Same value as the add-element action; being static, it is not part of the serialized state.
	 */
	private static final transient short             precedence = 40;
	/**
	 * Language of the element created by this action; an element for it must not exist yet.
	 */
	private String				language;
	/**
	 * Copied onto the new element; other master elements are removed whatever its value.
	 */
	private boolean				isMaster;
	/**
	 * Provide the textdata for the added elemement.
	 */
	private String				textDataString;

	/**
	 * Language of the element whose content is inherited by the added element
	 */
	private String				inheritContentFrom;

	/*
	 * Not serialized
	 */
	private transient boolean   successfullApplied=false;

	@Override
    public void applyTo( TextContent textContent, SaveContext saveContext )
    {
		// The ErrorTag half of the pair is ignored; a false boolean always fails with the
		// no-add-permission tag.
		Pair<Boolean, ErrorTag> canAdd=textContent.canAdd(language);
		if (!canAdd.getLeft())
			throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_OPERATION_NO_ADD_PERMISSION.parameterize(language)	);		
		if (!saveContext.isSaveBasedOnLatestVersion()) 			
			throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(textContent.getContentIdXMLSafe())	);		

		TextContentElement foundElement = textContent.getElementForLanguage( language );
		if (foundElement != null) 
			throw new TextContentSaveFailureException( ContentErrorTags.TEXTCONTENT_LANG_ALREADY_ADDED.parameterize(language)	);

		// Element setup matches the add action: both dates are set, inheritance source copied and
		// state set to DRAFT after it joins the content.
		foundElement = new TextContentElement( textContent );
		foundElement.setLanguage( language );
		foundElement.setMaster( isMaster );
		foundElement.setCreated( new Date() );
		foundElement.setUpdated( new Date() );
		foundElement.setInheritContentFrom( inheritContentFrom );
		textContent.addElement( foundElement );
		foundElement.setState( ContentState.DRAFT );

		// For example, with master "en" and translation "de", adding "fr" removes the "en" element
		// and keeps "de" and "fr"; with isMaster false the content ends with no master element.
		List<TextContentElement> textContentElements = textContent.getElements();
		for (TextContentElement element : textContentElements)
		{
			if (element.isMaster() && element != foundElement)
			{
				textContent.removeElement(element);
			}
		}
		
		// Built after the old masters are removed, so an inheritContentFrom naming a removed
		// master finds no element and inherits nothing.
		TextData textData = getTextData(saveContext, textContent, foundElement);
		
		textData.setUser( saveContext.getUserDisplayString() );
		foundElement.setTextData( textData );
		
		// Lets the save context know this user has seen the new text data for the element's
		// content id.
		saveContext.userHasSeenTextData( foundElement.getContentId(), textData );
		successfullApplied=true;
		// Labelled "add" in the version comment, the same label the add action uses.
		generateVersionComment( "add", textContent.getElementType(), language );
    }

	/**
	 * Picks the empty text data by content type, applies textDataString when it is non-null, then
	 * inherits from the inheritContentFrom element only when the content allows inheritance.
	 */
	private TextData getTextData( SaveContext saveContext, TextContent textContent, TextContentElement foundElement)
	{
		TextData textData = null;
		if( ContentTextType.SMARTNAME == textContent.getType() )
		{
			textData = TextData.createEmptySmartNameTextData();
		}
		else if( ContentTextType.RICHTEXT == textContent.getType() )
		{
			textData = TextData.createEmptyRichTextData();
		}
		else
		{
			textData = TextData.createEmptyPlainTextData();
		}
		if( textDataString != null )
		{
			textData.setTextDataString( textDataString );
		}

		if( !textContent.isAllowInheritContentEnabled() )
		{
			return textData;
		}

		TextContentElement inheritFromElement = textContent.getElementForLanguage( inheritContentFrom );
		// Both a missing source element and one without text data leave the data as built above.
		if( null != inheritFromElement && null != inheritFromElement.getTextData() )
		{
			TextData textDataToInherit = inheritFromElement.getTextData();
			if( ContentTextType.SMARTNAME == textContent.getType() )
			{								
				TextDataSmartName inheritedTextData = (TextDataSmartName)textDataToInherit;
				TextDataSmartName smartTextData = (TextDataSmartName)textData;
				
				Pattern whiteList = saveContext.getSmartInheritWhiteList();

				// The copied smart name is set to NOT_RESOLVED and resolved for the new element
				// only when the source passes the white-list check.
				if( checkInheritOnlySmartText( inheritFromElement, whiteList ) )
				{
					smartTextData.setSmartName( inheritedTextData.getSmartName() );
					smartTextData.setStatus( TextDataResolvedStatus.NOT_RESOLVED );

					resolveSmartText( saveContext, foundElement, smartTextData );
				}
				else
				{
					smartTextData = TextData.createEmptySmartNameTextData();
				}
			}
			else
			{
				// The inherited string overrides textDataString for rich and plain text.
				textData.setTextDataString( textDataToInherit.getTextDataString() );
			}

			// A fresh empty list is passed to updateInheritedContent with the new element.
			List<TextContentElement> elements = new ArrayList<TextContentElement>();
			updateInheritedContent( saveContext, elements, foundElement );
		}
		return textData;
	}

	/**
	 * True only once applyTo has completed every step.
	 */
	@Override
	public boolean isSuccessFullyApplied()
	{
	    return successfullApplied;
	}
	@Override
	public short getPrecedence() {return precedence;}
}
