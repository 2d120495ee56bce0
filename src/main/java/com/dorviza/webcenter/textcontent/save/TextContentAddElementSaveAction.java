/*
 * Adds one new language element to a text content as a save action. applyTo first checks that the
 * language may be added and that the save is based on the latest version. It then silently skips
 * non-master elements on invariant content and rejects a language that already exists. Otherwise
 * it builds the element in DRAFT state and attaches it to the content before getTextData fills its
 * text. That text starts as empty data of the content's type, is seeded from textDataString and
 * may then be taken from the element named by inheritContentFrom. Success is recorded only after
 * all of this, followed by an "add" version comment.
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
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class TextContentAddElementSaveAction extends TextContentSaveAction
{
	private static final long	serialVersionUID	= -7092244303660329141L;
	private static final Logger	_logger				= LogMgr.getLogger(TextContentAddElementSaveAction.class);
	public static final String	TYPE				= "TextContentAddElementSaveAction";
	/**
	 * Static, so it is shared by all instances and never serialized; getPrecedence returns it.
	 */
	private static final transient short             precedence = 40;
	/**
	 * Language of the element to add; it is used for the permission check, the duplicate check,
	 * the new element itself and the version comment.
	 */
	private String				language;
	/**
	 * Marks the new element as master; only a master element gets past the invariant-content check
	 * in applyTo.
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
		// Only the boolean half of the pair is used; the ErrorTag returned by canAdd is not passed
		// on.
		Pair<Boolean, ErrorTag> canAdd=textContent.canAdd(language);
		if (!canAdd.getLeft())
			throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_OPERATION_NO_ADD_PERMISSION.parameterize(language)	);		
		if (!saveContext.isSaveBasedOnLatestVersion()) 			
			throw new TextContentSaveFailureException( ContentErrorTags.CONTENT_ACTION_NOT_LATEST.parameterize(textContent.getContentIdXMLSafe())	);		
		// Returns without throwing, so isSuccessFullyApplied stays false and no version comment is
		// written.
		if (!isMaster && textContent.isInvariant())
		{
            _logger.log(Level.WARNING,"Content is marked as invariant and language can not be added to this." );
			return; // not added because content is invariant
		}
		TextContentElement foundElement = textContent.getElementForLanguage( language );
		if (foundElement != null) 
			throw new TextContentSaveFailureException( ContentErrorTags.TEXTCONTENT_LANG_ALREADY_ADDED.parameterize(language)	);
		// The new element copies the action's fields and gets its created and updated dates from
		// two separate Date instances.
		foundElement = new TextContentElement( textContent );
		foundElement.setLanguage( language );
		foundElement.setMaster( isMaster );
		foundElement.setCreated( new Date() );
		foundElement.setUpdated( new Date() );
		foundElement.setInheritContentFrom( inheritContentFrom );
		textContent.addElement( foundElement );
		foundElement.setState( ContentState.DRAFT );

		// Runs after addElement, so getElementForLanguage inside getTextData already sees the new
		// element; if inheritContentFrom equals language, the found element has no text data yet
		// and nothing is inherited.
		TextData textData = getTextData(saveContext, textContent, foundElement);
		
		textData.setUser( saveContext.getUserDisplayString() );
		foundElement.setTextData( textData );
		// Registers the new text data with the save context under the element's content id.
		saveContext.userHasSeenTextData( foundElement.getContentId(), textData );
		successfullApplied=true;
		generateVersionComment( "add", textContent.getElementType(), language );
	}
	
	/**
	 * Chooses empty smart-name, rich-text or plain-text data from the content type, overlays
	 * textDataString when it is non-null, and when inheritance is enabled takes content from the
	 * inheritContentFrom element.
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

		// With inheritance disabled, inheritContentFrom is stored on the element but never read
		// here.
		if( !textContent.isAllowInheritContentEnabled() )
		{
			return textData;
		}

		TextContentElement inheritFromElement = textContent.getElementForLanguage( inheritContentFrom );
		// Skips inheritance both when no element exists for that language and when it exists
		// without text data.
		if( null != inheritFromElement && null != inheritFromElement.getTextData() )
		{
			TextData textDataToInherit = inheritFromElement.getTextData();
			if( ContentTextType.SMARTNAME == textContent.getType() )
			{								
				// Both casts rely on a SMARTNAME content holding TextDataSmartName in every
				// element.
				TextDataSmartName inheritedTextData = (TextDataSmartName)textDataToInherit;
				TextDataSmartName smartTextData = (TextDataSmartName)textData;
				
				Pattern whiteList = saveContext.getSmartInheritWhiteList();

				// The smart name is copied only if checkInheritOnlySmartText accepts the source
				// element against the white list; it is marked NOT_RESOLVED and then handed to
				// resolveSmartText.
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
				// For plain and rich text the inherited string replaces any value set from
				// textDataString above.
				textData.setTextDataString( textDataToInherit.getTextDataString() );
			}

			// updateInheritedContent receives a new, empty list together with the new element.
			List<TextContentElement> elements = new ArrayList<TextContentElement>();
			updateInheritedContent( saveContext, elements, foundElement );
		}
		return textData;
	}

	/**
	 * Reads the transient flag that applyTo sets at its end.
	 */
	@Override
	public boolean isSuccessFullyApplied()
	{
	    return successfullApplied;
	}
	@Override
	public short getPrecedence() {return precedence;}
}
