/*
 * Static helpers that turn script text into gzip-compressed UTF-8 bytes and back. Each step passes
 * null through. compressScript returns null for text that StringUtils.checkForValue rejects.
 * decompressScript returns null for null input and for bytes that fail to unzip, and it logs that
 * failure rather than throwing it.
 */
package com.dorviza.webcenter.dashboardscript;

import com.dorviza.util.StringUtils;
import com.dorviza.util.io.GZipUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DashboardScriptUtil {
	private static final Logger log = Logger.getLogger(DashboardScriptUtil.class.getName());

	/**
	 * Private so the class is used only through its static methods.
	 */
	private DashboardScriptUtil() {
	}

	private static byte[] safeCompress(byte[] in) {
		if (in == null) {
			return null;
		}
		
		return GZipUtil.gzip(in);
	}
	
	private static byte[] safeDecompress(byte[] in) {
		if (in == null) {
			return null;
		}
		
		try {
			return GZipUtil.unGzip(in);
		} catch (IOException e) {
			log.log(Level.SEVERE, "Failed to decompress", e);
			return null;
		}
	}
	
	public static byte[] compressScript(String script) {
		if (!StringUtils.checkForValue(script)) {
			return null;
		}
		
		byte[] bytes = script.getBytes(StandardCharsets.UTF_8);
		return safeCompress(bytes);
	}
	
	public static String decompressScript(byte[] dbBytes) {
		if (dbBytes == null) {
			return null;
		}
		
		byte[] decompressed = safeDecompress(dbBytes);
		if (decompressed == null) {
			return null;
		}
		
		return new String(decompressed, StandardCharsets.UTF_8);
	}
}
