/*
 * Reports differences between two QA tool definitions under six field keys. Plain properties are
 * passed as getters. The report folder is converted to readable text. The configuration data is
 * represented only by a fixed placeholder.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.QAToolComparator;
import com.dorviza.webcenter.history.util.QAToolHumanRedableUtil;
import com.dorviza.webcenter.src.qatools.QATool;

public class QAToolComparison extends ConfigComparison<QATool> implements QAToolComparator
{

	/**
	 * List comparisons register these keys through addFields.
	 */
	final public static String[] fields = {"NAME", "URL", "PROVIDER", "REPORT_SUFFIX", "REPORT_FOLDER", "CONFIGURATION"};

	public QAToolComparison(QATool source, QATool target)
	{
		super(source, target);
	}

	@Override
	public void handleNameDifference(QATool source, QATool target)
	{
		addDifference("NAME", QATool::getName);
	}

	@Override
	public void handleUrlDifference(QATool source, QATool target)
	{
		addDifference("URL", QATool::getUrl);
	}

	@Override
	public void handleProviderDifference(QATool source, QATool target)
	{
		addDifference("PROVIDER", QATool::getProvider);
	}

	@Override
	public void handleReportSuffixDifference(QATool source, QATool target)
	{
		addDifference("REPORT_SUFFIX", QATool::getReportSuffix);
	}

	@Override
	public void handleReportFolderDifference(QATool source, QATool target)
	{
		// Each tool's report folder is converted to a string by the helper before comparing, so
		// the difference shows readable folder text.
		addDifference("REPORT_FOLDER", QAToolHumanRedableUtil.getReportFolderString(source),
				QAToolHumanRedableUtil.getReportFolderString(target));
	}

	@Override
	public void handleDataAsJsonDifference(QATool source, QATool target) 
	{
		 // Both sides are given the same placeholder, so the stored configuration contents are
		 // never put into the difference itself.
		 addDifference("CONFIGURATION", "BINARY_DATA", "BINARY_DATA");
	}

}
