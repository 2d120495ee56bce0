/*
 * Links a document to a file given by an absolute path string. The document name, page count and
 * file handle are each derived from that path when asked for, and toString returns the path
 * unchanged.
 */
package com.dorviza.webcenter.upload.sdk;

import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.src.pagelist.PDFInfo;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;

public class DataFileUNC implements DirectDataFileLink{
    
    private static final long serialVersionUID = 1L;
    
    private final String path;

    public DataFileUNC(String absolutePath) {
        this.path = absolutePath;
    }
    
    @Override
    public String getDocName() {
        // Commons IO returns the part after the last path separator, so "/a/b/doc.pdf" gives
        // "doc.pdf".
        return FilenameUtils.getName(path);
    }

    @Override
    public boolean pathIsEmptyString() {
                
        return Objects.equals("",path);
    }
    
    @Override
    public String toString() {
        return path;
    }
    
    @Override
    public int numberOfPagesInPageList() {
        try {
            // Reads the page count from the PDF at the path on each call. Because this method
            // declares no checked exceptions, an IOException is rethrown wrapped in
            // WebCenterRemoteException.
            return new PDFInfo(path).getPageCount();
        } catch (IOException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
        }
    }

    @Override
    public WCRFile getFile(AppContext ctx, String docTypeID) {
        // Wraps the file at the stored path with TempFile.getTempFile.
        return TempFile.getTempFile(new File(path));  
    }
    
}
