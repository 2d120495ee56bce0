/*
 * Maps numeric report codes and a viewable flag to display labels. Each code mapper switches on
 * constants from WcReport or WcReportOutputSetup. An unmatched code is logged at WARNING and
 * returned as its decimal text, so callers always get a non-null string. The methods share no
 * state apart from the logger.
 */
package com.dorviza.webcenter.history.util;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.WcReport;
import com.dorviza.webcenter.src.root.WcReportOutputSetup;

import java.util.logging.Level;
import java.util.logging.Logger;

public class WcReportHumanReadableUtil {

    /**
     * The class-level logger shared by the static mappers; it is used only when a code matches no
     * constant.
     */
    private static final Logger log = LogMgr.getLogger(WcReportHumanReadableUtil.class);

    /**
     * Labels the output destination: the browser, a WebCenter project, a local file path or an
     * e-mail message. A code outside these four, such as 9, logs a warning and returns "9".
     */
    public static String getReportOutputTypeLabel(short outputTypeCode) {
        String result = "";
        switch(outputTypeCode) {
            case WcReportOutputSetup.OutputType.Browser:
                result = "Browser";
                break;
            case WcReportOutputSetup.OutputType.WebCenter:
                result = "WebCenter Project";
                break;
            case WcReportOutputSetup.OutputType.FilePath:
                result = "Local Filepath";
                break;
            case WcReportOutputSetup.OutputType.eMail:
                result = "E-Mail Message";
                break;
            default:
                log.log(Level.WARNING, "ReportHistoryListener::getOutputFormatLabel", "An uknown Default Report output Type was sent.");
                // Concatenating with the empty string turns the short into its decimal text, so -1
                // becomes "-1" and the label is never empty.
                result = "" + outputTypeCode;
                break;
        }
        return result;
    }

    /**
     * Labels the report scope as General, Project or Document, with the same decimal fallback for
     * other codes.
     */
    public static String getReportTypeLabel(short typeCode) {
        String result = "";
        switch(typeCode) {
            case WcReport.ReportType.General:
                result = "General"; break;
            case WcReport.ReportType.Project:
                result = "Project"; break;
            case WcReport.ReportType.Document:
                result = "Document"; break;
            default: log.log(Level.WARNING, "ReportHistoryListener::getReportTypeLabel", "An uknown Report Type was sent.");
                result = "" + typeCode;
                break;
        }
        return result;
    }
    /**
     * Labels the report definition format: Other, Jasper Report XML, the zipped form of it, or
     * SQL. Other codes fall back to their decimal text.
     */
    public static String getReportFormatLabel(short formatCode) {
        String result = "";
        switch(formatCode) {
            case WcReport.FormatCode.Other:
                result = "Other"; break;
            case WcReport.FormatCode.JRXML:
                result = "Jasper Report XML"; break;
            case WcReport.FormatCode.ZIP_JRXML:
                result = "Zipped Jasper Report XML"; break;
            case WcReport.FormatCode.SQL:
                result = "SQL"; break;
            default:
                log.log(Level.WARNING, "ReportHistoryListener::getReportFormatLabel", "An uknown Report Format was sent.");
                result = "" + formatCode;
                break;
        }
        return result;
    }

    /**
     * Needs no lookup and logs nothing; true gives "Viewable" and false gives "Not viewable".
     */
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
     * Labels the rendered output file format. Ten format constants map to their upper-case names,
     * from PDF to DOCX. Any other code logs a warning and returns its digits, so a code of 42
     * gives "42".
     */
    public static String getOutputFormatLabel(short formatCode) {
        String formatLabel = "";
        switch(formatCode) {
            case WcReportOutputSetup.FormatCode.PDF:
                formatLabel = "PDF";
                break;
            case WcReportOutputSetup.FormatCode.XML:
                formatLabel = "XML";
                break;
            case WcReportOutputSetup.FormatCode.XLS:
                formatLabel = "XLS";
                break;
            case WcReportOutputSetup.FormatCode.HTML:
                formatLabel = "HTML";
                break;
            case WcReportOutputSetup.FormatCode.CSV:
                formatLabel = "CSV";
                break;
            case WcReportOutputSetup.FormatCode.TXT:
                formatLabel = "TXT";
                break;
            case WcReportOutputSetup.FormatCode.RTF:
                formatLabel = "RTF";
                break;
            case WcReportOutputSetup.FormatCode.XHTML:
                formatLabel = "XHTML";
                break;
            case WcReportOutputSetup.FormatCode.XLSX:
                formatLabel = "XLSX";
                break;
            case WcReportOutputSetup.FormatCode.DOCX:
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
