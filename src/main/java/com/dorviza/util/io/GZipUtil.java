/*
 * Compresses and decompresses whole byte arrays in gzip format in memory, and tests whether an
 * array starts with the gzip header bytes held in gzipMagic.
 */
package com.dorviza.util.io;

import com.dorviza.webcenter.log.LogMgr;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.annotation.Nonnull;

import org.apache.commons.io.IOUtils;

public class GZipUtil {

	private static final Logger log = LogMgr.getLogger(GZipUtil.class);

	public static byte[] gzip(@Nonnull byte[] in) {
		if (in == null) {
			throw new IllegalArgumentException("in cannot be null");
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		GZIPOutputStream gout;
		try {
			gout = new GZIPOutputStream(bout);
			gout.write(in);
			// Closing writes the gzip trailer, so it must happen before toByteArray or the output
			// would be incomplete.
			gout.close();
			return bout.toByteArray();

		} catch (IOException e) {
			// Any IOException is logged as severe and rethrown unchecked, so gzip declares no
			// checked exception.
			String msg = "IOExcetption when writing, should not be possible";
			log.log(Level.SEVERE, msg + ", will throw runtime exeption.", e);
			throw new RuntimeException(msg, e);
		}

	}

	public static byte[] unGzip(@Nonnull byte[] in) throws IOException {
		if (in == null) {
			throw new IllegalArgumentException("in cannot be null");
		}

		ByteArrayInputStream bin = new ByteArrayInputStream(in);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		// Throws IOException here if the input lacks a valid gzip header, and during the copy if
		// the compressed data is corrupt.
		GZIPInputStream gin = new GZIPInputStream(bin);
		IOUtils.copy(gin, bout);
		gin.close();
		bout.close();

		return bout.toByteArray();
	}

	private static final byte[] gzipMagic;

	static {
		// Magic numbers for GZip defined in specification
		int GZIP_MAGIC = 0x8b1f;

		gzipMagic = new byte[3];
		// The 16-bit magic is split low byte first, which is the order in which gzip stores it.
		gzipMagic[0] = (byte) (GZIP_MAGIC & 0xff);
		gzipMagic[1] = (byte) ((GZIP_MAGIC >> 8) & 0xff);
		gzipMagic[2] = (byte) 0x8;

	}

	public static boolean hasGZipHeader(byte[] in) {
		// Null and arrays shorter than three bytes cannot hold the header, so they report false.
		if (in == null || in.length < 3) {
			return false;
		}

		for (int i = 0; i < gzipMagic.length; ++i) {
			if (in[i] != gzipMagic[i]) {
				return false;
			}
		}

		return true;

	}

}
