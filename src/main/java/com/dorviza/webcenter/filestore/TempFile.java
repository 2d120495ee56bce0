/*
 * Wraps one file on local disk as a WCRFile, and treats the file's parent directory as its
 * temporary folder. The constructor stores the canonical path once. After that, the stream,
 * rename, move and delete operations all act on the single mutable file field, and renameTo and
 * moveTo reassign it only after a successful move, so later calls follow the file. Deletion also
 * tries to remove the parent directory, so files that share a folder keep it until the last one
 * goes. IO failures are logged and rethrown as WebCenterRemoteException, except in delete and
 * deleteTempFolderAndFiles, which only log.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TempFile extends WCRFile implements Serializable {

  private static final long serialVersionUID = 1L;

  private static final Logger logger = LogMgr.getLogger(TempFile.class);
  /**
   * Canonical when set by the constructor; renameTo and moveTo assign their target as given.
   * Because equals and hashCode read only this field, both change after a move.
   */
  protected File file;

  public static TempFile getTempFile(File file) {
    return new TempFile(file);
  }

  protected TempFile(File file) {
    try {
      // Canonicalising resolves relative segments, so two TempFiles naming the same file through
      // different paths compare equal; an IOException here becomes an unchecked
      // WebCenterRemoteException.
      this.file = file.getCanonicalFile();
    } catch (IOException e) {
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
    }
  }

  TempFile(final File tempDir, final String fileName) {
    this(FileUtils.safeConcat(tempDir, fileName));
  }

  TempFile(final File tempDir, final String prefix, final String suffix) {
    // The random UUID placed between prefix and suffix keeps names distinct within tempDir; for
    // example, prefix "up_" and suffix ".pdf" give "up_" plus 36 UUID characters plus ".pdf".
    this(tempDir, prefix + UUID.randomUUID().toString() + suffix);
  }

  @Override
  public ResettableInputStreamWithHashSaving openInputStream() throws FileDoesNotExistException {
    try {
      // A missing file is reported with the checked FileDoesNotExistException rather than through
      // the generic IOException branch below.
      if (!file.exists()) {
        logger.log(Level.SEVERE, "Cannot open InputStream for " + this.toString());
        throw new FileDoesNotExistException(file.getAbsolutePath());
      }
      return new ResettableInputStreamWithHashSaving(null, () -> new FileInputStream(file));
    } catch (IOException e) {
      logger.log(Level.SEVERE, "TempFile::getInputStream", e);
      throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
    }
  }

  @Override
  public OutputStream openOutputStream() {
    try {
      // An existing file is not appended to: FileOutputStream opens it truncated, so every stream
      // rewrites the content from the start.
      if (!file.exists()) {
        Files.createFile(file.toPath());
      }
      return new FileOutputStream(file);
    } catch (IOException e) {
      logger.log(Level.SEVERE, "TempFile::getOutputStream", e);
      throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
    }
  }

  public void delete() {
    try {
      Files.deleteIfExists(file.toPath());
      // The parent is removed only if the file was its last entry; otherwise
      // DirectoryNotEmptyException is raised and only logged at INFO, after the file itself is
      // already gone.
      Files.deleteIfExists(getTempDir().toPath());
    } catch (final DirectoryNotEmptyException dnee) { // needs to be before IOException is intentional
      logger.log(
          Level.INFO,
          String.format(
              "TempFile::delete : didnt delete %s or %s as directory not empty",
              file.toPath(), getTempDir().toPath()));
    } catch (final IOException e) { // needs to be after DirectoryNotEmptyException is intentional
      logger.log(Level.SEVERE, "TempFile::delete", e);
    }
  }

  public void deleteTempFolderAndFiles() {
    try {
      // Recursively removes the whole parent folder, including any other files that share it, not
      // just this file.
      org.apache.commons.io.FileUtils.deleteDirectory(getTempDir());
    } catch (IOException e) {
      logger.log(Level.SEVERE, "TempFile::deleteTempFolderAndFiles", e);
    }
  }

  public void renameTo(final String newName) {
    try {
      // safeConcat keeps the new name in the same parent folder. Files.move without options fails
      // if the target already exists, and the field changes only after the move succeeds.
      final File target = FileUtils.safeConcat(getTempDir(), newName);
      Files.move(file.toPath(), target.toPath());
      file = target;
    } catch (IOException e) {
      logger.log(Level.SEVERE, "TempFile::renameTo", e);
      throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
    }
  }

  /**
   * Move this TempFile to the new destination File and remove its old parent directory if it is
   * empty. Throws a WebCenterRemoteException wrapping an IOException if this is not possible.
   */
  @Deprecated
  public void moveTo(final File destinationFile) {
    try {
      Files.createDirectories(destinationFile.getParentFile().toPath());
      Files.move(file.toPath(), destinationFile.toPath());
      // Runs before file is reassigned, so it targets the old parent; File.delete returns false
      // without throwing when that directory still has entries.
      file.getParentFile().delete();
      file = destinationFile;
    } catch (IOException e) {
      logger.log(Level.SEVERE, "TempFile::moveTo", e);
      throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
    }
  }

  @Override
  public String getFileName() {
    return file.getName();
  }

  @Override
  public long size() {
    return file.length();
  }

  public boolean exists() {
    return file.exists();
  }

  public String getAbsolutePath() {
    try {
      return file.getCanonicalPath();
    } catch (IOException ioe) {
      logger.log(Level.SEVERE, "TempFile::getAbsolutePath", ioe);
      throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG);
    }
  }

  @Override
  @Deprecated
  public File getTempDir() {
    // The temp folder is always the parent of the current file, so after moveTo it becomes the
    // destination's parent.
    return file.getParentFile();
  }

  @Deprecated
  public File getFile() {
    return file;
  }

  @Override
  public String toString() {
    return "Temporary File accessor <" + file.getAbsolutePath() + ">";
  }

  @Deprecated
  public List<TempFile> getAllSubFilesOfDirAsTempFile(final String dirName) {
    List<TempFile> files = new ArrayList<>();
    // dirName is resolved directly under the temp folder; a missing path or a plain file yields an
    // empty list.
    File tempDir = new File(getTempDir(), dirName);
    if (tempDir.exists() && tempDir.isDirectory()) {
      getAllFilesInDir(tempDir, files);
    }
    return files;
  }

  /**
   * Depth-first walk that adds every regular file at any depth under dir as a new TempFile;
   * directories themselves are never added.
   */
  private void getAllFilesInDir(File dir, List<TempFile> fileList) {
    File[] files = dir.listFiles();
    for (File file : files) {
      if (file.isDirectory()) {
        getAllFilesInDir(file, fileList);
      } else {
        fileList.add(new TempFile(file));
      }
    }
  }

  @Override
  public int hashCode() {
    // Uses the same single field as equals, which keeps the two consistent; because equals
    // compares getClass, a subclass instance never equals a plain TempFile for the same path.
    return Objects.hashCode(this.file);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final TempFile other = (TempFile) obj;
    return Objects.equals(this.file, other.file);
  }
}
