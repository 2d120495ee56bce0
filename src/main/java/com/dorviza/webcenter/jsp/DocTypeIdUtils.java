/*
 * Classifies document type id strings into fixed groups by comparing them, mostly
 * case-insensitively, against literal ids, and answers whether a document of that type can be
 * viewed, edited, print modeled, converted to 3D or needs a task status row. Several predicates
 * build on one another: isStandardGraphics feeds isViewableGraphics, which feeds isGraphics, and
 * isViewableDocType and hasViewFilesDocType combine those groups with
 * ConfigMgrUtil.isViewableOther for the given document name. Every method is static and stateless,
 * so calls can come in any order. Only getDocTypeId touches the database, resolving an id from a
 * file name through DocTypeDB.
 */
package com.dorviza.webcenter.jsp;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.config.ConfigData;
import com.dorviza.webcenter.config.ConfigMgrUtil;
import com.dorviza.webcenter.src.root.DocTypeDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.sql.SQLException;

public class DocTypeIdUtils {
	/**
	 * For the given doctypeid and filename, check to see if the doctaskstatus
	 * row should be inserted. Returns true if it is required else false
	 */
	public static boolean isDocTaskStatusInfoRequired(String docTypeId, String documentName) {
		// Four ids always give false, and the three that canGenerate3DFromDocType accepts are
		// among them; 00001_0000000005 gives false only when a name is given and the configuration
		// says it is not otherwise viewable, so a null name with that id gives true.
		if (docTypeId.equalsIgnoreCase("00001_0000000003")
				|| docTypeId.equalsIgnoreCase("00001_0000000010")
				|| docTypeId.equalsIgnoreCase("00001_0000000017")
				|| docTypeId.equalsIgnoreCase("00001_0000000016")
				|| (docTypeId.equalsIgnoreCase("00001_0000000005") && (documentName != null && !ConfigMgrUtil
						.isViewableOther(docTypeId, documentName)))) {
			return false;
		}
		return true;
	}

	// ---------------- GROUP functions, to group, or categorize certain docs
	// -----
	public static boolean isStandardGraphics(String docTypeID) {
		boolean isViewableType = false;
		// A value that fails IdGenerator.isIDFormat yields false before any comparison, which is
		// the pattern most checks below follow.
		if (IdGenerator.isIDFormat(docTypeID)
				&& (docTypeID.equalsIgnoreCase("00001_0000000013")
						|| docTypeID.equalsIgnoreCase("00001_0000000009")
						|| docTypeID.equalsIgnoreCase("00001_0000000007")
						|| docTypeID.equalsIgnoreCase("00001_0000000004")
						|| docTypeID.equalsIgnoreCase("00001_0000000006")
						|| docTypeID.equalsIgnoreCase("00001_0000000011") || docTypeID
							.equalsIgnoreCase("00001_0000000012"))) {
			isViewableType = true;
		}
		return isViewableType;
	}

	public static boolean isDesignOrCanvas(String docTypeID) {
		if (IdGenerator.isIDFormat(docTypeID)) {
			return (docTypeID.equalsIgnoreCase("00001_0000000001"))
					|| docTypeID.equalsIgnoreCase("00001_0000000020");
		} else {
			return false;
		}
	}

	/**
	 * Returns true for the standard graphics doctypes and one additional
	 * viewable graphics doctype.
	 */
	public static boolean isViewableGraphics(String docTypeID) {
		boolean isViewableType = false;
		// The result is the seven standard ids plus 00001_0000000014; isStandardGraphics repeats
		// the format check itself.
		if (IdGenerator.isIDFormat(docTypeID)
				&& (isStandardGraphics(docTypeID) || docTypeID
						.equalsIgnoreCase("00001_0000000014"))) {
			isViewableType = true;
		}
		return isViewableType;
	}

	// }---------------- END group functions ---------------}
	/**
	 * Returns true for the viewable graphics doctypes and any doctypes that
	 * are treated like graphics doctypes.
	 */
	public static boolean isGraphics(String docTypeID) {
		boolean isViewableType = false;
		// Accepts every id isViewableGraphics accepts, so it is the widest of the three nested
		// graphics groups.
		if (IdGenerator.isIDFormat(docTypeID)
				&& (isViewableGraphics(docTypeID) || docTypeID
						.equalsIgnoreCase("00001_0000000013"))) {
			isViewableType = true;
		}
		return isViewableType;
	}

	public static boolean isInDesign(String docTypeID) {
		if (IdGenerator.isIDFormat(docTypeID)) {
			return docTypeID.equalsIgnoreCase("00001_0000000023");
		} else {
			return false;
		}
	}

	public static boolean is2DViewableArtiosCADDocument(String docTypeID) {
		boolean isViewableType = false;
		// Uses case-sensitive equals, unlike its neighbours; for these all-digit ids both
		// comparisons match the same strings.
		if (IdGenerator.isIDFormat(docTypeID)
				&& (docTypeID.equals("00001_0000000001")
						|| docTypeID.equals("00001_0000000020") || docTypeID
							.equals("00001_0000000002"))) {
			isViewableType = true;
		}
		return isViewableType;
	}

	/**
	 * Check if the given document has a doctype that can be viewed.
	 */
	public static boolean isViewableDocType(String docTypeID, String documentName) {
		boolean isViewableType = false;
		if (IdGenerator.isIDFormat(docTypeID)) {
			// The short-circuit order means the configuration lookup by document name runs only
			// when none of the fixed groups before it matched.
			isViewableType = isViewableGraphics(docTypeID)
					|| is2DViewableArtiosCADDocument(docTypeID) || isInDesign(docTypeID)
					|| ConfigMgrUtil.isViewableOther(docTypeID, documentName)
					|| canGenerate3DFromDocType(docTypeID);
		}
		return isViewableType;
	}

	public static boolean hasViewFilesDocType(String docTypeID, String documentName) {
		boolean hasViewFilesType = false;
		// Same test as isViewableDocType but without the InDesign and 3D generation groups.
		if (IdGenerator.isIDFormat(docTypeID)
				&& (isViewableGraphics(docTypeID)
						|| is2DViewableArtiosCADDocument(docTypeID) || ConfigMgrUtil
						.isViewableOther(docTypeID, documentName))) {
			hasViewFilesType = true;
		}
		return hasViewFilesType;
	}

	public static boolean isArtiosCADDocument(String docTypeID) {
		if (IdGenerator.isIDFormat(docTypeID)) {
			// The three 2D viewable ids plus 00001_0000000003.
			return docTypeID.equalsIgnoreCase("00001_0000000001")
					|| docTypeID.equalsIgnoreCase("00001_0000000002")
					|| docTypeID.equalsIgnoreCase("00001_0000000020")
					|| docTypeID
							.equalsIgnoreCase("00001_0000000003");
		} else {
			return false;
		}
	}

	/**
	 * Return true if 3D can be generated from given doctype
	 */
	public static boolean canGenerate3DFromDocType(String docTypeID) {
		if (IdGenerator.isIDFormat(docTypeID)) {
			return docTypeID.equalsIgnoreCase("00001_0000000016")
					|| docTypeID.equalsIgnoreCase("00001_0000000017")
					|| docTypeID.equalsIgnoreCase("00001_0000000003");
		} else {
			return false;
		}
	}

	/**
	 * Returns true if the document is a PDF file of a graphics doctype
	 * supported by CAD-X.
	 * 
	 * @param docTypeID
	 * @param extension
	 */
	public static boolean isCadXSupportedGraphicsDocument(String docTypeID, String extension) {
		// A null extension or a badly formatted id gives false; for example id 00001_0000000004
		// with ".PDF" is stripped to "PDF", which matches "pdf" ignoring case, giving true.
		if (IdGenerator.isIDFormat(docTypeID) && extension != null) {
			// get rid of leading period, if there is one.
			if (extension.startsWith("."))
				extension = extension.substring(1);
			if (docTypeID.equalsIgnoreCase("00001_0000000004")
					|| docTypeID.equalsIgnoreCase("00001_0000000009"))
				return "pdf".equalsIgnoreCase(extension);
		}
		return false;
	}

	/**
	 * This function checks whether the given file can be print modeled.
	 * 
	 * @param docTypeID
	 * @param extension
	 */
	public static boolean canBePrintModeled(String docTypeID, String extension) {
		// The extension must keep its leading dot, unlike the check above: ".TIF" lowercases to
		// ".tif" and passes, while "tif" gives false.
		if (isGraphics(docTypeID) && StringUtils.checkForValue(extension)) {
			String lowerCaseExt = extension.toLowerCase();
			return (lowerCaseExt.equals(".pdf") || lowerCaseExt.equals(".ai")
					|| lowerCaseExt.equals(".psd") || lowerCaseExt.equals(".tif")
					|| lowerCaseExt.equals(".png") || lowerCaseExt.equals(".jpg")
					|| lowerCaseExt.equals(".jpeg") || lowerCaseExt.equals(".tiff") || lowerCaseExt
						.equals(".ct"));
		} else {
			return false;
		}
	}

	public static boolean isRomdFileSameAsDocFile(String docTypeID) {
		// There is no isIDFormat guard here, so the caller must pass a non-null id.
		if (docTypeID.equalsIgnoreCase("00001_0000000015")
				|| docTypeID.equalsIgnoreCase("00001_0000000019")) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEditableDocType(String docTypeID,
			boolean hasChiliLicense,
			boolean hasPCMLicense, boolean hasStructuredContentLicense,
			boolean hasInDesignLicense) {
		// Eleven ids are editable with no license; four more need a license, and 00001_0000000023
		// needs the InDesign license plus PCM or structured content, so InDesign true, PCM false,
		// structured content true gives true. The id must be non-null.
		if (docTypeID
				.equalsIgnoreCase("00001_0000000008")
				|| docTypeID.equalsIgnoreCase("00001_0000000001")
				|| docTypeID.equalsIgnoreCase("00001_0000000004")
				|| docTypeID.equalsIgnoreCase("00001_0000000002")
				|| docTypeID.equalsIgnoreCase("00001_0000000005")
				|| docTypeID.equalsIgnoreCase("00001_0000000003")
				|| docTypeID.equalsIgnoreCase("00001_0000000020")
				|| docTypeID.equalsIgnoreCase("00001_0000000014")
				|| docTypeID.equalsIgnoreCase("00001_0000000015")
				|| docTypeID.equalsIgnoreCase("00001_0000000017")
				|| docTypeID.equalsIgnoreCase("00001_0000000021")
				|| (docTypeID.equalsIgnoreCase("00001_0000000018") && (hasChiliLicense))
				|| (docTypeID.equalsIgnoreCase("00001_0000000019") && (hasPCMLicense))
				|| (docTypeID
						.equalsIgnoreCase("00001_0000000022") && hasStructuredContentLicense)
				|| (docTypeID.equalsIgnoreCase("00001_0000000023") 
						&& hasInDesignLicense 
						&& (hasPCMLicense || hasStructuredContentLicense))) {
			return true;
		}
		return false;
	}

	public static String getDocTypeId(AppContext ctx, String fileName) throws SQLException,
			Exception {
		String docTypeId = null;
		// The supported desktop graphics list from the current configuration is handed to the
		// lookup, and any SQL failure propagates to the caller.
		ConfigData config = ConfigMgrUtil.getConfiguration();

		DocTypeDB docTypeDb = new DocTypeDB();
		docTypeId = docTypeDb.getDocTypeIdFromDocName(ctx, fileName,
				config.getSupportedDesktopGraphicsList());
		return docTypeId;
	}

	public static boolean isStructuredContentDocument(String docTypeID) {
		// The literal is on the left so a null id returns false instead of throwing.
		return "00001_0000000022".equalsIgnoreCase(docTypeID);
	}

	public static String getDownloadGraphicDocTypeId(String docTypeId) {
		// Ids 00001_0000000004 and 00001_0000000006 both map to 00001_0000000009 for download; any
		// other value, null included, comes back unchanged.
		if ("00001_0000000004".equalsIgnoreCase(docTypeId)
				|| "00001_0000000006".equalsIgnoreCase(docTypeId)) {
			return "00001_0000000009";
		} else {
			return docTypeId;
		}
	}
}
