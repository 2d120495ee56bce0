package com.dorviza.webcenter.reports.proofreport;

/**
 * Which annotations a proof report lists, by their state.
 */
public enum AnnotationStatusFilter {
	/**
	 * ALL applies no state filter; OPEN and RESOLVED each keep one state.
	 */
	ALL, OPEN, RESOLVED;
}
