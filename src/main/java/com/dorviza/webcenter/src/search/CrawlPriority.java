/*
 * Lists two crawl priorities: DEFAULT and VERY_LARGE_RECRAWL_LOW_PRIORITY.
 */
package com.dorviza.webcenter.src.search;

public enum CrawlPriority {
    DEFAULT,
    VERY_LARGE_RECRAWL_LOW_PRIORITY;

}
