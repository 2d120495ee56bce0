/*
 * Compares two QA tool definitions on name, URL, provider, report suffix, report folder and JSON
 * data, calling a separate handler for each kind of difference in that order.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.qatools.QATool;

import java.util.Objects;

public interface QAToolComparator extends ConfigurationComparator<QATool> {

    void handleNameDifference(QATool source, QATool target);

    void handleUrlDifference(QATool source, QATool target);

    void handleProviderDifference(QATool source, QATool target);

    void handleReportSuffixDifference(QATool source, QATool target);

    void handleReportFolderDifference(QATool source, QATool target);

    void handleDataAsJsonDifference(QATool source, QATool target);

    @Override
    default void compare(QATool source, QATool target) {
        if (!Objects.equals(source.getName(), target.getName())) {
            handleNameDifference(source, target);
        }
        if (!Objects.equals(source.getUrl(), target.getUrl())) {
            handleUrlDifference(source, target);
        }
        if (!Objects.equals(source.getProvider(), target.getProvider())) {
            handleProviderDifference(source, target);
        }
        if (!Objects.equals(source.getReportSuffix(), target.getReportSuffix())) {
            handleReportSuffixDifference(source, target);
        }
        // Report folder type and folder path share one handler: a change in either or both
        // produces exactly one handleReportFolderDifference call, e.g. the same path with a
        // different folder type still reports.
        if((source.getReportFolderType() != target.getReportFolderType()) || !Objects.equals(source.getReportFolder(), target.getReportFolder())){
            handleReportFolderDifference(source, target);
        }
        // JSON data is compared with similar() rather than equals, and the source's getDataAsJson
        // result must be non-null because the method is called on it.
        if(!source.getDataAsJson().similar(target.getDataAsJson())){
            handleDataAsJsonDifference(source, target);
        }
    }


}
