/*
 * Lists the known file extensions, each with its bare and dot-prefixed form, and tests or appends
 * them as path suffixes without regard to case.
 */
package com.dorviza.webcenter.functional;

import com.dorviza.util.StringUtils;

import java.util.function.Predicate;

public enum FileExtension {

	PDF("pdf"),
	XML("xml"),
	XLS("xls"),
	XLSX("xlsx"),
	ZIP("zip"),
	ZCP("zcp");

	private final String extension;
	private final String dotExtension;

	FileExtension(String extension) {
		this.extension = extension;
		dotExtension = "." + extension;
	}

	public String getExtension() {
		return extension;
	}

	public String getDotExtension() {
		return dotExtension;
	}

	/**
	 * Null is returned as is, and so is a path that already ends in the extension: PDF turns
	 * "report" into "report.pdf" but leaves "report.PDF".
	 */
	public String appendTo(String path) {
		if (path != null && !isExtensionOf(path)) {
			return path + dotExtension;
		}
		return path;
	}

	public boolean isExtensionOf(String path) {
		return path != null && path.toLowerCase().endsWith(dotExtension);
	}

	public static Predicate<String> hasExtension(FileExtension... extensions) {
		return (String s) -> {

			if (!StringUtils.checkForValue(s))
				return false;

			// A null or empty extension list makes every test false.
			if (extensions == null || extensions.length == 0)
				return false;

			s = s.toLowerCase();

			for (FileExtension ext : extensions) {
				if (s.endsWith(ext.dotExtension))
					return true;
			}

			return false;
		};
	}

}
