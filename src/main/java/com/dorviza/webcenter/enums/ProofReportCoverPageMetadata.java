/*
 * Cover page metadata choices for proof reports: JAXB reads and writes them as the XML values
 * none, system_defaults and custom, and getHistoryString gives the readable label.
 */
package com.dorviza.webcenter.enums;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;

@XmlEnum(String.class)
public enum ProofReportCoverPageMetadata {
    @XmlEnumValue("none") PROOF_REPORT_NONE("None"),
    @XmlEnumValue("system_defaults") PROOF_REPORT_DEFAULT("System Defaults"),
    @XmlEnumValue("custom") PROOF_REPORT_CUSTOM("Custom");

    private final String historyString;

    ProofReportCoverPageMetadata(String languageTag) {
        this.historyString = languageTag;
    }


    public String getHistoryString() {
        return historyString;
    }
}
