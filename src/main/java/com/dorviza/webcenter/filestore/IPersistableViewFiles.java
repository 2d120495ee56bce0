/*
 * Each file to persist carries a name, an optional directory and a supplier that produces its
 * data. stream() calls the supplier on every call, so data is only produced when a caller reads
 * it.
 */
package com.dorviza.webcenter.filestore;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Optional;

/**
 * Objects implementing this interface have a set of files that should be
 * persisted.
 */
interface IPersistableViewFiles {
    public interface PersistableInputStreamSupplier {
        public InputStream get() throws IOException;
    }

    class PersistableFile {
        private final String filename;
        private final Integer directory;
        private final PersistableInputStreamSupplier dataStream;

        PersistableFile(final String filename, final Integer directory, final PersistableInputStreamSupplier dataStream) {
            this.filename = filename;
            this.directory = directory;
            this.dataStream = dataStream;
        }

        /**
         * A null directory becomes an empty Optional.
         */
        Optional<Integer> directory() {
            return Optional.ofNullable(directory);
        }

        String filename() {
            return filename;
        }

        InputStream stream() throws IOException {
            return dataStream.get();
        }
    }

    List<PersistableFile> filesToPersist();
}
