/*
 * Document-type plugin for CHILI packages whose work is delegated to CHILIHack. The ordinary
 * generatePerspective returns null. "CHILI XML" (any case) and names starting with "PDF\" are
 * produced through generatePerspectiveExternal, and isPerspectiveGenerationExternal reports those
 * same two kinds of name. generateChiliPerspective either carries CHILI view data from a saved
 * clone of the latest version to a new version or registers the new version from its package.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.exceptions.ObjectDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.hacks.CHILIHack;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.rpc.ServiceException;

public class ChiliPackagePlugin implements ExternalDocTypePlugin {
	private static final Logger _logger = LogMgr.getLogger(ChiliPackagePlugin.class);
	public static final String CHILI_PACKAGE = "CHILI Package";
	public static final String CHILI_XML = "CHILI XML";
	/**
	 * The Java literal holds the four characters P, D, F and a backslash; the text after them is
	 * the PDF profile name.
	 */
	public static final String PDF_PREFIX = "PDF\\";

	@Override
	public String getPluginName() {
		return "Chili plugin";
	}

	/**
	 * Migrates or registers the CHILI view data for the new document version.
	 * 
	 * @param ctx
	 * @param doc
	 * @param latestdocVersion
	 * @param newDocVersion
	 * @throws IOException
	 * @throws SQLException
	 * @throws ObjectDoesNotExistException
	 */
	public void generateChiliPerspective(AppContext ctx, Document doc, DocVersion latestdocVersion,
			DocVersion newDocVersion) throws IOException, SQLException, ObjectDoesNotExistException {

		// check first if latest docversion is a save/update version of a chili
		// document
		try {
			// Only when the latest version has a save clone is its CHILI data migrated; otherwise
			// the new version is registered from its own package.
			boolean hasSaveCHILIDocVersion = CHILIHack.hasDocVersionSaveClone(ctx, latestdocVersion.getObjectID());

			// if so, migrate its CHILI data to the new doc version,
			// otherwise register the document from the WCR Chili Package
			if (hasSaveCHILIDocVersion) {
				_logger.log(Level.FINE, "Attempting to migrate CHILI View Data from a CHILI Document that was updated");
				CHILIHack.migrateSaveVersionRefToNewDocVersion(ctx, latestdocVersion, newDocVersion);
			} else {
				_logger.log(Level.FINE, "Attempting to generate CHILI View Data from WCR CHILI Package File");
				CHILIHack.registerCHILIDocument(newDocVersion);
			}

		} catch (ServiceException e) {
			_logger.log(Level.SEVERE, e.getMessage());
			throw new IOException(e.getMessage(), e);
		} catch (Exception e) {
			_logger.log(Level.SEVERE, e.getMessage());
			throw new IOException(e.getMessage(), e);
		}

	}

	@Override
	public TempFile generatePerspective(AppContext ctx, String perspectiveName, DocVersion docVersion, String projectID,
			TempFile locRomdFile, String managedPath, Map<String, RemoteFile> perspectives, Map<String, Object> options)
			throws IOException, FileNotFoundException, IllegalArgumentException, Exception {
		// Returns null for every perspective; this plugin produces output only through
		// generatePerspectiveExternal.
		return null;
	}

	@Override
	public Optional<TempFile> generatePerspectiveExternal(final AppContext ctx, final String perspectiveTypeName,
			final DocVersion docVersion) throws RemoteException, Exception {

		if (null == ctx) {
			throw new IllegalArgumentException("Application context parameter cannot be null");
		}

		if (!StringUtils.checkForValue(perspectiveTypeName)) {
			throw new IllegalArgumentException("perspectiveTypeName parameter is invalid");
		}

		// PDF
		if (perspectiveTypeName.startsWith(PDF_PREFIX)) {
			return generatePDF(ctx, docVersion, perspectiveTypeName.substring(PDF_PREFIX.length()));
		}

		// XML
		if (0 == perspectiveTypeName.compareToIgnoreCase(CHILI_XML)) {
			return generateChiliXML(ctx, docVersion);
		}

		// Any other perspective name gives an empty result rather than an exception.
		return Optional.empty();
	}

	@Override
	public void getPerspectiveList(Vector<PerspectiveName> plist) throws IllegalArgumentException, Exception {
	}

	@Override
	public boolean canPerspectiveBeBuffered(final AppContext ctx, final String perspectiveName, final String docTypeID)
			throws SQLException, Exception {
		// Every perspective of this plugin is reported as bufferable.
		return true;
	}

	@Override
	public Optional<TempFile> generateLuceneFile(final WCRFile romdFile, final File transformFile)
			throws IllegalArgumentException, Exception {
		return Optional.empty();
	}

	@Override
	public boolean isWorkingEnvironmentNeeded(String perspectiveName) {
		return true;
	}

	private Optional<TempFile> generateChiliXML(final AppContext ctx, final DocVersion docVersion)
			throws RemoteException, Exception {
		// A null result from CHILIHack becomes an empty Optional; the PDF method below works the
		// same way.
		return Optional.ofNullable(CHILIHack.generateXML(ctx, docVersion));
	}

	private Optional<TempFile> generatePDF(final AppContext ctx, final DocVersion docVersion, final String pdfProfile)
			throws RemoteException, Exception {
		return Optional.ofNullable(CHILIHack.generatePDF(ctx, docVersion, pdfProfile));
	}

	@Override
	public boolean isManagedPathNeeded(String perspectiveName) {
		return false;
	}

	@Override
	public boolean isPerspectiveGenerationExternal(final String perspectiveTypeName) {
		// This must accept the same names as generatePerspectiveExternal: "CHILI XML" ignoring
		// case, and the "PDF\" prefix with case.
		boolean result = false;

		if ((0 == perspectiveTypeName.compareToIgnoreCase(CHILI_XML))
				|| (perspectiveTypeName.startsWith(ChiliPackagePlugin.PDF_PREFIX))) {
			result = true;
		}
		return result;
	}

}
