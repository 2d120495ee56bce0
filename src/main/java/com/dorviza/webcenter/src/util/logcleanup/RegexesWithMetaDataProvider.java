/*
 * Builds the fixed filename pattern lists for each server type. Every pattern is anchored at the
 * start and captures the date already as yyyy-MM-dd, so none needs a date-rewriting function.
 */
package com.dorviza.webcenter.src.util.logcleanup;

import java.util.regex.Pattern;

class RegexesWithMetaDataProvider {

    /**
     * @return a list of regex with meta data for tomcat
     */
    public static RegexWithMetaDataList forTomcat() {
        // Group 1 is the quoted base name and group 2 the optional dot, which puts the date in
        // group 3. Because anyMatches requires the whole name to match, the name must end right
        // after the date, as in catalina.log.<date>.
        RegexWithMetaData catalinaRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("catalina") + ").log(\\.)?(\\d{4}-\\d{2}-\\d{2})"), 3
        );

        RegexWithMetaData WebCenterSDKRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("WebCenterSDKLog") + ").log(\\.)?(\\d{4}-\\d{2}-\\d{2})"), 3
        );

        // Unlike the other Tomcat entries, this one needs a trailing .log after the date, as in
        // localhost_access.log.<date>.log.
        RegexWithMetaData localhostAccessRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("localhost_access") + ").log(\\.)?(\\d{4}-\\d{2}-\\d{2}).log"), 3
        );

        RegexWithMetaData localHostRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("localhost") + ").log(\\.)?(\\d{4}-\\d{2}-\\d{2})"), 3
        );

        // The base name already contains .log and the optional dot is not a group, so the date is
        // group 2.
        RegexWithMetaData WebcenterCheckoutRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("WebCenterCheckoutLog.log") + ")\\.?(\\d{4}-\\d{2}-\\d{2})"), 2
        );

        RegexWithMetaData WebCenterDownloadRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("WebCenterDownloadLog.log") + ")\\.?(\\d{4}-\\d{2}-\\d{2})"), 2
        );

        RegexWithMetaData WebCenterLoginRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("WebCenterLoginLog.log") + ")\\.?(\\d{4}-\\d{2}-\\d{2})"), 2
        );

        RegexWithMetaData WebCenterUploadRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("WebCenterUploadLog.log") + ")\\.?(\\d{4}-\\d{2}-\\d{2})"), 2
        );

        return new RegexWithMetaDataList(
            catalinaRegex,
            WebCenterSDKRegex,
            localhostAccessRegex,
            localHostRegex,
            WebcenterCheckoutRegex,
            WebCenterDownloadRegex,
            WebCenterLoginRegex,
            WebCenterUploadRegex
        );
    }

    /**
     * @return a list of regex with meta data for jboss
     */
    public static RegexWithMetaDataList forJBoss() {
        RegexWithMetaData severeLogRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("SEVERE.log") + ")(\\.)?(\\d{4}-\\d{2}-\\d{2}).log"), 3
        );

        // The hour in group 4 is not used, so every hourly server.log file of one day goes into
        // that day's zip.
        RegexWithMetaData serverLogRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("server.log") + ")(\\.)?(\\d{4}-\\d{2}-\\d{2})-(\\d{2}).log"), 3
        );

        RegexWithMetaData ditaOTLogRegex = new RegexWithMetaData(
            Pattern.compile("^(" + Pattern.quote("DitaOT.log") + ")(\\.)?(\\d{4}-\\d{2}-\\d{2}).log"), 3
        );

        return new RegexWithMetaDataList(
            severeLogRegex,
            serverLogRegex,
            ditaOTLogRegex
        );
    }

}
