package com.dorviza.webcenter.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Version of the running server code, taken from the manifest of the jar the classes were loaded
 * from (Implementation-Version and Implementation-Build). Outside a packaged jar, e.g. when run from
 * the build folders, a development version is reported.
 */
public final class VersionUtils {

	private static final String DEVELOPMENT_VERSION = "0.0-SNAPSHOT";
	private static final String DEVELOPMENT_BUILD = "development";
	private static final String BUILD_ATTRIBUTE = "Implementation-Build";

	/**
	 * Version number, major version first ("24.07.1").
	 */
	public static final String webcenterVersion;

	/**
	 * Build identification of the running code.
	 */
	public static final String buildString;

	static {
		// Runs once when the class loads, so both values are fixed for the life of the JVM.
		Attributes attributes = readManifestAttributes();
		String version = attributes == null ? null : attributes.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
		String build = attributes == null ? null : attributes.getValue(BUILD_ATTRIBUTE);
		// A blank attribute counts as missing.
		webcenterVersion = version != null && !version.trim().isEmpty() ? version.trim() : DEVELOPMENT_VERSION;
		buildString = build != null && !build.trim().isEmpty() ? build.trim() : DEVELOPMENT_BUILD;
	}

	private VersionUtils() {
	}

	private static Attributes readManifestAttributes() {
		// The protocol is "jar" only when this class comes from a jar. Classes in build folders
		// give "file", and therefore development values.
		URL classUrl = VersionUtils.class.getResource(VersionUtils.class.getSimpleName() + ".class");
		if (classUrl == null || !"jar".equals(classUrl.getProtocol())) {
			return null;
		}
		String url = classUrl.toString();
		// For example, "jar:file:/app/w.jar!/com/dorviza/webcenter/util/VersionUtils.class"
		// becomes "jar:file:/app/w.jar!/META-INF/MANIFEST.MF".
		String manifestUrl = url.substring(0, url.indexOf("!/") + 2) + "META-INF/MANIFEST.MF";
		try (InputStream in = new URL(manifestUrl).openStream()) {
			return new Manifest(in).getMainAttributes();
		} catch (IOException e) {
			// An unreadable manifest is treated like running outside a jar.
			return null;
		}
	}
}
