/*
 * Describes a serializable link to a document file that reports its name, extension, page count,
 * whether its path is empty, and a file handle for a context and document type.
 */
package com.dorviza.webcenter.upload.sdk;

import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.Serializable;
import java.util.Optional;

public interface DirectDataFileLink extends Serializable{
    
    public String getDocName();
    
    /**
     * Takes the text after the last dot. "a.pdf" gives "pdf", a trailing dot gives "", and a name
     * with no dot or only a leading dot, as in ".pdf", gives empty.
     */
    public default Optional<String> getExtension() {
        String docName = getDocName();
        final int index = docName.lastIndexOf(".");
        
        if(index > 0){
            return Optional.of(docName.substring((index+1)));
        }else{
            return Optional.empty();
        }
    }
    
    public boolean pathIsEmptyString();
    
    public int numberOfPagesInPageList();
    
    public WCRFile getFile(AppContext ctx, String docTypeID);
}
