/*
 * Forms the base for stored files: subclasses supply the streams, the name, the size and a temp
 * directory. The shared helpers build on these, copying bytes between any two files with Commons
 * IO and placing new TempFiles in the subclass's temp directory.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.filestore.interfaces.InputStreamProvider;
import com.dorviza.webcenter.filestore.iostreams.ResettableInputStreamWithHashSaving;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

public abstract class WCRFile implements InputStreamProvider
{
    private static final Logger logger = LogMgr.getLogger(WCRFile.class);

    public abstract OutputStream openOutputStream();

    @Override
    public abstract ResettableInputStreamWithHashSaving openInputStream() throws FileDoesNotExistException;

    public abstract String getFileName();

    public String getExtensionWithDot()
    {
        return FileUtils.getFileExtension(getFileName());
    }

    /**
     * Returns the length of this abstract file pathname.
     *
     * @return The length, in bytes, of the file denoted by this abstract
     * pathname
     */
    public abstract long size() throws FileDoesNotExistException;

    protected abstract File getTempDir();

    @Override
    public abstract String toString();

    public void copyTo(WCRFile target) throws FileDoesNotExistException
    {
        // Both streams are closed by try-with-resources. A FileDoesNotExistException from opening
        // the source passes through unchanged, while I/O errors are logged and rethrown unchecked.
        try (InputStream in = openInputStream();
            OutputStream out = target.openOutputStream())
        {
            IOUtils.copyLarge(in, out);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "WCRFile::copy", e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    public void copyFrom(InputStream in)
    {
        // Only the output opened here is closed; the caller's input stream stays open and is read
        // to its end.
        try (OutputStream out = openOutputStream())
        {
            IOUtils.copyLarge(in, out);
        }
        catch (IOException e)
        {
            logger.log(Level.SEVERE, "WCRFile::copyFrom", e);
            throw new WebCenterRemoteException(FileAPIErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    public TempFile createTempFile(String prefix, String suffix)
    {
        return new TempFile(getTempDir(), prefix, suffix);
    }

    public TempFile createTempFile(String fileName)
    {
        return new TempFile(getTempDir(), fileName);
    }
}
