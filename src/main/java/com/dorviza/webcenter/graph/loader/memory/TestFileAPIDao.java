/*
 * FileAPIDao implementation that returns no file for any request. The two file getters return null
 * and the icon lookup returns an empty Optional. Callers therefore get nothing back and must
 * handle null or empty results.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.dao.interfaces.FileAPIDao;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.src.documentversionsubdata.DocVersionContentStream;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Icon;

import jakarta.enterprise.inject.Vetoed;

import java.util.Optional;

@Vetoed //disables CDI for this class!
public class TestFileAPIDao implements FileAPIDao {

    @Override
    public RemoteFile getDocVersionFile(DocVersion docVersion) throws Exception {
        // Returns null for every document version without touching any file store.
        return null;
    }

    @Override
    public Optional<RemoteFile> getIconFile(Icon icon) throws Exception {
        return Optional.empty();
    }

    @Override
    public RemoteFile getContentStream(DocVersionContentStream contentStream) throws FileDoesNotExistException {
        // Returns null for every content stream and never throws FileDoesNotExistException.
        return null;
    }

}
