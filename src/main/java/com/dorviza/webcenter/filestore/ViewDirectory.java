/*
 * Keeps an in-memory index of the view files an Accessor holds for one document version, split
 * into root files and numbered pages. The index is built at construction from the pointers the
 * accessor lists. Lookups create missing ViewFiles and ViewPages on demand, so the index grows as
 * files are requested, persisted or copied. persist writes file contents through a shared static
 * thread pool and waits for every task. cleanup, move and deleteViewFile keep the index in step
 * with storage and, once nothing is left, call onDeleteRoot on an accessor that implements
 * OnDeleteCallBack. pullToNTFS returns a local File, first pulling a whole page or root set into
 * the NTFS cache when the accessor asks for it.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.filestore.interfaces.OnDeleteCallBack;
import com.dorviza.webcenter.filestore.viewscache.ViewFileNTFSCache;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.annotation.Nullable;

public class ViewDirectory {

  private static final Logger logger = LogMgr.getLogger(ViewDirectory.class);

  // "wcr.s3.viewdirectory.threads" overrides the number of threads used for persisting view files.
  // Without it, half the available processors minus one is used, clamped between the minimum and maximum.
  private static final String WCR_S3_VIEWDIRECTORY_THREADS = "wcr.s3.viewdirectory.threads";
  private static final int MIN_SCALE_THREADS = 1;
  private static final int MAX_SCALE_THREADS = 4;
  /**
   * For example, with 8 processors 8/2−1 = 3 lies within [1,4], giving 3; 16 processors give 7,
   * clamped to 4; 2 processors give 0, raised to 1. A parseable integer system property replaces
   * this value without any clamping.
   */
  private static final Integer NUM_THREADS_FOR_PERSIST =
      Integer.getInteger(
          WCR_S3_VIEWDIRECTORY_THREADS,
          Math.min(Math.max((Runtime.getRuntime().availableProcessors() / 2) - 1, MIN_SCALE_THREADS), MAX_SCALE_THREADS));

  /**
   * Executes the tasks that persist the files of an {@link IPersistableViewFiles} into their ViewFiles.
   * The threads are daemon threads with incrementally numbered names.
   */
  private static final ExecutorService persistExecutor = Executors.newFixedThreadPool(NUM_THREADS_FOR_PERSIST, new ThreadFactory() {
    private final AtomicInteger counter = new AtomicInteger(0);

    @Override
    public Thread newThread(Runnable r) {
      Thread t = new Thread(r);
      // Daemon threads do not keep the JVM alive at shutdown, even while persist tasks are idle in
      // the pool.
      t.setDaemon(true);
      t.setName("async-viewdirectory-persister-" + counter.incrementAndGet());
      return t;
    }
  });

  private final String docVersionID;
  private final Accessor accessor;
  /**
   * Files whose pointer has no folder; lookup by name ignores case.
   */
  private final List<ViewFile> rootViewFiles;
  /**
   * Keyed by folder number; a TreeMap keeps iteration in ascending page order, which cleanup and
   * copyViewFiles follow.
   */
  private final Map<Integer, ViewPage> pages;

  public ViewDirectory(Accessor accessor, String docVersionID) {
    // The id is normalised once, and every pointer lookup, log message and delete callback
    // afterwards uses the normalised form.
    this.docVersionID = IdGenerator.safeObjectId(docVersionID);
    this.accessor = accessor;
    rootViewFiles = new ArrayList<>();
    pages = new TreeMap<>();
    // Called from the constructor, so an override in a subclass runs before that subclass's own
    // fields are initialised.
    initRootViewFilesAndPages();
  }

  protected void initRootViewFilesAndPages() {
    for (ViewFilePointer pointer : accessor.getViewFilePointers(docVersionID)) {
      ViewFile vf = new ViewFile(docVersionID, accessor, pointer);
      if (pointer.folder().isPresent()) {
        // A page is created the first time a pointer with that folder number appears, which groups
        // files by folder.
        ViewPage page = pages.computeIfAbsent(pointer.folder().get(), k -> new ViewPage(docVersionID, accessor, k));
        page.add(vf);
      } else {
        rootViewFiles.add(vf);
      }
    }
  }

  public boolean isMultiPageDocument() {
    return !pages.isEmpty();
  }

  public Stream<ViewFile> getRootViewFiles() {
    // Streams over a copy, so adding or removing root files while the stream is consumed does not
    // disturb it.
    return new ArrayList<>(rootViewFiles).stream();
  }

  public Stream<ViewPage> getViewPages() {
    return new ArrayList<>(pages.values()).stream();
  }

  public ViewFile getRootViewFile(String filename) {
    // If no name matches, a new root pointer is created and added to the index, so the returned
    // ViewFile may not yet exist in storage.
    for (ViewFile vf : rootViewFiles) {
      if (vf.getFileName().equalsIgnoreCase(filename)) {
        return vf;
      }
    }
    ViewFile vf = new ViewFile(docVersionID, accessor, accessor.createNewViewFilePointer(docVersionID, null, filename));
    rootViewFiles.add(vf);
    return vf;
  }

  public ViewPage getViewPage(int index) {
    // Always returns a page and creates an empty one for an unknown index, so calling this alone
    // makes isMultiPageDocument return true.
    return pages.computeIfAbsent(index, k -> new ViewPage(docVersionID, accessor, k));
  }

  public void cleanup() {
    Exception exception = null; // keep track of the first exception
    Iterator<ViewPage> pageIterator = pages.values().iterator();
    while (pageIterator.hasNext()) {
      ViewPage page = pageIterator.next();
      try {
        page.cleanup(); // sequentially clean up all pages regardless of previous exceptions
        pageIterator.remove(); // remove if successful
      } catch (Exception e) {
        if (exception == null) {
          exception = e;
        }
      }
    }
    // all pages attempted to cleanup, attempt root view files now
    Iterator<ViewFile> rootFileIterator = rootViewFiles.iterator();
    while (rootFileIterator.hasNext()) {
      ViewFile rootFile = rootFileIterator.next();
      try {
        // Only files that delete without an exception leave the list, so failed ones stay indexed
        // and can be retried.
        rootFile.forceDelete();
        rootFileIterator.remove();
      } catch (Exception e) {
        if (exception == null) {
          exception = e;
        }
      }
    }
    // now when all should be gone, make sure root is gone too -> if successful then there really are no more root view files or pages left
    checkCleanup(false);
    // Only the first failure is reported, as the cause; later failures are dropped, though their
    // pages or files remain in the index.
    if (exception != null) {
      throw new WebCenterRemoteException(
          GeneralErrorTags.UNKNOWN_EXCEPTION, String.format("Failed to cleanup ViewDirectory %s", docVersionID), exception);
    }
  }

  void checkCleanup(boolean failGracefully) {
    // The root callback runs only when both collections are empty and the accessor implements
    // OnDeleteCallBack; otherwise nothing happens. failGracefully true swallows callback errors
    // (deleteViewFile), while false rethrows them (cleanup).
    if (pages.isEmpty() && rootViewFiles.isEmpty() && accessor instanceof OnDeleteCallBack) {
      try {
        ((OnDeleteCallBack) accessor).onDeleteRoot(docVersionID);
      } catch (Exception e) {
        if (!failGracefully) {
          throw new WebCenterRemoteException(
              GeneralErrorTags.UNKNOWN_EXCEPTION, String.format("Failed to cleanup ViewDirectory %s", docVersionID), e);
        }
      }
    }
  }

  public void move(ViewFile viewFile, ViewPage firstPage) throws IOException {
    ViewFilePointer vfp = viewFile.pointer();
    Optional<Integer> folder = vfp.folder();
    // Despite its name, targetPage holds the page the file is moved out of; it stays null for a
    // root file, so no page check follows.
    ViewPage targetPage = null;
    if (folder.isPresent()) {
      targetPage = pages.get(folder.get());
      if (targetPage == firstPage) {
        return;  // doesnt need to be moved anywhere
      }
      targetPage.remove(viewFile);
    } else {
      rootViewFiles.remove(viewFile);
    }
    // The storage move happens after the file has left its old index entry; if moveTo throws, the
    // file is in neither the old place nor firstPage.
    viewFile.moveTo(firstPage);
    firstPage.add(viewFile);
    if (targetPage != null) {
      targetPage.checkCleanup(true);
    }
  }

  public void deleteViewFile(ViewFile viewFile) {
    ViewFilePointer vfp = viewFile.pointer();
    Optional<Integer> folder = vfp.folder();
    if (folder.isPresent()) {
      // Files on a page are handed to the owning ViewPage's deleteViewFile.
      pages.get(folder.get()).deleteViewFile(viewFile);
    } else {
      // Root files leave the index first; then the root callback is tried, and its errors do not
      // fail the delete.
      rootViewFiles.remove(viewFile);
      viewFile.forceDelete();
      checkCleanup(true);
    }

  }

  public boolean exists() {
    // Reflects the in-memory index only; no storage is queried.
    return CollectionUtils.checkForValue(rootViewFiles) || CollectionUtils.checkForValue(pages);
  }

  @Override
  public String toString() {
    return String.format("View Directory<%s,%s>", accessor.toString(), docVersionID);
  }

  /**
   * Each file is resolved to its ViewFile on the calling thread before its copy is submitted, so
   * the ArrayList and TreeMap, which are not thread-safe, are touched only here and only the
   * copies run in parallel.
   */
  void persist(IPersistableViewFiles directory) {
    List<Future<?>> futures = new ArrayList<>();
    for (IPersistableViewFiles.PersistableFile file : directory.filesToPersist()) {
      ViewFile viewFile = getViewFile(file);
      futures.add(persistExecutor.submit(() -> {
        // Each task closes its own stream; an IOException is logged and rethrown, so it reaches
        // the caller through the task's Future.
        try (final InputStream is = file.stream()) {
          viewFile.copyFrom(is);
        } catch (IOException e) {
          logger.log(Level.SEVERE, () -> String.format("Failed to persist file dir (%s), filename (%s)", file.directory(),
                                                       file.filename()));
          throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG,
                                             String.format("Failed to persist file dir (%s), filename (%s)", file.directory(),
                                                           file.filename()), e);
        }
      }));
    }

    // wait for all threads here
    for (Future<?> future : futures) {
      // Waits on the futures in submission order; the first failure ends the wait and is rethrown,
      // while tasks still queued are not cancelled and keep running on the pool.
      try {
        future.get();
      } catch (InterruptedException | ExecutionException e) {
        logger.log(Level.SEVERE, "S3Accessor::encrypt", e);
        throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION,
                                           String.format("Failed to persist files %s", directory.filesToPersist()), e);
      }
    }
  }

  private ViewFile getViewFile(IPersistableViewFiles.PersistableFile file) {
    // A file with a directory number goes to that page, created if absent; otherwise a root entry
    // is found or created by file name.
    return file.directory()
            .map(i -> getViewPage(i).getViewFile(file.filename()))
            .orElseGet(() -> getRootViewFile(file.filename()));
  }

  public File pullToNTFS(ViewFile viewFile) throws FileDoesNotExistException {
    File result;
    if (!accessor.shouldPullViewFilesToNTFS()) {
      // Without pulling, the ViewFile's own file is returned as it is.
      result = viewFile.getFile();
    } else {
      // The cache is keyed by document version and folder, with null for root. The supplied loader
      // pulls every file of that page or of the root, not only the requested one, and logs and
      // skips files missing in storage.
      ViewFileNTFSCache.get().pullToNTFS(docVersionID, viewFile.pointer().folder().orElse(null), () -> {
        Optional<Integer> optFolder = viewFile.pointer().folder();
        Stream<ViewFile> filesToPull;
        if (optFolder.isPresent()) {
          filesToPull = pages.get(optFolder.get()).getViewFiles();
        } else {
          filesToPull = getRootViewFiles();
        }
        filesToPull.forEach(t -> {
          try {
            t.pullFile();
          } catch (FileDoesNotExistException e) {
            logger.log(Level.SEVERE, () -> String.format("pullToNTFS managed view file %s does not exists", t.toString()));
          }
        });
        return accessor.getViewDirectory(docVersionID);
      });
      result = viewFile.getFile();
    }
    // Checked in both branches, so a missing local file is always reported as
    // FileDoesNotExistException naming the view file.
    if (!result.exists()) {
      throw new FileDoesNotExistException(String.format("%s was not found on NTFS", viewFile));
    }
    return result;
  }

  int copyViewFiles(ViewDirectory otherDir, @Nullable Predicate<ViewFile> filter) {
    // This copier runs each Runnable at once on the caller's thread and has nothing to await, so
    // copying is sequential.
    return copyViewFiles(otherDir, filter, new ViewFileCopier() {
      @Override
      public void copy(final Runnable r) {
        r.run();
      }

      @Override
      public void await() {
        // nothing to do
      }
    });
  }

  /**
   * Copies root files first, then pages in ascending number, into otherDir. Target entries are
   * created there by file name, and a non-null filter applies to both groups. The result is
   * whatever the submitter has added to copiedFileCount.
   */
  int copyViewFiles(ViewDirectory otherDir, @Nullable Predicate<ViewFile> filter, final ViewFileCopier submitter) {
    final AtomicInteger copiedFileCount = new AtomicInteger();
    Stream<ViewFile> rootViewFilesStream = getRootViewFiles();
    if (filter != null) {
      rootViewFilesStream = rootViewFilesStream.filter(filter);
    }
    rootViewFilesStream.forEach(vf -> {
      ViewFile target = otherDir.getRootViewFile(vf.getFileName());
      submitter.copy(vf, target, copiedFileCount);
    });

    if (!pages.isEmpty()) {
      for (Map.Entry<Integer, ViewPage> pageEntry : pages.entrySet()) {
        ViewPage curViewPage = pageEntry.getValue();
        int curViewPageNr = pageEntry.getKey();
        Stream<ViewFile> curPageViewFilesStream = curViewPage.getViewFiles();
        if (filter != null) {
          curPageViewFilesStream = curPageViewFilesStream.filter(filter);
        }
        // The page is created in otherDir even when the filter leaves none of its files to copy.
        ViewPage outPage = otherDir.getViewPage(curViewPageNr);
        curPageViewFilesStream.forEach(vf -> {
          ViewFile target = outPage.getViewFile(vf.getFileName());
          submitter.copy(vf, target, copiedFileCount);
        });
      }
    }
    // Must run before the count is read; otherwise an asynchronous copier could still be adding to
    // it.
    submitter.await();

    return copiedFileCount.get();
  }
}
