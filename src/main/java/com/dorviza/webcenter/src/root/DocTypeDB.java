/*
 * Maps rows of the Doc_Types table to DocType objects and back, and sorts document names into
 * fixed doc type IDs by file extension. loadData turns a row into an object, and a type whose
 * license check fails is reported as disabled whatever its Enabled column holds. setupData lists
 * the columns to write for insert and update. Soft deletion is refused while Doc_Version or
 * Download_Formats rows still point at the type, and destroy can remove those rows first when
 * cascade deletion is forced. The static helpers turn a file name into a type ID and say whether a
 * type ID can be shown in the viewer.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.cache.ChiliLicense;
import com.dorviza.webcenter.cache.InDesignLicense;
import com.dorviza.webcenter.cache.PCMLicense;
import com.dorviza.webcenter.cache.StructuredContentLicense;
import com.dorviza.webcenter.config.ConfigMgrUtil;
import com.dorviza.webcenter.exceptions.SQLForeignKeyException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;
import com.google.common.collect.ImmutableSortedSet;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

public class DocTypeDB extends BaseObjectDB<DocType> implements IDestroy
{
	/**
	 * Table name passed to every base-class load, insert, update, delete and destroy call here;
	 * DocTypeListDB also uses it as the view it queries.
	 */
	static public final String TABLENAME = "Doc_Types";

	/**
	 * Column names of Doc_Types; loadData reads and setupData writes most of these names, so a
	 * renamed column is changed here once.
	 */
	public class Columns
	{
		public static final String NAME = "Type_Name";
		public static final String LABELTAG = "Label_Tag";
		public static final String CHECKIN_XSL = "CheckIn_XSL";
		public static final String ADVSEARCH_JSP = "AdvSearch_JSP";
		public static final String SEARCHDATA_XSL = "SearchData_XSL";
		public static final String DETAILS_MENU = "Details_Menu";
		public static final String VIEW_JSP = "View_JSP";
		public static final String OPEN_NEW_VIEW_WINDOW = "View_Open_New_Window";
		public static final String UPLOAD_NAME_TAG = "UploadNameTag";
		public static final String UPLOAD_HINT = "Upload_Hint";
		public static final String CAN_RECREATE_THUMBNAIL = "CanRecreateThumbnail";
		public static final String SEARCH_GEN_XSL = "SearchGen_XSL";
		public static final String DISPLAY_ORDER = "Display_order";
		public static final String ENABLED = "Enabled";
		public static final String UPLOAD_JSP = "Upload_JSP";
		public static final String AUTONAME_PREFIX = "Autonumber_Prefix";
		public static final String AUTONAME_SUFFIX = "Autonumber_Suffix";
		public static final String AUTONAME_LENGTH = "Autonumber_Length";
		public static final String AUTONAME_COUNTER = "Autonumber_Counter";
	}

	/**
	 * Fixed doc type IDs; code here compares object IDs against them and returns them from the
	 * extension lookup, and getDocTypeIdFromDocName loads the row whose ID it returns.
	 */
	public static class DocTypeIDValues
	{
		public static final String Design = "00001_0000000001";
		public static final String Manufacturing = "00001_0000000002";
		public static final String TreeD = "00001_0000000003";
		public static final String Other = "00001_0000000005";
		public static final String GraphicDesign = "00001_0000000004";
		public static final String GraphicStepNRepeat = "00001_0000000006";
		public static final String DigitalFilm = "00001_0000000007";
		public static final String Cape = "00001_0000000008";
		public static final String DesktopGraphics = "00001_0000000009";
		public static final String EXTERNAL_RESOURCE = "00001_0000000010";
		public static final String ScopeGraphics = "00001_0000000011";
		public static final String ImageGraphics = "00001_0000000012";
		public static final String UnknownGraphics = "00001_0000000013";
		public static final String PageList = "00001_0000000014";
		public static final String CustomerSpecific = "00001_0000000015";
		public static final String ZippedCollada = "00001_0000000016";
		public static final String Collada = "00001_0000000017";
		public static final String Chili = "00001_0000000018";
		public static final String TextContent = "00001_0000000019";
		public static final String Canvas = "00001_0000000020";
		public static final String Component = "00001_0000000021";
		public static final String StructuredContent = "00001_0000000022";
		public static final String InDesign = "00001_0000000023";
	}

	@Override
	protected void setupResultFields(SqlSelectFormatter f)
	{
	}

	@Override
	protected boolean loadData(ResultSet rs, DocType o) throws SQLException
	{
		boolean retval = false;
		// Base fields are read first; the columns below are read only when the base class reports
		// success, and a false result goes straight back to the caller.
		retval = super.loadData(rs, o);

		if (retval)
		{
			try
			{
				o.setName(JdbcUtility.getString(rs, Columns.NAME));
				o.setLabelTag(JdbcUtility.getString(rs, Columns.LABELTAG));
				o.setCheckInXSL(JdbcUtility.getString(rs, Columns.CHECKIN_XSL));
				o.setAdvSearchJSP(JdbcUtility.getString(rs, Columns.ADVSEARCH_JSP));
				o.setSearchDataXSL(JdbcUtility.getString(rs, Columns.SEARCHDATA_XSL));
				o.setDetailsMenu(JdbcUtility.getString(rs, Columns.DETAILS_MENU));
				o.setViewJSP(JdbcUtility.getString(rs, Columns.VIEW_JSP));
				o.setOpenNewViewWindow(JdbcUtility.getBoolean(rs, Columns.OPEN_NEW_VIEW_WINDOW));
				o.setUploadHint(JdbcUtility.getString(rs, Columns.UPLOAD_HINT));
				o.setUploadNameTag(JdbcUtility.getString(rs, Columns.UPLOAD_NAME_TAG));
				o.setRecreateThumbnail(JdbcUtility.getBoolean(rs, Columns.CAN_RECREATE_THUMBNAIL));
				o.setSearchGenXSL(JdbcUtility.getString(rs, Columns.SEARCH_GEN_XSL));

				o.setDisplayOrder(JdbcUtility.getInt(rs, Columns.DISPLAY_ORDER));

				// InDesign needs its own license plus either the PCM or the structured content
				// license: with InDesign and PCM licensed the stored Enabled value is used, while
				// with InDesign alone the type comes back disabled.
				if ((o.getObjectID().equals(DocTypeIDValues.Chili) && !ChiliLicense.hasLicense())
						|| (o.getObjectID().equals(DocTypeIDValues.TextContent) && !PCMLicense.hasLicense())
						|| (o.getObjectID().equals(DocTypeIDValues.StructuredContent)
								&& !StructuredContentLicense.hasLicense())
						|| (o.getObjectID().equals(DocTypeIDValues.InDesign) && (!InDesignLicense.hasLicense()
								|| !(PCMLicense.hasLicense() || StructuredContentLicense.hasLicense())))) {
					// Doc types whose required license is missing stay disabled.
					o.setIsEnabled(false);
				}
				else
				{
					o.setIsEnabled(JdbcUtility.getBoolean(rs, Columns.ENABLED));
				}

				o.setUploadJSP(JdbcUtility.getString(rs, Columns.UPLOAD_JSP));
				retval = true;

			}
			catch (SQLException ex)
			{
				// Failures are logged and rethrown unchanged, so callers such as
				// DocTypeListDB.loadList still see the exception.
				LogMgr.getLogger().logp(Level.SEVERE, "DocTypeDB", "loadData", ex.getMessage());
				throw ex;

			}
			catch (RuntimeException ex)
			{
				LogMgr.getLogger().logp(Level.SEVERE, "DocTypeDB", "loadData", ex.getMessage());
				throw ex;

			}

		}

		return retval;
	}

	/**
	 * Fills base from the Doc_Types row with this ID and returns the base-class result.
	 */
	public boolean load(AppContext ctx, String Id, DocType base) throws SQLException, Exception
	{
		return super.load(ctx, TABLENAME, Id, base);
	}

	@Override
	protected void setupData(SqlUpdateFormatter f, DocType o)
	{
		try
		{
			// Only the columns added here, including Deleted, become part of the insert or update,
			// so a new DocType field left out of this list never reaches the table.
			f.addStringField(Columns.NAME, o.getName(), false);
			f.addStringField(Columns.LABELTAG, o.getLabelTag(), false);
			f.addStringField(Columns.CHECKIN_XSL, o.getCheckInXSL(), false);
			f.addStringField(Columns.ADVSEARCH_JSP, o.getAdvSearchJSP(), false);
			f.addStringField(Columns.SEARCHDATA_XSL, o.getSearchDataXSL(), false);
			f.addStringField(Columns.DETAILS_MENU, o.getDetailsMenu(), false);
			f.addStringField(Columns.VIEW_JSP, o.getViewJSP(), false);
			f.addBooleanField(Columns.OPEN_NEW_VIEW_WINDOW, o.isOpenNewViewWindow());
			f.addStringField(Columns.UPLOAD_HINT, o.getUploadHint(), false);
			f.addStringField(Columns.UPLOAD_NAME_TAG, o.getUploadNameTag(), false);
			f.addStringField(Columns.SEARCH_GEN_XSL, o.getSearchGenXSL(), false);
			f.addIntField(Columns.DISPLAY_ORDER, o.getDisplayOrder());
			f.addBooleanField(Columns.CAN_RECREATE_THUMBNAIL, o.isRecreateThumbnail());
			f.addBooleanField(Columns.ENABLED, o.isEnabled());
			f.addStringField(Columns.UPLOAD_JSP, o.getUploadJSP(), false);
			f.addBooleanField("Deleted", o.isDeleted());
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp(Level.SEVERE, "DocTypeDB", "setupData", ex.getMessage());

		}
	}

	@Override
	public void update(AppContext ctx, DocType base) throws SQLException, Exception
	{
		super.update(ctx, TABLENAME, base);
	}

	@Override
	public void insert(AppContext ctx, String Id, DocType base) throws SQLException, Exception
	{
		super.insert(ctx, TABLENAME, Id, base);
	}

	public void markAsDeleted(AppContext ctx, String Id) throws SQLException, Exception, SQLForeignKeyException
	{
		// The reference check runs before the soft delete, so a referenced type is never marked
		// deleted and the caller gets SQLForeignKeyException instead.
		if (isInUse(ctx, Id))
		{
			throw new SQLForeignKeyException("doc type is in use by other objects");
		}
		markAsDeleted(ctx, Id, TABLENAME, Columns.NAME, false);
	}

	private boolean isInUse(AppContext ctx, String Id) throws SQLException, Exception
	{
		boolean retval = false;
		// Stops at the first table with a referencing row: Doc_Version is checked on
		// upload_doc_type_id, and Download_Formats on Doc_Type_ID only if the first check found
		// none.
		retval = existByForeignKey(ctx, "Doc_Version", "upload_doc_type_id", Id);

		if (!retval)
		{
			retval = existByForeignKey(ctx, "Download_Formats", "Doc_Type_ID", Id);
		}

		return retval;
	}

	@Override
	public void destroy(AppContext ctx, String Id) throws SQLException, Exception
	{
		// Referencing rows are destroyed before the Doc_Types row they point at; without forced
		// cascade only the Doc_Types row is destroyed. The argument order here is column, ID,
		// table, unlike existByForeignKey.
		if (isForceCascadeDelete(ctx))
		{
			destroyByForeignKey(ctx, "upload_doc_type_id", Id, "Doc_Version");
			destroyByForeignKey(ctx, "Doc_Type_ID", Id, "Download_Formats");
		}
		destroy(ctx, Id, TABLENAME);
	}

	@Override
	protected void saveSubitems(AppContext ctx, DocType o) throws SQLException, Exception
	{
	}

	/**
	 * @param ctx
	 * @param doctypeID
	 * @param enabled
	 *            - enable if true else disable
	 * @throws SQLException
	 * @throws IllegalArgumentException
	 * @throws Exception
	 */
	public void changeStatus(final AppContext ctx, final String doctypeID, boolean enabled)
			throws SQLException, IllegalArgumentException, Exception {
		
		DocType docType = new DocType(); 
		// An ID that fails to load is ignored without error; otherwise the whole row is read, the
		// flag changed and every column written back. Enabling a type whose license is missing
		// stores true, yet loadData still reports it as disabled.
		if (!load(ctx, doctypeID, docType)) {
			return;
		}
		docType.setIsEnabled(enabled);
		update(ctx, docType);
	}

	/***
	 * Determines the doc type id from the extension of the document name.
	 * 
	 * @param docName
	 * @return
	 */
	public static String getDocTypeIdFromDocName(String docName, boolean hasPCMLicense,
			boolean hasStructuredContentLicense, boolean hasInDesignLicense,
			Vector<String> supportedGraphicsExtensions) {
		String extension = null;
		// The extension is the text after the last dot, and only when that dot is neither the
		// first nor the last character: "box.ARD" gives "ARD", "a.tar.zip" gives "zip", while
		// ".ard" and "box." have no extension and end as Other.
		int index = docName.lastIndexOf(".");
		if (index > 0 && index < docName.length() - 1) {
			extension = docName.substring(index + 1, docName.length());
		}
		if (extension != null) {
			// Checks run in this order and the first match wins, so an ArtiosCAD extension such as
			// dxf is a Design even when the graphics list also names it; the content types are
			// returned only when their license flags allow, so wcc without PCM ends as Other.
			if (IsArtiosCADDesignFileExtension(extension)) {
				return DocTypeIDValues.Design;
			} else if (extension.equals("mfg")) {
				return DocTypeIDValues.Manufacturing;
			} else if (extension.equals("a3d")) {
				return DocTypeIDValues.TreeD;
			} else if (extension.equals("acd")) {
				return DocTypeIDValues.Canvas;
			} else if (extension.equals("zae")) {
				return DocTypeIDValues.ZippedCollada;
			} else if (extension.equals("dae")) {
				return DocTypeIDValues.Collada;
			} else if (extension.equals("zcp")) {
				return DocTypeIDValues.Cape;
			} else if (IsChiliFileExtension(extension)) {
				return DocTypeIDValues.Chili;
			} else if (IsGraphicFileExtension(extension, supportedGraphicsExtensions)) {
				return DocTypeIDValues.GraphicDesign;
			} else if (IsTextContentFileExtension(extension) && hasPCMLicense) {
				return DocTypeIDValues.TextContent;
			} else if (isStructuredContentFileExtension(extension) && hasStructuredContentLicense) {
				return DocTypeIDValues.StructuredContent;
			} else if (isInDesignFileExtension(extension) && hasInDesignLicense
					&& (hasPCMLicense || hasStructuredContentLicense)) {
				return DocTypeIDValues.InDesign;
			}
		}
		return DocTypeIDValues.Other;
	}

	public String getDocTypeIdFromDocName(AppContext ctx, String docName, Vector<String> supportedGraphicsExtensions)
			throws SQLException, Exception
	{
		// The static lookup uses the current license state, then the row for the chosen type is
		// loaded; if that row is not enabled, including when loadData disabled it for a missing
		// license, Other is returned instead.
		String docType = getDocTypeIdFromDocName(docName, PCMLicense.hasLicense(),
				StructuredContentLicense.hasLicense(), InDesignLicense.hasLicense(), supportedGraphicsExtensions);
		DocType docTypeObj = new DocType();
		this.load(ctx, docType, docTypeObj);
		if (docTypeObj != null && !docTypeObj.isEnabled())
		{
			docType = DocTypeIDValues.Other;
		}
		return docType;

	}

	/**
	 * Built with case-insensitive order, so contains finds any letter case: "DXF" and "dxf" both
	 * match.
	 */
	public static final Set<String> artiosCadExtensions = 
			ImmutableSortedSet.orderedBy(String.CASE_INSENSITIVE_ORDER).add("ard", "cf2", "cff2", "dd3", "ds2", "dxf",
			"scb", "vlm", "dwg").build();


	/**
	 * Fallback graphics extensions, used only when no configured list is given; like the ArtiosCAD
	 * set it ignores case and holds bare extensions without a dot.
	 */
	public static final Set<String> defaultGraphicFileExtensions = ImmutableSortedSet
			.orderedBy(String.CASE_INSENSITIVE_ORDER)
			.add("pdf", "tif", "grs", "eps", "jpg", "ps", "dcs", "ai", "paf", "tiff", "psd", "ct", "ap", "zip", "gif",
					"png", "jpeg")
			.build();

	/**
	 * Check if the extension is a valid graphics document type
	 * 
	 * @param extension
	 *            : document extension
	 * @param supportedGraphicsExtensions
	 *            collection of graphic file extensions
	 * @return true/false - true if the extension is a valid graphic document
	 */
	public static boolean IsGraphicFileExtension(String extension, Collection<String> supportedGraphicsExtensions)
	{
		boolean result;

		// A configured list that checkForValue accepts replaces these defaults entirely rather
		// than adding to them.
		if (CollectionUtils.checkForValue(supportedGraphicsExtensions))
		{
			result = isConfigExtension(extension, supportedGraphicsExtensions);
		}
		else
		{
			result = defaultGraphicFileExtensions.contains(extension);
		}
		return result;
	}

	public static boolean isConfigExtension(String extension, Collection<String> extensions)
	{
		if (!CollectionUtils.checkForValue(extensions))
		{
			return false;
		}

		// Configured entries are compared with a leading dot: extension "PDF" becomes ".PDF" and
		// matches an entry ".pdf", but not an entry "pdf".
		String tempExt = "." + extension;
		for (String supportedExtension : extensions)
		{
			if (tempExt.equalsIgnoreCase(supportedExtension))
			{
				return true;
			}
		}
		return false;
	}

	public static boolean IsArtiosCADDesignFileExtension(String extension)
	{
		return artiosCadExtensions.contains(extension);
	}

	public static boolean IsChiliFileExtension(String extension)
	{
		// Exact, case-sensitive match, as in the text content check below; the structured content
		// and InDesign checks ignore case.
		return extension.equals("chp");
	}

	public static boolean IsTextContentFileExtension(String extension)
	{
		return extension.equals("wcc") || extension.equals("wtc");
	}

	public static boolean isStructuredContentFileExtension(String extension)
	{
		return extension.equalsIgnoreCase("dita") || extension.equalsIgnoreCase("ditamap");
	}

	public static boolean isInDesignFileExtension(String extension)
	{
		return extension.equalsIgnoreCase("indd") || extension.equalsIgnoreCase("idml");

	}

	/***
	 * Check if the document is an ArtiosCAD document that can be viewed in 2D
	 * by the viewer
	 * 
	 * @param docTypeID
	 * @return
	 */
	public static boolean Is2DViewableArtiosCADDocument(String docTypeID)
	{
		// Strings not in ID format are rejected before any comparison; Canvas counts as a 2D
		// ArtiosCAD type along with Design and Manufacturing.
		return IdGenerator.isIDFormat(docTypeID) && (docTypeID.equals(DocTypeIDValues.Design)
				|| docTypeID.equals(DocTypeIDValues.Canvas) || docTypeID.equals(DocTypeIDValues.Manufacturing));
	}

	/***
	 * Check if the document is a graphics document that can be viewed by the
	 * viewer
	 * 
	 * @param docTypeID
	 * @return
	 */
	public static boolean IsViewableGraphics(String docTypeID)
	{
		// Case-insensitive comparison against the eight graphics type IDs; DocTypeListDB uses
		// DocTypeIdUtils for its own graphics check when it picks a plugin.
		return IdGenerator.isIDFormat(docTypeID) && (docTypeID.equalsIgnoreCase(DocTypeIDValues.UnknownGraphics)
				|| docTypeID.equalsIgnoreCase(DocTypeIDValues.DesktopGraphics)
				|| docTypeID.equalsIgnoreCase(DocTypeIDValues.DigitalFilm)
				|| docTypeID.equalsIgnoreCase(DocTypeIDValues.GraphicDesign)
				|| docTypeID.equalsIgnoreCase(DocTypeIDValues.GraphicStepNRepeat)
				|| docTypeID.equalsIgnoreCase(DocTypeIDValues.ScopeGraphics)
				|| docTypeID.equalsIgnoreCase(DocTypeIDValues.ImageGraphics)
				|| docTypeID.equalsIgnoreCase(DocTypeIDValues.PageList));
	}

	/***
	 * Check if a 3D view can be generated from the document type
	 * 
	 * @param docTypeID
	 * @return
	 */
	public static boolean CanGenerate3DFromDocType(String docTypeID)
	{
		return IdGenerator.isIDFormat(docTypeID) && (docTypeID.equalsIgnoreCase(DocTypeIDValues.ZippedCollada)
				|| docTypeID.equalsIgnoreCase(DocTypeIDValues.Collada)
				|| docTypeID.equalsIgnoreCase(DocTypeIDValues.TreeD));
	}

	/***
	 * Check if document can be viewed by viewer
	 * 
	 * @param docTypeID
	 * @return
	 */
	public static boolean IsViewableInViewer(String docTypeID, String documentName)
	{
		// Viewable when the ID is well formed and any of the three static checks or the
		// configuration-based ConfigMgrUtil check accepts it; this method passes the document name
		// only to that last check.
		return IdGenerator.isIDFormat(docTypeID) && (IsViewableGraphics(docTypeID)
				|| Is2DViewableArtiosCADDocument(docTypeID) || ConfigMgrUtil.isViewableOther(docTypeID, documentName)
				|| CanGenerate3DFromDocType(docTypeID));
	}
}
