package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.IOException;
import java.io.Writer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for generating XML document for PDF download options.
 *
 * XML Structure:
 * <pdf_download_options>
 *   <active_tab>approval_stamp|proof_report</active_tab>
 *   <cover_page_metadata>
 *     <type>none|system_defaults|custom</type>
 *     <custom_entries>
 *       <entry id="1">
 *         <label>Label 1</label>
 *         <value>Value 1</value>
 *       </entry>
 *       <entry id="2">
 *         <label>Label 2</label>
 *         <value>Value 2</value>
 *       </entry>
 *       <entry id="3">
 *         <label>Label 3</label>
 *         <value>Value 3</value>
 *       </entry>
 *     </custom_entries>
 *   </cover_page_metadata>
 *   <footer_config>
 *     <entry id="1">
 *       <value>Confidential</value>
 *     </entry>
 *     <entry id="2">
 *       <value>2024</value>
 *     </entry>
 *   </footer_config>
 *   <logo_settings>
 *     <enabled>true</enabled>
 *     <uuid>uuid-value</uuid>
 *   </logo_settings>
 * </pdf_download_options>
 */
public class PdfDownloadOptionsXml {

    private static final Logger LOGGER = LoggerFactory.getLogger(PdfDownloadOptionsXml.class);

    /**
     * Main XML tags
     */
    public static final String XMLTAG = "pdf_download_options";
    public static final String XMLACTIVETABTAG = "active_tab";
    public static final String XMLCOVERPAGEMETADATATAG = "cover_page_metadata";
    public static final String XMLTYPETAG = "type";
    public static final String XMLCUSTOMENTRIESTAG = "custom_entries";
    public static final String XMLENTRYTAG = "entry";
    public static final String XMLLABELTAG = "label";
    public static final String XMLVALUETAG = "value";

    /**
     * Footer configuration tag
     */
    public static final String XMLFOOTERCONFIGTAG = "footer_config";

    /**
     * Logo settings tag
     */
    public static final String XMLLOGOSETTINGSTAG = "logo_settings";

    /**
     * Logo enabled field in logo_settings
     */
    public static final String XMLLOGOENABLED = "enabled";

    /**
     * Logo UUID field in logo_settings
     */
    public static final String XMLLOGOUUID = "uuid";

    /**
     * Metadata type values
     */
    public static final String METADATA_TYPE_NONE = "none";
    public static final String METADATA_TYPE_SYSTEM_DEFAULTS = "system_defaults";
    public static final String METADATA_TYPE_CUSTOM = "custom";

    /**
     * Active tab values
     */
    public static final String TAB_APPROVAL_STAMP = "approval_stamp";
    public static final String TAB_PROOF_REPORT = "proof_report";

    /**
     * Generate XML representation of PDF download options
     *
     * @param activeTab The currently active tab ("approval_stamp", "0", "proof_report", or "1")
     * @param metadataType The cover page metadata type ("0", "1" or "2")
     * @param customLabels Array of custom metadata labels
     * @param customValues Array of custom metadata values
     * @param footerValues Array of footer entry values
     * @return XML String representing the options
     * @throws XmlException If XML generation fails
     * @throws IOException If I/O error occurs
     */
    public String getInXml(String activeTab, String metadataType,
                          String[] customLabels, String[] customValues,
                          String[] footerValues, boolean logoEnabled, String logoUuid)
            throws XmlException, IOException {

        // Element order follows the class javadoc: active tab, cover page metadata, footer, then
        // logo settings.
        StringBuffer buf = new StringBuffer();

        // Start main tag
        buf.append(Xml.getBeginTag(XMLTAG));

        // Active tab field - map integer values to string constants
        String tabValue = getTabValue(activeTab);
        buf.append(Xml.getFieldXml(XMLACTIVETABTAG, tabValue));

        // Cover page metadata section
        buf.append(Xml.getBeginTag(XMLCOVERPAGEMETADATATAG));

        // Type
        // Map integer type values to string constants
        String typeValue = getMetadataTypeValue(metadataType);
        buf.append(Xml.getFieldXml(XMLTYPETAG, typeValue));

        // Custom entries (only if type is "custom")
        if (METADATA_TYPE_CUSTOM.equals(typeValue) && customLabels != null && customValues != null) {
            buf.append(getCustomEntriesXml(customLabels, customValues));
        }

        buf.append(Xml.getEndTag(XMLCOVERPAGEMETADATATAG));

        // Footer configuration section
        buf.append(Xml.getBeginTag(XMLFOOTERCONFIGTAG));

        // Footer entries
        for (int i = 0; footerValues != null && i < footerValues.length; i++) {
            // Blank entries are skipped but still take up their position, so IDs keep the original
            // 1-based index. For example, {"A", "", "B"} gives entries with ID 1 and ID 3.
            if (footerValues[i] != null && !footerValues[i].trim().isEmpty()) {
                buf.append(Xml.getBeginTagWithIdAttribute(XMLENTRYTAG, String.valueOf(i + 1)));
                buf.append(Xml.getFieldXml(XMLVALUETAG, footerValues[i]));
                buf.append(Xml.getEndTag(XMLENTRYTAG));
            }
        }

        buf.append(Xml.getEndTag(XMLFOOTERCONFIGTAG));

        // Logo settings section
        buf.append(Xml.getBeginTag(XMLLOGOSETTINGSTAG));
        // The flag is written as the text "true" or "false".
        buf.append(Xml.getFieldXml(XMLLOGOENABLED, String.valueOf(logoEnabled)));
        // logoUuid is passed through as is, with no blank check.
        buf.append(Xml.getFieldXml(XMLLOGOUUID, logoUuid));
        buf.append(Xml.getEndTag(XMLLOGOSETTINGSTAG));

        // End main tag
        buf.append(Xml.getEndTag(XMLTAG));
        buf.append("\r\n");

        return buf.toString();
    }

    /**
     * Generate XML to a writer stream
     *
     * @param xmlWriterStream Writer to write XML to
     * @param activeTab The currently active tab
     * @param metadataType The cover page metadata type
     * @param customLabels Array of custom metadata labels
     * @param customValues Array of custom metadata values
     * @param footerValues Array of footer entry values
     * @throws IOException If I/O error occurs
     * @throws XmlException If XML generation fails
     */
    public void getInXml(Writer xmlWriterStream,
                        String activeTab, String metadataType,
                        String[] customLabels, String[] customValues,
                        String[] footerValues, boolean logoEnabled, String logoUuid)
            throws IOException, XmlException {
        // Builds the whole string in memory and then writes it once. The writer is neither flushed
        // nor closed here.
        xmlWriterStream.write(getInXml(activeTab, metadataType, customLabels,
                                      customValues, footerValues, logoEnabled, logoUuid));
    }

    /**
     * Generates XML for custom metadata entries
     *
     * @param customLabels Array of labels
     * @param customValues Array of values
     * @return XML String for custom entries section
     */
    private String getCustomEntriesXml(String[] customLabels, String[] customValues) {
        StringBuffer buf = new StringBuffer();
        buf.append(Xml.getBeginTag(XMLCUSTOMENTRIESTAG));

        // Extra elements in the longer array are dropped. For example, 3 labels and 2 values
        // produce at most 2 entries.
        int maxLength = Math.min(customLabels.length, customValues.length);
        for (int i = 0; i < maxLength; i++) {
            // An entry needs a non-blank label. A null value becomes an empty value element, and
            // IDs keep the 1-based array position.
            if (customLabels[i] != null && !customLabels[i].trim().isEmpty()) {
                buf.append(Xml.getBeginTagWithIdAttribute(XMLENTRYTAG, String.valueOf(i + 1)));
                buf.append(Xml.getFieldXml(XMLLABELTAG, customLabels[i]));
                buf.append(Xml.getFieldXml(XMLVALUETAG, customValues[i] != null ? customValues[i] : ""));
                buf.append(Xml.getEndTag(XMLENTRYTAG));
            }
        }

        buf.append(Xml.getEndTag(XMLCUSTOMENTRIESTAG));
        return buf.toString();
    }

    /**
     * Maps integer metadata type values to string constants
     *
     * @param metadataType Integer value as string ("0", "1", "2")
     * @return String constant for the metadata type
     */
    private String getMetadataTypeValue(String metadataType) {
        // Only the exact strings "0", "1" and "2" are recognised. The named constants such as
        // "custom" are not accepted here and fall back to none.
        if ("0".equals(metadataType)) {
            return METADATA_TYPE_NONE;
        } else if ("1".equals(metadataType)) {
            return METADATA_TYPE_SYSTEM_DEFAULTS;
        } else if ("2".equals(metadataType)) {
            return METADATA_TYPE_CUSTOM;
        }
        // Default to none if unknown
        return METADATA_TYPE_NONE;
    }

    /**
     * Maps integer tab values to string constants
     *
     * @param activeTab Integer value as string ("0", "1") or string constant ("approval_stamp", "proof_report")
     * @return String constant for the active tab
     */
    private String getTabValue(String activeTab) {
        // This accepts either the name or "1". Any other value, including null, becomes
        // approval_stamp.
        if (TAB_PROOF_REPORT.equals(activeTab) || "1".equals(activeTab)) {
            return TAB_PROOF_REPORT;
        }
        // Default to approval_stamp for any other value
        return TAB_APPROVAL_STAMP;
    }

    /**
     * Static helper method to create XML from raw request parameters
     *
     * @param activeTab The active tab parameter from request
     * @param metadataType The metadata type parameter from request
     * @param labelParams Array of label parameters
     * @param valueParams Array of value parameters
     * @param footer Array of footer parameters
     * @param logoUuid The logo UUID parameter from request
     * @return XML String representation
     */
    public static String createXmlFromRequestParams(
            String activeTab, String metadataType,
            String[] labelParams, String[] valueParams, String[] footer,
            boolean logoEnabled, String logoUuid) {
        // Any failure is logged and replaced with the default structure, so callers never see an
        // exception.
        try {
            PdfDownloadOptionsXml xmlGenerator = new PdfDownloadOptionsXml();
            return xmlGenerator.getInXml(activeTab, metadataType, labelParams,
                                        valueParams, footer, logoEnabled, logoUuid);
        } catch (Exception e) {
            // Log error but return empty structure
            LOGGER.error("Error creating PDF options XML: {}", e.getMessage());
            return getEmptyXmlStructure();
        }
    }

    /**
     * Returns an empty XML structure as fallback
     */
    private static String getEmptyXmlStructure() {
        // Defaults here are the approval stamp tab, no metadata, an empty footer, and the logo
        // enabled with an empty UUID. Keep these in sync with the main layout if it changes.
        StringBuffer buf = new StringBuffer();
        buf.append(Xml.getBeginTag(XMLTAG));
        buf.append(Xml.getFieldXml(XMLACTIVETABTAG, TAB_APPROVAL_STAMP));
        buf.append(Xml.getBeginTag(XMLCOVERPAGEMETADATATAG));
        buf.append(Xml.getFieldXml(XMLTYPETAG, METADATA_TYPE_NONE));
        buf.append(Xml.getEndTag(XMLCOVERPAGEMETADATATAG));
        buf.append(Xml.getBeginTag(XMLFOOTERCONFIGTAG));
        buf.append(Xml.getEndTag(XMLFOOTERCONFIGTAG));
        buf.append(Xml.getBeginTag(XMLLOGOSETTINGSTAG));
        buf.append(Xml.getFieldXml(XMLLOGOENABLED, "true"));
        buf.append(Xml.getFieldXml(XMLLOGOUUID, ""));
        buf.append(Xml.getEndTag(XMLLOGOSETTINGSTAG));
        buf.append(Xml.getEndTag(XMLTAG));
        buf.append("\r\n");
        return buf.toString();
    }
}
