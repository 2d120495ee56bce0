/*
 * Builds File and Path predicates that match a list of name suffixes, ignoring case, by pairing a
 * string getter with StringPredicates.endsWithIgnoreCase.
 */
package com.dorviza.webcenter.functional;

import java.io.File;
import java.nio.file.Path;
import java.util.function.Predicate;

public class FilePredicates {

	private FilePredicates() {
		// Helper class, do not instantiate
	}

	public static Predicate<File> hasExtension(String... extensions) {

		if (extensions == null)
			return p -> false;

		// Only the last name part is tested, while the Path variant tests the whole path text; a
		// null list gives an always-false predicate.
		return StringPredicates.test(File::getName, StringPredicates.endsWithIgnoreCase(extensions));
	}

	public final static Predicate<File> annotationFileExtension = hasExtension(".xfdf");

	private static Predicate<Path> hasExtensionPath(String... extensions) {

		if (extensions == null)
			return p -> false;

		return StringPredicates.test(Path::toString,
				StringPredicates.endsWithIgnoreCase(extensions));
	}

	public final static Predicate<Path> imageFileExtension = hasExtensionPath(".jpg", ".jpeg", ".gif",
			".bmp", ".png", ".svg", ".tiff");

}
