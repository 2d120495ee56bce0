/*
 * Pairs a DownloadFormat with a flag saying whether a group is granted it.
 */
package com.dorviza.webcenter.migration;

import com.dorviza.webcenter.downloadformats.DownloadFormat;

import java.io.Serializable;

public class ImportGroupFormatPermission
	implements Serializable, Comparable
{
	private static final long serialVersionUID = 7526472295622776148L;

	private DownloadFormat downloadFormat;
	private boolean granted;

	public ImportGroupFormatPermission(DownloadFormat downloadFormat, boolean granted)
	{
		this.downloadFormat = downloadFormat;
		this.granted = granted;
	}

	/**
	 * Returns 0 when downloadFormat.compareTo reports true for the other format, or else when both
	 * granted flags match; every other case returns 1. The argument must be an
	 * ImportGroupFormatPermission for the cast to succeed.
	 */
	public int compareTo(Object obj)
	{
		DownloadFormat format = ((ImportGroupFormatPermission) obj).downloadFormat;
		if (downloadFormat.compareTo(format))
			return 0;
		else
			if (granted == ((ImportGroupFormatPermission) obj).granted)
				return 0;
		return 1;
	}

	public DownloadFormat getDownloadFormat()
	{
		return downloadFormat;
	}

	public boolean isGranted()
	{
		return granted;
	}
	
}
