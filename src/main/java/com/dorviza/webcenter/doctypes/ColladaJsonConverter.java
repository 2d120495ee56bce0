/*
 * Turns an uploaded Collada-family model (DAE, ZAE or ARD) into a CBOR data file, an optional JSON
 * metadata file and a list of texture files by running a native conversion executable. convertIn
 * first validates extension and size through checkFile, then renames the input to a fixed base
 * name so the outputs can be found by known names. It then runs the tool, maps a nonzero exit code
 * to an error, renames the outputs and packs them into a ConvertInOutput. The size limits come
 * from system properties that are read once, when the class loads. getMetadataFile finds the
 * renamed metadata file next to a given file.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.exceptions.ColladaErrorTags;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.ProcessUtils;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;

public class ColladaJsonConverter
{
	public static Logger logger = LogMgr.getLogger(ColladaJsonConverter.class);

	/**
	 * Limit in bytes: the system property gives megabytes (default 100), so the default is 100 *
	 * 1048576 = 104,857,600 bytes.
	 */
	public static int MAX_FILE_SIZE_DAE = Integer.getInteger("esko.webcenter.collada.max_dae_size_mb", 100) * 1024 * 1024;

	/**
	 * Limit for a ZAE archive's own size, used only when its DAE entry sizes can't be totalled;
	 * the default of 25 MB is 26,214,400 bytes.
	 */
	public static int MAX_FILE_SIZE_ZAE = Integer.getInteger("esko.webcenter.collada.max_zae_size_mb", 25) * 1024 * 1024;

	/**
	 * ARD limit, with the same megabyte-to-byte scaling and a default of 25 MB.
	 */
	public static int MAX_FILE_SIZE_ARD = Integer.getInteger("esko.webcenter.collada.max_ard_size_mb", 25) * 1024 * 1024;

	private static final String TEXTURES_FOLDER = "textures";

	private static final String COLLADA_INPUT_FILE = "colladainput";

	private static final String CBOREXT = ".cbor";

	private static final String JSONEXT = ".json";

	private static final String COLLADA_METADATA_PREFIX = "_eg_";

	private static final String COLLADA_METADATA_POSTFIX = "_metadata";

	/**
	 * Base name expected for the metadata output once the input has been renamed to
	 * COLLADA_INPUT_FILE; convertIn appends JSONEXT to look it up.
	 */
	private static final String COLLADA_METADATA_FILE = COLLADA_METADATA_PREFIX + COLLADA_INPUT_FILE + COLLADA_METADATA_POSTFIX;

	/**
	 * Final name of the metadata output; getMetadataFile resolves this name next to a given file.
	 */
	public static final String COLLADA_METADATA_RENAMED_FILE = "metadata.json";

	private static final String COLLADA_DATA_RENAMED_FILE = "data.cbor";

	/**
	 * Result of a conversion: data is always set, meta is null when no metadata was written, and
	 * textures holds the texture files found. ColladaTextureGenerator also returns this type, with
	 * material JSON as data and no meta.
	 */
	public static class ConvertInOutput
	{

		private final TempFile data;

		private final TempFile meta;

		private final List<TempFile> textures;

		public ConvertInOutput(final TempFile data, @Nullable final TempFile meta, final List<TempFile> tempFile)
		{
			this.data = data;
			this.meta = meta;
			this.textures = tempFile;
		}

		public TempFile getData()
		{
			return data;
		}

		/**
		 * Wraps the nullable field, so callers must handle the case where there is no metadata.
		 */
		public Optional<TempFile> getMeta()
		{
			return Optional.ofNullable(meta);
		}

		public List<TempFile> getTextures()
		{
			return textures;
		}
	}

	/**
	 * Synchronized on the class, so conversions in this JVM run one at a time. It throws
	 * WebCenterRemoteException on a validation, rename or tool failure.
	 */
	public static synchronized ConvertInOutput convertIn(TempFile colladaFile) throws IOException
	{
		// Validation comes first, so a rejected upload is left unrenamed and no process is
		// started.
		checkFile(colladaFile);
		try
		{
			// The lookups below expect outputs named after COLLADA_INPUT_FILE, so the input gets
			// that fixed base name and keeps the extension that checkFile already validated.
			colladaFile.renameTo(COLLADA_INPUT_FILE + FileUtils.getFileExtension(colladaFile.getFileName()));
		}
		catch (WebCenterRemoteException e1)
		{
			// Rethrown with the rename error tag, parameterized with the file that failed to
			// rename.
			throw new WebCenterRemoteException(ColladaErrorTags.COLLADA_TO_JSON_RENAME_ERROR.parameterize(colladaFile.toString()));
		}

		File workDir = new File(colladaFile.getTempDir(), "work");
		// Folder passed to the tool with -f; if it already exists, it is simply reused.
		workDir.mkdir();

		// Resolved against the JVM's current working directory, so the native_wv3ds folder must
		// sit there.
		String programDir = new File("native_wv3ds").getCanonicalPath();
		// Output goes to the input's temp folder (-o), the same temp area where the CBOR and
		// metadata files are looked up afterwards.
		String command = '"' + programDir +
						 "\\WV3DConversion.exe" + '"' + " -o " +
						 '"' + colladaFile.getTempDir().getCanonicalPath() + '"' + " -i " + '"' + colladaFile.getAbsolutePath() + '"' + " -f " +
						 '"' + workDir.getCanonicalPath() + '"' + " -c 2 -m 1";

		logger.log(Level.INFO, "creating the collada json file: " + command);

		Runtime runTime = Runtime.getRuntime();
		long start = System.currentTimeMillis();

		Process process = runTime.exec(command);
		// Blocks until the process ends; only exit code 0 counts as success.
		int exitState = ProcessUtils.waitForExitState(process);

		long stop = System.currentTimeMillis();
		long duration = stop - start;
		logger.log(Level.INFO, "Conversion of collada to json took: " + duration + " ms.");
		// Each documented exit code becomes a readable message, e.g. exit 31 yields "File
		// extension not deducible from input-file", and any unlisted code yields the
		// undocumented-code message; every case ends in the same WV3DS error tag.
		if (exitState != 0)
		{
			String errMsg = null;
			switch (exitState)
			{
			case 10:
				errMsg = "Error saving cape output to a file";
				break;
			case 11:
				errMsg = "CAPE invalid input file";
				break;
			case 12:
				errMsg = "CAPE unknown error";
				break;
			case 20:
				errMsg = "Exception during conversion process (handled)";
				break;
			case 30:
				errMsg = "Cannot read input-file (by ThreeDIO)";
				break;
			case 31:
				errMsg = "File extension not deducible from input-file";
				break;
			case 32:
				errMsg = "Provided input-file not supported by this executable";
				break;
			case 33:
				errMsg = "Importing of provided input-file failed (by ThreeDIO)";
				break;
			case 50:
				errMsg = "Error when exporting the output file";
				break;
			case 51:
				errMsg = "Error when exporting the scene list";
				break;
			case -4:
				errMsg = "Default log.txt (in the case of no provision of logfile-path argument) cannot be opened for writing!";
				break;
			case -3:
				errMsg = "Provided logfile cannot be opened for writing!";
				break;
			case -2:
				errMsg = "Provided logfile-path exists but not a valid file!";
				break;
			case -1:
				errMsg = "Logfile-path provided but doesn't exist!";
				break;
			case -22:
				errMsg = "Required argument output-folder not provided to the executable";
				break;
			case -21:
				errMsg = "Given output-folder exists but not a valid folder!";
				break;
			case -20:
				errMsg = "Given output-folder doesn't exist and cannot be created either!";
				break;
			case -42:
				errMsg = "Required argument input-file not provided to the executable";
				break;
			case -41:
				errMsg = "Provided input-file is not a regular file!";
				break;
			case -40:
				errMsg = "Provided input-file doesn't exist";
				break;
			case -60:
				errMsg = "Provided temp-folder doesn't exist and cannot be created either - it is not a valid folder";
				break;
			default:
				errMsg = "Undocumented error code.";
				break;
			}
			throw new WebCenterRemoteException(ColladaErrorTags.COLLADA_TO_JSON_WV3DS_ERROR.parameterize(errMsg));
		}

		// Handle to the CBOR output under the fixed input name; unlike the metadata, it is renamed
		// to data.cbor without an existence check.
		TempFile tmpCborFile = colladaFile.createTempFile(COLLADA_INPUT_FILE + CBOREXT);
		try
		{
			tmpCborFile.renameTo(COLLADA_DATA_RENAMED_FILE);
		}
		catch (WebCenterRemoteException e)
		{
			throw new WebCenterRemoteException(ColladaErrorTags.COLLADA_TO_JSON_RENAME_ERROR.parameterize(tmpCborFile.toString()));
		}
		TempFile tmpMetadataJson = colladaFile.createTempFile(COLLADA_METADATA_FILE + JSONEXT);
		// Metadata is optional: when none was written, the handle is dropped and the result's
		// getMeta returns empty.
		if (tmpMetadataJson.exists())
		{
			try
			{
				tmpMetadataJson.renameTo(COLLADA_METADATA_RENAMED_FILE);
			}
			catch (WebCenterRemoteException e)
			{
				throw new WebCenterRemoteException(
					ColladaErrorTags.COLLADA_TO_JSON_RENAME_ERROR.parameterize(tmpMetadataJson.toString()));
			}
		}
		else
		{
			tmpMetadataJson = null;
		}

		// Textures are collected from the textures subfolder of the input's temp area.
		return new ConvertInOutput(tmpCborFile, tmpMetadataJson, colladaFile.getAllSubFilesOfDirAsTempFile(TEXTURES_FOLDER));
	}

	/**
	 * Chooses a byte limit by extension, ignoring case, and throws when the measured size exceeds
	 * it; a size equal to the limit passes. Any other extension, including none, is rejected.
	 */
	public static void checkFile(TempFile file)
	{
		String extension = FilenameUtils.getExtension(file.getFileName());
		long maxSize = Long.MAX_VALUE;
		long size = -1;

		if (extension.equalsIgnoreCase("DAE"))
		{
			maxSize = MAX_FILE_SIZE_DAE;
			size = file.size();
		}
		else if (extension.equalsIgnoreCase("ZAE"))
		{
			long daeSize = -1;
			// Totals the sizes declared by the .DAE entries, so that the DAE limit applies to
			// uncompressed content rather than to the archive.
			try (ZipInputStream zipStream = new ZipInputStream(file.openInputStream(), StandardCharsets.UTF_8))
			{
				ZipEntry entry;
				while ((entry = zipStream.getNextEntry()) != null)
				{
					if (entry.getName().toUpperCase().endsWith(".DAE"))
					{
						long entrySize = entry.getSize();
						// ZipInputStream reports -1 when an entry's size isn't known up front; a
						// single such entry abandons the total and forces the fallback below.
						if (entrySize == -1)
						{
							daeSize = -1;
							break;
						}
						daeSize += entrySize;
					}
				}
			}
			catch (FileDoesNotExistException | IOException e)
			{
				logger.log(Level.SEVERE, e.getMessage(), e);
				daeSize = -1;
			}

			// A negative value means there was no .DAE entry, an unknown entry size or a read
			// error; the archive's own size is then checked against the ZAE limit. E.g. a 30 MB
			// archive fails the default 25 MB limit, while an archive whose DAE entries declare 60
			// MB passes the default 100 MB DAE limit.
			if (daeSize < 0)
			{
				maxSize = MAX_FILE_SIZE_ZAE;
				size = file.size();
			}
			else
			{
				maxSize = MAX_FILE_SIZE_DAE;
				size = daeSize;
			}
		}
		else if (extension.equalsIgnoreCase("ARD"))
		{
			maxSize = MAX_FILE_SIZE_ARD;
			size = file.size();
		}
		else
		{
			throw new WebCenterRemoteException(
			ColladaErrorTags.COLLADA_TO_JSON_WV3DS_INVALID_EXTENSION.parameterize(extension, file.toString()));
		}

		if (size > maxSize)
		{
			String sizeString = bytesToMegaByte(size);
			String maxSizeString = bytesToMegaByte(maxSize);
			throw new WebCenterRemoteException(
			ColladaErrorTags.COLLADA_TO_JSON_WV3DS_LIMIT_SIZE_ERROR.parameterize(sizeString, maxSizeString));
		}
	}

	/**
	 * Formats with at most two decimals: 157,286,400 bytes gives "150" and 1,572,864 bytes gives
	 * "1.5".
	 */
	private static String bytesToMegaByte(long bytes)
	{
		double megaBytes = bytes / (1024.0 * 1024);
		return new DecimalFormat("#.##").format(megaBytes);
	}

	public static File getMetadataFile(File jsonFile)
	{
		// Resolves metadata.json in the given file's folder, the same name convertIn gives the
		// metadata output.
		return FileUtils.safeConcat(jsonFile.getParentFile(), COLLADA_METADATA_RENAMED_FILE);
	}

}
