/*
 * Implements the file DAO by passing each call unchanged to the file API of the injected
 * application context. Document-version files, icon files and content streams therefore all come
 * from that one source.
 */
package com.dorviza.webcenter.dao.db;

import com.dorviza.webcenter.dao.interfaces.FileAPIDao;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.src.documentversionsubdata.DocVersionContentStream;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Icon;
import com.dorviza.webcenter.src.util.AppContext;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.Optional;

@Singleton
public class FileAPIDBDao implements FileAPIDao {

    @Inject
    private AppContext ctx;

    FileAPIDBDao() {
    }

    @Override
    public RemoteFile getDocVersionFile(DocVersion docVersion) throws Exception {
        return ctx.fileAPI().getDocVersionFile(docVersion);
    }

    @Override
    public Optional<RemoteFile> getIconFile(Icon icon) throws Exception {
        return ctx.fileAPI().getIconFile(icon);
    }

    /**
     * Returns RemoteFile where the interface declares InputStreamProvider, which the language
     * permits only because RemoteFile is a subtype of it.
     */
    @Override
    public RemoteFile getContentStream(DocVersionContentStream stream) throws FileDoesNotExistException {
        return ctx.fileAPI().getContentStream(stream);
    }
}
