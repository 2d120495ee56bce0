/*
 * Builds preview perspectives for a graphics document version: JPG thumbnails in several sizes and
 * shapes, and 3D Collada views that lay the graphic over a linked CAD design. generatePerspective
 * picks a generator by perspective name. Thumbnail names go to generateDocVersionThumbnail, which
 * reuses a matching JPG view file or runs the native ImageList tool on the ".0" view file. The
 * plain Collada view resolves the CAD design and alignment with getCADMetadata, converts the
 * offsets with transformCadFromRomdToCADSpace and passes both files to CadX through generateView.
 * Attribute metadata is cached in static fields shared by all instances; a field is filled only
 * once a lookup succeeds.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.cadxserver.CadXInterface;
import com.dorviza.webcenter.exceptions.CadXException;
import com.dorviza.webcenter.exceptions.CadXNotLoadedException;
import com.dorviza.webcenter.exceptions.GraphicsPluginErrorTags;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.ViewFile;
import com.dorviza.webcenter.filestore.ViewFilePredicates;
import com.dorviza.webcenter.filestore.ViewsAPI;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.DocVerAttrMgrDB;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionMgrDB;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocDB;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GraphicsPlugin extends CADXPlugin {

	/**
	 * Names of document attributes. Only CAD_REFERENCE, CAD_OFFSET_X, CAD_OFFSET_Y and
	 * CAD_ORIENTATION are looked up by name in this class.
	 */
	public static final String CAD_REFERENCE = "CAD_REFERENCE";
	public static final String CAD_ORGX = "CAD_OFFSET_X";
	public static final String CAD_ORGY = "CAD_OFFSET_Y";
	public static final String CAD_OFFSET_ANGLE = "CAD_OFFSET_ANGLE";
	public static final String CAD_ORIENTATION = "CAD_ORIENTATION";
	public static final String CAD_PRINTABLE_PART = "CAD_PRINTABLE_PART";
	public static final String CAD_PRINTABLE_PART_SIDE = "CAD_PRINTABLE_PART_SIDE";
	public static final String CAD_FINISHING_PROFILE = "CAD_FINISHING_PROFILE";
	public static final String CAD_REF_SIDE_VALUE_FRONT = "front";
	public static final String CAD_REF_SIDE_VALUE_BACK = "back";
	public static final String CAD_ALIGNMENT = "CAD_ALIGNMENT";
	public static final String CAD_ARTWORKANCHOR = "CAD_ARTWORKANCHOR";
	public static final String CAD_ARTWORKBOX = "CAD_ARTWORKBOX";
	public static final String GRAPHICS_REFERENCE = "GRAPHICS_REFERENCE";

	private static final String CLASSNAME = "GraphicsPlugin";
	private static final Logger logger = LogMgr.getLogger(GraphicsPlugin.class);
	/**
	 * Together with NR_ATTEMPTS, this bounds the retry loop in generateColladaPerspectiveFromCAD
	 * to 60 attempts one second apart, about a minute in all.
	 */
	private static final int MILLIS_TO_WAIT = 1000;
	private static final int NR_ATTEMPTS = 60;
	// The generated thumbnails whose extension has a size suffix; the medium ".JPG" has none.
	private static final String[] THUMBNAIL_EXTENSIONS = { "_50.JPG", "_H50.JPG", "_M50.JPG", "_100.JPG", "_H100.JPG", "_M100.JPG", 
										"_H200.JPG", "_M200.JPG", "_500.JPG", "_H500.JPG", "_M500.JPG" };
	
	// cached attribute metadata
	private static Attribute _cadRefAttr = null;
	/**
	 * These three are written together by hasCadReferenceAlignmentAttributes, either all at once
	 * or not at all. Null means not found yet, so a failed lookup is tried again on the next call.
	 */
	private static Attribute _cadOrgXAttr = null;
	private static Attribute _cadOrgYAttr = null;
	private static Attribute _cadOrientationAttr = null;
	
	/**
	 * Returns false only for the twelve thumbnail perspectives, compared ignoring case, because
	 * generateDocVersionThumbnail works from view files and never reads the native input. Every
	 * other name, including the 3D views, needs the environment. A null name throws
	 * NullPointerException.
	 */
	@Override
	public boolean isWorkingEnvironmentNeeded( String perspectiveName) {
		boolean isWEneeded = true;
		if (perspectiveName.equalsIgnoreCase("THUMBNAIL_50") || perspectiveName.equalsIgnoreCase("THUMBNAIL_100") || 
				perspectiveName.equalsIgnoreCase("THUMBNAIL_200") || perspectiveName.equalsIgnoreCase("THUMBNAIL_500") ||
				perspectiveName.equalsIgnoreCase("MAXHEIGHT_50") || perspectiveName.equalsIgnoreCase("MAXHEIGHT_100") || 
				perspectiveName.equalsIgnoreCase("MAXHEIGHT_200") || perspectiveName.equalsIgnoreCase("MAXHEIGHT_500") ||
				perspectiveName.equalsIgnoreCase("MAXDIM_50") || perspectiveName.equalsIgnoreCase("MAXDIM_100") || 
				perspectiveName.equalsIgnoreCase("MAXDIM_200") || perspectiveName.equalsIgnoreCase("MAXDIM_500")) {
			isWEneeded = false;
		}
		return isWEneeded;
	}
	
	/**
	 * Returns false for the CBOR Collada view, compared ignoring case, and for names that start
	 * with "3DVIEW_TEXTURES_", a case-sensitive prefix test. A null name gives true.
	 */
	@Override
	   public boolean copyFileWithOriginalFilename( final String perspectiveName) {
	     boolean copyWithOriginalFileName = true;
	     if (perspectiveName!=null  && 
	    		 	(perspectiveName.equalsIgnoreCase("3DVIEWCOLLADA_CBOR") ||
	    		 			perspectiveName.startsWith("3DVIEW_TEXTURES_") ) ) {
	       copyWithOriginalFileName = false;
	     } 
	     
	       return copyWithOriginalFileName;
	   }

	/**
	 * Returns null for any name that matches no branch. THUMBNAIL_n asks for an n by n box and
	 * passes 0 limits. MAXHEIGHT_n passes MINDIM as width and n as height, capped at n*MAXSCALE
	 * wide and n high. MAXDIM_n passes MINDIM for both sides and caps both at n. THUMBNAIL_200
	 * writes the plain ".JPG" suffix; every other thumbnail writes a size suffix.
	 */
	@Override
	public TempFile generatePerspective(AppContext ctx, String perspectiveName, DocVersion docVersion, String projectId, TempFile inputFile, String managedPath, Map<String, RemoteFile> perspectives, Map<String, Object> options) throws IOException, FileNotFoundException, CadXNotLoadedException, IllegalArgumentException, CadXException, Exception {

		if (null == ctx)
			throw new IllegalArgumentException("Application context parameter cannot be null");
		if (null == perspectiveName)
			throw new IllegalArgumentException("perspectiveName parameter cannot be null");

		TempFile perspectiveFilePath = null;
		//see if we have a 3D view Collada we should use
		if (perspectiveName.equalsIgnoreCase("3DVIEWCOLLADA")) {
				perspectiveFilePath = generateColladaPerspectiveFromCAD(ctx, inputFile, docVersion, projectId);
		} else if (perspectiveName.equalsIgnoreCase("3DVIEWCOLLADA_CBOR")) {
			perspectiveFilePath = generateZippedColladaJSON(ctx, docVersion, projectId, inputFile, perspectives);
		} else if (perspectiveName.startsWith("3DVIEW_TEXTURES_") ) {
			perspectiveFilePath = generateZippedMaterialsJSON(ctx, inputFile, docVersion, projectId, options);
		} else if (perspectiveName.equalsIgnoreCase("THUMBNAIL_50")) {
				perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_50.JPG", ctx.getExtraSmallThumbnailSize(), ctx.getExtraSmallThumbnailSize(), 0, 0);
		} else if (perspectiveName.equalsIgnoreCase("THUMBNAIL_100")) {
				perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_100.JPG", ctx.getSmallThumbnailSize(), ctx.getSmallThumbnailSize(), 0, 0);
		} else if (perspectiveName.equalsIgnoreCase("THUMBNAIL_200")) {
			perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, ".JPG", ctx.getMediumThumbnailSize(), ctx.getMediumThumbnailSize(), 0, 0);
		} else if (perspectiveName.equalsIgnoreCase("THUMBNAIL_500")) {
			perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_500.JPG", ctx.getLargeThumbnailSize(), ctx.getLargeThumbnailSize(), 0, 0);
		} else if (perspectiveName.equalsIgnoreCase("MAXHEIGHT_50")) {
			// Example with an extra-small size of 50: the call gets dimensionx MINDIM, dimensiony
			// 50, maxWidth 50*MAXSCALE and maxHeight 50, so the tool receives all four numbers.
			perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_H50.JPG", MINDIM, ctx.getExtraSmallThumbnailSize(), ctx.getExtraSmallThumbnailSize()*MAXSCALE, ctx.getExtraSmallThumbnailSize());
		} else if (perspectiveName.equalsIgnoreCase("MAXHEIGHT_100")) {
			perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_H100.JPG", MINDIM, ctx.getSmallThumbnailSize(), ctx.getSmallThumbnailSize()*MAXSCALE, ctx.getSmallThumbnailSize());			
		} else if (perspectiveName.equalsIgnoreCase("MAXHEIGHT_200")) {
			perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_H200.JPG", MINDIM, ctx.getMediumThumbnailSize(), ctx.getMediumThumbnailSize()*MAXSCALE, ctx.getMediumThumbnailSize());
		} else if (perspectiveName.equalsIgnoreCase("MAXHEIGHT_500")) {
				perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_H500.JPG", MINDIM, ctx.getLargeThumbnailSize(), ctx.getLargeThumbnailSize()*MAXSCALE, ctx.getLargeThumbnailSize());
		} else if (perspectiveName.equalsIgnoreCase("MAXDIM_50")) {
			// Only the two limits carry the size here. Both dimensions are MINDIM, so the image
			// fits within n by n, keeping its shape.
			perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_M50.JPG", MINDIM, MINDIM, ctx.getExtraSmallThumbnailSize(), ctx.getExtraSmallThumbnailSize());
		} else if (perspectiveName.equalsIgnoreCase("MAXDIM_100")) {
			perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_M100.JPG", MINDIM, MINDIM, ctx.getSmallThumbnailSize(), ctx.getSmallThumbnailSize());
		} else if (perspectiveName.equalsIgnoreCase("MAXDIM_200")) {
				perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_M200.JPG", MINDIM, MINDIM, ctx.getMediumThumbnailSize(), ctx.getMediumThumbnailSize());
		} else if (perspectiveName.equalsIgnoreCase("MAXDIM_500")) {
			perspectiveFilePath = generateDocVersionThumbnail(ctx, docVersion, "_M500.JPG", MINDIM, MINDIM, ctx.getLargeThumbnailSize(), ctx.getLargeThumbnailSize());
		}		
		
		return perspectiveFilePath;		
	}
		
	/**
	 * Returns a temp file holding the thumbnail, or null when the version has neither a matching
	 * JPG nor a ".0" view file. A newly rendered thumbnail is also stored among the view files, so
	 * the next call for the same suffix takes the JPG branch and skips the tool.
	 */
	private TempFile generateDocVersionThumbnail(AppContext ctx, DocVersion docVersion, String thumbnailExtension, int dimensionx, int dimensiony, int maxWidth, int maxHeight) throws IOException, FileDoesNotExistException {
		ViewsAPI viewsAPI = ctx.fileAPI().views(docVersion);

		// Prefer a JPG file, when we have one. It already is a preview. The thumbnails of the other
		// sizes are left out, as the plain ".JPG" of the medium one also ends their names.
		String[] otherThumbnailExtensions = Arrays.stream(THUMBNAIL_EXTENSIONS)
				.filter(extension -> !extension.equalsIgnoreCase(thumbnailExtension)).toArray(String[]::new);
		// Example: a request for "_100.JPG" still excludes "_H100.JPG" and "_M100.JPG". A view
		// file ending in "_H100.JPG" matches none of them by suffix, so it is rejected only if it
		// ends in one of the excluded names.
		Optional<ViewFile> optJPGFile = viewsAPI
				.getDefaultFile(ViewFilePredicates.hasExtension(thumbnailExtension)
						.and(ViewFilePredicates.hasExtension(otherThumbnailExtensions).negate()));
		if (optJPGFile.isPresent()) {
			return viewsAPI.copyToTempFile(optJPGFile.get());
		}

		// Failing that, take the default ".0" view file.
		Optional<ViewFile> optViewFile = viewsAPI
				.getDefaultFile(ViewFilePredicates.hasExtension(".0"));
		if (optViewFile.isPresent()) {
			final ViewFile viewFile = optViewFile.get();

			final String viewFileName = viewFile.getFileName();

			// A relative path is resolved against the process working directory, so the tool must
			// sit in a "native" folder there.
			final String executable = new File("native", "ImageList.exe").getCanonicalPath();

			// Drops the two-character ".0" ending and appends the suffix, so "art.0" with
			// "_H100.JPG" becomes "art_H100.JPG".
			final String thumbnailName = viewFileName.substring(0, viewFileName.length() - 2) + thumbnailExtension;
			final TempFile thumbnailFile = viewsAPI.createTempFile(thumbnailName);

			// The view file is pulled to a local NTFS path first, since the tool reads from the
			// file system. Each path is wrapped in quotes.
			String command = "\"" + executable + "\" \"" + viewsAPI.pullToNTFS(viewFile).getAbsolutePath() + "\" \"" + thumbnailFile.getAbsolutePath() + "\" " + dimensionx;
			// THUMBNAIL_n passes 0 for both limits, so only the first dimension is sent. For
			// example, "... 100" is sent for THUMBNAIL_100, while MAXDIM_100 sends "MINDIM MINDIM
			// 100 100" in that order.
			if (maxWidth!=0 || maxHeight!=0) {
				command += " " + dimensiony + " " + maxWidth + " " + maxHeight;
			} 
			logger.log(java.util.logging.Level.INFO, "Creating thumbnail file: " + command);

			final Runtime runTime = Runtime.getRuntime();
			final long start = System.currentTimeMillis();
			Process process = runTime.exec(command);

			boolean finished = false;
			int exitState = 0;

			// waitFor is called again after each interrupt until the process exits, so an
			// interrupt never cuts thumbnail generation short.
			while (!finished) {
				try {
					exitState = process.waitFor();
					finished = true;
				} catch (InterruptedException e) {
				}
			}

			long stop = System.currentTimeMillis();
			long duration = stop - start;

			logger.log(java.util.logging.Level.INFO, "Creation of thumnail file took: " + duration + " ms.");

			// On failure the tool's exit code is mapped to a message and thrown. The temp file is
			// then not copied into the views.
			if (exitState != 0) {
				String errMsg = null;

				switch (exitState) {
				case -1:
					errMsg = "Illegal command line syntax";
					break;
				case -2:
					errMsg = "Input file not found";
					break;
				case -3:
					errMsg = "Dimension out of range";
					break;
				case -4:
					errMsg = "Creation of thumbnail failed";
					break;
				default:
					errMsg = "Unknown error code.";
				}
				throw new IllegalArgumentException(errMsg);
			}
			
			// Stored under the same name as the temp file, which ends in thumbnailExtension, so
			// the JPG lookup above finds it next time.
			viewsAPI.copyToViewFile(thumbnailFile, thumbnailName);

			return thumbnailFile;
		}
		return null;
	}

	/**
	 * Immutable result of getCADMetadata: the CAD version to align with, plus the graphic's offset
	 * and orientation. When prepared for CadX, the offset and orientation are already converted to
	 * CAD space.
	 */
	protected static class CADMetaData {
		private final DocVersion cadDocVersion;
		private final double xOffset;
		private final double yOffset;
		private final int orientation;
		
		public CADMetaData(DocVersion cadDocVersion, double xOffset, double yOffset, int orientation) {
			this.cadDocVersion = cadDocVersion;
			this.xOffset = xOffset;
			this.yOffset = yOffset;
			this.orientation = orientation;
		}
		public DocVersion cadDocVersion() {
			return cadDocVersion;
		}
		public double xOffset() {
			return xOffset;
		}
		public double yOffset() {
			return yOffset;
		}
		public int orientation() {
			return orientation;
		}
	}
	
	/**
	 * A CAD_REFERENCE attribute value wins. Only its first document reference is read, and the
	 * offsets come from that reference's properties. Otherwise the CAD link in the version's ROMD
	 * XML names a file, which is looked up by name in the project. Returns empty when no link is
	 * found, or when offsets are missing and the CAD version has one of the two listed doc types.
	 * Otherwise, missing offsets throw MISSING_CAD_ALIGNMENT_PROPERTIES.
	 */
	public static Optional<CADMetaData> getCADMetadata(AppContext ctx, DocVersion docVersion, String projectID, boolean preparingForCADX) throws SQLException, IOException {
		// derive CAD doc version
		String cadDocVersionID = null;
		String cadFileOrgX = null;
		String cadFileOrgY = null;
		String cadFileOrientation = null;

		DocVerAttrMgrDB docVerAttrMgr = new DocVerAttrMgrDB();
		// first: is there a CAD_REFERENCE property?
		if (hasCadReferenceAttribute(ctx)) {
			DocVerAttrValue attrValue = docVerAttrMgr.findDocAttributeValue(ctx, docVersion.getDocumentID(), docVersion.getObjectID(), _cadRefAttr.getObjectID(), true);
			if (attrValue != null && attrValue.hasDocReferences()) {
				Vector<DocumentReferenceAttributeView> drefs = attrValue.getDocReferences();
				DocumentReferenceAttributeView dref = drefs.get(0);

				String cadDocVerID = dref.getDocVersionID();
				if (StringUtils.checkForValue(cadDocVerID)) {
					cadDocVersionID = cadDocVerID;

						// is there the CAD alignment properties?
						if (hasCadReferenceAlignmentAttributes(ctx)) {
							// find CAD attributes
							Vector<DocumentRefAttrProperty> docRefProps = dref.getDocRefProperties();
							if (docRefProps != null) {
								for (DocumentRefAttrProperty docRefProp : docRefProps) {
									String val = docRefProp.getValueAsString();
									if (_cadOrgXAttr.getObjectID().equals(docRefProp.getAttributeID())) {
										try {
											// Parsing here only checks the value; the string is
											// kept and parsed again later. A bad value is logged
											// and leaves the field unset, which then leads to the
											// missing-properties check below.
											Double.valueOf(val);
											cadFileOrgX = val;
										} catch (NumberFormatException ex) {
											logger.warning(
													"generateColladaPerspectiveFromCAD: illegal number format for "
															+ _cadOrgXAttr.getName() + ": " + val);
										}
									} else if (_cadOrgYAttr.getObjectID().equals(docRefProp.getAttributeID())) {
										try {
											Double.valueOf(val);
											cadFileOrgY = val;
										} catch (NumberFormatException ex) {
											logger.warning(
													"generateColladaPerspectiveFromCAD: illegal number format for "
															+ _cadOrgYAttr.getName() + ": " + val);
										}
									} else if (_cadOrientationAttr.getObjectID().equals(docRefProp.getAttributeID())) {
										try {
											double d = Double.valueOf(val);
											// Orientation is rounded to the nearest integer, so
											// "2.6" is stored as "3".
											cadFileOrientation = Integer.toString((int) Math.round(d));
										} catch (NumberFormatException ex) {
											logger.warning(
													"generateColladaPerspectiveFromCAD: illegal number format for "
															+ _cadOrientationAttr.getName() + ": " + val);
										}
									}
								}
							}
						}
					} 
				}
			}

		// second: is there a CAD link?
		DocVersionMgrDB docVerMgr = new DocVersionMgrDB();
		// Fetched even when the attribute gave the link, because the CadX transform below also
		// needs the ROMD.
		Optional<String> optROMD = docVerMgr.getRomdDataString(ctx, docVersion);
		// The ROMD link is used only when no version ID came from the attribute.
		if (!StringUtils.checkForValue(cadDocVersionID) && optROMD.isPresent()) {
			String romd = optROMD.get();
			// get the CAD file name
			String cadFileName = getElementValue(romd, "egCadReg:instanceID");
			if ( StringUtils.checkForValue(cadFileName)) {
				// if instance ID is a URL remove the protocol portion
				int n = cadFileName.indexOf(':');
				if (n != -1) {
					cadFileName = cadFileName.substring(n + 1);
				}
				// remove all the folders from the file path (including servername)
				n = cadFileName.lastIndexOf('/');
				if (n != -1) {
					cadFileName = cadFileName.substring(n + 1);
				}

				// if there is no file name left throw an exception
				if (!StringUtils.checkForValue(cadFileName)) {
					throw new IllegalArgumentException("CAD link formatting not as expected");
				}
				cadFileName = URLDecoder.decode(cadFileName, "UTF-8");

				// get offset and orientation from CAD link in romd
				cadFileOrgX = getElementValue(romd, "egCadReg:orgX");
				cadFileOrgY = getElementValue(romd, "egCadReg:orgY");
				cadFileOrientation = getElementValue(romd, "egCadReg:orientation");

				// locate the CAD document version in the current project
				ProjectDoc object = new ProjectDoc();
				ProjectDocDB projDocDB = new ProjectDocDB();
				// Matching is by file name within the given project only. A missing match throws
				// rather than returning empty.
				projDocDB.loadByProjectIdAndName(ctx, projectID, cadFileName, object);
				if (object.isLoaded())
					cadDocVersionID = object.getVersionID();
				else {
					throw new IllegalArgumentException("linked CAD document " + cadFileName + "not found in project");
				}
			}
		}

		if (!StringUtils.checkForValue(cadDocVersionID))
			return Optional.empty();

		// load CAD doc version
		DocVersion cadDocVersion = new DocVersion();
		if (!new DocVersionDB().load(ctx, cadDocVersionID, cadDocVersion)) {
			throw new IllegalArgumentException("failed to load CAD document version");
		}

		// All three values must be present. Without them, only the two listed doc type IDs may go
		// on, and they return empty with no overlay.
		if (!StringUtils.checkForValue(cadFileOrgX) || !StringUtils.checkForValue(cadFileOrgY)
				|| !StringUtils.checkForValue(cadFileOrientation)) {
			// these CAD document types may proceed without graphics overlay
			if ((Objects.equals("00001_0000000017", cadDocVersion.getDocTypeID()) || Objects.equals("00001_0000000016", cadDocVersion.getDocTypeID()))) {
				return Optional.empty();
			}
			else {
				throw new WebCenterRemoteException(GraphicsPluginErrorTags.MISSING_CAD_ALIGNMENT_PROPERTIES);					
			}
		}

		// Values from the attribute path were already checked as numbers above; values read from
		// the ROMD are parsed for the first time here.
		double orgX = Double.parseDouble(cadFileOrgX);
		double orgY = Double.parseDouble(cadFileOrgY);
		int orientation = Integer.parseInt(cadFileOrientation);

		// Only the CadX path converts the values. The transform reads and rewrites the three
		// properties and uses no margins, since margingRelative is false. Without ROMD the values
		// stay as read.
		if (preparingForCADX) {
			logger.log(java.util.logging.Level.INFO,
					"generateArd3dViewCollada: BEFORE transform. orientation: " + orientation + "; org(X,Y): ("
							+ orgX + ", " + orgY + ")");
			Properties p = new Properties();
			p.setProperty("CAD_orientation", Integer.toString(orientation));
			p.setProperty("CAD_orgX", Double.toString(orgX));
			p.setProperty("CAD_orgY", Double.toString(orgY));
			optROMD.ifPresent(romd -> {
				transformCadFromRomdToCADSpace(romd, p, false);
			});

			orgX = Double.parseDouble(p.getProperty("CAD_orgX"));
			orgY = Double.parseDouble(p.getProperty("CAD_orgY"));
			orientation = Integer.parseInt(p.getProperty("CAD_orientation"));
			logger.log(java.util.logging.Level.INFO,
					"generateArd3dViewCollada: AFTER transform. orientation: " + orientation + "; org(X,Y): ("
							+ orgX + ", " + orgY + ")");
		}

		return Optional.of( new CADMetaData(cadDocVersion, orgX, orgY, orientation));
	}
	
	/**
	 * Retries the whole lookup and generation while a FileNotFoundException occurs, up to
	 * NR_ATTEMPTS times with MILLIS_TO_WAIT between tries, and rethrows the last one. Any other
	 * exception is logged and rethrown at once.
	 */
	public TempFile generateColladaPerspectiveFromCAD(AppContext ctx, TempFile inputFile, DocVersion docVersion, String projectId) throws Exception {

		int nrAttempts = 0;
		PerspectiveFileGenerator pfg = null;
		do {
			try {
				// A missing CAD link becomes an IllegalArgumentException, which goes to the
				// general catch and is not retried.
				CADMetaData cadData = getCADMetadata(ctx, docVersion, projectId, true).orElseThrow( ()->new IllegalArgumentException("no CAD link found")); 

				// load CAD document
				Document docCAD = new Document();
				DocumentDB docDB = new DocumentDB();
				if (!docDB.load(ctx, cadData.cadDocVersion().getDocumentID(), docCAD)) {
					throw new IllegalArgumentException("failed to load CAD document");
				}

				// create an environment for preper the aligned collada
				pfg = new PerspectiveFileGenerator(ctx, this, docCAD, cadData.cadDocVersion(), projectId);

				// derive the aligned native file
				return generate3dViewColladaWithGraphics(ctx, pfg.getWorkingFileForPerspective(null), inputFile, cadData.xOffset(), cadData.yOffset(), cadData.orientation());

			} catch (java.io.FileNotFoundException e) {
				nrAttempts++;
				if (nrAttempts < NR_ATTEMPTS) {
					Thread.sleep(MILLIS_TO_WAIT);
				} else {
					// if fails to get input image throw file not found exception
					throw e;
				}

			} catch (Exception e) {
				logger.logp(Level.SEVERE, "ARDPlugin", "generatePerspective", "Exception generated when creating perspective : " + e.toString());
				throw e;
			} finally {
				// Runs after every attempt, including the one that returns, so the working
				// environment never outlives the call.
				if (pfg != null) {
					pfg.cleanWorkingEnv();
				}
			}
		} while (nrAttempts < NR_ATTEMPTS);

		return null;
	}

	/**
	 * Converts the graphic's offset and orientation from the ROMD convention to the CAD
	 * convention, rewrites CAD_orientation, CAD_orgX and CAD_orgY in p, and returns p. Returns
	 * null, leaving p unchanged, when the XML is empty or p is null. Throws when egGr:hsize or
	 * egGr:vsize is missing, or when the orientation is outside 0 to 7. Margins count only when
	 * margingRelative is true; otherwise each is 0.
	 */
	public static Properties transformCadFromRomdToCADSpace(String XMPDataString, Properties p, boolean margingRelative) throws NumberFormatException, InvalidParameterException {

		if(!StringUtils.checkForValue(XMPDataString)){
			return null;
		}	
		
		if (p == null) {
			return null;
		}
		String CAD_orientation = p.getProperty("CAD_orientation");
		String CAD_orgX = p.getProperty("CAD_orgX");
		String CAD_orgY = p.getProperty("CAD_orgY");

		String marginTopString = margingRelative ? getElementValue(XMPDataString, "egGr:margtop"): null;
		String marginBottomString = margingRelative ? getElementValue(XMPDataString, "egGr:margbot"): null;
		String marginLeftString = margingRelative ? getElementValue(XMPDataString, "egGr:margleft"): null;
		String marginRightString = margingRelative ? getElementValue(XMPDataString, "egGr:margright"): null;

		String graphic_heightString = getElementValue(XMPDataString, "egGr:vsize");
		String graphic_widthString = getElementValue(XMPDataString, "egGr:hsize");

		if(StringUtils.checkForValue(graphic_heightString) && StringUtils.checkForValue(graphic_widthString)) {
			double marginTop = StringUtils.checkForValue(marginTopString) ? Double.parseDouble(marginTopString) : 0;
			double marginBottom = StringUtils.checkForValue(marginBottomString) ? Double.parseDouble(marginBottomString) : 0;
			double marginLeft = StringUtils.checkForValue(marginLeftString) ? Double.parseDouble(marginLeftString) : 0;
			double marginRight = StringUtils.checkForValue(marginRightString) ? Double.parseDouble(marginRightString) : 0;
			double graphic_width = Double.parseDouble(graphic_widthString);
			double graphic_height = Double.parseDouble(graphic_heightString);

			double orgX = Double.parseDouble(CAD_orgX);
			double orgY = Double.parseDouble(CAD_orgY);
			int orientation = Integer.parseInt(CAD_orientation);
			// Orientation 1 becomes 3, 3 becomes 1, 5 becomes 7 and 7 becomes 5; 0, 2, 4 and 6
			// keep their value. Example for case 1 with width 200, orgX 10, orgY 20 and no
			// margins: orgX = -20, orgY = 200 - 10 = 190, orientation 3.
			switch (orientation) {
			case 0: {
				// Example: orgX 10, orgY 20, marginLeft 5, marginTop 3 gives orgX -15 and orgY 23.
				orgX = -(marginLeft + orgX);
				orgY = marginTop + orgY;
				break;
			}
			case 1: {
				orientation = 3;
				double temp = orgX;
				orgX = -orgY - marginTop;
				orgY = graphic_width - temp + marginRight;
				break;
			}
			case 2: {
				// Example: width 200, height 100, orgX 10, orgY 20 and no margins gives orgX -190
				// and orgY 80.
				orgX = orgX - graphic_width - marginRight;
				orgY = graphic_height - orgY + marginBottom;
				break;
			}
			case 3: {
				orientation = 1;
				double temp = orgX;
				orgX = -marginBottom - (graphic_height - orgY);
				orgY = temp + marginLeft;
				break;
			}
			case 4: {
				orgX = -(graphic_width - orgX + marginRight);
				orgY = marginTop + orgY;
				break;
			}
			case 5: {
				orientation = 7;
				double temp = orgX;
				orgX = -(graphic_height - orgY + marginBottom);
				orgY = graphic_width - temp + marginRight;
				break;
			}
			case 6: {
				orgX = -(marginLeft + orgX);
				orgY = graphic_height - orgY + marginBottom;
				break;
			}
			case 7: {
				orientation = 5;
				double temp = orgX;
				orgX = -(marginTop + orgY);
				orgY = temp + marginLeft;
			}
			// This break ends case 7, whose block has no break of its own.
			break;
			default: {
				logger.severe("Orientation value " + CAD_orientation + " is not supported");
				throw new InvalidParameterException("Orientation value " + CAD_orientation + " is not supported");
			}
			}

			p.setProperty("CAD_orientation", Integer.toString(orientation));
			p.setProperty("CAD_orgX", Double.toString(orgX));
			p.setProperty("CAD_orgY", Double.toString(orgY));
			return p;

		} else {
			throw new InvalidParameterException("3D data cannot be created because document meta-data does not contain the document size");
		}
	}
	
	/**
	 * Runs CadX on the CAD working file with the graphic overlaid at the given offset and
	 * orientation. The output is written to a ".zae" temp file named with the "persp_" prefix,
	 * created through the graphics temp file. generateView supplies the CadX instance to the
	 * lambda.
	 */
	private TempFile generate3dViewColladaWithGraphics(AppContext ctx, TempFile inputFile, TempFile graphicsFile, double orgX, double orgY, int orientation) throws CadXException, IOException {
		
		return generateView( inputFile, (CadXInterface cadx) -> { 
				final TempFile output = graphicsFile.createTempFile("persp_", ".zae");
				cadx.generateArd3dViewColladaGraphicsOverlay(
					inputFile.getAbsolutePath(), 
					graphicsFile.getAbsolutePath(), 
					orgX, orgY, orientation, 
					output.getAbsolutePath());
				return output;
			} 
		);
		 
	}
	
	/**
	 * Finds the first opening tag and the first closing tag by plain text search and returns the
	 * trimmed text between them, or null. The opening tag must come after position 0, and a tag
	 * written with attributes does not match. Example: "<r><a:b> 5 </a:b></r>" with tag "a:b"
	 * gives "5".
	 */
	private static  String getElementValue(String xml, String tag) {
		String value = null;
		String beginTag = "<" + tag + ">";
		String endTag = "</" + tag + ">";
		int start_index = xml.indexOf(beginTag);
		int end_index = xml.indexOf(endTag);
		if (start_index > 0 && end_index > start_index) {
			value = xml.substring(start_index + beginTag.length(), end_index).trim();
		}
		return value;
	}
	
	/**
	 * True once an attribute named CAD_REFERENCE of document-reference type has loaded. A hit is
	 * cached in _cadRefAttr, so later calls skip the database; a miss is not cached and the query
	 * repeats.
	 */
	public static boolean hasCadReferenceAttribute(AppContext ctx) throws SQLException {
		if (_cadRefAttr != null)
			return true;
		
		Attribute cadRefAttr = null;
		AttributeDB attrDB = new AttributeDB();
		// Cad ref attribute
		Attribute attribute = new Attribute();
		attrDB.loadByName(ctx, CAD_REFERENCE, attribute, true);
		if (attribute.isLoaded() && attribute.isDocReferenceType()) 
				cadRefAttr= attribute;

		if (cadRefAttr == null)
			return false;
		else {
			_cadRefAttr = cadRefAttr;
		}
			
		return true;
	}
	
	/**
	 * Checks again that CAD_REFERENCE is a document-reference attribute, then loads the X offset,
	 * Y offset and orientation attributes. All three are cached together, and only when all three
	 * load. getCADMetadata relies on these fields being non-null once this returns true.
	 */
	private static boolean hasCadReferenceAlignmentAttributes(AppContext ctx) throws SQLException {
		if (_cadOrgXAttr != null && _cadOrgYAttr != null && _cadOrientationAttr != null)
			return true;
		
		Attribute cadOrgXAttr = null;
		Attribute cadOrgYAttr = null;
		Attribute cadOrientationAttr = null;
		AttributeDB attrDB = new AttributeDB();
		// Cad ref attribute
		Attribute attribute = new Attribute();
		attrDB.loadByName(ctx, CAD_REFERENCE, attribute, true);
		if (attribute.isLoaded() && attribute.isDocReferenceType()) {
			// Cad x position attribute
			attribute = new Attribute();
			attrDB.loadByName(ctx, CAD_ORGX, attribute, true);
			if (attribute.isLoaded()) 
					cadOrgXAttr= attribute;
			// Cad y position attribute
			attribute = new Attribute();
			attrDB.loadByName(ctx, CAD_ORGY, attribute, true);
			if (attribute.isLoaded()) 
					cadOrgYAttr= attribute;
			// Cad orientation attribute
			attribute = new Attribute();
			attrDB.loadByName(ctx, CAD_ORIENTATION, attribute, true);
			if (attribute.isLoaded()) 
					cadOrientationAttr= attribute;
		} 

		if (cadOrgXAttr == null || cadOrgYAttr == null  || cadOrientationAttr == null) 
			return false;
		else {
			_cadOrgXAttr = cadOrgXAttr;
			_cadOrgYAttr = cadOrgYAttr;
			_cadOrientationAttr = cadOrientationAttr;
		}

		return true;
	}

	/**
	 * Passes the size-suffixed thumbnail names to FileUtils as exclusions. findLargest is set only
	 * for "jpg" or ".jpg", in any case.
	 */
	public static String locateFileWithExtension(final String viewLocation, final String extension) {
		boolean isJPEG = ( extension.equalsIgnoreCase("jpg") ||  extension.equalsIgnoreCase(".jpg"));
		boolean findLargest = false;
		
		final String[] excludeExt = THUMBNAIL_EXTENSIONS;

		findLargest = isJPEG;
		
		return FileUtils.locateFileWithExtension(viewLocation, extension, excludeExt, findLargest, false);
	}

}
