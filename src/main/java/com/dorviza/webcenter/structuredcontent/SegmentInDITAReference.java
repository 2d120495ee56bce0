package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.StringUtils;

/**
 * This class represents 'in-DITA' content references (i.e. references in Fonto itself). It encapsulates the generation and parsing of the otherprops string
 * that contains all necessary information, to 'regenerate' the referenced content (e.g. for processing the reference to replace it with the actual content,
 * for 'normal' interacting with the reference e.g. re-linking it to different product design, or checking the health of the link). The otherprops string is
 * an arbitrary attribute that is allowed by DITAC and therefore makes it the perfect place to save the additional information that is needed to make the
 * content reference work. Even though the name 'otherprops' explicitly means extra properties that are not related to the core content, in our case this
 * extra information is structurally necessary to determine what content was referred to. To be more self-explaining we've removed part of the long name and
 * call it just 'props', also see {@link ContentReference#OTHERPROPS_ATTRIBUTE_NAME}.
 *
 */
public class SegmentInDITAReference extends InDITAReference {

	private static final long serialVersionUID = 1L;

	/**
	 * This is the element type reported when the props hold none.
	 */
	public static final String SEGMENT_ELEMENT_TYPE = "SEGMENT";

	private final static String IDENT_PREFIX = "SEGMENT:";

	public SegmentInDITAReference(String otherprops) {
		super(otherprops);
	}

	public static String generateOtherpropsForOutput(String docVersionId, String topicLanguage, String languageOfReference) {

		// Produces e.g. "SEGMENT:ID:42", with ";LANGUAGE:fr" added only when the reference
		// language is given and differs from the topic language.
		return IDENT_PREFIX + "ID:" + docVersionId + (StringUtils.checkForValue(languageOfReference)
				&& !languageOfReference.equals(topicLanguage) ? ";LANGUAGE:" + languageOfReference : "");
	}

	public static String generateOtherpropsForFonto(String fontoDocumentId, String language, String fontoDocumentIdLatestVersion, String docVersionIdLatestVersion) {
		return InDITAReference.generateOtherpropsForFonto(IDENT_PREFIX, fontoDocumentId, language, fontoDocumentIdLatestVersion, docVersionIdLatestVersion, "");
	}

	@Override
	public String getElementType() {
		// Segment references usually carry no element type in their props, so an empty value falls
		// back to "SEGMENT".
		return StringUtils.checkForValue(elementType) ? elementType : SEGMENT_ELEMENT_TYPE;
	}

	/**
	 * Recognition depends only on the "SEGMENT:" prefix.
	 */
	public static boolean isMyOtherprops(String otherprops) {
		return startsWithIdentPrefix(otherprops, IDENT_PREFIX);
	}

	@Override
	protected String identPrefix() {
		return IDENT_PREFIX;
	}
}
