/*
 * Lets view file copies be submitted as tasks: the default copy builds a task that streams one
 * view file into another and counts it, and implementations choose how copy(Runnable) runs each
 * task and what await does.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.log.LogMgr;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/* package-private */ interface ViewFileCopier {
    Logger logger = LogMgr.getLogger(ViewFileCopier.class);

    default void copy(
            ViewFile source, ViewFile target, AtomicInteger copied) {
        copy(
                () -> {
                    try (InputStream is = source.openInputStream()) {
                        target.copyFrom(is);
                        // Counted only after copyFrom returns, so the counter reflects successful
                        // copies; IO failures and missing sources are logged and skipped rather
                        // than thrown.
                        copied.getAndIncrement();
                    } catch (IOException e) {
                        logger.log(
                                Level.SEVERE,
                                String.format(
                                        "copyViewFiles > IO exception when copying a managed view file %s to %s",
                                        source, target));
                    } catch (FileDoesNotExistException e) {
                        logger.log(
                                Level.SEVERE, String.format("copyViewFiles > Managed view file %s does not exists", source));
                    }
                });
    }

    void copy(Runnable task);

    void await();
}
