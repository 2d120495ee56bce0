/*
 * Packs a converted 3D model's data file, optional metadata file and textures into one zip temp
 * file, and pulls a chosen entry back out of such a zip. zipJSON sends every file through addToZip
 * into a single ZipOutputStream. createZippedJSon runs the converter on a raw file first. The
 * stream variant of unzipJSON copies out only the first matching entry. The File variant extracts
 * every entry and returns the matching one. Both return null when nothing matches.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.doctypes.ColladaJsonConverter;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.annotation.Nullable;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Utils to handle zipping of Collada Json 3D content.
 */
public class ColladaJsonZipUtils {

	public static Logger logger = LogMgr.getLogger(ColladaJsonZipUtils.class);

	public static TempFile zipJSON ( ColladaJsonConverter.ConvertInOutput input ) throws IOException, FileDoesNotExistException {

		TempFile data = input.getData();
		// The zip is named from the data file's base name, so "model.cbor" gives "model.zip".
		TempFile result = data.createTempFile( FilenameUtils.getBaseName(data.getFileName()) +".zip");
		// Closing the stream in try-with-resources finishes the archive and writes its central
		// directory; returning before that would leave an unreadable zip.
		try ( ZipOutputStream zos = new ZipOutputStream(result.openOutputStream()) ) {
			addToZip( data, zos, null );
			Optional<TempFile> metaOpt = input.getMeta();
			if (metaOpt.isPresent()) {
				addToZip( metaOpt.get(), zos, null );
			}
			for (TempFile texture : input.getTextures()) {
				addToZip( texture, zos, "textures" );
			}
		}

		return result;
	}

	/**
	 * Consumes entries in order, so on a match the stream is left at that entry's data for the
	 * caller to read; skipped entries cannot be revisited.
	 */
	private static Optional<ZipEntry> lookupFileInZipInputStream(ZipInputStream inputZip, Predicate<String> matcherLambda) throws IOException {
		ZipEntry zipEntry;
		while ((zipEntry = inputZip.getNextEntry()) != null) {
			if (matcherLambda.test(zipEntry.getName())) {
				return Optional.of(zipEntry);
			}
		}
		return Optional.empty();
	}

	public static TempFile unzipJSON (WCRFile zippedJsonFile, @Nullable String targetFileName) throws IOException {

		try (ZipInputStream input = new ZipInputStream(zippedJsonFile.openInputStream())) {

			final Optional<ZipEntry> foundZipEntry;
			if (StringUtils.checkForValue(targetFileName)) {
				// The name must match the entry name exactly, including case and any folder
				// prefix.
				foundZipEntry = lookupFileInZipInputStream(input, targetFileName::equals);
			} else {
				// CBOR file may not have the same name as the ZIP, so look for it by extension
				foundZipEntry = lookupFileInZipInputStream(input, s -> FilenameUtils.getExtension(s).equalsIgnoreCase("cbor"));
			}

			if (!foundZipEntry.isPresent() || foundZipEntry.get().isDirectory()) {
				logger.log(Level.FINER, "ColladaJsonZipUtils::unzipJSON - no file found in zip or file is a directory");
				return null;
			}

			ZipEntry entry = foundZipEntry.get();

			// The temp file takes the entry's name; if none can be created, null is returned
			// without reading.
			TempFile output = zippedJsonFile.createTempFile(entry.getName());
			if (output != null) {
				try (OutputStream out = output.openOutputStream()) {
					// Copies from the stream's current entry only, stopping at that entry's end.
					IOUtils.copyLarge(input, out);
				}
			}
			return output;
		} catch (FileDoesNotExistException e) {
			logger.log(Level.SEVERE, "ColladaJsonZipUtils::unzipJSON", e);
			return null;
		}
	}

	private static void addToZip(TempFile file, ZipOutputStream zos, @Nullable String directory) throws IOException, FileDoesNotExistException {
		try (InputStream in = file.openInputStream()) {

			// With directory "textures", a file "a.png" becomes entry "textures/a.png"; a null or
			// empty directory puts it at the root.
			String actualDir = "";
			if (StringUtils.checkForValue(directory))
				actualDir = directory + "/";

			zos.putNextEntry(new ZipEntry(actualDir + file.getFileName()));
			IOUtils.copy(in, zos);
			// Each entry must be closed before the next putNextEntry call.
			zos.closeEntry();
		}
	}




	public static TempFile createZippedJSon ( TempFile inputFile ) throws IOException, FileDoesNotExistException {
		return zipJSON( ColladaJsonConverter.convertIn(inputFile) );
	}

	/**
	 * All entries are extracted; the target only decides which file is returned. Only files
	 * directly under outputDir qualify, so "a.cbor" matches but "sub/a.cbor" does not, and a later
	 * match replaces an earlier one.
	 */
	public static File unzipJSON (File zippedJsonFile, File outputDir, String targetFile) throws IOException {
		File jsonFile = null;

		try ( ZipFile zippedJSON = new ZipFile( zippedJsonFile ) ) {

			boolean hasTarget = StringUtils.checkForValue(targetFile);

			Enumeration<?> enu = zippedJSON.entries();
			while (enu.hasMoreElements()) {

				ZipEntry zipEntry = (ZipEntry) enu.nextElement();
				String name = zipEntry.getName();
				File file = FileUtils.safeConcat(outputDir, name);
				// Names ending in "/" are directory entries and have no data to copy.
				if (name.endsWith("/")) {
					file.mkdirs();
					continue;
				}

				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}

				if (!hasTarget && parent.getCanonicalPath().equalsIgnoreCase( outputDir.getCanonicalPath() ) && FilenameUtils.getExtension(name).equalsIgnoreCase("cbor")) {
					jsonFile = file;
				} else if (hasTarget && parent.getCanonicalPath().equalsIgnoreCase( outputDir.getCanonicalPath() ) && name.equals(targetFile)) {
					jsonFile = file;
				}

				InputStream is = zippedJSON.getInputStream(zipEntry);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] bytes = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read returns -1 at the end of the entry.
				while ((length = is.read(bytes)) >= 0) {
					fos.write(bytes, 0, length);
				}
				is.close();
				fos.close();

			}
		} catch (Exception e) {
			// Any failure is only logged, and whatever file was matched so far, or null, is
			// returned.
			logger.log(Level.SEVERE, "ColladaJsonZipUtils::unzipJSON", e);
		}

		return jsonFile;
	}
}
