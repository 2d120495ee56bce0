package com.dorviza.webcenter.src.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Checks of image files used as icons and thumbnails.
 */
public final class IconsUtils {

	/**
	 * Kinds of images with the file extensions each allows.
	 */
	public enum ImageExtensionType {
		/**
		 * These are lowercase because the check lowercases the file's extension before comparing.
		 */
		THUMBNAIL("jpg", "jpeg", "png", "gif");

		private final List<String> _extensions;

		ImageExtensionType(String... extensions) {
			_extensions = Collections.unmodifiableList(Arrays.asList(extensions));
		}

		public List<String> getExtensions() {
			return _extensions;
		}
	}

	private IconsUtils() {
	}

	/**
	 * @return true when the file exists, has one of the type's extensions (any case) and its
	 *         content is an image format the JDK can read
	 */
	public static boolean isAllowedImageFile(File file, ImageExtensionType type) {
		if (file == null || !file.isFile()) {
			return false;
		}
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Only the text after the last dot counts. "x.png.exe" is rejected, and so is a name with
		// no dot.
		if (dot < 0 || !type.getExtensions().contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
			return false;
		}
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			// ImageIO gives null when no stream provider handles the input.
			if (in == null) {
				return false;
			}
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			// A reader that recognises the format is enough; the image itself is not decoded here.
			return readers.hasNext();
		} catch (IOException e) {
			// An unreadable file counts as not allowed rather than failing the caller.
			return false;
		}
	}
}
