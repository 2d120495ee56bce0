/*
 * Offers the view-file provider operations over a plain directory path, rebuilding ViewFile and
 * ViewPage objects from the directory listing on each call instead of caching them. Root files and
 * numbered page subdirectories become ViewFile and ViewPage instances bound to an NTFS accessor,
 * all with an empty doc-version id. Listing creates the root directory if it is missing, and
 * deleting is not supported.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.FileUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Deprecated
public class ViewsAPILegacy implements ViewFileProvider
{
    /**
     * Reduces to the largest file by size, keeping the later element on a tie; an empty stream
     * gives an empty Optional, and a failed size lookup becomes an unchecked exception.
     */
    private static final Collector<ViewFile, ?, Optional<ViewFile>> MAX_SIZE_VIEWFILE = Collectors.reducing((a, b) -> {
        try
        {
            return a.size() > b.size() ? a : b;
        } catch (FileDoesNotExistException e)
        {
            throw new WebCenterRemoteException(GeneralErrorTags.FILENOTFOUNDEXCEPTION_TAG, e);
        }
    });

    private final Accessor accessor;
    private final File viewDirNTFS;

    @Deprecated
    public static ViewsAPILegacy getFromUNC(String viewerDataLocation)
    {
        return new ViewsAPILegacy(viewerDataLocation);
    }

    private ViewsAPILegacy(String viewerDataLocation)
    {
        this.viewDirNTFS = new File(viewerDataLocation);
        this.accessor = LegacyAccessor.getNTFSAccessor(viewerDataLocation);
    }

    @Override
    public Stream<ViewFile> getViewFiles()
    {
        return getViewFiles((Predicate) null);
    }

    @Override
    public Stream<ViewFile> getViewFiles(Predicate<ViewFile> filter)
    {
        Stream<ViewFile> fileStream =
            FileUtils.children(getDirectory(true))
                .filter(File::isFile)
                .map(f -> new ViewFile("", this.accessor, new ViewFilePointer(f.getName(), f.getName(), f.length())));
        if (filter != null)
            fileStream = fileStream.filter(filter);
        return fileStream;
    }

    @Override
    public Stream<ViewFile> getViewFiles(boolean includePageDirectories)
    {
        Stream<ViewFile> rootFiles = getViewFiles();
        if (!includePageDirectories)
            return rootFiles;

        return Stream.concat(rootFiles, getViewPages().flatMap(ViewPage::getViewFiles));
    }

    private Stream<ViewPage> getViewPages()
    {
        // Only subdirectories whose names are positive numbers become pages.
        return FileUtils.children(getDirectory(true))
            .filter(ViewPage.isPage)
            .sorted()
            .filter(f -> {
                try
                {
                    Integer.parseInt(f.getName());
                    return true;
                }
                catch (NumberFormatException e)
                {
                    return false;
                }
            })
            .map(this::getViewPage);
    }

    private ViewPage getViewPage(File viewPageDir)
    {
        ViewPage vp = new ViewPage("", this.accessor, Integer.parseInt(viewPageDir.getName()));
        FileUtils.children(viewPageDir)
        .filter(File::isFile)
        .map(f -> new ViewFile("", this.accessor, new ViewFilePointer(f.getName(), String.format("%s%s%s", viewPageDir.getName(), File.separator, f.getName()), f.length())))
        .forEach(vp::add);
        return vp;
    }

    @Override
    public ViewFile getViewFile(String filename)
    {
        // Nothing is read from disk: a pointer with size 0 is built for any name, whether or not
        // the file exists.
        return new ViewFile("", this.accessor, new ViewFilePointer(filename, filename, 0));
    }

    public Optional<ViewFile> getThumbnailFile()
    {
        // Picks the largest jpg in the root, and only if there is none, the largest jpg in page 1.
        Optional<ViewFile> rootThumbnail = getViewFiles(ViewFilePredicates.jpgExtension).collect(MAX_SIZE_VIEWFILE);
        if (rootThumbnail.isPresent())
        {
            return rootThumbnail;
        }

        return getViewPage(1).getViewFiles(ViewFilePredicates.jpgExtension).collect(MAX_SIZE_VIEWFILE);
    }

    public ViewPage getViewPage(int index)
    {
        if (index <= 0)
        {
            throw new IndexOutOfBoundsException();
        }
        // The page is built straight from <root>/<index>, with no check that this directory
        // exists.
        return getViewPage(new File(this.viewDirNTFS, "" + index));
    }

    private File getDirectory(boolean create)
    {
        File docVersionDir = this.viewDirNTFS;
        if (create && !docVersionDir.exists())
        {
            docVersionDir.mkdirs();
        }
        return docVersionDir;
    }

    @Override
    public void deleteViewFile(ViewFile viewFile)
    {
        throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION, "Deleting ViewFiles from a ViewsAPILegacy is unsupported");
    }
}
