/*
 * Contract for fetching stored files for document versions, icons and content streams. An icon
 * file may be absent and comes back as an Optional, while a missing content stream raises
 * FileDoesNotExistException instead. Guice binds it to the database implementation by default.
 */
package com.dorviza.webcenter.dao.interfaces;

import com.dorviza.webcenter.dao.db.FileAPIDBDao;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.interfaces.InputStreamProvider;
import com.dorviza.webcenter.src.documentversionsubdata.DocVersionContentStream;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Icon;
import com.google.inject.ImplementedBy;

import java.util.Optional;

/**
 * Interface to the WC FileStore services
 */
@ImplementedBy(FileAPIDBDao.class)
public interface FileAPIDao {

    RemoteFile getDocVersionFile(DocVersion docVersion) throws Exception;

    Optional<RemoteFile> getIconFile(Icon icon) throws Exception;

    InputStreamProvider getContentStream(DocVersionContentStream contentItem) throws FileDoesNotExistException;
}
