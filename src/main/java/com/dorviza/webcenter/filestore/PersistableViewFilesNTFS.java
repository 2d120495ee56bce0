/*
 * Builds the list of files to persist from a local directory tree. Plain files at the top level
 * get no page, and files inside a subdirectory whose name parses as an integer get that integer as
 * their page. Each entry opens its stream only when its supplier is called, so nothing is read
 * while the list is built, and a missing input directory yields an empty list.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.log.LogMgr;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PersistableViewFilesNTFS implements IPersistableViewFiles {
	private static final Logger logger = LogMgr.getLogger(PersistableViewFilesNTFS.class);

	private final File inputDir;

	public PersistableViewFilesNTFS(File inputDir) {
		this.inputDir = inputDir;
	}

	@Override
	public List<PersistableFile> filesToPersist() {
		if (!this.inputDir.exists())
			return Collections.emptyList();

		List<PersistableFile> filesToPersist = new ArrayList<>();
		for (File rootFile : this.inputDir.listFiles()) {
			if (rootFile.isDirectory()) {
				try {
					// directory matching an integer indicates page number
					int page = Integer.parseInt(rootFile.getName());
					for (File viewFile : rootFile.listFiles()) {
						// directories in directories are not expected
						if (viewFile.isDirectory())
							logger.log(Level.WARNING, () -> String.format(
									"Found an unexpected subdirectory %s when persisting view files for %s",
									viewFile.getAbsoluteFile(), inputDir.getAbsolutePath()));
						else
							filesToPersist.add(new PersistableFile(viewFile.getName(), page,
									() -> Files.newInputStream(viewFile.toPath())));
					}
				} catch (NumberFormatException ex) {
					// directories not matching an integer are not expected
					logger.log(Level.WARNING, () -> String.format("Encountered unexpected subdirectory %s in directory %s",
								rootFile.getName(), this.inputDir.getAbsolutePath()));
				}
			} else 
				filesToPersist.add(new PersistableFile(rootFile.getName(), null, () -> Files.newInputStream(rootFile.toPath())));
		}
		return filesToPersist;
	}
}
