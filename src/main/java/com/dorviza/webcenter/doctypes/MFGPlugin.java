/*
 * Turns manufacturing CAD documents into perspectives and attribute values by calling a CAD-X
 * server obtained through getCADX. generatePerspective sends each perspective name, ignoring case,
 * to a thumbnail, 2D view, ROMD metadata XML, ESVG or generic output generator.
 * isManagedPathNeeded reports which names take the generic path that may receive a managed path.
 * generateROMD reads design variables, codes and print items from CAD-X, resolves print-item
 * references against projects and document versions in the database, and writes the result as XML;
 * generateLuceneFile can later parse that XML and re-emit it in index form.
 * convertUserfieldToAttributes and evaluateCalculatedAttributes map CAD-X user fields and default
 * expressions onto document-version attributes, and the migration GUID set through
 * setROMDMigrationGUID is the only instance state.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.cadxserver.CadXUFRepresentation;
import com.dorviza.webcenter.exceptions.CadXException;
import com.dorviza.webcenter.exceptions.CadXNotLoadedException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.AttributeUnitMgrDB;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.Conversion;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVerAttrValueDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectDB;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectDocDB;
import com.dorviza.webcenter.src.root.RestrictedSetDB;
import com.dorviza.webcenter.src.root.UserfieldAttributeMapDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.XMLParser;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.ConnectException;
import java.rmi.UnmarshalException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

/**
 * Relies on inherited members that are not declared here: getCADX, generateView, generate2DView,
 * generateESVG, generateOutputView, MINDIM and MAXSCALE.
 */
public class MFGPlugin extends CADXPlugin {

	private static final Logger logger = LogMgr.getLogger(MFGPlugin.class);

	/**
	 * Passed as the source-class argument of the logp calls so log records name this plugin.
	 */
	private static final String CLASSNAME = "MFGPlugin";	
	/**
	 * VIEW and ESVG are matched ignoring case in both generatePerspective and isManagedPathNeeded,
	 * so changing either value changes routing in both methods together.
	 */
	public static final String VIEW = "VIEW";
	public static final String ESVG = "ESVG";
	
    /**
     * These keys are variable names sent to CAD-X. generateROMD and convertUserfieldToAttributes
     * seed request maps with them and read the returned values back under the same keys, so a key
     * renamed here must still be one the server answers to.
     */
    private static final String name = "DBREC.NAME$";
    private static final String description = "DBREC.DESC$";
    private static final String customer = "DBREC.CUST.NAME$";
    private static final String customerLoc = "DBREC.CUST.LOC$";
    private static final String owner = "DBREC.OWNER.NAME$";
    private static final String ownerLoc = "DBREC.OWNER.LOC$";
    private static final String designerFname = "DBREC.DSGNR.FNAME$";
    private static final String designerLname = "DBREC.DSGNR.LNAME$";
    private static final String salesrepFname = "DBREC.SLSPN.FNAME$";
    private static final String salesrepLname = "DBREC.SLSPN.LNAME$";
    private static final String authorization = "DBREC.AUTHR$";
    private static final String revDescr = "DBREC.RVSUM$";
    /**
     * The board code, description and flute keys are requested only by generateROMD;
     * convertUserfieldToAttributes does not ask for them.
     */
    private static final String boardCode = "BRD$";
    private static final String boardDescr = "BDD$";
    private static final String boardFlute = "FLU$";
    private static final String savedDate = "DBREC.SVDAT$";
    private static final String revisionDate = "DBREC.RVDAT$";

	/**
	 * Empty by default. setROMDMigrationGUID replaces it, and generateROMD copies the current
	 * value into every ROMD it builds, so it must be set before generation to appear in the
	 * output.
	 */
	private String _romdMigrationGUID = "";

	/**
	 * getShortName - this method gets the short perspective name: the part
	 * after the last backslash, without a trailing @ sign.
	 * 
	 * @param fullName
	 *            java.lang.String
	 * @return java.lang.String
	 */
	private String getShortName(String fullName) {
		// Null is rejected up front; any other string is parsed without further checks.
		if (null == fullName)
			throw new IllegalArgumentException("fullName parameter cannot be null");

		StringBuffer retval = new StringBuffer();
		// Works on the text after the last backslash: "Root\\Design\\Die@" gives "Die@" here, and
		// then "Die" after the @ check below.
		int slashPos = fullName.lastIndexOf('\\');
		if (slashPos >= 0) {
			// keep only the part after the last backslash
			retval.append(fullName.substring(slashPos + 1));
		}
		// drop a trailing @ sign
		int atPos = retval.indexOf("@");
		// The @ is dropped only when the first @ in the remaining text is also its last character,
		// so "Die@" becomes "Die" while "a@b@" keeps both signs.
		if (atPos >= 0 && atPos == retval.length() - 1) {
			retval.setLength(retval.length() - 1);
		}
		return retval.toString();
	}

	/**
	 * The getPerspectiveList method gets the list of perspectives.
	 * 
	 * @param plist
	 *            java.util.Vector - receives the perspectives
	 */
	public void getPerspectiveList(Vector<PerspectiveName> plist) throws IllegalArgumentException, Exception {
		// The caller's vector is appended to, not cleared, so entries already in it stay ahead of
		// the new perspectives.
		if (null == plist)
			throw new IllegalArgumentException("list vector parameter cannot be null");
		try {
			
			// Each full name returned by CAD-X becomes one PerspectiveName holding both that full
			// name and the short form from getShortName, in server order.
			String[] perspectives = getCADX().getPerspectiveList((short) 4);
			logger.log(Level.INFO, "MFGPlugin found: " + perspectives.length + " perspectives.");
			 for (int i=0 ; i<perspectives.length; i++)
			 {
 				PerspectiveName pname = new PerspectiveName();
				pname.setFullName(perspectives[i]);
				pname.setShortName(getShortName(pname.getFullName()));
				plist.addElement(pname);				 
		        logger.log(Level.INFO, "MFGPlugin perspective: " + perspectives[i]);
			 }					
		} catch (Exception ex) {
			// Failures are logged and rethrown unchanged, so the vector may already hold the
			// perspectives added before the error.
			logger.logp(Level.SEVERE, CLASSNAME, "getPerspectiveList", ex.getMessage());
			throw ex;
		}
	}

	/**
	 * The getPluginName method returns the user string name associated with
	 * this Plugin.
	 * 
	 * @return java.lang.String
	 */
	public String getPluginName() {
		return "ArtiosCAD MFG plugin";
	}

	/**
	 * The generatePerspective method creates a document view
	 * 
	 * @param ctx
	 *            com.dorviza.webcenter.src.util.AppContext - application context
	 * @param perspectiveName
	 *            java.lang.String - the name of the perspective
	 * @param docVersion
	 *            com.dorviza.webcenter.src.root.DocVersion - the document version
	 *            being processed
	 * @param projectID
	 *            java.lang.String - The Project Id
	 * @param inputFile
	 *            com.dorviza.webcenter.filestore.TempFile - the source document
	 * @return com.dorviza.webcenter.filestore.TempFile
	 */
	@Override
	public TempFile generatePerspective(AppContext ctx, String perspectiveName, DocVersion docVersion,
                                        String projectID,
                                        TempFile inputFile,
                                        String managedPath,
										Map<String, RemoteFile> perspectives,
										Map<String, Object> options)
		throws IOException, FileNotFoundException,
		CadXNotLoadedException, IllegalArgumentException, CadXException,
		Exception {

		// Only ctx and perspectiveName are checked here; inputFile, docVersion, managedPath and
		// the maps are passed on as given.
		if (null == ctx)
			throw new IllegalArgumentException("Application context parameter cannot be null");

		if (null == perspectiveName)
			throw new IllegalArgumentException("perspectiveName parameter cannot be null");

		TempFile res = null;
		try {
			// Names are tested in this order, ignoring case, and the first match wins; PREVIEW is
			// served by the same 2D view call as VIEW.
			if (VIEW.equalsIgnoreCase(perspectiveName)) {
				res = generate2DView(ctx, inputFile, null, (short) 0);
			} else if ("THUMBNAIL".equalsIgnoreCase(perspectiveName)) {
				// THUMBNAIL and THUMBNAIL_n pass the context's size as both width and height
				// through the four-argument overload, which sends 0 for both maximum dimensions.
				res = generateThumbnail(ctx, inputFile, ctx.getCadThumbnailSize(), ctx.getCadThumbnailSize());				
			} else if ("THUMBNAIL_50".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, ctx.getExtraSmallThumbnailSize(), ctx.getExtraSmallThumbnailSize());				
			} else if ("THUMBNAIL_100".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, ctx.getSmallThumbnailSize(), ctx.getSmallThumbnailSize());				
			} else if ("THUMBNAIL_200".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, ctx.getMediumThumbnailSize(), ctx.getMediumThumbnailSize());				
			} else if ("THUMBNAIL_500".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, ctx.getLargeThumbnailSize(), ctx.getLargeThumbnailSize());				
			} else if ("ROMD".equalsIgnoreCase(perspectiveName)) {
				res = generateROMD(ctx, inputFile);			
			} else if (ESVG.equalsIgnoreCase(perspectiveName)) {
				res = generateESVG(ctx, docVersion, inputFile, perspectives);
			} else if ("MAXHEIGHT_50".equalsIgnoreCase(perspectiveName)) {
				// MAXHEIGHT_n passes MINDIM as width, the size as height, MAXSCALE times the size
				// as maximum width and the size as maximum height; for MAXHEIGHT_100 with a small
				// size of 100 the maximums are 100*MAXSCALE by 100.
				res = generateThumbnail(ctx, inputFile, MINDIM, ctx.getExtraSmallThumbnailSize(), 
					ctx.getExtraSmallThumbnailSize() * MAXSCALE, ctx.getExtraSmallThumbnailSize());				
			} else if ("MAXHEIGHT_100".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, MINDIM, ctx.getSmallThumbnailSize(),
					ctx.getSmallThumbnailSize() * MAXSCALE, ctx.getSmallThumbnailSize());				
			} else if ("MAXHEIGHT_200".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, MINDIM, ctx.getMediumThumbnailSize(),
					ctx.getMediumThumbnailSize() * MAXSCALE, ctx.getMediumThumbnailSize());				
			} else if ("MAXHEIGHT_500".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, MINDIM, ctx.getLargeThumbnailSize(),
					ctx.getLargeThumbnailSize() * MAXSCALE, ctx.getLargeThumbnailSize());				
			} else if ("MAXDIM_50".equalsIgnoreCase(perspectiveName)) {				
				// MAXDIM_n passes MINDIM for both width and height and the same context size for
				// both maximums, so the maximum box is square.
				res = generateThumbnail(ctx, inputFile, MINDIM, MINDIM,
					ctx.getExtraSmallThumbnailSize(), ctx.getExtraSmallThumbnailSize());
			} else if ("MAXDIM_100".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, MINDIM, MINDIM,
					ctx.getSmallThumbnailSize(), ctx.getSmallThumbnailSize());				
			} else if ("MAXDIM_200".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, MINDIM, MINDIM,
					ctx.getMediumThumbnailSize(), ctx.getMediumThumbnailSize());				
			} else if ("MAXDIM_500".equalsIgnoreCase(perspectiveName)) {				
				res = generateThumbnail(ctx, inputFile, MINDIM, MINDIM,
					ctx.getLargeThumbnailSize(), ctx.getLargeThumbnailSize());				
			} else if ("PREVIEW".equalsIgnoreCase(perspectiveName)) { //use view for preview
				res = generate2DView(ctx, inputFile, null, (short) 0);
			} else if (StringUtils.checkForValue(managedPath)){
				res = generateOutputView(ctx, inputFile, managedPath, perspectiveName);
			}  
			else {
				res = generateOutputView(ctx, inputFile, perspectiveName);
			}
		} catch (Exception e) {
			throw e;
		}
		return res;
	}

	@Override
	public boolean isManagedPathNeeded(String perspectiveName){
		// Null or empty names return false.
		boolean managedPathNeeded = false;
		if (perspectiveName != null && !perspectiveName.isEmpty()){
			// These five names return false, since generatePerspective serves them with dedicated
			// generators. Every other non-empty name returns true, including the sized THUMBNAIL_,
			// MAXHEIGHT_ and MAXDIM_ names.
			if ( 0 == (perspectiveName.compareToIgnoreCase(VIEW)) 
				|| (0 == perspectiveName.compareToIgnoreCase("THUMBNAIL"))
				|| (0 == perspectiveName.compareToIgnoreCase("ROMD"))
				|| (0 == perspectiveName.compareToIgnoreCase(ESVG))
				|| (0 == perspectiveName.compareToIgnoreCase("PREVIEW"))){
				managedPathNeeded = false; //handled by custom method
			}
			else {
				managedPathNeeded = true;		
			}
		}
		return managedPathNeeded;
	}
	
	private TempFile generateThumbnail(AppContext ctx, TempFile inputFile,
			int width, int height) throws CadXException, IOException {
		// Delegates with 0 for both maximum width and maximum height.
		return generateThumbnail(ctx, inputFile, width, height, 0, 0);
	}
	
	private TempFile generateThumbnail(AppContext ctx, TempFile inputFile,
			int width, int height, int maxWidth, int maxHeight) throws CadXException, IOException {
		// The work is handed to generateView as a lambda that receives a CAD-X handle. The lambda
		// gets a .jpg temp file from the input's createTempFile and has the server write the
		// thumbnail into it.
		return generateView(inputFile, cadx -> {
			TempFile output = inputFile.createTempFile("temp_", ".jpg");
			cadx.generateMFGThumbnail(inputFile.getAbsolutePath(),
					output.getAbsolutePath(), width, height, maxWidth, maxHeight);			
			return output;
		   });
	}
	
	/**
	 * This method transforms the MFG ROMD xml into the Lucene xml.
	 * It parses the ROMD xml and then generates the Lucene xml.
	 */
	public Optional<TempFile> generateLuceneFile(final WCRFile romdFile, File xsltFile) throws IllegalArgumentException, Exception
	{						
		// The output file is created before parsing so the catch block can delete it. The input is
		// parsed into an MFG_ROMD model by MFG_ROMDHandler, and MFG_ROMDXml writes that model out
		// as UTF-8 index XML.
		TempFile output = romdFile.createTempFile("temp_", ".doc");
		// try-with-resources closes both streams before the catch block runs, so the delete below
		// acts on a file that is no longer open.
		try (InputStream in = romdFile.openInputStream();
			 OutputStream out = output.openOutputStream()) {
			XMLParser xmlParser = new XMLParser();
			MFG_ROMDHandler handler = new MFG_ROMDHandler();
			MFG_ROMD romd = new MFG_ROMD();
			handler.setROMD(romd);
			xmlParser.parse(in, handler, false);
			MFG_ROMDXml gen = new MFG_ROMDXml();
			IOUtils.write(gen.getInLuceneXml(romd).getBytes("UTF-8"), out);
			// A successful run always returns a present Optional; errors are thrown rather than
			// reported as an empty result.
			return Optional.of(output);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "generateLuceneFile", ex);
			// On any error the partly written output is removed, and the original exception is
			// rethrown after logging.
			output.delete();
			throw ex;
		}
	}
	
	
	public void setROMDMigrationGUID(String migrationGUID)
	{
		// Affects only ROMDs built by later generateROMD calls on this same instance.
		this._romdMigrationGUID = migrationGUID;
	}

	private TempFile generateROMD(AppContext ctx, TempFile inputFile)
		throws CadXException, IOException, java.sql.SQLException, Exception {
		// Runs inside generateView with a CAD-X handle. It seeds request maps, reads the filled
		// values from the server's reply, builds an MFG_ROMD and writes it as UTF-8 XML into a
		// .doc temp file.
		return generateView(inputFile, cadx -> {
			// Each map's keys name what to fetch, with empty strings as text placeholders and 0 as
			// numeric placeholders. The filled values are read from the returned vector below, not
			// from these local maps.
			Hashtable textVars = new Hashtable();
			textVars.put(name, "");
			textVars.put(description, "");
			textVars.put(customer, "");
			textVars.put(customerLoc, "");
			textVars.put(owner, "");
			textVars.put(ownerLoc, "");
			textVars.put(designerFname, "");
			textVars.put(designerLname, "");
			textVars.put(salesrepFname, "");
			textVars.put(salesrepLname, "");
			textVars.put(authorization, "");
			textVars.put(revDescr, "");
			textVars.put(savedDate, "");
			textVars.put(revisionDate, "");
			textVars.put(boardCode, "");
			textVars.put(boardDescr, "");
			textVars.put(boardFlute, "");

			Hashtable numVars = new Hashtable();
			String revision = "DBREC.REV";
			String runLength = "LAY.RUN";
			String grain = "GRAIN";
			String default_side = "SIDE";
			String die_side = "DSIDE";
			String caliper = "CAL";
			numVars.put(revision, new Double(0));
			numVars.put(runLength, new Double(0));
			numVars.put(grain, new Double(0));
			numVars.put(default_side, new Double(0));
			numVars.put(die_side, new Double(0));
			numVars.put(caliper, new Double(0));

			Hashtable textExprs = new Hashtable();
			String revString = "DBGET(DESIGN,REV$)";
			textExprs.put(revString, "");

			// No numeric expressions are requested, so null is sent in that slot.
			Hashtable numExprs = null;

			Hashtable textCodes = new Hashtable();
			String printPress = "#PPRSNAME$";
			String diePress = "#DPRSNAME$";
			textCodes.put(printPress, "");
			textCodes.put(diePress, "");

			Hashtable numCodes = new Hashtable();
			String sheetSizeX = "#SHTSIZEX";
			String sheetSizeY = "#SHTSIZEY";
			numCodes.put(sheetSizeX, new Double(0));
			numCodes.put(sheetSizeY, new Double(0));

			Hashtable UFs = new Hashtable();

			Vector printItems = new Vector();
			// The reply has a fixed layout that the casts below depend on. Index 0 holds a Short
			// unit code. Indexes 1 to 7 hold the text variables, numeric variables, text
			// expressions, numeric expressions, text codes, numeric codes and user fields, and
			// index 8 holds the print items.
			Vector v = cadx.getMfgROMDValues(inputFile.getAbsolutePath(), textVars,
				numVars, textExprs, numExprs, textCodes, numCodes, UFs, printItems);

			short unit = ((Short)v.elementAt(0)).shortValue();
			textVars = (Hashtable)v.elementAt(1);
			numVars = (Hashtable)v.elementAt(2);
			textExprs = (Hashtable)v.elementAt(3);
			numExprs = (Hashtable)v.elementAt(4);
			textCodes = (Hashtable)v.elementAt(5);
			numCodes = (Hashtable)v.elementAt(6);
			UFs = (Hashtable)v.elementAt(7);
			printItems = (Vector)v.elementAt(8);
			StringBuilder buf = new StringBuilder();

			MFG_ROMD romd = new MFG_ROMD();
			romd.setMigrationGUID(_romdMigrationGUID);
			romd.setDescription((String)textVars.get(description));
			romd.setRevDesc((String)textVars.get(revDescr));
			romd.setAuthorization((String)textVars.get(authorization));
			romd.setSavedDate((String)textVars.get(savedDate));
			romd.setRevisionDate((String)textVars.get(revisionDate));

			// Customer and owner are built as "name, location", and only when a name is present;
			// "Acme" and "Lyon" give "Acme, Lyon", while a location without a name sets nothing.
			buf.setLength(0);
			String compName = (String)textVars.get(customer);
			String compLoc = (String)textVars.get(customerLoc);
			if (null != compName && compName.length() > 0)
			{
				buf.append(compName);
				if (null != compLoc && compLoc.length() > 0)
					buf.append(", ").append(compLoc);
				if (buf.length() > 0)
					romd.setCustomer(buf.toString());
			}

			buf.setLength(0);
			String ownerName = (String)textVars.get(owner);
			String ownerLocation = (String)textVars.get(ownerLoc);
			if (null != ownerName && ownerName.length() > 0)
			{
				buf.append(ownerName);
				if (null != ownerLocation && ownerLocation.length() > 0)
					buf.append(", ").append(ownerLocation);
				if (buf.length() > 0)
					romd.setOwner(buf.toString());
			}

			// Salesperson and designer join first and last names with a space, and each is set
			// only when the joined text is not empty.
			buf.setLength(0);
			String fName = (String)textVars.get(salesrepFname);
			String lName = (String)textVars.get(salesrepLname);
			if (null != fName && fName.length() > 0)
				buf.append(fName);
			if (null != lName && lName.length() > 0)
				buf.append(" ").append(lName);
			if (buf.length() > 0)
				romd.setSalesperson(buf.toString());

			buf.setLength(0);
			String designerFirstName = (String)textVars.get(designerFname);
			String designerLastName = (String)textVars.get(designerLname);
			if (null != designerFirstName && designerFirstName.length() > 0)
				buf.append(designerFirstName);
			if (null != designerLastName && designerLastName.length() > 0)
				buf.append(" ").append(designerLastName);
			if (buf.length() > 0)
				romd.setDesigner(buf.toString());

			// Length values are multiplied by 1 when the unit code is 1 and by 25.4 for any other
			// code; a sheet width of 40 under another code is stored as 1016.0.
			double lenFactor = unit == 1 ? 1.0d : 25.4d;

			romd.setSheetWidth(((Double)numCodes.get(sheetSizeX)).doubleValue() * lenFactor);
			romd.setSheetLength(((Double)numCodes.get(sheetSizeY)).doubleValue() * lenFactor);
			// Run length, grain, side and die-side values arrive as doubles and are truncated to
			// int or short, so 2.9 becomes 2.
			romd.setRunLength(((Double)numVars.get(runLength)).intValue());
			romd.setPrintingPressName((String)textCodes.get(printPress));
			romd.setDiePressName((String)textCodes.get(diePress));
			romd.setGrainDirection(((Double)numVars.get(grain)).shortValue());
			romd.setDefaultSide(((Double)numVars.get(default_side)).shortValue());
			romd.setDieSide(((Double)numVars.get(die_side)).shortValue());
			romd.setBoardCode((String)textVars.get(boardCode));
			romd.setBoardDesc((String)textVars.get(boardDescr));
			romd.setBoardFlute((String)textVars.get(boardFlute));
			romd.setCaliper(((Double)numVars.get(caliper)).doubleValue() * lenFactor);

			try
			{
				// Parse and resolve print items

				for(int i = 0; i < printItems.size(); i+= 4)
				{
					// Print items arrive as one flat vector in groups of four: design name, print
					// item name, number up as an Integer, and path. The loop assumes the size is a
					// multiple of four.
					EmbeddedDesPrintItem printItem = new EmbeddedDesPrintItem();
					printItem.setDesignName((String) printItems.elementAt(i));
					printItem.setPrintItemName((String) printItems.elementAt(i+1));
					printItem.setNumberUp( ((Integer) printItems.elementAt(i+2) ).intValue() );

					String path = (String) printItems.elementAt(i+3);
					int version = 0;
					String rev = "";
					String documentID = "";
					String projectName = "";

					// Only paths starting with @ are resolved against the database. Any other path
					// leaves the item with an empty project name, document ID and revision, and
					// version 0.
					if (path.indexOf("@") == 0)
					{
						// WebCenter Root Project reference found
						path = path.substring(1);

						int firstColPos = path.indexOf(":");
						int lastColPos = path.lastIndexOf(":");
						// The project name ends at the first slash when one appears after the
						// start, otherwise at the first colon. The version sits between the first
						// and last colons, and the document name follows the last colon.
						// "@Proj/sub:3:Box" gives project "Proj", version 3 and document "Box",
						// while "@Proj:Box" gives version 0.
						int pos = path.indexOf("/") > 0? path.indexOf("/") : firstColPos;
						projectName = path.substring(0, pos);

						if (firstColPos == lastColPos)
							version = 0;
						else
							version = Integer.valueOf(path.substring(firstColPos + 1, lastColPos));

						String documentName = path.substring(lastColPos + 1);

						ProjectDB projectDB = new ProjectDB();
						Project project = new Project();

						// The lookup goes project by name, then document by project ID and name,
						// then version by document ID and counter. A miss at any step leaves the
						// later fields at their defaults, but documentID is kept once the document
						// is found.
						if ( projectDB.findByName(ctx, projectName, project) )
						{
							ProjectDocDB projectDocDB = new ProjectDocDB();
							ProjectDoc projectDoc = new ProjectDoc();
							DocVersion docVer = new DocVersion();
							DocVersionDB docVerDB = new DocVersionDB();

							if ( projectDocDB.loadByProjectIdAndName(ctx, project.getObjectID(), documentName, projectDoc) )
							{
								documentID = projectDoc.getDocumentID();
								docVer = docVerDB.loadVersionByDocIDAndCounter(ctx, documentID, version);
								if (docVer !=  null)
								{
									// A revision above 0 becomes a letter from
									// DocVersion.getRevisionLetter, otherwise "0"; rev stays empty
									// when the version is not found.
									if ( docVer.getRevision() > 0)
										rev = DocVersion.getRevisionLetter(docVer.getRevision());
									else
										rev = "0";
								}
							}
						}
					}

					printItem.setProjectName(projectName);
					printItem.setPrintItemDocId(documentID);
					printItem.setDesignVersion(version);
					printItem.setDesignRevision(rev);

					// Items are added in vector order whether or not their reference was resolved.
					romd.addPrintItem(printItem);
				}
			}
			catch(java.sql.SQLException e)
			{
				// unknown sql exception
				logger.log(Level.SEVERE, "MFGPlugin::generateROMD", e);
				// SQL errors from these lookups are logged and rethrown as
				// WebCenterRemoteException with the unknown-SQL tag, and no output file exists yet
				// at that point.
				throw new WebCenterRemoteException(
					GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
			}

			// The temp file is created only after every print item is processed, and
			// try-with-resources closes the stream before the file is returned.
			TempFile output = inputFile.createTempFile("temp_", ".doc");			
			try (OutputStream out = output.openOutputStream()) {
				MFG_ROMDXml romdXml = new MFG_ROMDXml();
				IOUtils.write(romdXml.getInXml(romd).getBytes("UTF-8"), out);
			}
			return output;
		   });			
	}

	/** This function extracts meta data from the specified inputfile and adds all meta data as default values

	@param ctx Application context
	@param inputFile The specified inputfile
	@param locationId The id of the current location (empty string if root) - used to find attribute definitions
	@param docTypeId The id of the current user doc type - used to find attribute definitions
	@param docVer The document version that's being added to the archive
	@param attributes Container that receives the attribute values read from the input file.
	@exception Exception if an error occurs
	*/
	public void convertUserfieldToAttributes(final AppContext ctx, final TempFile inputFile, final String locationId, final String docTypeId, final DocVersion docVer, final AttrValuesContainer attributes)
		throws Exception
	{
		// Find Userfield representations
		Hashtable UFs = new Hashtable();
		// Fetches design text variables and user fields from CAD-X and adds selected text
		// variables to the user fields under fixed ARD_ROMD ids. Then, for each user field that
		// maps to an attribute, it inserts a DocVerAttrValue row and records it in attributes.
		Hashtable textVars = new Hashtable();

		textVars.put(description, "");
		textVars.put(customer, "");
		textVars.put(customerLoc, "");
		textVars.put(owner, "");
		textVars.put(ownerLoc, "");
		textVars.put(designerFname, "");
		textVars.put(designerLname, "");
		textVars.put(salesrepFname, "");
		textVars.put(salesrepLname, "");
		textVars.put(authorization, "");
		textVars.put(revDescr, "");
		textVars.put(savedDate, "");
		textVars.put(revisionDate, "");

		try
		{
			// Uses getArdROMDValues with most slots null, and reads only indexes 1 and 7 of the
			// reply: the text variables and the user fields.
			Vector v = getCADX().getArdROMDValues(inputFile.getAbsolutePath(), textVars, null, null, null, null, null, UFs, null, null);

			UFs = (Hashtable)v.elementAt(7);  // the user fields
			textVars = (Hashtable)v.elementAt(1);
		}
		catch (ConnectException e)
		{
			// ConnectException and UnmarshalException are subclasses of RemoteException, so they
			// must stay ahead of its catch; every error here leaves the method as a CadXException.
			logger.logp(Level.SEVERE, CLASSNAME, "saveUserfield", e.getMessage());
			throw new com.dorviza.webcenter.exceptions.CadXException("CAD-X server is not running.  Cannot generate thumbnail.");
		}
		catch (UnmarshalException e)
		{
			logger.logp(Level.SEVERE, CLASSNAME, "saveUserfield", e.getMessage());
			throw new com.dorviza.webcenter.exceptions.CadXException("Unable to get a real design type. The CadXServer may have timed out due to the complexity of the design");
		}
		catch (java.rmi.RemoteException e)
		{
			logger.logp(Level.SEVERE, CLASSNAME, "saveUserfield", e.getMessage());
			throw new com.dorviza.webcenter.exceptions.CadXException("Unable to get a real design type for "+inputFile.toString());
		}
		catch (Exception e)
		{
			logger.logp(Level.SEVERE, CLASSNAME, "saveUserfield", e.getMessage());
			throw new com.dorviza.webcenter.exceptions.CadXException(e.getMessage());
		}

		// Text variables with values are stored in UFs under fixed ARD_ROMD ids, replacing any
		// user field CAD-X returned under the same id.
		if (textVars != null && textVars.size() > 0)
		{
			String metaValue;
			CadXUFRepresentation metaUF;
			metaValue = (String)textVars.get(description);
			if (metaValue!=null && !metaValue.isEmpty())
			{
				metaUF = new CadXUFRepresentation();
		    	metaUF.setVal(metaValue);
				UFs.put(ARD_ROMD.designDescriptionUFId, metaUF);
			}


			metaValue = (String)textVars.get(revDescr);
			if (metaValue!=null && !metaValue .isEmpty())
			{
				metaUF = new CadXUFRepresentation();
		    	metaUF.setVal(metaValue);
				UFs.put(ARD_ROMD.designRevDescriptionUFId, metaUF);
			}

			metaValue = (String)textVars.get(authorization);
			if (metaValue!=null && !metaValue.isEmpty())
			{
				metaUF = new CadXUFRepresentation();
		    	metaUF.setVal(metaValue);
				UFs.put(ARD_ROMD.designAuthorizationUFId, metaUF);
			}

			// A date is kept only when TimestampUtility converts it to a positive millisecond
			// value; a conversion error is logged as a warning and the date is skipped.
			metaValue = (String)textVars.get(savedDate);
			if (metaValue!=null && !metaValue.isEmpty())
			{
		     	long dateInMills = 0;
		     	try
		     	{
		    	    dateInMills = TimestampUtility.convertCadDateToMills(metaValue);

		     	}
		     	catch (Exception e)
		     	{
					logger.logp(Level.WARNING, CLASSNAME, "getUserfields", e.getMessage());
					dateInMills=0;
		     	}
		    	if (dateInMills>0)
		    	{
		    	    metaUF = new CadXUFRepresentation();
			    	metaUF.setVal(metaValue);
			    	metaUF.setVal(dateInMills);
					UFs.put(ARD_ROMD.designSavedDateUFId, metaUF);
		    	}
			}

			metaValue = (String)textVars.get(revisionDate);
			if (metaValue!=null && !metaValue.isEmpty())
			{
		     	long dateInMills = 0;
		     	try
		     	{
		    	    dateInMills = TimestampUtility.convertCadDateToMills(metaValue);
		     	}
		     	catch (Exception e)
		     	{
					logger.logp(Level.WARNING, CLASSNAME, "getUserfields", e.getMessage());
					dateInMills=0;
		     	}
		     	if (dateInMills>0)
		     	{
		    	    metaUF = new CadXUFRepresentation();
			    	metaUF.setVal(metaValue);
			    	metaUF.setVal(dateInMills);
					UFs.put(ARD_ROMD.designRevisionDateUFId, metaUF);
		     	}
			}

	        StringBuffer buf = new StringBuffer();

			buf.setLength(0);
			// Customer, owner, salesperson and designer are combined with the same rules as in
			// generateROMD before being stored as user fields.
			String compName = (String)textVars.get(customer);
			String compLoc = (String)textVars.get(customerLoc);
			if (null != compName && compName.length() > 0)
			{
				buf.append(compName);
				if (null != compLoc && compLoc.length() > 0)
					buf.append(", ").append(compLoc);

				if (buf.length() > 0)
				{
			    	metaUF = new CadXUFRepresentation();
			    	metaUF.setVal(buf.toString());
					UFs.put(ARD_ROMD.designCustomerUFId, metaUF);
				}
			}

			buf.setLength(0);
			String ownerName = (String)textVars.get(owner);
			String ownerLocation = (String)textVars.get(ownerLoc);
			if (null != ownerName && ownerName.length() > 0)
			{
				buf.append(ownerName);
				if (null != ownerLocation && ownerLocation.length() > 0)
					buf.append(", ").append(ownerLocation);

				if (buf.length() > 0)
				{
			    	metaUF = new CadXUFRepresentation();
			    	metaUF.setVal(buf.toString());
					UFs.put(ARD_ROMD.designOwnerUFId, metaUF);
				}
			}

			buf.setLength(0);
			String fName = (String)textVars.get(salesrepFname);
			String lName = (String)textVars.get(salesrepLname);
			if (null != fName && fName.length() > 0)
				buf.append(fName);
			if (null != lName && lName.length() > 0)
				buf.append(" ").append(lName);

			if (buf.length() > 0)
			{
		    	metaUF = new CadXUFRepresentation();
		    	metaUF.setVal(buf.toString());
				UFs.put(ARD_ROMD.designSalespersonUFId, metaUF);
			}

			buf.setLength(0);
			String designerFirstName = (String)textVars.get(designerFname);
			String designerLastName = (String)textVars.get(designerLname);
			if (null != designerFirstName && designerFirstName.length() > 0)
				buf.append(designerFirstName);
			if (null != designerLastName && designerLastName.length() > 0)
				buf.append(" ").append(designerLastName);

			if (buf.length() > 0)
			{
		    	metaUF = new CadXUFRepresentation();
		    	metaUF.setVal(buf.toString());
				UFs.put(ARD_ROMD.designDesignerUFId, metaUF);
			}
		}

		// Convert the Userfield representation to meta data values
		if (UFs.size() == 0)	//if we have no metadata, our work here is done.
			return;

		DocVerAttrValueDB docVerAttrValuDB = new DocVerAttrValueDB();
		AttributeUnitMgrDB attributUnitMgrDB = new AttributeUnitMgrDB();
		//Get all attribute units
		Vector attUnitList = new Vector();
		// All attribute units and their conversions are loaded once, before the loop, and each
		// user field's unit is then found in this list by unit type ID.
		attributUnitMgrDB.loadListWithConversions(ctx, attUnitList, null);

		Enumeration keys = UFs.keys();

		while( keys.hasMoreElements() )
		{
			// Keys are cast to Integer, so every user field id placed in UFs must be an Integer.
			Integer userfieldId = (Integer)keys.nextElement();
			CadXUFRepresentation ufVal = (CadXUFRepresentation)UFs.get(userfieldId);

			// Find Userfield to Attribute mapping
			UserfieldAttributeMapDB userfieldAttributeMapDB = new UserfieldAttributeMapDB();
			String attributeId = null;
			// Negative ids are looked up with an empty location. Non-negative ids need a non-empty
			// locationId and are skipped without one.
			if(userfieldId.intValue() < 0)
			{
			 	//Special case for system userfields:  No category-specific table needs to be searched
				attributeId = userfieldAttributeMapDB.findAttributeId( ctx, userfieldId, docTypeId, "" );
			}
			else if (locationId == null || locationId.isEmpty())
			{
				//No location?  Then do nothing -- this is a user userfield that can only exist in combo with a location
			}
			else
			{
				attributeId = userfieldAttributeMapDB.findAttributeId( ctx, userfieldId, docTypeId, locationId );
			}

			// Entries with no mapped attribute, no loadable attribute or no matching unit are
			// skipped without any message.
			if( attributeId == null || attributeId.length() == 0)
				continue;

			//Find attribute unit for this attribute
			AttributeDB attributeDB = new AttributeDB();
			Attribute attribute = new Attribute();
			if( !attributeDB.load(ctx, attributeId, attribute ) )
				continue;

			String unitTypeId = attribute.getUnitTypeID();
			AttributeUnit attUnit = (AttributeUnit)VectorUtils.findObjectInList( attUnitList, unitTypeId );
			if (null == attUnit)
				continue;

			//Transform unit value to string
			String userfieldValue = null;
			// TEXT reads getVal(0), DATETIME reads getVal(2), and UNITS and all other types read
			// getVal(1).
			switch( attUnit.getType())
			{
				case AttributeUnit.Type.TEXT:
					userfieldValue = ufVal.getVal( (short) 0 );
					break;
				// For unit type UNITS, the value is divided by the imperial conversion factor when
				// one exists. It is then formatted with at most 10 decimals. Example: 10 with a
				// factor of 2.54 gives "3.937007874".
				case AttributeUnit.Type.UNITS:
				{
					userfieldValue = ufVal.getVal( (short) 1 );

					double val = new Double(userfieldValue).doubleValue();
					Conversion conversion = VectorUtils.findObjectInList( attUnit.getConversionList(), attUnit.getImperialConversionId() );
		    		if (null != conversion)
		    		{
			    		val /= conversion.getFactor();
		    		}

					DecimalFormat dFrmt = new DecimalFormat("#.##########");  //at most 10 digits after the decimal
					userfieldValue = dFrmt.format(val);

					break;
				}
				case AttributeUnit.Type.DATETIME:
					userfieldValue = ufVal.getVal( (short) 2 );
					break;
				// Unit type DOCREF is skipped entirely, so no attribute row is inserted for it.
				case AttributeUnit.Type.DOCREF: // left untouched
					continue;
				default:
					userfieldValue = ufVal.getVal( (short) 1 );
			}

			// For this unit type ID the value is forced to an integer string: "12" stays "12",
			// while "12.7" fails the Integer parse, goes through Double and becomes "12".
			if (unitTypeId.equalsIgnoreCase("00001_0000000002"))
			{
				try
				{
					Integer intVal = new Integer(userfieldValue);
					userfieldValue = intVal.toString();
				}
				catch (NumberFormatException e)
				{
					//Not an integer string: truncate the decimal value
				  	Integer intVal = new Double(userfieldValue).intValue();
		    		userfieldValue = intVal.toString();
				}
			}

			// Non-text values tied to a restricted set are replaced by what
			// RestrictedSetDB.matchRSetNumericValue returns for them.
			if (attUnit.getType() != AttributeUnit.Type.TEXT) // match the value against the restricted set's stored value
			{
				String rsetId = attribute.getRestrictedSetID();
				if ( rsetId!=null && rsetId.length() > 0)
					userfieldValue = RestrictedSetDB.matchRSetNumericValue(ctx, rsetId, userfieldValue);
			}

			// Each row links the document version, its document and the attribute, with the value
			// stored as a string.
			DocVerAttrValue newDocAttribute = new DocVerAttrValue();
			newDocAttribute.setDocumentVersionID( docVer.getObjectID() );
		    newDocAttribute.setDocumentID( docVer.getDocumentID() );
		    newDocAttribute.setAttributeID( attributeId );
		    newDocAttribute.setStringValue( userfieldValue );
		    // Each value is inserted before it is added to attributes, so an insert error stops
		    // the loop after earlier attributes have already been written.
		    docVerAttrValuDB.insert( ctx, newDocAttribute );
			attributes.setAttrValue( attributeId, newDocAttribute );
		}
	}


	public AttrValuesContainer evaluateCalculatedAttributes(final AppContext ctx,
			final TempFile inputFile,
			final DocVersion docVersion, 
			final Category category)
			throws Exception
	{
		// Both public entry points reduce to the private overload with a path: this one passes the
		// temp file's absolute path, and the next one passes the managed path unchanged.
		return evaluateCalculatedAttributes(ctx, inputFile.getAbsolutePath(), docVersion, category);
	}

	public AttrValuesContainer evaluateCalculatedAttributesByManagedPath(final AppContext ctx,
			final String managedPath,
			final DocVersion docVersion, 
			final Category category)
			throws Exception
	{
		return evaluateCalculatedAttributes(ctx, managedPath, docVersion, category);
	}
	
	private AttrValuesContainer evaluateCalculatedAttributes(AppContext ctx, String path,
			DocVersion docVersion, Category category) throws CadXException, IOException
	{
		// Each map goes from expression text to attribute object ID, so when two attributes share
		// a default expression only the later ID is kept.
		Hashtable<String, String> textExprs = new Hashtable<String, String>();
		Hashtable<String, String> numExprs = new Hashtable<String, String>();

		Vector<Attribute> attrs = category.getAttributeList();
		if (attrs != null)
		{
			for (Attribute attr : attrs)
			{
				// Attributes without a default expression, or whose unit type is neither text nor
				// number, are not sent to CAD-X.
				if (StringUtils.checkForValue(attr.getDefaultExpression()))
				{
					if (AttributeUnit.isTextType(attr.getUnitTypeID()))
						textExprs.put(attr.getDefaultExpression(), attr.getObjectID());
					else if (AttributeUnit.isNumberType(attr.getUnitTypeID()))
						numExprs.put(attr.getDefaultExpression(), attr.getObjectID());
				}
			}
		}

		// Returns null without calling CAD-X when no attribute has a usable expression.
		if ((textExprs.size() > 0) || (numExprs.size() > 0))
		{
			try
			{
				Vector v = getCADX().getMfgCalculatedAttributes(path, category.getObjectID(), textExprs, numExprs);
				// Reads the unit code at index 0 and the evaluated text and numeric expression
				// maps at indexes 3 and 4; ARDPlugin.getAttributes turns these into attribute
				// values for the version.
				short unit = ((Short)v.elementAt(0)).shortValue();
				textExprs = (Hashtable<String, String>)v.elementAt(3);
				numExprs = (Hashtable<String, String>)v.elementAt(4);
				return ARDPlugin.getAttributes(docVersion, attrs, unit, textExprs, numExprs);
			}
			catch (ConnectException e)
			{
		    	// Errors are logged and mapped to CadXException in the same order as in
		    	// convertUserfieldToAttributes; the RemoteException message names only the file
		    	// part of the path, taken with FilenameUtils.getName.
		    	logger.log(Level.SEVERE, "MFGPlugin::evaluatedCalculatedAttributes", e);
				throw new com.dorviza.webcenter.exceptions.CadXException("CAD-X server is not running.");
			}
			catch (UnmarshalException e)
			{
		    	logger.log(Level.SEVERE, "MFGPlugin::evaluatedCalculatedAttributes", e);
				throw new com.dorviza.webcenter.exceptions.CadXException("The CadXServer may have timed out due to the complexity of the design");
			}
			catch (java.rmi.RemoteException e)
			{
		    	logger.log(Level.SEVERE, "MFGPlugin::evaluatedCalculatedAttributes", e);
				throw new com.dorviza.webcenter.exceptions.CadXException("Unable to get calculated attributes for "+ FilenameUtils.getName(path));
			}
			catch (Exception e)
			{
		    	logger.log(Level.SEVERE, "MFGPlugin::evaluatedCalculatedAttributes", e);
				throw new com.dorviza.webcenter.exceptions.CadXException(e.getMessage());
			}
		}
		else
		{
			return null;
		}
	}
	
	public boolean canPerspectiveBeBuffered(final AppContext ctx, final String perspectiveName, String docTypeID)
		throws java.sql.SQLException, Exception
	{
		// Buffering is decided by the shared download-format lookup in TransformPlugin, using the
		// perspective name and document type.
		return TransformPlugin.canPerspectiveBeBufferedDownloadFormatLookup(ctx, perspectiveName, docTypeID);
	}
	
	/**
	 * isWorkingEnvironmentNeeded
	 * @param perspectiveName
	 * @return true
	 */
	public boolean isWorkingEnvironmentNeeded(String perspectiveName)
	{
		// Returns true for every perspective name, including null.
		return true;

	}
}
