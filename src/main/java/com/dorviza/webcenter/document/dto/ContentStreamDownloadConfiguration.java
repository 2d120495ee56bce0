/*
 * Specializes DownloadConfiguration for one stored content stream of a document version. The
 * download name comes from the stream and the ETag from its file pointer, rather than from the
 * base class's settable fields.
 */
package com.dorviza.webcenter.document.dto;

import com.dorviza.webcenter.filestore.FilePointer;
import com.dorviza.webcenter.src.documentversionsubdata.DocVersionContentStream;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;

import java.util.Optional;

public class ContentStreamDownloadConfiguration extends DownloadConfiguration {

    private static final long serialVersionUID = 1L;

    private final DocVersionContentStream streamData;
    private final FilePointer filePointer;

    public ContentStreamDownloadConfiguration(final DocVersion docVersion, final Document document,
                                              final DocVersionContentStream stream, final FilePointer fp) {
        super( docVersion, document );
        this.streamData = stream;
        this.filePointer = fp;
    }

    /**
     * Ignores any name passed to setDownloadFileName, because the stream's content ID is always
     * returned.
     */
    @Override
    public String getDownloadFileName() {
        return streamData.contentID();
    }

    /**
     * Uses the file's hash as the ETag instead of the base name-and-length value; Optional.of
     * throws if that hash is null.
     */
    @Override
    public Optional<String> calculateETag() {
        return Optional.of( filePointer.getFileHash() );
    }

    public FilePointer getFilePointer() {
        return filePointer;
    }

    public DocVersionContentStream getStreamData() {
        return streamData;
    }
}
