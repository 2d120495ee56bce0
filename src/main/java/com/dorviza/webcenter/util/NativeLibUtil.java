package com.dorviza.webcenter.util;

import com.dorviza.webcenter.log.LogMgr;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads native libraries shipped as class path resources: the library is copied to a folder on
 * disk and loaded from there.
 */
public final class NativeLibUtil {

	private static final Logger _logger = LogMgr.getLogger(NativeLibUtil.class);

	private NativeLibUtil() {
	}

	/**
	 * Copies the resource <code>resourceFolder + libName</code>, found through the class loader of
	 * <code>anchor</code>, into <code>targetDir</code> and loads it with System.load.
	 *
	 * @param replaceExisting true: an existing copy in the target folder is overwritten; false: an
	 *                        existing copy is loaded as it is
	 * @throws FileNotFoundException when the class path holds no such library
	 * @throws IOException           when the library cannot be copied
	 * @throws UnsatisfiedLinkError  when the copied library cannot be loaded
	 */
	public static void loadFromClassPath(Class<?> anchor, String resourceFolder, String libName, File targetDir,
			boolean replaceExisting) throws IOException {
		File target = new File(targetDir, libName);
		// With replaceExisting false, an existing file is loaded without comparing its content to
		// the resource.
		if (replaceExisting || !target.isFile()) {
			String resource = resourceFolder + libName;
			// Classes from the bootstrap loader have a null class loader, so the system loader is
			// used instead.
			ClassLoader loader = anchor.getClassLoader() != null ? anchor.getClassLoader() : ClassLoader.getSystemClassLoader();
			try (InputStream in = loader.getResourceAsStream(resource)) {
				if (in == null) {
					throw new FileNotFoundException("Native library not found on the class path: " + resource);
				}
				// Missing folders are created. REPLACE_EXISTING lets replaceExisting true
				// overwrite an earlier copy.
				Files.createDirectories(targetDir.toPath());
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		_logger.log(Level.INFO, "Loading native library {0}", target.getAbsolutePath());
		// System.load needs an absolute path. A library already loaded by another class loader
		// fails here with UnsatisfiedLinkError.
		System.load(target.getAbsolutePath());
	}
}
