/*
 * Reports differences between two push-through folder configurations under five field keys. Name,
 * destination and the active flag are passed as getters. File naming and workflow type go through
 * PushThroughConfigHumanReadableUtil, so those two are compared as readable text instead of stored
 * codes.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.PushThroughConfigComparator;
import com.dorviza.webcenter.history.util.PushThroughConfigHumanReadableUtil;
import com.dorviza.webcenter.src.root.PushThroughconfig;

public class PushthroughFolderComparison extends ConfigComparison<PushThroughconfig> implements PushThroughConfigComparator
{
	/**
	 * List comparisons register these keys on their difference collection through addFields.
	 */
	final public static String[] fields = {"NAME", "DESTINATION_UNC", "FILE_NAMING", "WF_TYPE", "ACTIVE"};

	public PushthroughFolderComparison(PushThroughconfig source, PushThroughconfig target)
	{
		super(source, target);
	}

	@Override
	public void handleNameDifference(final PushThroughconfig source, final PushThroughconfig target)
	{
		// Only the getter is passed. source and target are not read here, and the same holds for
		// the other getter-based handlers.
		addDifference("NAME", PushThroughconfig::getName);
	}

	@Override
	public void handleDestinationUNCDifference(final PushThroughconfig source, final PushThroughconfig target)
	{
		addDifference("DESTINATION_UNC", PushThroughconfig::getDestinationUNC);
	}

	@Override
	public void handleFileNamingDifference(final PushThroughconfig source, final PushThroughconfig target)
	{
		// The rename setting of each side is converted to readable file-naming text before it is
		// compared.
		addDifference("FILE_NAMING", PushThroughConfigHumanReadableUtil.getPushThroughFileNaming(source.getRenameTo()),
				PushThroughConfigHumanReadableUtil.getPushThroughFileNaming(target.getRenameTo()));
	}

	@Override
	public void handleWFTypeDifference(final PushThroughconfig source, final PushThroughconfig target)
	{
		// The stored type of each side is converted to a readable workflow type name before it is
		// compared.
		addDifference("WF_TYPE", PushThroughConfigHumanReadableUtil.getPushThroughWFType(source.getType()),
				PushThroughConfigHumanReadableUtil.getPushThroughWFType(target.getType()));
	}

	@Override
	public void handleActiveDifference(final PushThroughconfig source, final PushThroughconfig target)
	{
		addDifference("ACTIVE", PushThroughconfig::isActive);
	}

}
