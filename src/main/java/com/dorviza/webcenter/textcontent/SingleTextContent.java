package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameDictionary;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;
import com.dorviza.webcenter.textcontent.util.ContentUtil;
import com.valvonex.wc.ejb.ErrorTag;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * SingleTextContent represents the content of a single TextContent file, this file can be both a Custom Dynamic Element or a Language Dynamic Element.
 * It extends from TextContent.
 * <p>
 * &lt;xs:element name="wcc"&gt;
 * &lt;xs:complexType&gt;
 * &lt;xs:sequence&gt;
 * &lt;xs:element name="element" type="contentElement" minOccurs="0" maxOccurs="unbounded"/&gt;
 * &lt;xs:element name="permission" type="contentPermission" minOccurs="0" maxOccurs="unbounded"/&gt;
 * &lt;/xs:sequence&gt;
 * &lt;xs:attribute name="version" use="required" type="xs:NMTOKEN"/&gt;
 * &lt;xs:attribute name="elementType"/&gt;
 * &lt;xs:attribute name="docVersionId"/&gt;
 * &lt;xs:attribute name="state"/&gt;
 * &lt;xs:attribute name="updated"/&gt;
 * &lt;xs:attribute name="rightToLeft"/&gt;
 * &lt;xs:attribute name="type"/&gt;
 * &lt;xs:attribute name="autoSuggest" type="xs:NMTOKEN"/&gt;
 * &lt;xs:attribute name="allowSingleSmartText" type="xs:NMTOKEN"/&gt;
 * &lt;xs:attribute name="allowInheritContent" type="xs:NMTOKEN"/&gt;
 * &lt;xs:attribute name="inheritOnlySmartText" type="xs:NMTOKEN"/&gt;
 * &lt;xs:attribute name="approvalType" type="xs:NMTOKEN"/&gt;
 * &lt;xs:attribute name="inheritContentFrom"/&gt;
 * &lt;/xs:complexType&gt;
 * &lt;/xs:element&gt;
 * <p>
 * Example:
 * <pre>{@code
 *
 * 		<wcc version="18.1"  invariant="false" elementType="EntityCode" docVersionId="390" state="active" type="richText"
 * 		  searchSource="name" autoSuggest="false" allowSingleSmartText="false" allowInheritContent="true" inheritOnlySmartText="true" inheritContentFrom="Custom Element Screening 18.1" approvalType="none" updated="20150618T063905Z">
 *
 * 		<element id="element_1" type="mono">
 * 			<elementInstance languageCode="af-ZA">
 * 				<index occurrence="0" line="0" />
 * 				<data value="Entity" updated="20150618T063905Z" version="2" layer="xml"/>
 * 			</elementInstance>
 * 			<elementInstance languageCode="af-ZA">
 * 				<index occurrence="1" line="0" />
 * 				<data value="Person" updated="20150618T063905Z" version="2" layer="xml"/>
 * 			</elementInstance>
 * 		</element>
 *
 * 		<element id="element_0" type="tri">
 * 			<index occurrence="0" line="0" />
 * 			<data value="1" updated="20150618T063905Z" version="2" layer="xml"/>
 * 		</element>
 *
 * 		<permission useGlobalPermission="false" />
 * </wcc>
 * }</pre>
 *
 * <p>
 * A TextContent file can be marked as a 'Segment'.
 * It is an ordinary TextContent file which has a 'segment=true' added to the TextContent XML.
 *
 */
@XmlRootElement(name = "wcc")
public class SingleTextContent extends TextContent implements Cloneable
{
	private static final long serialVersionUID = 1426111322636459282L;
	public static final String LATEST_VERSION = "18.1";

	//Attributes
	@XmlElement
	protected List<TextContentPermission> permission;

	//Attributes that are not persisted

	@XmlTransient
	protected TextContentLanguageSet projectLanguages; //Transient cache of the original project languages.

	@XmlTransient
	protected TextContentLanguageSet nonProjectLanguages;


	@XmlTransient
	protected UserContentManagerPermissions userContentManagerPermissions;


	@XmlTransient
	protected Map<String, UserLanguagePermissions> userLanguagePermissions;

	@XmlTransient
	protected UserWCRPermissions userWCRPermissions;

	@XmlAttribute(name = "version")
	@XmlSchemaType(name = "NMTOKEN")
	protected String version; //The xml version of the TextContent file

	@XmlAttribute(name = "invariant")
	@XmlJavaTypeAdapter(BooleanAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected Boolean invariant;

	@XmlAttribute(name = "useGlobalPermission")
	@XmlJavaTypeAdapter(BooleanAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected Boolean useGlobalPermission;

	@XmlAttribute(name = "approvalType")
	@XmlJavaTypeAdapter(ContentApprovalEnumAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected ContentApprovalType approvalType;

	/**
	 * Field type valid values see
	 *
	 * @see ContentTextType
	 */
	@XmlAttribute(name = "type")
	@XmlJavaTypeAdapter(ContentTextTypeEnumAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected ContentTextType type = ContentTextType.RICHTEXT;

	/**
	 * Field searchSource; read as an empty string when not set.
	 */
	@XmlAttribute(name = "searchSource")
	protected String searchSource;

	/**
	 * Field autoSuggest valid values: true or false the default is true.
	 */
	@XmlAttribute(name = "autoSuggest")
	@XmlJavaTypeAdapter(BooleanAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected Boolean autoSuggest;

	@XmlAttribute(name = "allowSingleSmartText")
	@XmlJavaTypeAdapter(BooleanAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected Boolean allowSingleSmartText;

	@XmlAttribute(name = "allowInheritContent")
	@XmlJavaTypeAdapter(BooleanAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected Boolean allowInheritContent;

	@XmlAttribute(name = "inheritOnlySmartText")
	@XmlJavaTypeAdapter(BooleanAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected Boolean inheritOnlySmartText;



	@XmlAttribute(name = "inheritContentFrom")
	protected String inheritContentFrom;

	@XmlTransient
	protected String objType = "SingleTextContent";

	/** Boolean to signal that the TextContent is a `Segment` */
	@XmlAttribute(name = "segment")
	@XmlJavaTypeAdapter(BooleanAdapter.class)
	@XmlSchemaType(name = "NMTOKEN")
	protected Boolean segment;

	/**
	 * No-argument constructor leaves version null, so getVersionCompatible returns an empty string
	 * until a version is set; create() or the version constructor should be used instead.
	 */
	@Deprecated
	public SingleTextContent()
	{
	}

	public SingleTextContent(String version)
	{
		this.version = version;
	}

	/**
	 * Builds a content object tagged with LATEST_VERSION, the version written to the "version"
	 * attribute.
	 */
	public static SingleTextContent create() {
		return new SingleTextContent(LATEST_VERSION);
	}

	/**
	 * @param invariant the invariant status to set
	 */
	@Override
	public void setInvariant(Boolean invariant)
	{
		// isInvariant() maps null to FALSE, so a null argument on an unset field returns here, and
		// setting FALSE on an unset field leaves the field null.
		if (isInvariant() == invariant)
		{
			return;
		}

		// A null request never clears an existing value; it is ignored.
		if (null == invariant)
		{
			return;
		}

		if (invariant)
		{
			// Turning invariant on is refused with CONTENT_INVARIANT_ERROR when more than one
			// language is on the left of the master/translation pair, and the field stays
			// unchanged.
			if ((null != getMasterAndTransLangsAdded())
					   && (getMasterAndTransLangsAdded().getLeft().size() > 1))
			{
				throw new WebCenterRemoteException(ContentErrorTags.CONTENT_INVARIANT_ERROR);
			}
			// Translation elements are dropped before the flag is stored, so invariant content
			// keeps no translated instances.
			removeTranslationElements();
		}
		this.invariant = invariant;
	}

	/**
	 * @return the invariant status
	 */
	@Override
	public Boolean isInvariant()
	{
		// An absent "invariant" attribute reads as false.
		if (null == invariant)
		{
			return Boolean.FALSE;
		}
		return invariant;
	}

	/**
	 * @param value the useGlobalPermission to set
	 */
	@Override
	public void setUseGlobalPermission(Boolean value)
	{
		useGlobalPermission = value;
	}

	/**
	 * @return the useGlobalPermission
	 */
	@Override
	public Boolean isUseGlobalPermission()
	{
		return useGlobalPermission;
	}

	/**
	 * @param ApprovalType the ApprovalType to set
	 */
	@Override
	public void setApprovalType(ContentApprovalType ApprovalType)
	{
		approvalType = ApprovalType;
	}

	/**
	 * @return the ApprovalType
	 */
	@Override
	public ContentApprovalType getApprovalType()
	{
		return approvalType;
	}

	/**
	 * @param segment the segment to set
	 */
	public void setSegment(Boolean segment)
	{
		this.segment = segment;
	}

	/**
	 * @return the segment
	 */
	@Override
	public Boolean isSegment()
	{
		return segment;
	}

	/**
	 * The method returns the text field type
	 *
	 * @return The text field type or null
	 * @see ContentTextType
	 */
	@Override
	public ContentTextType getType()
	{
		return type;
	}


	/**
	 * Raw setter used for plain assignment; it does not convert existing content, unlike
	 * updateType. Switching to SMARTNAME also forces autoSuggest on.
	 */
	@Override
	public void setType(ContentTextType textType)
	{
		if (type == textType)
		{
			return;
		}
		type = textType;
		if (textType == ContentTextType.SMARTNAME)
		{
			setAutoSuggest(Boolean.TRUE);
		}
	}

	/**
	 * Converts existing content through processTypeChange before the new type is stored, so the
	 * conversion still sees the old type in the field.
	 */
	@Override
	public void updateType(ContentTextType textType)
	{
		if (type == textType)
		{
			return;
		}
		processTypeChange(textType);
		type = textType;
	}


	/**
	 * @param searchSource the searchSource to set
	 */
	@Override
	public void setSearchSource(String searchSource)
	{
		this.searchSource = searchSource;
	}

	/**
	 * The method returns the search source
	 *
	 * @return The search source or an empty string
	 */
	@Override
	public String getSearchSource()
	{
		// Never returns null; an unset search source reads as an empty string.
		if (null == searchSource)
		{
			return "";
		}
		return this.searchSource;
	}

	/**
	 * @return the autoSuggest status
	 */
	@Override
	public Boolean isAutoSuggestEnabled()
	{
		// An absent "autoSuggest" attribute reads as true, matching the documented default.
		if (null == autoSuggest)
		{
			return Boolean.TRUE;
		}
		return this.autoSuggest;
	}

	/**
	 * @param autoSuggest the autoSuggest to set
	 */
	@Override
	public void setAutoSuggest(Boolean autoSuggest)
	{
		this.autoSuggest = autoSuggest;
	}

	/**
	 * @return the allowSingleSmartTextEnabled status
	 */
	@Override
	public Boolean isAllowSingleSmartTextEnabled()
	{
		if (null == allowSingleSmartText)
		{
			return Boolean.FALSE;
		}
		return this.allowSingleSmartText;
	}

	/**
	 * @param allowOnlySingleSmartText the allowSingleSmartText to set
	 */
	@Override
	public void setAllowSingleSmartText(Boolean allowOnlySingleSmartText)
	{
		this.allowSingleSmartText = allowOnlySingleSmartText;
	}

	/**
	 * Only applies to SMARTNAME content. Passing the current value still re-runs the content
	 * check, which can switch the flag off if the content no longer qualifies.
	 */
	@Override
	public void updateAllowSingleSmartText(Boolean allowOnlySingleSmartText)
	{
		if (!ContentTextType.SMARTNAME.equals(getType()))
		{
			return;
		}
		if (isAllowSingleSmartTextEnabled() == allowOnlySingleSmartText)
		{
			checkContentForAllowOnlySingleSmartText();
			return;
		}
		if (null == allowOnlySingleSmartText)
		{
			return;
		}
		// Enabling is refused when any element holds more than one smart text or leftover plain
		// text; the check itself then sets the flag to false.
		if ((allowOnlySingleSmartText)
					&& (false == checkContentForAllowOnlySingleSmartText()))
		{
			return;
		}
		setAllowSingleSmartText(allowOnlySingleSmartText);
	}

	/**
	 * @return the allowInheritContent status
	 */
	@Override
	public Boolean isAllowInheritContentEnabled()
	{
		if (null == allowInheritContent)
		{
			return Boolean.FALSE;
		}
		return this.allowInheritContent;
	}


	/**
	 * @param allowContentInherit the allowInheritContent to set
	 */
	@Override
	public void setAllowInheritContent(Boolean allowContentInherit)
	{
		this.allowInheritContent = allowContentInherit;
	}

	/**
	 * @return the inheritOnlySmartText status
	 */
	@Override
	public Boolean isInheritOnlySmartTextEnabled()
	{
		if (null == inheritOnlySmartText)
		{
			return Boolean.FALSE;
		}
		return this.inheritOnlySmartText;
	}


	/**
	 * @param newInheritOnlySmartText the inheritOnlySmartText to set
	 */
	@Override
	public void setInheritOnlySmartText(Boolean newInheritOnlySmartText)
	{
		inheritOnlySmartText = newInheritOnlySmartText;
	}

	/**
	 * Only applies to SMARTNAME content; null and unchanged values are ignored. The flag is stored
	 * before elements are updated, so updateInheritedContent sees the new setting.
	 */
	@Override
	public void updateInheritOnlySmartText(Boolean newInheritOnlySmartText,
			Pattern smartInheritWhiteListPattern)
	{
		if (ContentTextType.SMARTNAME != getType())
		{
			return;
		}
		if (isInheritOnlySmartTextEnabled() == newInheritOnlySmartText)
		{
			return;
		}
		if (null == newInheritOnlySmartText)
		{
			return;
		}

		setInheritOnlySmartText(newInheritOnlySmartText);

		if (newInheritOnlySmartText)
		{
			// Shared across all elements so each call can add to the same collection of inherited
			// elements.
			List<TextContentElement> inheritedElements = new ArrayList<>();
			List<TextContentElement> elements = getElements();
			for (TextContentElement element : elements)
			{
				updateInheritedContent(inheritedElements, element,
						smartInheritWhiteListPattern);
			}
		}
	}


	/**
	 * @return the inheritContentFrom, or "None" when not set
	 */
	@Override
	public String getInheritContentFrom()
	{
		// Unset reads as the literal "None", not null.
		if (null == inheritContentFrom)
		{
			return "None";
		}
		return inheritContentFrom;
	}


	/**
	 * @param inheritContentFrom the inheritContentFrom to set
	 */
	@Override
	public void setInheritContentFrom(String inheritContentFrom)
	{
		this.inheritContentFrom = inheritContentFrom;
	}

	/**
	 * Get array of web center permissions.
	 *
	 * @return array of TextContent permissions
	 */
	@Override
	public List<TextContentPermission> getPermission()
	{
		// Lazily creates the list so callers and addPermission never see null; the list is
		// returned live, not copied.
		if (permission == null)
		{
			permission = new ArrayList<>();
		}
		return permission;
	}

	/**
	 * Set array of web center permissions.
	 *
	 * @param permissionList array of TextContent permissions
	 */
	@Override
	public void setPermission(List<TextContentPermission> permissionList)
	{
		permission = permissionList;
	}

	/**
	 * Add a web center permission
	 *
	 * @param permission the Web Center permission
	 */
	@Override
	public void addPermission(TextContentPermission permission)
	{
		getPermission().add(permission);
	}

	/**
	 * Get the TextContent version
	 *
	 * @return The TextContent version
	 */
	@Override
	public String getVersionCompatible()
	{
		// Unset version reads as an empty string.
		if (version == null)
		{
			return "";
		}
		return version;
	}

	/**
	 * Set the version number of the TextContent
	 *
	 * @param value the string value of the version number
	 */
	@Override
	public void setVersionCompatible(String value)
	{
		this.version = value;
	}

	@Override
	public void setProjectLanguages(TextContentLanguageSet projectLanguages)
	{
		this.projectLanguages = projectLanguages;
	}

	public TextContentLanguageSet getProjectLanguageCache()
	{
		return projectLanguages;
	}

	public TextContentLanguageSet getNonProjectLanguages()
	{
		return nonProjectLanguages;
	}

	@Override
	public void setNonProjectLanguages(TextContentLanguageSet nonProjectLanguages)
	{
		this.nonProjectLanguages = nonProjectLanguages;
	}

	@Override
	public void setUserContentManagerPermissions(UserContentManagerPermissions userContentManagerPermissions)
	{
		this.userContentManagerPermissions = userContentManagerPermissions;
	}

	public UserContentManagerPermissions getUserContentManagerPermissions()
	{
		return userContentManagerPermissions;
	}

	public UserWCRPermissions getUserWCRPermissions()
	{
		return userWCRPermissions;
	}

	@Override
	public void setUserWCRPermissions(UserWCRPermissions userWCRPermissions)
	{
		this.userWCRPermissions = userWCRPermissions;
	}

	/**
	 * Checks run in this order: latest document version, then WCR permissions, then content
	 * manager role. The first failure supplies the error tag. userContentManagerPermissions must
	 * be set before this is reached.
	 */
	@Override
	public Pair<Boolean, ErrorTag> canManage()
	{
		if (!isLatestDocVersion())
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_DOC_NOT_LATEST);
		}
		Pair<Boolean, ErrorTag> result = hasProperWcrPermissions();
		if (!result.getLeft())
		{
			return result;
		}
		if (userContentManagerPermissions.hasContentManagerPermissions())
		{
			return new Pair<Boolean, ErrorTag>(true, null);
		}
		else
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NO_CONTENT_MANAGER_ROLE);
		}
	}

	/**
	 * A content manager may add any language. Otherwise the per-language permissions must have
	 * been calculated and contain langCode, and the version, WCR and add-role checks apply.
	 */
	@Override
	public Pair<Boolean, ErrorTag> canAdd(String langCode)
	{
		Pair<Boolean, ErrorTag> canManage = canManage();
		if (canManage.getLeft())
		{
			return new Pair<Boolean, ErrorTag>(true, null);
		}

		if (this.userLanguagePermissions == null)
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
		}

		UserLanguagePermissions userLanguagePermissions = this.userLanguagePermissions.get(langCode);
		if (userLanguagePermissions == null)
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
		}
		if (!isLatestDocVersion())
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_DOC_NOT_LATEST);
		}

		Pair<Boolean, ErrorTag> result = hasProperWcrPermissions();
		if (!result.getLeft())
		{
			return result;
		}

		if (userLanguagePermissions.hasAddPermission())
		{
			return new Pair<Boolean, ErrorTag>(true, null);
		}
		return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NO_ADD_LANGUAGE_ROLE);
	}

	/**
	 * True as soon as any master or translation language of the project allows adding.
	 * projectLanguages must have been set, and with no languages the result is false.
	 */
	@Override
	public Boolean hasAdd()
	{
		boolean hasAdd = false;
		for (TextContentLanguage textContentLanguage : projectLanguages.getMasterLanguages())
		{
			Pair<Boolean, ErrorTag> canAdd = canAdd(textContentLanguage.getLanguageCode());
			if(canAdd.getLeft())
			{
				return true;
			}
		}
		for (TextContentLanguage textContentLanguage : projectLanguages.getTranslationLanguages())
		{
			Pair<Boolean, ErrorTag> canAdd = canAdd(textContentLanguage.getLanguageCode());
			if(canAdd.getLeft())
			{
				return true;
			}
		}

		return hasAdd;
	}


	/**
	 * Null WCR permissions mean they were never calculated, which is reported as
	 * CONTENT_PERM_NOT_CALCULATED rather than as a missing check-in.
	 */
	protected Pair<Boolean, ErrorTag> hasProperWcrPermissions()
	{
		if (userWCRPermissions == null)
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
		}

		if (userWCRPermissions.hasProperWcrPermissions())
		{
			return new Pair<Boolean, ErrorTag>(true, null);
		}
		return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_DOC_NO_WCR_CHECKIN);

	}

	@Override
	public void setUserLanguagePermissions(Map<String, UserLanguagePermissions> userLanguagePermissions)
	{
		this.userLanguagePermissions = userLanguagePermissions;
	}

	public Map<String, UserLanguagePermissions> getUserLanguagePermissions()
	{
		return this.userLanguagePermissions;
	}

	/**
	 * Unlike canAdd, the role check comes before the WCR and version checks, so a user lacking the
	 * role gets CONTENT_PERM_NO_APPROVAL_ROLE even on an outdated version.
	 */
	@Override
	public Pair<Boolean, ErrorTag> hasReview(String langCode)
	{
		if (userLanguagePermissions == null)
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
		}

		UserLanguagePermissions userLanguagePermission = userLanguagePermissions.get(langCode);
		if (userLanguagePermission == null)
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
		}

		if (!userLanguagePermission.hasReviewPermission())
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NO_APPROVAL_ROLE);
		}

		Pair<Boolean, ErrorTag> result = hasProperWcrPermissions();
		if (!result.getLeft())
		{
			return result;
		}

		if (!isLatestDocVersion())
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_DOC_NOT_LATEST);
		}

		return new Pair<Boolean, ErrorTag>(true, null);
	}

	/**
	 * Same order as hasReview: calculated permissions, editor role, WCR, then latest version.
	 */
	@Override
	public Pair<Boolean, ErrorTag> hasEdit(String langCode)
	{
		if (userLanguagePermissions == null)
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
		}

		UserLanguagePermissions userLanguagePermission = userLanguagePermissions.get(langCode);
		if (userLanguagePermission == null)
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NOT_CALCULATED);
		}

		if (!userLanguagePermission.hasEditPermission())
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_NO_EDITOR_ROLE);
		}

		Pair<Boolean, ErrorTag> result = hasProperWcrPermissions();
		if (!result.getLeft())
		{
			return result;
		}

		if (!isLatestDocVersion())
		{
			return new Pair<Boolean, ErrorTag>(false, ContentErrorTags.CONTENT_PERM_DOC_NOT_LATEST);
		}

		return new Pair<Boolean, ErrorTag>(true, null);
	}

	/**
	 *
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder elementsSb = new StringBuilder();
		// element is the inherited element list and must be non-null here; permission may be null.
		for (TextContentElement elements : element)
		{
			elementsSb = elementsSb.append(elements);
		}
		StringBuilder permissionSb = new StringBuilder();
		if (null != permission)
		{
			for (TextContentPermission permissions : permission)
			{
				permissionSb = permissionSb.append(permissions);
			}
		}
		return "TextContentFile ==> \nElementType:" + this.elementType + "; DocVersionId: " + docVersionId + "; approvalType:" + approvalType + "; State:"
				+ state + "; Updated:" + updated + "; Version:" + version + "\nPermission:{" + permissionSb
				+ "}\nElementsArray:{" + elementsSb + "\n}\n\n";
	}


	/**
	 * Permissions are deep-copied so the clone's list and entries are not shared with this object.
	 * Every other field is copied by super.clone().
	 */
	@Override
	public SingleTextContent clone() throws CloneNotSupportedException
	{
		SingleTextContent singleTextContent = (SingleTextContent) super.clone();
		if (this.permission != null)
		{
			List<TextContentPermission> clonedPermission = new ArrayList<>();
			for (TextContentPermission prem : this.permission)
			{
				clonedPermission.add(prem.clone());
			}
			singleTextContent.setPermission(clonedPermission);
		}
		return singleTextContent;
	}


	/**
	 * Valid when every element holds at most one smart text and no non-empty plain text.
	 * Non-smart-name data is checked as empty smart name data. On failure it also clears
	 * allowSingleSmartText as a side effect.
	 */
	private boolean checkContentForAllowOnlySingleSmartText()
	{
		for (TextContentElement element : getElements())
		{
			TextData textData = element.getTextData();
			if (false == (textData instanceof TextDataSmartName))
			{
				textData = TextData.createEmptySmartNameTextData();
			}
			TextDataSmartName tdSmartName = (TextDataSmartName) textData;
			String smartNameString = tdSmartName.getSmartName();
			List<SmartNameStringPart> parts = SmartNameEncoding.STANDARD.decodeSmartNameString(smartNameString);
			StringBuilder plainText = new StringBuilder();
			int smartTextCount = 0;
			for (SmartNameStringPart smartNameStringPart : parts)
			{
				if (smartNameStringPart.isSmartNamePart())
				{
					SmartName smartName = smartNameStringPart.getAsSmartName();
					if (false == SmartNameDictionary.CONTENT_SMART_REFERENCE.getName().equals(
							smartName.getName()))
					{
						// The inner test needs the name to equal two dictionary names at once, so
						// this branch only fails early when those two names are the same.
						if (SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE.getName()
								.equals(smartName.getName()))
						{
							if (SmartNameDictionary.CONTENT_DYNAMIC_SMART_REFERENCE
									.getName().equals(smartName.getName()))
							{
								setAllowSingleSmartText(false);
								return false;
							}
						}
					}
					// Every smart name part counts, whatever its name; a second one fails the
					// check. Example: "a{x}{y}" fails at {y} before the plain text is even
					// checked.
					smartTextCount++;
					if (smartTextCount > 1)
					{
						setAllowSingleSmartText(false);
						return false;

					}
				}
				else
				{
					plainText.append(smartNameStringPart.getAsText());
				}

			}
			// Emptiness is judged per text type, so whitespace or markup-only text may count as
			// empty.
			if (false == ContentUtil.isEmpty(plainText.toString(), getType().getValue()))
			{
				setAllowSingleSmartText(false);
				return false;
			}
		}
		return true;
	}
}
