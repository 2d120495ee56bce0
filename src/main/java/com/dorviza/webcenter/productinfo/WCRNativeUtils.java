/*
 * Reports free disk space for a path through File.getUsableSpace, which counts the bytes this JVM
 * may use on that partition and gives 0 when the path names no partition.
 */
package com.dorviza.webcenter.productinfo;

import com.dorviza.webcenter.log.LogMgr;

import java.io.File;
import java.util.logging.Logger;

public class WCRNativeUtils {

	public static final File RUNTIME_NATIVE_DIR = new File("native_runtime/wcr_lib");
	private static final Logger log = LogMgr.getLogger(WCRNativeUtils.class);

	public static long getFreeSpace(String path) {
		File f = new File(path);
		return f.getUsableSpace();
	}

	public static long getUsedSpace(String path) {
		return 0;
	}
}
