package com.dorviza.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Utilities for all sorts of archive files (zip, rar, jar,...). For this moment, only ZIP-archives are
 * implemented.
 */
public class ArchiveUtils {

  /**
   * Add an entry with a file name and a content to a zip file.
   * 
   * @param zipEntryName
   *          Name of the entry
   * @param in
   *          An InputStream containing the contents of the entry
   * @param zos
   *          A ZipOutputstream the entry must be added to
   * 
   * @throws IOException
   * @throws IllegalArgumentException
   */
  public static void addEntry( String zipEntryName, InputStream in, ZipOutputStream zos ) throws IOException,
      IllegalArgumentException {

    // Only null and zero length are rejected; a name made of spaces passes and becomes the entry
    // name as it stands.
    if ( null == zipEntryName || 0 == zipEntryName.length() ) {
      throw new IllegalArgumentException("The parameter zipEntryName is invalid. It cannot be null or blank");
    }

    if ( null == in ) {
      throw new IllegalArgumentException("The InputStream parameter is invalid. It cannot be null");
    }

    if ( null == zos ) {
      throw new IllegalArgumentException("The ZipOutputStream parameter is invalid. It cannot be null");
    }

    // Create a new entry
    ZipEntry zipEntry = new ZipEntry(zipEntryName);

    // Add the entry
    zos.putNextEntry(zipEntry);
    // Each read copies at most 128 KiB into the current entry, so entries of any size stream
    // through without being held in memory whole.
    byte[] buffer = new byte[128 * 1024];
    int bytesRead;
    // Read source file and Write bytes into zip file
    while ( ( bytesRead = in.read(buffer) ) != -1 ) {
      zos.write(buffer, 0, bytesRead);
    }

    // Close the InputStream and the entry
    in.close();
    // closeEntry ends this entry; the next putNextEntry on zos starts a fresh one.
    zos.closeEntry();
  }

  /**
   * Check if an entry with a certain name exists in a ZIP-file.
   * 
   * @param zf
   *          The ZIP-file
   * @param entryName
   *          The name of the entry we're looking for
   * @return true if the entry exists, false otherwise
   */
  public static boolean entryExists( ZipFile zf, String entryName ) {
    // Lookup is by exact entry name, so "dir/a.txt" and "dir\a.txt" are different entries.
    ZipEntry ze = zf.getEntry(entryName);
    if ( null != ze ) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Extract the contents of an entry with a given name to a given outputstream.
   * 
   * @param zf
   *          The ZIP-file with the entry
   * @param entryName
   *          The name of the entry whose contents we want to extract
   * @param outputStream
   *          The outputstream to which we write the contents
   * @throws FileNotFoundException
   * @throws IOException
   * @throws IllegalArgumentException
   */
  public static void extractEntry( ZipFile zf, String entryName, OutputStream outputStream ) throws FileNotFoundException,
      IOException, IllegalArgumentException {

    if ( null == zf ) {
      throw new IllegalArgumentException("The ZipFile parameter is invalid. It cannot be null");
    }

    if ( !StringUtils.checkForValue(entryName) ) {
      throw new IllegalArgumentException("The entryName parameter is invalid. It cannot be null or blank");
    }

    if ( null == outputStream ) {
      throw new IllegalArgumentException("The outputStream parameter is invalid. It cannot be null");
    }

    ZipEntry ze = zf.getEntry(entryName);

    // A missing entry is not an error: nothing is written and the method returns normally.
    if ( null != ze ) {

      // Copy the input stream to the given outputstream
      InputStream is = zf.getInputStream(ze);
      // copyLarge handles entries over 2 GB; the entry stream opened above is not closed here and
      // the output stream is left open for the caller.
      IOUtils.copyLarge(is, outputStream);
    }
  }
}
