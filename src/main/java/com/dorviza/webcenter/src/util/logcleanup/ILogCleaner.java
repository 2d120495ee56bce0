package com.dorviza.webcenter.src.util.logcleanup;

/**
 * zips up old logs and deletes zips should they get old
 */
public interface ILogCleaner {

    /**
     * maxLogAgeDays must be at least 1; smaller values make the implementation log a warning and
     * do nothing.
     */
    public void cleanUp(int maxLogAgeDays);
}
