/*
 * Builds an XML report of user load and license counts from a list of SystemUserLoadInfo records.
 * One list element wraps one element per record, and each record element carries a Time attribute
 * holding the record date. Its child fields hold session counts, used and total license counts per
 * license kind, and counted license and user totals. Output is assembled in a single StringBuilder
 * per call, and no state is kept between calls.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.SystemUserLoadInfo;
import com.dorviza.webcenter.src.util.Xml;

import java.util.List;

public class SystemUserLoadInfoXml {

    /**
     * Root element name, which is written even when there is no data.
     */
    public static final String XML_SYSTEM_USER_LOAD_LIST = "System_User_Load_Info_List";

    public static final String XML_SYSTEM_USER_LOAD = "System_User_Load_Info";
    /**
     * Name of an attribute, not a child element, that holds the record's date value.
     */
    public static final String XML_SYSTEM_USER_LOAD_TIME_ATTR = "Time";
    public static final String XML_SYSTEM_USER_LOAD_SCOPE = "SULI_Scope";
    public static final String XML_SYSTEM_USER_LOAD_TOTAL_LOGINS = "SULI_Total_Logins";
    public static final String XML_SYSTEM_USER_LOAD_UNIQUE_LOGINS = "SULI_Unique_Logins";
    public static final String XML_SYSTEM_USER_LOAD_FAILED_LOGINS = "SULI_Failed_Logins";
    public static final String XML_SYSTEM_USER_LOAD_MAX_CONCURRENT_LOGINS = "SULI_Max_Concurrent_Logins";

    public static final String XML_SYSTEM_USER_LOAD_EDIT_LIC = "SULI_Edit_Lic";
    public static final String XML_SYSTEM_USER_LOAD_CONC_LIC = "SULI_Conc_Lic";
    public static final String XML_SYSTEM_USER_LOAD_POW_LIC = "SULI_Pow_Lic";
    public static final String XML_SYSTEM_USER_LOAD_TOT_EDIT_LIC = "SULI_Tot_Edit_Lic";
    public static final String XML_SYSTEM_USER_LOAD_TOT_CONC_LIC = "SULI_Tot_Conc_Lic";
    public static final String XML_SYSTEM_USER_LOAD_TOT_POW_LIC = "SULI_Tot_Pow_Lic";

    /**
     * Tags for counted users and licenses per license kind. Their order in the output follows the
     * append sequence in the loop, not the declaration order here.
     */
    public static final String XML_COUNTED_LICS_NRSDK_LICENSES = "SULI_Nr_SDK_Session_Lics";
    public static final String XML_COUNTED_LICS_NRSDK_SESSION = "SULI_Nr_SDK_Session_Sessions";
    public static final String XML_COUNTED_LICS_NRADMINPM_USERS = "SULI_Nr_AdminPM_Users";
    public static final String XML_COUNTED_LICS_NRADMINPM_LICS = "SULI_Nr_AdminPM_Licenses";
    public static final String XML_COUNTED_LICS_NRREGULAR_USERS = "SULI_Nr_Regular_Users";
    public static final String XML_COUNTED_LICS_NRREGULAR_LICS = "SULI_Nr_Regular_Licenses";
    public static final String XML_COUNTED_LICS_NRPROJECTCREATOR_USERS = "SULI_Nr_ProjectCreator_Users";
    public static final String XML_COUNTED_LICS_NRPROJECTCREATOR_LICS = "SULI_Nr_ProjectCreator_Licenses";

    /**
     * Returns the list element with one child per record, in list order. A null or empty list
     * yields only the opening and closing list tags.
     */
    public String dumpBasicDataReportInXml(List<SystemUserLoadInfo> dailyUseDataList) {

        StringBuilder sb = new StringBuilder();

        sb.append(Xml.getBeginTag(XML_SYSTEM_USER_LOAD_LIST));

        if (dailyUseDataList != null) {

            for (SystemUserLoadInfo curDailyUseData : dailyUseDataList) {

                // The Time attribute is the date's getTime() value as a decimal string; for
                // example, 86400000 becomes Time="86400000". getDate() must not be null.
                sb.append(Xml.getBeginTagWithAttribute(XML_SYSTEM_USER_LOAD, XML_SYSTEM_USER_LOAD_TIME_ATTR, String.valueOf(curDailyUseData.getDate().getTime())));

                // Scope is written as its enum constant name, so renaming a constant changes the
                // value in the XML.
                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_SCOPE, curDailyUseData.getScope().name()));

                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_TOTAL_LOGINS, curDailyUseData.getTotalSessions()));
                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_UNIQUE_LOGINS, curDailyUseData.getUniqueSessions()));
                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_FAILED_LOGINS, curDailyUseData.getFailedLoginsCount()));

                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_MAX_CONCURRENT_LOGINS, curDailyUseData.getMaxActiveConcurrentSessions()));

                // Used license counts per kind come first, followed by the total license counts
                // for the same three kinds.
                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_EDIT_LIC, curDailyUseData.getNumberOfEditorLicensesUsed()));
                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_CONC_LIC, curDailyUseData.getNumberOfConcurrentLicensesUsed()));
                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_POW_LIC, curDailyUseData.getNumberOfPowerLicensesUsed()));

                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_TOT_EDIT_LIC, curDailyUseData.getTotalNumberOfEditorLicenses()));
                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_TOT_CONC_LIC, curDailyUseData.getTotalNumberOfConcurrentLicenses()));
                sb.append(Xml.getFieldXml(XML_SYSTEM_USER_LOAD_TOT_POW_LIC, curDailyUseData.getTotalNumberOfPowerLicenses()));

                sb.append(Xml.getFieldXml(XML_COUNTED_LICS_NRSDK_LICENSES, curDailyUseData.getTotalSDKLics()));

                sb.append(Xml.getFieldXml(XML_COUNTED_LICS_NRSDK_SESSION, curDailyUseData.getTotalSDKSessions()));

                sb.append(Xml.getFieldXml(XML_COUNTED_LICS_NRADMINPM_USERS, curDailyUseData.getTotalAdminPMUsers()));

                sb.append(Xml.getFieldXml(XML_COUNTED_LICS_NRADMINPM_LICS, curDailyUseData.getTotalAdminPMLics()));

                // Project creator tags are appended before the regular user tags, although they
                // are declared after them.
                sb.append(Xml.getFieldXml(XML_COUNTED_LICS_NRPROJECTCREATOR_USERS, curDailyUseData.getTotalProjectCreatorUsers()));

                sb.append(Xml.getFieldXml(XML_COUNTED_LICS_NRPROJECTCREATOR_LICS, curDailyUseData.getTotalProjectCreatorLics()));

                sb.append(Xml.getFieldXml(XML_COUNTED_LICS_NRREGULAR_USERS, curDailyUseData.getTotalRegularUsers()));

                sb.append(Xml.getFieldXml(XML_COUNTED_LICS_NRREGULAR_LICS, curDailyUseData.getTotalRegularLics()));

                // Each record element is closed before the next one begins; the list end tag is
                // appended once, after the loop.
                sb.append(Xml.getEndTag(XML_SYSTEM_USER_LOAD));
            }
        }

        sb.append(Xml.getEndTag(XML_SYSTEM_USER_LOAD_LIST));

        return sb.toString();
    }
}
