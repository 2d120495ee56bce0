/*
 * Abstract transform-plugin base that asks a CadX server session to turn a CAD input file into
 * view files: a zipped WRL model, a 2D PNG, an ESVG XML file, or a named output perspective. Every
 * generator passes a lambda to generateView, which opens a session through getCADX, runs the
 * lambda, and converts server and I/O failures into CadXException, FileNotFoundException or a
 * rethrown IOException. All output files are created through inputFile.createTempFile, so they sit
 * beside the input in its temporary area.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.ArchiveUtils;
import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.cadxserver.CadXImplementation;
import com.dorviza.webcenter.cadxserver.CadXInitializationException;
import com.dorviza.webcenter.cadxserver.CadXInterface;
import com.dorviza.webcenter.exceptions.CadXException;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.hacks.CadXHack;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipOutputStream;

public abstract class CADXPlugin extends TransformPlugin {
  private static final Logger logger = LogMgr.getLogger(CADXPlugin.class);

  /**
   * Create a CadX session for usage by the transform plugin.
   *
   * @return CAD transform interface
   */
  public CadXInterface getCADX() {
    try {
      // The session is built from the object CadXHack.get() returns; a failed initialization is
      // rethrown unchecked as an unknown-exception WebCenterRemoteException, so callers never see
      // CadXInitializationException.
      return CadXImplementation.load(CadXHack.get());
    } catch (CadXInitializationException e) {
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
    }
  }

  /**
   * Callback run by generateView with a live session. It may throw IOException or
   * FileDoesNotExistException; the second reaches generateView's final catch and becomes a
   * CadXException carrying only its message.
   */
  protected interface ViewGenerator {
    TempFile generate(CadXInterface cadx) throws IOException, FileDoesNotExistException;
  }

  @SuppressWarnings("resource")
  protected TempFile generateView(final TempFile inputFile, final ViewGenerator generator) throws CadXException, IOException {
    try {
      return generator.generate(getCADX());
    } catch (UnmarshalException e) {
      logger.log(Level.SEVERE, "ARDPlugin::generateView", e);
      throw new CadXException("Unable to complete the 2d view generation.  The CadXServer may have timed out.");
    } catch (RemoteException e) {
      // A server message containing "unable to open design", matched case-insensitively, is
      // rethrown as FileNotFoundException naming the input file, without logging; every other
      // remote failure is logged and wrapped.
      if (e.getMessage().toLowerCase().contains("unable to open design"))
        throw new FileNotFoundException("Unable to open input file " + inputFile.toString());
      logger.log(Level.SEVERE, "ARDPlugin::generateView", e);
      throw new CadXException("Unable to generate view for " + inputFile.toString(), e);
    } catch (IOException e) {
      logger.log(Level.SEVERE, "ARDPlugin::generateView", e);
      throw e;
    } catch (Exception e) {
      logger.log(Level.SEVERE, "ARDPlugin::generateView", e);
      throw new CadXException(e.getMessage());
    }
  }

  protected TempFile generateWRMLZip(final AppContext ctx, final TempFile inputFile)
      throws CadXException, IOException, FileDoesNotExistException {

    return generateView(inputFile, cadx -> {

      // CadX writes the WRL here and may write companion files whose names start with this temp
      // file's short name; the loop below collects them.
      final TempFile wrmlFile = inputFile.createTempFile("generate_", ".wrl");
      cadx.generateA3dView(inputFile.getAbsolutePath(), wrmlFile.getAbsolutePath());

      final TempFile result = inputFile.createTempFile("wrmlfinal_", ".zip");
      try (final ZipOutputStream zos = new ZipOutputStream(result.openOutputStream())) {
        try (InputStream in = wrmlFile.openInputStream()) {
          // The main model is stored under the input's short name plus ".wrl", not under the
          // generated temp name.
          ArchiveUtils.addEntry(FileUtils.getFileShortName(inputFile.getFileName())+".wrl", in, zos);
        }

        final String prefix = FileUtils.getFileShortName(wrmlFile.getFileName());
        // Scans the input's whole temp directory. Files with the WRL file's prefix are added under
        // their own names, except the one whose extension is WRL in any case, because that file is
        // already in the zip.
        for (File entry : inputFile.getTempDir().listFiles()) {
          if (entry.getName().startsWith(prefix) && !Objects.equals(".WRL", FileUtils.getFileExtension(entry).toUpperCase())) {
            try (final InputStream in = new FileInputStream(entry)) {
              ArchiveUtils.addEntry(entry.getName(), in, zos);
            }
          }
        }
      }
      return result;
    });
  }

  protected TempFile generate2DView(final AppContext ctx, final TempFile inputFile, final Hashtable<Short, Short> overlays, final short side) throws CadXException, IOException {

    return generateView(inputFile, cadx -> {
      final TempFile output = inputFile.createTempFile("persp_", ".png");
      // The overlay table and side value go to CadX unchanged; the PNG path is the result.
      cadx.generate2dView(inputFile.getAbsolutePath(), overlays, side, output.getAbsolutePath());
      return output;
    });
  }

  protected TempFile generateESVG(final AppContext ctx, final DocVersion docVersion,
                               final TempFile inputFile, final Map<String, RemoteFile> perspectives)
    throws CadXException, IOException, FileDoesNotExistException {

    // The output always has the fixed name esvg.xml in the input's temp area, both when it is
    // copied and when it is generated.
    final TempFile output = inputFile.createTempFile("esvg.xml");
    // An ESVG delivered with the upload is removed from the caller's perspectives map, copied into
    // output, and its remote file deleted. CadX is called only when no such entry exists.
    if (perspectives.containsKey("esvg")) {
      logger.log(Level.FINE, "ESVG file was delivered with the upload");
      final RemoteFile remote = perspectives.remove("esvg");
      remote.copyTo(output);
      remote.delete(ctx);
    }
    else
      generateView(inputFile, cadx -> {
        cadx.generateESVGView(inputFile.getAbsolutePath(), null, output.getAbsolutePath());
        return output;
      });

    try (InputStream is = output.openInputStream()) {
      // Both paths end here: the local file is also stored as the "esvg.xml" view file of
      // docVersion, and the local copy is returned.
      ctx.fileAPI().views(docVersion).getViewFile("esvg.xml").copyFrom(is);
    }
    return output;
  }

  protected TempFile generateOutputView(final AppContext ctx,
                                     final TempFile inputFile,
                                     final String managedPath, final String perspectiveName)
      throws CadXException, IOException {
    return generateView(inputFile, cadx -> {
      // CadX supplies the default extension for the perspective, and getOutputFile builds the
      // output name from it.
      final String defExt = cadx.GetOutputDefExt(perspectiveName, (short)0);
      final TempFile output = getOutputFile(inputFile, defExt);
      // This overload gives CadX managedPath as the source; inputFile only provides the output's
      // name and location and the text of error messages.
      cadx.generateOutput(managedPath, perspectiveName, output.getAbsolutePath());
      return output;
    });
  }

  protected TempFile generateOutputView(final AppContext ctx, final TempFile inputFile,
                                        final String perspectiveName)
    throws CadXException, IOException {

    return generateView(inputFile, cadx -> {
      final String extension = cadx.GetOutputDefExt(perspectiveName, (short)0);
      final TempFile output = getOutputFile(inputFile, extension);

      // Generate the specified output
      cadx.generateOutput(inputFile.getAbsolutePath(), perspectiveName, output.getAbsolutePath());
      return output;
    });
  }

  private TempFile getOutputFile(TempFile inputFile, String extension) {
    // The output name is the input name with its dotted extension removed and the CadX extension
    // appended as-is; for example "box.ard" with ".pdf" gives "box.pdf".
    final TempFile output = inputFile.createTempFile(inputFile.getFileName().replace(inputFile.getExtensionWithDot(), "")+extension);
    // When the derived path equals the input's path (same extension), the input is renamed with a
    // "tmp_" prefix so the generated output does not overwrite it.
    if (Objects.equals(inputFile.getAbsolutePath(), output.getAbsolutePath())) {
      inputFile.renameTo("tmp_"+inputFile.getFileName());
    }
    return output;
  }

}
