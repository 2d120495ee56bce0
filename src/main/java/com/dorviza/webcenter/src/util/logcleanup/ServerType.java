/*
 * Each server type carries the rotated-log filename patterns that LogCleanUpUtils zips, built once
 * when the enum loads.
 */
package com.dorviza.webcenter.src.util.logcleanup;

public enum ServerType {
    TOMCAT(RegexesWithMetaDataProvider.forTomcat()),
    JBOSS(RegexesWithMetaDataProvider.forJBoss());

    public final RegexWithMetaDataList regexes;

    ServerType(RegexWithMetaDataList regexes) {
        this.regexes = regexes;
    }


}
