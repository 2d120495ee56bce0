package com.dorviza.webcenter.history.util;

import com.dorviza.webcenter.log.LogMgr;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WcReportHumanReadableUtil {

    private static final Logger log = LogMgr.getLogger(WcReportHumanReadableUtil.class);

    public static String getReportOutputTypeLabel(short outputTypeCode) {
        String result = "";
        // Code 3 has no label and falls to the default, so it is logged and returned as the bare
        // number "3".
        switch(outputTypeCode) {
            case 0:
                result = "Browser";
                break;
            case 1:
                result = "WebCenter Project";
                break;
            case 2:
                result = "Local Filepath";
                break;
            case 4:
                result = "E-Mail Message";
                break;
            // Unknown codes are never rejected; they log a warning and return the number as text,
            // so history entries still get a value.
            default:
                log.log(Level.WARNING, "ReportHistoryListener::getOutputFormatLabel", "An uknown Default Report output Type was sent.");
                result = "" + outputTypeCode;
                break;
        }
        return result;
    }

    /**
     * Maps report type codes 0 to 2 to labels; any other code logs a warning and comes back as its
     * digits, e.g. 7 gives "7".
     */
    public static String getReportTypeLabel(short typeCode) {
        String result = "";
        switch(typeCode) {
            case 0:
                result = "General"; break;
            case 1:
                result = "Project"; break;
            case 2:
                result = "Document"; break;
            default: log.log(Level.WARNING, "ReportHistoryListener::getReportTypeLabel", "An uknown Report Type was sent.");
                result = "" + typeCode;
                break;
        }
        return result;
    }
    /**
     * Format codes 0 to 3 have labels; others are logged and returned as their number in text
     * form.
     */
    public static String getReportFormatLabel(short formatCode) {
        String result = "";
        switch(formatCode) {
            case 0:
                result = "Other"; break;
            case 1:
                result = "Jasper Report XML"; break;
            case 2:
                result = "Zipped Jasper Report XML"; break;
            case 3:
                result = "SQL"; break;
            default:
                log.log(Level.WARNING, "ReportHistoryListener::getReportFormatLabel", "An uknown Report Format was sent.");
                result = "" + formatCode;
                break;
        }
        return result;
    }

    public static String getMakeViewableLabel(boolean makeViewable) {
        String result = "";
        if (makeViewable) {
            result = "Viewable";
        } else {
            result = "Not viewable";
        }
        return result;
    }

    /**
     * Output format codes start at 1, so 0 is treated as unknown and returned as "0" after a
     * warning.
     */
    public static String getOutputFormatLabel(short formatCode) {
        String formatLabel = "";
        switch(formatCode) {
            case 1:
                formatLabel = "PDF";
                break;
            case 2:
                formatLabel = "XML";
                break;
            case 3:
                formatLabel = "XLS";
                break;
            case 4:
                formatLabel = "HTML";
                break;
            case 5:
                formatLabel = "CSV";
                break;
            case 6:
                formatLabel = "TXT";
                break;
            case 7:
                formatLabel = "RTF";
                break;
            case 8:
                formatLabel = "XHTML";
                break;
            case 9:
                formatLabel = "XLSX";
                break;
            case 10:
                formatLabel = "DOCX";
                break;
            default:
                log.log(Level.WARNING, "ReportHistoryListener::getOutputFormatLabel", "An uknown Default Report output Document Format was sent.");
                formatLabel = "" + formatCode;
                break;
        }
        return formatLabel;
    }
}
