/*
 * Extends the plugin contract so that, per perspective, generation can be handed elsewhere and
 * return an optional result.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;

import java.rmi.RemoteException;
import java.util.Optional;

public interface ExternalDocTypePlugin extends DocTypePlugin
{
   Optional<TempFile> generatePerspectiveExternal(AppContext ctx, String perspectiveName, DocVersion version) throws RemoteException, Exception;

   boolean isPerspectiveGenerationExternal(String perspectiveName);
}
