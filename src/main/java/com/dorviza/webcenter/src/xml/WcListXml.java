/*
 * Builds XML text for WcList objects in two shapes. dumpInXml writes the list's stored fields with
 * the IDs of its source document, log document and creator, followed by any cascading
 * configurations, each rendered by getCascadingConfigXML with its column-to-attribute mappings and
 * referenced attributes. The dumpFieldsInXml pair instead takes document names and version IDs
 * through DocNameIDWrapper, can embed the creator as a nested user element and the query script of
 * scriptable view lists, and writes column definitions only on request. Each call builds its own
 * StringBuilder, so the class holds no state between calls.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.enums.ListType;
import com.dorviza.webcenter.list.cascadingconfig.CascadingListConfig;
import com.dorviza.webcenter.list.definition.ListDefinition;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.WcList;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Used to dump/import xml data for WcList objects
 */
public class WcListXml extends BaseObjectXml {
	public static final String XMLTAG = "list";

	public static final String XMLNAMETAG = "name";
	private static final String XMLDOCVERIDTAG = "doc_version_id";

	public static final String XMLDESCRIPTIONTAG = "description";
	public static final String LIST_INPUT_TYPE_TAG = "type";
	private static final String SOURCEDOCTAG = "source_document";
	/**
	 * The *_ID tags are written as flat fields by dumpInXml, while the nested source_document and
	 * log_document elements are written by dumpFieldsInXml.
	 */
	public static final String SOURCEDOCIDTAG = "source_document_id";
	public static final String DATALOCATIONTAG = "data_location";
	private static final String LOGDOCTAG = "log_document";
	public static final String LOGDOCIDTAG = "log_document_id";

	public static final String FLUSHDATAWHENUPLOADTAG = "flushdata_at_upload";
	public static final String PSWRDREQWHENDELETINGTAG = "password_required_when_deleting";
	public static final String DATABASETABLENAMETAG = "database_table";

	public static final String CREATORIDTAG = "creator_id";
	
	public static final String LIST_TYPE = "list_type";
	public static final String SOURCEDOCUMENTSTAG = "source_documents";
	public static final String LOGDOCUMENTSTAG = "log_documents";
	public static final String XMLLISTSTAG = "lists";

	private static final String SCRIPT = "script";

	public static final String XML_UPDATE_ONGOING = "update_ongoing";
	public static final String XML_UPDATE_NEEDED = "update_needed";

	//List cascading configs
	public static final String XMLCASCADINGCONFIGSLISTTAG = "cascading_configs_list";
	public static final String XMLCASCADINGCONFIGTAG = "cascading_config";
	public static final String XMLCASCADINGCONFIG_CORRECT_TAG = "correct_when_invalid";
	public static final String XMLCASCADINGCONFIG_ALLOW_TAG = "allow_other_vals";
	public static final String XMLCASCADINGCONFIG_AUTOSELECT_TAG = "autoselect_matching_vals";

	public static final String XMLCOLUMNMAPPINGSLISTTAG = "column_mappings_list";
	public static final String XMLCOLUMNMAPPINGTAG = "column_mapping";
	public static final String XMLCOLUMNMAPPING_COLNAME_TAG = "column_name";
	public static final String XMLCOLUMNMAPPING_ATTRNAME_TAG = "attribute_name";
	public static final String XMLCOLUMNMAPPING_MULTIVALS_TAG = "multiple_vals";
	public static final String XMLCOLUMNMAPPING_ORDER_TAG = "order";
	/**
	 * This is not an element name: the text is written as the attribute_name value when a column
	 * mapping's attribute ID has no match among the supplied attributes.
	 */
	public static final String XMLCOLUMNMAPPING_ATTR_MISSING_TAG = "attribute_not_available";



	/**
	 * Dumps only list fields to an XML-String (not the data)
	 * @param wcList
	 * @param inCascadingConfigs
	 * @return the XML String
	 */
	public String dumpInXml(WcList wcList, List<CascadingListConfig> inCascadingConfigs, Map<String, List<Attribute>> referencedAttributes) {
		StringBuilder xmlBuilder = new StringBuilder();

		xmlBuilder.append(Xml.getBeginTagWithIdAttribute(XMLTAG, wcList.getObjectID()));
		xmlBuilder.append(Xml.getFieldXml(XMLNAMETAG, wcList.getName()));
		xmlBuilder.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, wcList.getDescription()));
		xmlBuilder.append(Xml.getFieldXml(LIST_INPUT_TYPE_TAG, wcList.getInputType()));
		xmlBuilder.append(Xml.getFieldXml(SOURCEDOCIDTAG, wcList.getSourceDocumentId()));
		xmlBuilder.append(Xml.getFieldXml(LOGDOCIDTAG, wcList.getLogFileDocumentId()));
		xmlBuilder.append(Xml.getFieldXml(DATALOCATIONTAG, wcList.getDataLocation()));
		xmlBuilder.append(Xml.getFieldXml(FLUSHDATAWHENUPLOADTAG, wcList.getFlushData()));
		xmlBuilder.append(Xml.getFieldXml(PSWRDREQWHENDELETINGTAG, wcList.getPwReqOnDelete()));
		xmlBuilder.append(Xml.getFieldXml(DATABASETABLENAMETAG, wcList.getWcrDatabaseTable()));
		xmlBuilder.append(Xml.getFieldXml(CREATORIDTAG, wcList.getCreatorID()));
		// The column information comes from the list as ready-made XML and is appended as is, not
		// through getFieldXml.
		xmlBuilder.append(wcList.getColumnInfoXMLString());

		// Each config's attributes are looked up in referencedAttributes by the config's object
		// ID, and a missing key passes null on, which drops that config's mappings and attribute
		// dump. When configs are present the map itself must not be null, or get() throws
		// NullPointerException.
		if (CollectionUtils.checkForValue(inCascadingConfigs)) {
			xmlBuilder.append(Xml.getBeginTag(XMLCASCADINGCONFIGSLISTTAG));
			inCascadingConfigs.forEach(cc -> xmlBuilder.append(getCascadingConfigXML(cc, referencedAttributes.get(cc.getObjectID()))));
			xmlBuilder.append(Xml.getEndTag(XMLCASCADINGCONFIGSLISTTAG));
		}

		xmlBuilder.append(Xml.getEndTag(XMLTAG));

		return xmlBuilder.toString();
	}

	private String getCascadingConfigXML(CascadingListConfig inCascadingConfig, List<Attribute> inExternalAttributes) {
		StringBuilder xmlBuilder = new StringBuilder();

		xmlBuilder.append(Xml.getBeginTag(XMLCASCADINGCONFIGTAG));
		xmlBuilder.append(Xml.getFieldXml(XMLNAMETAG, inCascadingConfig.getName()));
		xmlBuilder.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, inCascadingConfig.getDescription()));

		xmlBuilder.append(Xml.getFieldXml(XMLCASCADINGCONFIG_CORRECT_TAG, inCascadingConfig.doCorrectWhenInvalid()));
		xmlBuilder.append(Xml.getFieldXml(XMLCASCADINGCONFIG_ALLOW_TAG, inCascadingConfig.doAllowOtherVals()));
		xmlBuilder.append(Xml.getFieldXml(XMLCASCADINGCONFIG_AUTOSELECT_TAG, inCascadingConfig.doAutoselectMatchingVals()));

		// Mappings are written only when the config has links and an attribute list was supplied,
		// since each mapping's attribute name is resolved from that list.
		if (inCascadingConfig.getColumnToAttrLinks().isPresent() && inExternalAttributes != null) {
			xmlBuilder.append(Xml.getBeginTag(XMLCOLUMNMAPPINGSLISTTAG));
			inCascadingConfig.getColumnToAttrLinks().get().forEach(colMapping -> {

				xmlBuilder.append(Xml.getBeginTag(XMLCOLUMNMAPPINGTAG));
				xmlBuilder.append(Xml.getFieldXml(XMLCOLUMNMAPPING_COLNAME_TAG, colMapping.getColumnName()));
				// Resolution takes the first attribute whose object ID equals the mapping's
				// attribute ID, using Objects.equals so that a null ID matches only a null ID.
				// Example: mapping ID "A2" against attributes with IDs "A1" and "A3" finds
				// nothing, so attribute_name becomes "attribute_not_available".
				Optional<Attribute> refAttr = inExternalAttributes.stream().filter(attr -> Objects.equals(colMapping.getAttributeID(), attr.getObjectID())).findFirst();
				String extAttrName = refAttr.isPresent() ? refAttr.get().getName() : XMLCOLUMNMAPPING_ATTR_MISSING_TAG;
				xmlBuilder.append(Xml.getFieldXml(XMLCOLUMNMAPPING_ATTRNAME_TAG, extAttrName));
				xmlBuilder.append(Xml.getFieldXml(XMLCOLUMNMAPPING_MULTIVALS_TAG, colMapping.isMultipleValuesEnabled()));
				xmlBuilder.append(Xml.getFieldXml(XMLCOLUMNMAPPING_ORDER_TAG, colMapping.getOrder()));
				xmlBuilder.append(Xml.getEndTag(XMLCOLUMNMAPPINGTAG));
			});
			xmlBuilder.append(Xml.getEndTag(XMLCOLUMNMAPPINGSLISTTAG));
		}

		//dump attributes of the config
		if (inExternalAttributes != null) {
			// The attribute XML is appended only after getInXml returns, so if it throws
			// InvalidParameterException or XmlException nothing partial is added and the config
			// element is still closed below.
			try {
				AttributeListXml attrXml = new AttributeListXml();
				xmlBuilder.append(attrXml.getInXml(inExternalAttributes, true, null));
			} catch (InvalidParameterException | XmlException e) {
				//no attributes included then
			}
		}

		xmlBuilder.append(Xml.getEndTag(XMLCASCADINGCONFIGTAG));
		return xmlBuilder.toString();
	}



	/**
	 * Carries a document name and version ID for the source or log document element. Its private
	 * fields are read directly by dumpFieldsInXml, which the enclosing class is allowed to do. The
	 * constructor takes the name first, then the version ID.
	 */
	public static class DocNameIDWrapper {
		private final String versionID;
		private final String docName;

		public DocNameIDWrapper(final String docName, final String versionID) {
			this.versionID = versionID;
			this.docName = docName;
		}

	}

	/**
	 * Dumps only the fields to an XML-String (not the data)
	 *
	 * @throws InvalidParameterException
	 */
	public String dumpFieldsInXml(WcList inWcList, @Nullable DocNameIDWrapper inputDoc, @Nullable DocNameIDWrapper logDoc, boolean writeColumnDefinition)
			throws XmlException, InvalidParameterException {
		// Gives the same output as the five-argument form with no creator, so no user element is
		// written.
		return dumpFieldsInXml(inWcList, inputDoc, logDoc, writeColumnDefinition, null);
	}

	public String dumpFieldsInXml(WcList inWcList, @Nullable DocNameIDWrapper inputDoc, @Nullable DocNameIDWrapper logDoc, boolean writeColumnDefinition,
			@Nullable User creator) throws XmlException, InvalidParameterException {
		StringBuilder xmlBuffer = new StringBuilder();

		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, inWcList.getObjectID()));
		xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, inWcList.getName()));
		xmlBuffer.append(Xml.getFieldXml(XMLDESCRIPTIONTAG, inWcList.getDescription()));
		// Unlike dumpInXml, this shape writes the list type value here and places the input type
		// near the end.
		xmlBuffer.append(Xml.getFieldXml(LIST_TYPE, inWcList.getListType().getValue()));

		xmlBuffer.append(Xml.getFieldXml(FLUSHDATAWHENUPLOADTAG, inWcList.getFlushData()));
		xmlBuffer.append(Xml.getFieldXml(PSWRDREQWHENDELETINGTAG, inWcList.getPwReqOnDelete()));
		xmlBuffer.append(Xml.getFieldXml(DATABASETABLENAMETAG, inWcList.getWcrDatabaseTable()));

		// The data location is nested inside the source document element, so it is left out
		// entirely when no input document is given.
		if (inputDoc != null) {
			xmlBuffer.append(Xml.getBeginTag(SOURCEDOCTAG));
			xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, inputDoc.docName));
			xmlBuffer.append(Xml.getFieldXml(XMLDOCVERIDTAG, inputDoc.versionID));
			xmlBuffer.append(Xml.getFieldXml(DATALOCATIONTAG, inWcList.getDataLocation()));
			xmlBuffer.append(Xml.getEndTag(SOURCEDOCTAG));
		}

		if (logDoc != null) {
			xmlBuffer.append(Xml.getBeginTag(LOGDOCTAG));
			xmlBuffer.append(Xml.getFieldXml(XMLNAMETAG, logDoc.docName));
			xmlBuffer.append(Xml.getFieldXml(XMLDOCVERIDTAG, logDoc.versionID));
			xmlBuffer.append(Xml.getEndTag(LOGDOCTAG));
		}

		// The creator is rendered by UserXml as a nested element, whereas dumpInXml writes only
		// the creator ID.
		if (creator != null) {
			UserXml userXml = new UserXml();
			xmlBuffer.append(userXml.getInXml(creator));
		}

		// If list is linked to a query then put the script of the query into output
		if (inWcList.getListType() == ListType.SCRIPTABLE_VIEW_LIST) {
			// The script is written only when both the list definition and its query definition
			// are present; otherwise this list type produces no script field.
			inWcList.definition().flatMap(ListDefinition::getQueryDefinition)
					.ifPresent(q -> xmlBuffer.append(Xml.getFieldXml(SCRIPT, q.getScript())));
		}
		xmlBuffer.append(Xml.getFieldXml(LIST_INPUT_TYPE_TAG, inWcList.getInputType()));

		// When writeColumnDefinition is false the column info is left out, leaving only the list's
		// settings and document references.
		if (writeColumnDefinition) {
			xmlBuffer.append(inWcList.getColumnInfoXMLString());
		}
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// The trailing CRLF separates list elements when several dumps are joined; dumpInXml adds
		// none.
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

}
