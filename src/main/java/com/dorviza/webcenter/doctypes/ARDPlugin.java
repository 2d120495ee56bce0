package com.dorviza.webcenter.doctypes;

import com.dorviza.util.FileUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.cadxserver.CadXCallException;
import com.dorviza.webcenter.cadxserver.CadXUFRepresentation;
import com.dorviza.webcenter.exceptions.CadXException;
import com.dorviza.webcenter.exceptions.CadXNotLoadedException;
import com.dorviza.webcenter.exceptions.DocumentErrorTags;
import com.dorviza.webcenter.exceptions.GraphicsPluginErrorTags;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultDB;
import com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags;
import com.dorviza.webcenter.profile.defaults.UserProfile;
import com.dorviza.webcenter.profile.defaults.UserProfileDB;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.AttributeUnitMgrDB;
import com.dorviza.webcenter.src.root.Board;
import com.dorviza.webcenter.src.root.BoardMgrDB;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.CharacteristicsMapDB;
import com.dorviza.webcenter.src.root.Conversion;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVerAttrValueDB;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.DocumentCharacteristic;
import com.dorviza.webcenter.src.root.DocumentDB;
import com.dorviza.webcenter.src.root.RestrictedSetDB;
import com.dorviza.webcenter.src.root.UserfieldAttributeMapDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.AttributeUtil;
import com.dorviza.webcenter.src.util.OverlayNameValuePair;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.XMLParser;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.rmi.UnmarshalException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

/**
 * The ARDPlugin is a plugin used to setup the back-end environment for generating
 * perspectives of .ard files.  In general it interfaces with the CADX libraries
 * in order to create these perspectives.
 *
 */
public class ARDPlugin extends CADXPlugin {

    /** A constant for the 2d preview. */
    public static final String VIEW2D   = "2DVIEW";
    /** A constant for the 3d viewing. */
    public static final String VIEW3D   = "3DVIEW";
    /** A constant for the ESVG perspective. */
    public static final String ESVG     = "ESVG";
    /** A constant list that is used get the list of standard files from a Drawing file. */
    public static final String  MENUS      = "MENUS";
    /** A constant for the board code. */
    public static final String  BOARD   = "Board";
    /** A constant for the ISSTANDARD property. */
    public static final String  ISSTANDARD   = "ISSTANDARD";
    /** A constant for the 'yes' value of the ISSTANDARD property. */
    public static final String  ISSTANDARD_YES   = "yes";

    /** A string constant from the cad-x .ard file. */
    private final static String NAME           = "DBREC.NAME$";
    /** A string constant from the cad-x .ard file. */
    private final static String DESCRIPTION    = "DBREC.DESC$";
    /** A string constant from the cad-x .ard file. */
    private final static String CUSTOMER       = "DBREC.CUST.NAME$";
    /** A string constant from the cad-x .ard file. */
    private final static String CUSTOMER_LOC   = "DBREC.CUST.LOC$";
    /** A string constant from the cad-x .ard file. */
    private final static String OWNER          = "DBREC.OWNER.NAME$";
    /** A string constant from the cad-x .ard file. */
    private final static String OWNER_LOC      = "DBREC.OWNER.LOC$";
    /** A string constant from the cad-x .ard file. */
    private final static String DESIGNER_FNAME = "DBREC.DSGNR.FNAME$";
    /** A string constant from the cad-x .ard file. */
    private final static String DESIGNER_LNAME = "DBREC.DSGNR.LNAME$";
    /** A string constant from the cad-x .ard file. */
    private final static String SALESREP_FNAME = "DBREC.SLSPN.FNAME$";
    /** A string constant from the cad-x .ard file. */
    private final static String SALESREP_LNAME = "DBREC.SLSPN.LNAME$";
    /** A string constant from the cad-x .ard file. */
    private final static String AUTHORIZATION  = "DBREC.AUTHR$";
    /** A string constant from the cad-x .ard file. */
    private final static String SHORT_DESC1    = "DBREC.SDSC1$";
    /** A string constant from the cad-x .ard file. */
    private final static String SHORT_DESC2    = "DBREC.SDSC2$";
    /** A string constant from the cad-x .ard file. */
    private final static String SHORT_DESC3    = "DBREC.SDSC3$";
    /** A string constant from the cad-x .ard file. */
    private final static String REV_DESCR      = "DBREC.RVSUM$";
    /** A string constant from the cad-x .ard file. */
    private final static String BOARD_CODE       = "BRD$";
    /** A string constant from the cad-x .ard file. */
    private final static String BOARD_DESCR      = "BDD$";
    /** A string constant from the cad-x .ard file. */
    private final static String BOARD_FLUTE      = "FLU$";
    /** A string constant from the cad-x .ard file. */
    private final static String SAVED_DATE      = "DBREC.SVDAT$";
    /** A string constant from the cad-x .ard file. */
    private final static String REVISION_DATE   = "DBREC.RVDAT$";

    /** Logger. */
    private static final Logger logger = LogMgr.getLogger(ARDPlugin.class);

    /** Milliseconds to wait between attempts to generate a perspective. */
    private static final int MILLIS_TO_WAIT = 1000;
    /** Number of attempts to generate a perspective. */
    private static final int NR_ATTEMPTS       = 60;

    /** The Global Unique Identifier used for migration. */
    private String _romdMigrationGUID = "";

    /**
     * Get a short name.
     * <br><br>
     * Returns the part of fullName after the last backslash, without a
     * trailing '@'.
     * <br><br>
     * This method is meant to be used internally
     * by the plugin and the contract may change.
     *
     * @param fullName Full name path (cannot be null)
     * @return Short form of the name passed in.  If fullName contains no
     * backslash an empty string is returned.
     */
    private String getShortName(String fullName) {
        // Null is rejected here. For example, "A\\B\\Name@" gives "Name", and a name with no
        // backslash gives an empty string.
        if (null == fullName)
            throw new IllegalArgumentException("fullName parameter cannot be null");

        StringBuffer retval = new StringBuffer();

        /* Find the short name. */
        int slashPos = fullName.lastIndexOf('\\');
        if (slashPos >= 0)
            retval.append(fullName.substring(slashPos+1));

        /* Strip of the last '@' if it exists. */
        int atPos = retval.indexOf("@");
        // The '@' is removed only when its first occurrence is the last character. "a@b@" keeps
        // both, while "ab@" becomes "ab". An empty buffer has no '@' and stays empty.
        if (atPos >= 0 && atPos == (retval.length()-1))
            retval.setLength(retval.length()-1);

        return retval.toString();
    }

    /**
     * Gets a perspective list.
     * <br><br>
     * Adds the perspectives reported by CAD-X to the list.
     *
     * @param   plist       [In/Out]List to fill with the perspective names
     * @throws Exception on error
     */
    @Override
    public void getPerspectiveList(Vector<PerspectiveName> plist)
    throws IllegalArgumentException, Exception
    {
        if (null == plist)
            throw new IllegalArgumentException("list vector parameter cannot be null");

        PerspectiveName pname = null;
        try {
            // The argument 4 is passed to CAD-X unchanged. The list is only appended to, so
            // existing entries in plist stay.
            String perspectives[] = getCADX().getPerspectiveList((short) 4);
            logger.log(Level.INFO, "ARDPlugin found: " + perspectives.length + " perspectives.");
            for(int i=0; i< perspectives.length;i++){
                pname = new PerspectiveName();
                pname.setFullName(perspectives[i]);
                pname.setShortName( getShortName( pname.getFullName() ));
                plist.addElement(pname);
                logger.log(Level.INFO, "ARDPlugin perspective: " + perspectives[i]);
            }
        }catch (Exception e){
            logger.log(Level.SEVERE, "ARDPlugin::getPerspectiveList", e);
            throw e;
        }
    }


    /**
     * Returns the name of the plugin.
     * @return the descriptive name
     */
    @Override
    public String getPluginName() {
        return "ArtiosCAD ARD plugin";
    }

    /**
     * Generate a 2d view perspective.
     * <br>
     * Generates a 2d view perspective for an ard file
     * using the overlays and print side of the application context.
     * @param ctx the application context
     * @param inputFile the input ard file
     * @return the perspective
     * @throws CadXException on CAD-X error
     * @throws IOException on io error
     */
    private TempFile generate2dView(AppContext ctx, TempFile inputFile)
    throws CadXException, IOException
    {
        Hashtable<Short,Short> overlays = new Hashtable<Short,Short>();
        // Overlays are copied into a name-to-value table, so a repeated overlay name keeps its
        // last value. A null ctx here still fails in the call below.
        if (null != ctx && null != ctx.getCadxOverlays()) {
            for(int i=0;i<ctx.getCadxOverlays().size();i++) {
                OverlayNameValuePair onvp =
                        ctx.getCadxOverlays().elementAt(i);
                overlays.put(onvp._name,onvp._value);
            }
        }
        return generate2DView(ctx, inputFile,overlays,ctx.get2DViewPrintSide());
    }

    /**
     * Generates a 3d view perspective for an ard file.
     * @param ctx the application context
     * @param inputFile the input ard file
     * @return the perspective
     * @throws CadXException on CAD-X error
     * @throws IOException on io error
     * @throws FileDoesNotExistException Thrown when a file was expected to exist
     * but it was missing.
     */
    private TempFile generate3dView(AppContext ctx, TempFile inputFile)
    throws CadXException, IOException, FileDoesNotExistException
    {
        return generateWRMLZip(ctx, inputFile);
    }

    /**
     * Generates a 3d view Collada perspective for an ard file. If the feature flag
     * {@link ProfileDefaultFeatureFlags#WC_LEGACY_CAD_ALIGN_FLOW} is disabled and the file extension
     * is not {@code .dd3}, the perspective is not calculated.
     * @param ctx the application context
     * @param inputFile the input ard file
     * @return the perspective or the input file
     * @throws CadXException on CAD-X error
     * @throws IOException on io error
     */
    private TempFile generate3dViewCollada(AppContext ctx, TempFile inputFile)
    throws CadXException, IOException
    {
        // Collada is generated when the legacy flag is on, or always for .dd3 files. Otherwise the
        // input file itself is returned as the perspective, with no conversion done.
        if (ProfileDefaultFeatureFlags.WC_LEGACY_CAD_ALIGN_FLOW.value() || isLegacyFlowRequired(inputFile)) {
            return generateView(inputFile, cadx -> {
                TempFile outputFile = inputFile.createTempFile("persp_", ".zae");
                cadx.generateArd3dViewCollada(inputFile.getAbsolutePath(), outputFile.getAbsolutePath());
                return outputFile;
            });
        }

        return inputFile;
    }

    private boolean isLegacyFlowRequired(TempFile inputFile) {

        String extension = inputFile.getExtensionWithDot();

        // The comparison ignores case, so ".DD3" also selects the legacy flow.
        return ".dd3".equalsIgnoreCase(extension);
    }

    /**
     * Generates a thumbnail perspective for an ard file.
     * @param ctx the application context
     * @param inputFile the input ard file
     * @param width the width of the thumbnail
     * @param height the height of the thumbnail
     * @return the perspective
     * @throws CadXException on CAD-X error
     * @throws IOException on io error
     */
    private TempFile generateThumbnail(AppContext ctx, TempFile inputFile,
            int width, int height)
    throws CadXException, IOException
    {
        /* Defines no maximum. */
        return generateThumbnail(ctx, inputFile, width, height, 0, 0);
    }

    /**
     * Generates a thumbnail perspective for an ard file.
     * @param ctx the application context
     * @param inputFile the input ard file
     * @param width the width of the thumbnail
     * @param height the height of the thumbnail
     * @param maxWidth the maximum width of the thumbnail, 0 defines not maximum
     * @param maxHeight the maximum height of the thumbnail, 0 defines not maximum
     * @return the perspective
     * @throws CadXException on CAD-X error
     * @throws IOException on io error
     */
    private TempFile generateThumbnail(AppContext ctx, TempFile inputFile,
            int width, int height, int maxWidth, int maxHeight)
    throws CadXException, IOException
    {
        return generateView(inputFile, cadx -> {
            TempFile outputFile = inputFile.createTempFile("temp_", ".jpg");
            cadx.generateDimensionedThumbnail(inputFile.getAbsolutePath(),
                        outputFile.getAbsolutePath(),
                        width,
                        height,
                        maxWidth,
                        maxHeight);
            return outputFile;
        });
    }

    /**
     * Set the value of the migration Global Unique Identifier field.
     * @param migrationGUID the GUID to assign it
     */
    public void setROMDMigrationGUID(String migrationGUID)
    {
        // The GUID is written into every ROMD built after this call. It defaults to the empty
        // string.
        _romdMigrationGUID = migrationGUID;
    }

    /**
     * Generates a romd perspective for an ard file.
     * @param ctx the application context
     * @param inputFile the input ard file
     * @return the perspective
     * @throws CadXException on CAD-X error
     * @throws IOException on io error
     */
    private TempFile generateROMD(AppContext ctx, TempFile inputFile)
    throws CadXException, IOException
    {
        return generateView(inputFile, cadx -> {
            // Only .acd files ask CAD-X for ready-made ROMD XML. Every other file, or an .acd that
            // yields nothing usable, falls back to building the ROMD from queried values.
            boolean useCadXROMD = inputFile.getFileName().toLowerCase().endsWith(".acd");
            String romdFromCadX = null;
            if (useCadXROMD) {
                romdFromCadX = cadx.GetDocROMDXml(inputFile.getAbsolutePath());
                if (StringUtils.checkForValue(romdFromCadX)) {
                    // Now just extract the metadata section
                    int beginIndex = romdFromCadX.indexOf("<metadata>");
                    int endIndex = romdFromCadX.indexOf("</metadata>");
                    // Only the first <metadata> through the first </metadata> is kept. If the tags
                    // are missing or out of order, the CAD-X XML is dropped and the fallback path
                    // is used.
                    if ((beginIndex >= 0) && (endIndex > beginIndex) ) {
                        romdFromCadX = romdFromCadX.substring(beginIndex, endIndex + "</metadata>".length());
                    }
                    else {
                        // something is bogus here; ignore romd from cadx
                        romdFromCadX = null;
                    }
                }
            }

            String romdString = null;
            if (StringUtils.checkForValue(romdFromCadX)) {
                // Any post-processing of romd xml from cadx should be done here
                StringBuilder buf = new StringBuilder();
                // The XML declaration is added in front, because only the metadata element was
                // kept from the CAD-X output.
                buf.append("<?xml version=\"1.0\"?>");
                buf.append(romdFromCadX);
                romdString = buf.toString();
            }
            else {
                // Generate the romd from CADX internal stuff

                // Get Text Values wanted from CAD
                Hashtable<String, String> textVars = new Hashtable<String, String>();
                // The keys tell CAD-X which values to fill. The empty strings are placeholders
                // that are replaced in the Hashtable returned in values.
                textVars.put(NAME, "");
                textVars.put(DESCRIPTION, "");
                textVars.put(CUSTOMER, "");
                textVars.put(CUSTOMER_LOC, "");
                textVars.put(OWNER, "");
                textVars.put(OWNER_LOC, "");
                textVars.put(DESIGNER_FNAME, "");
                textVars.put(DESIGNER_LNAME, "");
                textVars.put(SALESREP_FNAME, "");
                textVars.put(SALESREP_LNAME, "");
                textVars.put(AUTHORIZATION, "");
                textVars.put(SHORT_DESC1, "");
                textVars.put(SHORT_DESC2, "");
                textVars.put(SHORT_DESC3, "");
                textVars.put(REV_DESCR, "");
                textVars.put(SAVED_DATE,"");
                textVars.put(REVISION_DATE,"");
                textVars.put(BOARD_CODE,"");
                textVars.put(BOARD_DESCR,"");
                textVars.put(BOARD_FLUTE,"");

                // Get Numeric variables wanted from CAD
                Hashtable<String, Double> numVars = new Hashtable<String, Double>();
                String revision   = "DBREC.REV";
                String length     = "L";
                String width      = "W";
                String depth      = "D";
                String grain      = "GRAIN";
                String caliper    = "CAL";
                String default_side = "SIDE";
                numVars.put(revision,   new Double(0));
                numVars.put(length,     new Double(0));
                numVars.put(width,      new Double(0));
                numVars.put(depth,      new Double(0));
                numVars.put(grain,      new Double(0));
                numVars.put(caliper,    new Double(0));
                numVars.put(default_side,new Double(0));

                // Get Text Expressions wanted from CAD
                Hashtable<String, String> textExprs = new Hashtable<String, String>();
                String revString = "DBGET(DESIGN,REV$)";
                textExprs.put(revString, "");

                // Get Numeric Expressions wanted from CAD
                Hashtable numExprs = null;

                // Get Text Codes wanted from CAD
                Hashtable textCodes = null;

                // Get Numeric Codes (Generic Numeric Expressions wanted from CAD
                Hashtable<String,Double> numCodes = new Hashtable<String,Double>();
                String blankLength = "#MANSIZEX";
                String blankHeight = "#MANSIZEY";
                String ruleLength = "#LENRULE";
                String area = "#AREA";
                numCodes.put(blankLength, new Double(0));
                numCodes.put(blankHeight, new Double(0));
                numCodes.put(ruleLength, new Double(0));
                numCodes.put(area, new Double(0));

                // Get Userfields wanted from CAD
                Hashtable UFs = new Hashtable();

                // Get Characteristics wanted from CAD
                Hashtable characteristics = new Hashtable();

                // Get a list of Desprint items wanted from CAD
                Vector printItems = new Vector();

                // Now make the call to CAD-X
                Vector values = cadx.getArdROMDValues(inputFile.getAbsolutePath(),
                        textVars, numVars, textExprs, numExprs, textCodes,
                        numCodes, UFs, characteristics, printItems);

                // Now we need to take these results and copy them
                short unit = ((Short) values.elementAt(0)).shortValue();
                textVars       = (Hashtable) values.elementAt(1);
                numVars   = (Hashtable) values.elementAt(2);
                textExprs      = (Hashtable) values.elementAt(3);
                numExprs       = (Hashtable) values.elementAt(4);
                textCodes      = (Hashtable) values.elementAt(5);
                numCodes       = (Hashtable) values.elementAt(6);
                UFs            = (Hashtable) values.elementAt(7);
                characteristics= (Hashtable)  values.elementAt(8);
                printItems     = (Vector) values.elementAt(9);

                // unit 1 needs no scaling; other values are converted from inches
                double lengthFactor = unit == 1 ?
                                    1.0 :
                                    25.4;
                // Area is scaled by the square of the length factor, so 2 square units become 2 ×
                // 645.16 = 1290.32.
                double areaFactor = unit == 1 ?
                                    1.0 :
                                    645.16;

                ARD_ROMD romd = new ARD_ROMD();
                romd.setMigrationGUID(_romdMigrationGUID);
                romd.setShortDesc1( textVars.get(SHORT_DESC1));
                romd.setShortDesc2( textVars.get(SHORT_DESC2));
                romd.setShortDesc3( textVars.get(SHORT_DESC3));
                romd.setDescription( textVars.get(DESCRIPTION));
                romd.setRevDescription( textVars.get(REV_DESCR));
                romd.setAuthorization( textVars.get(AUTHORIZATION));
                romd.setSavedDate(textVars.get(SAVED_DATE));
                romd.setRevisionDate(textVars.get(REVISION_DATE));

                StringBuilder buf = new StringBuilder();
                buf.setLength(0);
                String compName = textVars.get(CUSTOMER);
                String compLoc  = textVars.get(CUSTOMER_LOC);
                // A location is appended only when a name exists. A location without a name
                // produces no customer value.
                if( null != compName && compName.length() > 0 ) {
                    buf.append( compName );
                    if( null != compLoc && compLoc.length() > 0 ) {
                        buf.append( ", " ).append( compLoc );
                    }
                    if( buf.length() > 0 ) {
                        romd.setCustomer(buf.toString());
                    }
                }

                buf.setLength(0);
                compName = textVars.get(OWNER);
                compLoc  = textVars.get(OWNER_LOC);
                if( null != compName && compName.length() > 0 ) {
                    buf.append( compName );
                    if( null != compLoc && compLoc.length() > 0 ) {
                        buf.append( ", " ).append( compLoc );
                    }
                    if( buf.length() > 0 ) {
                        romd.setOwner( buf.toString() );
                    }
                }

                buf.setLength(0);
                String fName = textVars.get(SALESREP_FNAME);
                String lName  = textVars.get(SALESREP_LNAME);
                // Either name part alone is enough. A last name without a first name still gets a
                // leading space, as in " Smith".
                if( null != fName && fName.length() > 0 ) {
                    buf.append( fName );
                }
                if( null != lName && lName.length() > 0 ) {
                    buf.append( " " ).append( lName );
                }
                if( buf.length() > 0 ) {
                    romd.setSalesperson( buf.toString() );
                }

                buf.setLength(0);
                fName = textVars.get(DESIGNER_FNAME);
                lName  = textVars.get(DESIGNER_LNAME);
                if( null != fName && fName.length() > 0 ) {
                    buf.append( fName );
                }
                if( null != lName && lName.length() > 0 ) {
                    buf.append( " " ).append( lName );
                }
                if( buf.length() > 0 ) {
                    romd.setDesigner( buf.toString() );
                }

                // These unboxings assume CAD-X returns every requested numeric key. A missing key
                // would throw NullPointerException.
                romd.setLength( (numVars.get(length)).doubleValue() * lengthFactor );
                romd.setWidth( (numVars.get(width)).doubleValue() * lengthFactor );
                romd.setDepth( (numVars.get(depth)).doubleValue() * lengthFactor );
                romd.setBlankLength( numCodes.get(blankLength).doubleValue() * lengthFactor);
                romd.setBlankHeight( numCodes.get(blankHeight).doubleValue() * lengthFactor);
                romd.setRuleLength( numCodes.get(ruleLength).doubleValue() * lengthFactor);
                romd.setArea(  numCodes.get(area).doubleValue() * areaFactor);
                // Grain direction and default side are truncated to short, with no unit scaling.
                romd.setGrainDirection( numVars.get(grain).shortValue());
                romd.setBoardCode( textVars.get( BOARD_CODE));
                romd.setBoardDesc( textVars.get( BOARD_DESCR));
                romd.setBoardFlute( textVars.get( BOARD_FLUTE));
                romd.setCaliper((numVars.get(caliper)).doubleValue() * lengthFactor);

                romd.setDefaultSide(numVars.get(default_side).shortValue());

                // Print Items come as pairs of name and ID
                for( int i=0; i<printItems.size(); i=i+2 ) {
                    DesPrintItem printItem = new DesPrintItem();
                    printItem.setPrintItemName( (String) printItems.elementAt(i));
                    printItem.setPrintItemID( (Integer) printItems.elementAt(i+1));
                    romd.addPrintItem(printItem);
                }

                // Write the ROMD structure to XML
                ARD_ROMDXml romdXml = new ARD_ROMDXml();
                romdString = romdXml.getInXml(romd);
            }

            TempFile outputFile = inputFile.createTempFile("temp_", ".doc");
            // When no XML was produced, the .doc file is still created and returned, with no
            // content written to it.
            if( StringUtils.checkForValue(romdString) ) {
                try (OutputStream out = outputFile.openOutputStream()) {
                    // The XML is always written as UTF-8.
                    IOUtils.write(romdString.getBytes("UTF-8"), out);
                }
            }
            return outputFile;
        });
    }

    /**
     * Generates the menus perspective.
     * <br>
     * Generates a menus perspective for the given ard file
     * @param ctx               ASP context (cannot be null)
     * @param inputFile     Source ard File
     * @return Returns the generated ZIP file
     * @throws IOException              general IO exception
     * @throws FileNotFoundException    Exception is raised if the file is not found.
     * @throws CadXNotLoadedException   Exception is raised if CADExchange DLLs not loaded.
     * @throws IllegalArgumentException Exception is raised when there is a variable
     * @throws CadXException            General exception is raised when an exception occurs with CADExchange.
     * @throws Exception                Exception if the exception is raised during command run.
     */
    private TempFile generateMenus(AppContext ctx, TempFile inputFile)
    throws IOException, FileNotFoundException, CadXNotLoadedException,
            IllegalArgumentException, CadXException, Exception
    {
        return generateView(inputFile, cadx -> {
            TempFile outputFile = inputFile.createTempFile("temp_", ".zip");
            // The menus are written as a zip to outputFile, using the fixed arguments 1, "0", true
            // and a size of 1000 × 1000.
            cadx.getStandardMenus(inputFile.getAbsolutePath(), 1, "0", true,
                                (short) 1000, (short) 1000, outputFile.getAbsolutePath());
            return outputFile;
        });
    }
    /**
     * Run a standard (if it exists) and return a perspective.
     * @param ctx the application context
     * @param docVersion the document version for the ard file
     * @param doc the database document
     * @param keyValues A container for holding attributes
     * @return the perspective
     * @throws IOException
     * @throws FileNotFoundException
     * @throws CadXNotLoadedException
     * @throws CadXException
     * @throws Exception
     */
    public RemoteFile runStandard(AppContext ctx,
            DocVersion docVersion,
            Document doc,
            AttrValuesContainer keyValues) throws IOException, FileNotFoundException, CadXNotLoadedException, CadXException, Exception {
        RemoteFile file;

        Properties props = new Properties();
        PerspectiveFileGenerator pfg = new PerspectiveFileGenerator(ctx,
                this,
                doc,
                docVersion,
                null);
        try {
            // Loop through keyValues and do any conversion and mapping.
            AttributeDB attributeDB = new AttributeDB();
            Map<String, Attribute> attributeMap = new HashMap<>();
            Attribute propsAttribute = null;

            for(String attributeID : keyValues.getAttrValuesKeySet())
            {
                // Load the attributes
                Attribute attribute = new Attribute();
                attributeDB.load(ctx, attributeID, attribute);

                // Find the properties unit attribute
                if (Objects.equals("UNITS", attribute.getName()) && StringUtils.checkForValue(keyValues.getAttrStringValue(attributeID))) {
                    propsAttribute = attribute;
                }

                // Cache the loaded values
                attributeMap.put(attributeID, attribute);
            }

            String userUnit = "metric";

            // Load the user profile settings if needed
            if(propsAttribute != null)
            {
                // The units are defined in the runstandard properties not the profile
                String unitString = keyValues.getAttrStringValue(propsAttribute.getObjectID());
                // Only "in" (ignoring case) switches to imperial. Any other non-empty UNITS value
                // leaves the default of metric.
                if("in".equalsIgnoreCase(unitString))
                    userUnit = "imperial";
            }
            else
            {
                // The units have to be extracted from the user profile
                UserProfileDB userProfileDB = new UserProfileDB();
                ProfileDefaultDB profileDefaultDB = new ProfileDefaultDB();
                UserProfile userProfile = new UserProfile();

                String unitString = null;
                if (userProfileDB.load(ctx,
                        keyValues.getProperty("userid"), //$NON-NLS-1$
                        userProfile))
                {
                    unitString =
                            userProfile.getValue("WC_UNIT"); //$NON-NLS-1$
                }
                // load from default if didn't find it from userProfile.
                if(unitString == null)
                    unitString = profileDefaultDB.loadKey(ctx, "WC_UNIT"); //$NON-NLS-1$

                if(unitString != null && unitString.equalsIgnoreCase("imperial"))
                    userUnit = "imperial";
            }

            AttributeUtil util = new AttributeUtil(ctx);

            // Convert values to the correct units.
            Enumeration<String> keys = keyValues.getAttrValuesKeys();
            while(keys.hasMoreElements())
            {
                String key = keys.nextElement();

                Attribute attribute = attributeMap.get(key);
                // attributeMap has an entry for every key loaded in the loop above. This lookup
                // relies on getAttrValuesKeys returning the same keys as getAttrValuesKeySet.
                if(attribute.isLoaded())
                {
                    String value = keyValues.getAttrStringValue(key);

                    // Values of this length unit type are scaled by 1000
                    // when the user units are metric.
                    if(Objects.equals(attribute.getUnitTypeID(), "00001_0000000008") && Objects.equals(userUnit, "metric"))
                    {
                        // This pre-scaling by 1000 happens before
                        // convertAttributeValueToUserSettings, and only for this unit type under
                        // metric units. For example, "0.5" becomes "500.0". It throws
                        // NumberFormatException if the value is not numeric.
                        Double result = (Double.parseDouble(value)*1000);
                        value = result.toString();
                    }

                    String convertedValue = util.convertAttributeValueToUserSettings(ctx, value, attribute.getUnitTypeID(), userUnit, 0, false);
                    // Attribute names are upper-cased to form the property keys, so the BOARD
                    // lookup below compares against the upper-cased names.
                    props.put(attribute.getName().toUpperCase(), convertedValue);
                }
            }

            // CAD-X receives 0 for imperial and 1 for metric. Any unit that was not resolved to
            // imperial counts as metric.
            int unitsM = Objects.equals(userUnit, "imperial") ? 0 : 1;

            String boardCode = props.getProperty(BOARD.toUpperCase());

            // If there is no exact "BOARD" key, the first key that starts with "board" (ignoring
            // case) is used. Properties enumeration order is not defined, so with several matching
            // keys the choice is arbitrary.
            if (boardCode == null)
            {
                Enumeration<Object> propKeys;
                propKeys = props.keys();
                while (propKeys.hasMoreElements()) {
                    String key = (String) propKeys.nextElement();
                    if (key.toLowerCase().startsWith(BOARD.toLowerCase())) {
                        boardCode = props.getProperty(key);
                        break;
                    }
                }
            }

            // A missing board code stops the run before CAD-X is called, and a code unknown to the
            // database does the same just below.
            if (boardCode == null) {
                throw new WebCenterRemoteException(
                DocumentErrorTags.RUN_STANDARD_ERROR_BOARD_MISSING, "The board code must be specified");
            }


            BoardMgrDB boardMgrDB = new BoardMgrDB();
            Board board = boardMgrDB.loadBoardByCode(ctx, boardCode);
            if (board == null) {
                throw new WebCenterRemoteException(
                DocumentErrorTags.RUN_STANDARD_ERROR_BOARD_MISSING, "A board with the board code " + boardCode + " cannot be found in the database.");
            }

            String boardID = board.getObjectID();
            // When ISCORRUGATED is absent, the board counts as corrugated. Only the value "yes"
            // (ignoring case) yields true.
            boolean isCorrugated = props.getProperty("ISCORRUGATED", "yes").equalsIgnoreCase("yes");

            // Get the input documentfile for the doctype.
            TempFile tempDesignFile = pfg.getWorkingFileForPerspective(null);
            TempFile returnedFile = tempDesignFile.createTempFile("temp_", ".ard");

            // The input file text has no line break before "Units", so the two run together in the
            // log.
            String settings = "Input file : " + tempDesignFile;
            settings = settings + "Units " + unitsM + "\n";
            settings = settings + "boardID " + boardID + "\n";
            settings = settings + "isCorrugated " + isCorrugated + "\n";
            settings = settings + "Properties \n" + getProprtiesInfo(props) + "\n";
            logger.log(Level.INFO, "Settings for running the standard : " + settings);

            long begin_time = System.currentTimeMillis();

            getCADX().runStandard(tempDesignFile.getAbsolutePath(),
                    unitsM, boardID, isCorrugated, props, returnedFile.getAbsolutePath(), null, (short)0, (short) 0);
            long end_time = System.currentTimeMillis();
            // Integer division truncates, so a run of 1999 ms is logged as 1 s.
            logger.log(Level.INFO, "Time to run the standard: " + (end_time - begin_time)/1000 + " s.");
            // The result file is written by CAD-X. This waits up to 30 seconds for the file to
            // exist before it is read, and fails if it never appears.
            if (!FileUtils.waitForFileToAppear(new File(returnedFile.getAbsolutePath()), TimeUnit.SECONDS, 30))
                throw new CadXException("No output file became available");
            try (InputStream input = returnedFile.openInputStream()) {
                file = ctx.fileAPI().saveDocumentVersionFile(
                        docVersion.getDocTypeID(),
                        input, UUID.randomUUID().toString() + ".ard");
            }

        } catch (CadXCallException e) {
            logger.log(Level.SEVERE, "ARDPlugin::runStandard", e);
            throw new WebCenterRemoteException(
            GraphicsPluginErrorTags.RUN_A_STANDARD_FAILED.parameterize(e.getMessage()));
        } catch (RemoteException e) {
            logger.log(Level.SEVERE, "ARDPlugin::runStandard", e);
            throw new WebCenterRemoteException(
            GraphicsPluginErrorTags.RUN_A_STANDARD_FAILED );
        } catch (IOException e) {
            logger.log(Level.SEVERE, "ARDPlugin::runStandard", e);
            throw e;
        } catch (WebCenterRemoteException e) {
            logger.log(Level.SEVERE, "ARDPlugin::runStandard", e);
            throw e;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "ARDPlugin::runStandard", e);
            throw new CadXException( e.getMessage());
        } finally {
            // The working files created by pfg are cleaned on every path, including after an
            // exception.
            if(pfg != null)
                pfg.cleanWorkingEnv();
        }
        return file;
    }

    /**
     * Get the properties info as a string
     * @param props The properties from which the string is built
     * @return string representation of the props variable.
     */
    private String getProprtiesInfo(Properties props)
    {
        String propertiesInfo ="";
        // Null properties yield an empty string. Each entry is logged on its own line in keySet
        // order.
        if (props!=null)
        {
            for (Object key : props.keySet())
            {
                String value = props.getProperty(key.toString());
                propertiesInfo = propertiesInfo + key + ": " + value + "\n";

            }
        }

        return propertiesInfo;
    }

    /**
     * Gets a perspective file.
     * <br><br>
     * Creates a perspective file of type perspectiveName from the inputFile
     * and returns it.  Generation is retried while the file is not found.
     *
     * @param   ctx             The Application Context (cannot be null)
     * @param   perspectiveName The name of the perspective to create (can not be null)
     *   @param docVersion document version
     *  @param  projectID             Project ID containing this document
     * @param   inputFile       The file to create perspective from (can not be null)
     * @param   managedPath
     *   @param perspectives
     * @param options
     * @return Returns a temp file of the new created perspective.
     * @throws  IllegalArgumentException IllegalArgumentException
     * @throws CadXException CAD-X error
     * @throws Exception on error
     */
    @Override
    public TempFile generatePerspective(
            AppContext ctx,
            String perspectiveName,
            DocVersion docVersion,
            String projectID,
            TempFile inputFile,
            String managedPath, Map<String, RemoteFile> perspectives, Map<String, Object> options)
    throws IOException, FileNotFoundException, CadXNotLoadedException, IllegalArgumentException, CadXException, Exception {
        if (null == ctx)
            throw new IllegalArgumentException("Application context parameter cannot be null");

        if (null == perspectiveName)
            throw new IllegalArgumentException("perspectiveName parameter cannot be null");

        if (inputFile == null)
            throw new IllegalArgumentException("inputFile parameter cannot be null");

        TempFile res = null;

        int nrAttempts = 0;
        boolean perspectiveGenerated = false;

        // Only FileNotFoundException is retried. For example, with NR_ATTEMPTS = 60 and a 1000 ms
        // sleep, a perspective whose file never appears is attempted up to 60 times, about one
        // minute, and then the FileNotFoundException is rethrown. Every other exception is logged and
        // rethrown at once.
        do
        {
            try {
                if (VIEW2D.equalsIgnoreCase(perspectiveName))
                    res = generate2dView(ctx, inputFile);
                else if (VIEW3D.equalsIgnoreCase( perspectiveName ))
                    res = generate3dView(ctx, inputFile);
                else if ("3DVIEWCOLLADA".equalsIgnoreCase( perspectiveName ))
                    res = generate3dViewCollada(ctx, inputFile);
                else if ("3DVIEWCOLLADA_CBOR".equalsIgnoreCase( perspectiveName ))
                    res = generateZippedColladaJSON(ctx, docVersion, projectID, inputFile, perspectives);
                else if ("THUMBNAIL".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, ctx.getCadThumbnailSize(), ctx.getCadThumbnailSize());
                else if ("THUMBNAIL_50".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, ctx.getExtraSmallThumbnailSize(), ctx.getExtraSmallThumbnailSize());
                else if ("THUMBNAIL_100".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, ctx.getSmallThumbnailSize(), ctx.getSmallThumbnailSize());
                else if ("THUMBNAIL_200".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, ctx.getMediumThumbnailSize(), ctx.getMediumThumbnailSize());
                else if ("THUMBNAIL_500".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, ctx.getLargeThumbnailSize(), ctx.getLargeThumbnailSize());
                else if ("MAXHEIGHT_50".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, MINDIM, ctx.getExtraSmallThumbnailSize(), ctx.getExtraSmallThumbnailSize()*MAXSCALE, ctx.getExtraSmallThumbnailSize());
                else if ("MAXHEIGHT_100".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, MINDIM, ctx.getSmallThumbnailSize(), ctx.getSmallThumbnailSize()*MAXSCALE, ctx.getSmallThumbnailSize());
                else if ("MAXHEIGHT_200".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, MINDIM, ctx.getMediumThumbnailSize(), ctx.getMediumThumbnailSize()*MAXSCALE, ctx.getMediumThumbnailSize());
                else if ("MAXHEIGHT_500".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, MINDIM, ctx.getLargeThumbnailSize(), ctx.getLargeThumbnailSize()*MAXSCALE, ctx.getLargeThumbnailSize());
                else if ("MAXDIM_50".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, MINDIM, MINDIM, ctx.getExtraSmallThumbnailSize(), ctx.getExtraSmallThumbnailSize());
                else if ("MAXDIM_100".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, MINDIM, MINDIM, ctx.getSmallThumbnailSize(), ctx.getSmallThumbnailSize());
                else if ("MAXDIM_200".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, MINDIM, MINDIM, ctx.getMediumThumbnailSize(), ctx.getMediumThumbnailSize());
                else if ("MAXDIM_500".equalsIgnoreCase(perspectiveName))
                    res = generateThumbnail(ctx, inputFile, MINDIM, MINDIM, ctx.getLargeThumbnailSize(), ctx.getLargeThumbnailSize());
                else if ("PREVIEW".equalsIgnoreCase( perspectiveName ))
                    res = generate2dView(ctx, inputFile);
                else if ("ROMD".equalsIgnoreCase( perspectiveName ))
                    res = generateROMD(ctx, inputFile);
                else if (ESVG.equalsIgnoreCase( perspectiveName ))
                    res = generateESVG(ctx,docVersion,inputFile, perspectives);
                else if (MENUS.equalsIgnoreCase( perspectiveName ))
                    res = generateMenus(ctx, inputFile);
                else {
                    /*
                     * By default do a print with the perspectiveName used as
                     * the perspectiveName.
                     */
                    if (StringUtils.checkForValue(managedPath))
                        res = generateOutputView(ctx, inputFile, managedPath, perspectiveName);
                    else
                        res = generateOutputView(ctx, inputFile, perspectiveName);
                }
                perspectiveGenerated = true;
            } catch (FileNotFoundException e) {
                nrAttempts++;
                // After the last attempt the exception is rethrown instead of sleeping again.
                if (nrAttempts >= NR_ATTEMPTS) {
                    throw e;
                } else {
                    Thread.sleep(MILLIS_TO_WAIT);
                }
            } catch (Exception e) {
                logger.logp(Level.SEVERE,"ARDPlugin","generatePerspective","Exception generated when creating perspective : "+e.toString());
                throw e;
            }
        } while ((nrAttempts < NR_ATTEMPTS) && !perspectiveGenerated);

        return res;
    }

    /**
     * Determine if a managed path is required to generate a perspective.
     * <br><br>
     * Every perspective except the built-in ones needs a managed path.
     *
     * @param perspectiveName Perspective to check.
     * @return true if a managed path is required to generate the perspective
     */
    @Override
    public boolean isManagedPathNeeded(String perspectiveName) {
        boolean managedPathNeeded = false;
        if ((null != perspectiveName) && !perspectiveName.isEmpty())
        {
            // This list must match the built-in names dispatched in generatePerspective. Names
            // that are not listed here, including THUMBNAIL_50, MAXDIM_* and 3DVIEWCOLLADA_CBOR,
            // are reported as needing a managed path. A null or empty name returns false.
            if ( (0 != perspectiveName.compareToIgnoreCase( VIEW2D ))
                && (0 != perspectiveName.compareToIgnoreCase( VIEW3D ))
                && (0 != perspectiveName.compareToIgnoreCase( "3DVIEWCOLLADA" ))
                && (0 != perspectiveName.compareToIgnoreCase( "THUMBNAIL"))
                && (0 != perspectiveName.compareToIgnoreCase( "PREVIEW"))
                && (0 != perspectiveName.compareToIgnoreCase( "ROMD"))
                && (0 != perspectiveName.compareToIgnoreCase( ESVG ))

                 && (0 != perspectiveName.compareToIgnoreCase( MENUS )) )
            {
                managedPathNeeded = true;
            }
            else
            {
                managedPathNeeded = false;
            }
        }

        return managedPathNeeded;
    }

    /**
     * Writes the items of a ROMD file to a new XML file for indexing.
     */
    @Override
    public Optional<TempFile> generateLuceneFile(WCRFile romdFile, File docFile)
    throws IllegalArgumentException, Exception
    {
        /*
         * Parse the ROMD file (see generateROMD() above) for known items
         * and write them out in a fixed order.
         */
        TempFile output = romdFile.createTempFile("temp_", ".doc");
        try(InputStream in = romdFile.openInputStream();
                OutputStream out = output.openOutputStream();) {
            XMLParser xmlParser = new XMLParser();
            // The handler fills romd while the parser reads the ROMD XML. Only the fields the
            // handler recognizes end up in the index XML.
            ARD_ROMDHandler handler = new ARD_ROMDHandler();
            ARD_ROMD romd = new ARD_ROMD();
            handler.setROMD(romd);
            xmlParser.parse(in,handler,false);
            ARD_ROMDXml gen = new ARD_ROMDXml();
            IOUtils.write(gen.getInLuceneXml(romd).getBytes("UTF-8"), out);
            return Optional.of(output);
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "generateLuceneFile", ex);
            // On failure the partial output file is deleted before rethrowing, so callers never
            // receive half-written index XML.
            output.delete();
            throw ex;
        }
    }
    /**
     * Get the userfield info from the CAD file.
     * @param ctx the application context
     * @param inputFile input file containing the parsed userfield info
     * @return hash table containing all userfields (including the 'real' userfields and the 'pseudo' ones)
     * @throws CadXException
     * @throws Exception
     */
    private Hashtable<Integer, CadXUFRepresentation> getUserfields(AppContext ctx, TempFile inputFile)
    throws CadXException, Exception
    {
        // Starts empty and is replaced by the table CAD-X returns, so pseudo entries are added to
        // that returned table.
        Hashtable<Integer, CadXUFRepresentation> UFs  = new Hashtable<Integer, CadXUFRepresentation>();

        // Get Text Values wanted from CAD
        Hashtable<String, String> textVars = new Hashtable<String, String>();
        textVars.put(NAME, "");
        textVars.put(DESCRIPTION, "");
        textVars.put(CUSTOMER, "");
        textVars.put(CUSTOMER_LOC, "");
        textVars.put(OWNER, "");
        textVars.put(OWNER_LOC, "");
        textVars.put(DESIGNER_FNAME, "");
        textVars.put(DESIGNER_LNAME, "");
        textVars.put(SALESREP_FNAME, "");
        textVars.put(SALESREP_LNAME, "");
        textVars.put(AUTHORIZATION, "");
        textVars.put(SHORT_DESC1, "");
        textVars.put(SHORT_DESC2, "");
        textVars.put(SHORT_DESC3, "");
        textVars.put(REV_DESCR, "");
        textVars.put(BOARD_CODE,"");
        textVars.put(BOARD_DESCR,"");
        textVars.put(BOARD_FLUTE,"");
        textVars.put(SAVED_DATE,"");
        textVars.put(REVISION_DATE,"");

        Vector values;
        try {
            // Only text variables and userfields are requested, and every other table is passed as
            // null. The result vector keeps the same layout as in generateROMD: element 1 is the
            // text variables and element 7 is the userfields.
            values = getCADX().getArdROMDValues(inputFile.getAbsolutePath(),textVars, null, null, null, null, null, UFs, null, null);
            UFs = (Hashtable<Integer, CadXUFRepresentation>)values.elementAt(7);
            textVars = (Hashtable<String, String>)values.elementAt(1);
            // If CAD-X returns no text variables, only the real userfields are returned, with no
            // pseudo entries added.
            if (textVars != null && textVars.size() > 0)
            {
                String metaValue = textVars.get(SHORT_DESC1);
                if (metaValue != null && ! metaValue.isEmpty())
                {
                    CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                    metaUF.setVal(metaValue);
                    // Design text values are stored under the pseudo userfield IDs from ARD_ROMD.
                    // Those IDs are mapped without a location in convertUserfieldToAttributes.
                    UFs.put(ARD_ROMD.designShortDesc1UFId, metaUF);
                }

                metaValue = textVars.get(SHORT_DESC2);
                if (metaValue != null && ! metaValue.isEmpty())
                {
                    CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                    metaUF.setVal(metaValue);
                    UFs.put(ARD_ROMD.designShortDesc2UFId, metaUF);
                }

                metaValue = textVars.get(SHORT_DESC3);
                if (metaValue != null && ! metaValue.isEmpty())
                {
                    CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                    metaUF.setVal(metaValue);
                    UFs.put(ARD_ROMD.designShortDesc3UFId, metaUF);
                }

                metaValue = textVars.get(DESCRIPTION);
                if (metaValue != null && ! metaValue.isEmpty())
                {
                    CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                    metaUF.setVal(metaValue);
                    UFs.put(ARD_ROMD.designDescriptionUFId, metaUF);
                }

                metaValue = textVars.get(REV_DESCR);
                if (metaValue != null && ! metaValue.isEmpty())
                {
                    CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                    metaUF.setVal(metaValue);
                    UFs.put(ARD_ROMD.designRevDescriptionUFId, metaUF);
                }

                metaValue = textVars.get(AUTHORIZATION);
                if (metaValue != null && ! metaValue.isEmpty())
                {
                    CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                    metaUF.setVal(metaValue);
                    UFs.put(ARD_ROMD.designAuthorizationUFId, metaUF);
                }

                metaValue = textVars.get(SAVED_DATE);
                if (metaValue != null && ! metaValue.isEmpty())
                {
                    long dateInMills = 0;
                    try {
                        // A date that fails to parse, or that parses to 0 or less, is skipped
                        // rather than stored. A dated userfield carries both the original text and
                        // the value in milliseconds.
                        dateInMills = TimestampUtility.convertCadDateToMills(metaValue);
                    }
                    catch (Exception e)
                    {
                        logger.logp(Level.WARNING, "ARDPlugin", "getUserfields", e.getMessage());
                        // an unparsable date is skipped instead of failing
                        dateInMills = 0;
                    }
                    if (dateInMills > 0)
                    {
                        CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                        metaUF.setVal(metaValue);
                        metaUF.setVal(dateInMills);
                        UFs.put(ARD_ROMD.designSavedDateUFId, metaUF);
                    }
                }

                metaValue = textVars.get(REVISION_DATE);
                if (metaValue != null && ! metaValue.isEmpty())
                {
                    long dateInMills = 0;
                    try {
                        dateInMills = TimestampUtility.convertCadDateToMills(metaValue);
                    }
                    catch (Exception e)
                    {
                        logger.logp(Level.WARNING, "ARDPlugin", "getUserfields", e.getMessage());
                        // an unparsable date is skipped instead of failing
                        dateInMills = 0;
                    }
                    if (dateInMills > 0)
                    {
                        CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                        metaUF.setVal(metaValue);
                        metaUF.setVal(dateInMills);
                        UFs.put(ARD_ROMD.designRevisionDateUFId, metaUF);
                    }
                }

                StringBuffer buf = new StringBuffer();
                buf.setLength(0);
                String compName = textVars.get(CUSTOMER);
                String compLoc  = textVars.get(CUSTOMER_LOC);
                if (null != compName && compName.length() > 0 ) {
                    buf.append(compName);
                    if (null != compLoc && compLoc.length() > 0 ) {
                        buf.append(", ").append(compLoc);
                    }
                    if( buf.length() > 0 ) {
                        CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                        metaUF.setVal(buf.toString());
                        UFs.put(ARD_ROMD.designCustomerUFId, metaUF);
                    }
                }

                buf.setLength(0);
                compName = textVars.get(OWNER);
                compLoc  = textVars.get(OWNER_LOC);
                if( null != compName && compName.length() > 0 ) {
                    buf.append( compName );
                    if( null != compLoc && compLoc.length() > 0 ) {
                        buf.append( ", " ).append( compLoc );
                    }
                    if( buf.length() > 0 ) {
                        CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                        metaUF.setVal(buf.toString());
                        UFs.put(ARD_ROMD.designOwnerUFId, metaUF);
                    }
                }

                buf.setLength(0);
                String fName = textVars.get(SALESREP_FNAME);
                String lName  = textVars.get(SALESREP_LNAME);
                if( null != fName && fName.length() > 0 ) {
                    buf.append( fName );
                }
                if( null != lName && lName.length() > 0 ) {
                    buf.append( " " ).append( lName );
                }
                if( buf.length() > 0 ) {
                    CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                    metaUF.setVal(buf.toString());
                    UFs.put(ARD_ROMD.designSalespersonUFId, metaUF);
                }

                buf.setLength(0);
                fName = textVars.get(DESIGNER_FNAME);
                lName  = textVars.get(DESIGNER_LNAME);
                if( null != fName && fName.length() > 0 ) {
                    buf.append( fName );
                }
                if( null != lName && lName.length() > 0 ) {
                    buf.append( " " ).append( lName );
                }
                if( buf.length() > 0 ) {
                    CadXUFRepresentation metaUF  = new CadXUFRepresentation();
                    metaUF.setVal(buf.toString());
                    UFs.put(ARD_ROMD.designDesignerUFId, metaUF);
                }
            }
        } catch (ConnectException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "getUserfields", e.getMessage());
            throw new CadXException("CAD-X server is not running");
        } catch (UnmarshalException e) {
            // Each remote failure is mapped to CadXException with its own message. Other
            // exceptions are rethrown unchanged.
            logger.logp(Level.SEVERE, "ARDPlugin", "getUserfields", e.getMessage());
            throw new CadXException("Unable to get a real design type.  The CadXServer may have timed out due to the complexity of the design");
        } catch (RemoteException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "getUserfields", e.getMessage());
            throw new CadXException("Unable to get a real design type for " + inputFile.toString() );
        } catch (Exception e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "getUserfields", e.getMessage());
            throw e;
        }
        return UFs;
    }

    /**
     * Get the Design type of a CAD file.
     * @param ctx         ASP context (cannot be null)
     * @param inputFile   the input file
     * @return returns    the design type of from the CADX libraries.
     * @throws CadXException CAD-X error
     * @throws IOException general IO exception
     */
    public long getDesignType(AppContext ctx, TempFile inputFile)
        throws CadXException,IOException
    {
        // Only a null file is rejected here. The path is not checked before it is sent to CAD-X.
        if( null == inputFile)
            throw new IllegalArgumentException(
                    "inputFileName parameter cannot be null or blank");
        try {
            return getCADX().returnDesignType(inputFile.getAbsolutePath());
        } catch (ConnectException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "getDesignType", e.getMessage());
            throw new CadXException("CAD-X server is not running");
        } catch (UnmarshalException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "getDesignType", e.getMessage());
            throw new CadXException("Unable to get a real design type.  The CadXServer may have timed out due to the complexity of the design");
        } catch (RemoteException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "getDesignType", e.getMessage());
            throw new CadXException("Unable to get a real design type for " + inputFile.toString() );
        } catch (Exception e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "getDesignType", e.getMessage());
            // Any non-remote failure is rewrapped as CadXException, which keeps only its message.
            throw new CadXException( e.getMessage());
        }
    }

    /**
     * Convert userfields from the cad-x .ard file to attributes in the database.
     * @param ctx the application context
     * @param inputFile The cad-x .ard file
     * @param locationId location id for derived attribute
     * @param docTypeId docType id for derived attribute
     * @param docVer the new or updated document version
     * @param attributes attributes container to which new attributes must be added
     *
     * @throws Exception
     */
    public void convertUserfieldToAttributes(AppContext ctx, TempFile inputFile,
                        String locationId,
                        String docTypeId,
                        DocVersion docVer,
                        AttrValuesContainer attributes)
        throws Exception
    {
        Hashtable<Integer, CadXUFRepresentation> UFs = getUserfields(ctx, inputFile);

        // With no userfields nothing is loaded or written.
        if(UFs.size() == 0)
            return;

        // add missing attribute info in DocVerAttrValueDB
        DocVerAttrValueDB docVerAttrValuDB = new DocVerAttrValueDB();

        // load the attribute units together with their conversions
        AttributeUnitMgrDB attributUnitMgrDB= new AttributeUnitMgrDB();
        Vector attUnitList = new Vector();
        attributUnitMgrDB.loadListWithConversions( ctx, attUnitList, null );

        // get all userfield mapping attributes
        UserfieldAttributeMapDB userfieldAttributeMapDB = new UserfieldAttributeMapDB();

        // Loop through the hashtable mapping userfield IDs to attributes and assign values.

        Enumeration<Integer> keys = UFs.keys();
        while(keys.hasMoreElements())
        {
            Integer userfieldId = keys.nextElement();

            CadXUFRepresentation ufVal = UFs.get(userfieldId);
            String attributeId = null;
            // Negative IDs are pseudo userfields and are mapped without a location. Real
            // userfields are skipped whenever locationId is null or empty.
            if(userfieldId.intValue() < 0)
                // if userfield is one of the pseudo userfield, then the 2nd param location is ignored
                attributeId = userfieldAttributeMapDB.findAttributeId(ctx, userfieldId, docTypeId,"");
            else if( locationId == null || locationId.isEmpty() )
            {
                // userfield, but no location so do nothing
                continue;
            }
            else
            {
                attributeId = userfieldAttributeMapDB.findAttributeId(ctx, userfieldId, docTypeId, locationId);
            }

            if(attributeId == null || attributeId.length() == 0)
                continue;

            // get info of the mapped attribute from the database.
            AttributeDB attributeDB = new AttributeDB();
            Attribute attribute = new Attribute();

            // Userfields are skipped quietly when they have no mapping, when the attribute fails
            // to load, or when the attribute has an unknown unit type.
            if(!attributeDB.load(ctx, attributeId, attribute))
                continue;

            String unitTypeId = attribute.getUnitTypeID();


            AttributeUnit attUnit = (AttributeUnit)VectorUtils.findObjectInList( attUnitList, unitTypeId );
            if( null == attUnit )
                continue;

            String userfieldValue = null;
            // pick the userfield value according to the attribute unit type
            switch( attUnit.getType() ) {
            case AttributeUnit.Type.TEXT:
                userfieldValue = ufVal.getVal((short) 0);
                break;
            case AttributeUnit.Type.UNITS:
                userfieldValue = ufVal.getVal((short) 1);
                // The value at index 1 must parse as a number, or NumberFormatException ends the
                // whole conversion. When there is an imperial conversion, the value is divided by
                // its factor. For example, 50.8 with a factor of 25.4 gives 2.
                Double val = new Double( userfieldValue );
                // Convert it back using the imperial conversion of the unit
                Conversion conversion = VectorUtils.findObjectInList( attUnit.getConversionList(),
                                attUnit.getImperialConversionId() );
                if( null != conversion )
                    val = val / conversion.getFactor();

                // Up to ten decimals are kept, and trailing zeros are dropped. For example, 2.0
                // becomes "2".
                DecimalFormat dFrmt = new DecimalFormat( "#.##########" );
                userfieldValue = dFrmt.format( val );
                break;
            case AttributeUnit.Type.DATETIME:
                userfieldValue = ufVal.getVal((short) 2);
                break;
            case AttributeUnit.Type.DOCREF:
                // No plugin value here so do not handle it!
                continue;
            default:
                userfieldValue = ufVal.getVal((short) 1);
                break;
            }

            // Integer attributes keep only the integer part
            if( unitTypeId.equalsIgnoreCase( "00001_0000000002" ) ) {
                // "12.7" fails the Integer parse and is truncated through Double to "12". A value
                // that is not numeric still throws from the fallback.
                try {
                    Integer intVal = new Integer( userfieldValue );
                    userfieldValue = intVal.toString();
                }catch (NumberFormatException e) {
                    // Convert value to double first then to int!
                    Integer intVal = new Double( userfieldValue ).intValue();
                    userfieldValue =intVal.toString();
                }
            }

            // check restricted set
            if (attUnit.getType() != AttributeUnit.Type.TEXT) {
                String rsetId = attribute.getRestrictedSetID();
                if (rsetId != null && rsetId.length() > 0) {
                    userfieldValue = RestrictedSetDB.matchRSetNumericValue(ctx, rsetId, userfieldValue);
                }
            }

            DocVerAttrValue newDocAttribute = new DocVerAttrValue();
            newDocAttribute.setDocumentVersionID(docVer.getObjectID());
            newDocAttribute.setDocumentID(docVer.getDocumentID());
            newDocAttribute.setAttributeID(attributeId);
            newDocAttribute.setStringValue(userfieldValue);
            // Each value is inserted into the database before it is added to the container. An
            // exception part way through leaves the earlier inserts in place.
            docVerAttrValuDB.insert(ctx, newDocAttribute);
            attributes.setAttrValue(attributeId, newDocAttribute);
        }
    }

    /**
     * Convert the cadx characteristics to database characteristics.
     * @param ctx the application context
     * @param inputFile the cadx input file
     * @param locationId the location ID for the document version
     * @param documentId the document ID
     * @throws Exception
     */
    public void convertDesCharsToChars(AppContext ctx, TempFile inputFile,
            String locationId, String documentId) throws Exception {
        Hashtable characteristics =new Hashtable();
        try {
            Vector values = getCADX().getArdROMDValues(inputFile.getAbsolutePath(), null, null, null, null, null, null, null, characteristics, null);
            characteristics = (Hashtable)values.elementAt(8);
        } catch (ConnectException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "convertDesCharsToChars", e.getMessage());
            throw new CadXException("CAD-X server is not running");
        } catch (UnmarshalException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "convertDesCharsToChars", e.getMessage());
            throw new CadXException("Unable to get a real design type.  The CadXServer may have timed out due to the complexity of the design");
        } catch (RemoteException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "convertDesCharsToChars", e.getMessage());
            throw new CadXException("Unable to get a real design type for " + inputFile.toString() );
        } catch (IOException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "convertDesCharsToChars", e.getMessage());
            throw e;
        } catch (Exception e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "convertDesCharsToChars", e.getMessage());
            throw new CadXException( e.getMessage());
        }
        // Only the codes (the keys) of the characteristics are used. A code can map to several
        // characteristic IDs, and all of them are attached.
        if (characteristics.size()==0){
            return;
        }
        CharacteristicsMapDB characteristicMapDB = new CharacteristicsMapDB();
        Vector <DocumentCharacteristic> charList = new Vector<DocumentCharacteristic>();
        List<String> characteristicIDs;
        DocumentCharacteristic newDocCharacteristic;

        try{
             Enumeration keys = characteristics.keys();
             while (keys.hasMoreElements()) {
                String code = (String)keys.nextElement();
                characteristicIDs = characteristicMapDB.findCharacteristicIdList( ctx,code,locationId);
                for( String characteristicID : characteristicIDs)
                {
                     newDocCharacteristic = new DocumentCharacteristic();
                     newDocCharacteristic.setCharacteristicID( characteristicID);
                     newDocCharacteristic.setDocumentID(documentId);
                     charList.addElement(newDocCharacteristic);
                } // Characteristics without a mapping are ignored.
            }
            if (charList.size()>0){
                DocumentDB docDB = new DocumentDB();
                Document doc = new Document();
                if( docDB.load(ctx,documentId,doc)){
                    // This replaces the document's characteristic list with the mapped ones. The
                    // update is skipped when nothing is mapped or when the document does not load.
                    doc.setDocCharList( charList);
                    doc.setModified(true);
                    docDB.update(ctx,doc);
                }
            }
        }catch (SQLException ex){
            logger.logp(Level.SEVERE, "ARDPlugin", "convertDesCharsToChars", ex.getMessage());
            throw ex;
        } catch (Exception ex) {
            logger.logp(Level.SEVERE, "ARDPlugin", "convertDesCharsToChars", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Call the cad-x library to find all the calculated attributes based on the category.
     *
     * @param ctx application context
     * @param path path of the input file
     * @param docVersion document version for the new attributes
     * @param category the document category containing the attributes with expressions
     * @return returns a container with the calculated attributes evaluated (maybe null)
     * @throws CadXException
     */
    private AttrValuesContainer
    evaluateCalculatedAttributes(AppContext ctx,
        String path,
        DocVersion docVersion,
        Category category) throws CadXException {
        Hashtable<String, String> textExprs = new Hashtable<String, String>();
        Hashtable<String, String> numExprs = new Hashtable<String, String>();

        // collect all the attributes with an expression
        Vector<Attribute> attrs = category.getAttributeList();
        if(attrs != null) {
            for (Attribute attr : attrs) {
                if (StringUtils.checkForValue(attr.getDefaultExpression())) {
                    if (AttributeUnit.isTextType(attr.getUnitTypeID())) {
                        // The expression is the key and the attribute ID is the value. Two
                        // attributes with the same expression keep only the last ID, but
                        // getAttributes still looks each one up by its expression.
                        textExprs.put(attr.getDefaultExpression(), attr.getObjectID());
                    }
                    else if (AttributeUnit.isNumberType(attr.getUnitTypeID())) {
                        numExprs.put(attr.getDefaultExpression(), attr.getObjectID());
                    }
                }
            }
        }
        // Returns null rather than an empty container when the category has no attribute with an
        // expression.
        if (textExprs.size()<=0 && numExprs.size()<=0)
            return null; // nothing special for this category

        try {
            // call cadx to get the values
            Vector values = getCADX().getArdCalculatedAttributes(path,
                category.getObjectID(),
                textExprs,
                numExprs );
            // Element 0 is the unit, and elements 3 and 4 hold the evaluated text and numeric
            // expressions, the same layout as getArdROMDValues.
            short unit = ((Short) values.elementAt(0)).shortValue();
            textExprs      = (Hashtable<String,String>) values.elementAt(3);
            numExprs       = (Hashtable<String,String>) values.elementAt(4);
                // convert the values
            return getAttributes(docVersion, attrs, unit, textExprs, numExprs);

        } catch (ConnectException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "evaluatedCalculatedAttributes", e.getMessage());
            throw new CadXException("CAD-X server is not running.");
        } catch (UnmarshalException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "evaluatedCalculatedAttributes", e.getMessage());
            throw new CadXException("The CadXServer may have timed out due to the complexity of the design" );
        } catch (RemoteException e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "evaluatedCalculatedAttributes", e.getMessage());
            throw new CadXException("Unable to get calculated attributes for " + path);
        } catch ( Exception e) {
            logger.logp(Level.SEVERE, "ARDPlugin", "evaluatedCalculatedAttributes", e.getMessage());
            throw new CadXException( e.getMessage());
        }
    }

    /**
     * Evaluates the calculated attributes of the design at the managed path.
     */
    @Override
    public AttrValuesContainer
    evaluateCalculatedAttributesByManagedPath(AppContext ctx, String managedPath,
                                              DocVersion docVersion, Category category)
        throws Exception {

        return evaluateCalculatedAttributes(ctx, managedPath, docVersion, category);
    }

    /**
     * Evaluates the calculated attributes of the design in the input file.
     */
    @Override
    public AttrValuesContainer
    evaluateCalculatedAttributes(AppContext ctx, TempFile inputFile,
                                              DocVersion docVersion, Category category)
    throws Exception {

        return evaluateCalculatedAttributes(ctx, inputFile.getAbsolutePath(), docVersion, category);
    }

    /**
     * Looks up whether the perspective can be buffered.
     */
    @Override
    public boolean canPerspectiveBeBuffered(AppContext ctx, String perspectiveName, String docTypeID)
    throws SQLException, Exception {
        return TransformPlugin.canPerspectiveBeBufferedDownloadFormatLookup(ctx,perspectiveName, docTypeID);
    }

    /**
     * Uses the default ArtiosCAD thumbnail perspective mapping.
     */
    @Override
    public String mapPerspectiveName(AppContext ctx, String perspectiveName, String docTypeID)
    {
        return TransformPlugin.defaultArtiosThumbnailPerspectiveMapping(perspectiveName);
    }

    /**
     * Convert attributes from cadx format to the attribute database format.
     *
     * @param docVersion document version for new attributes
     * @param attrs list of attributes from the doctype category
     * @param unit unit for numeric values
     * @param textExprs text expressions
     * @param numExprs numeric expressions
     * @return container for attributes values
     */
    public static AttrValuesContainer
    getAttributes(
        DocVersion docVersion,
        Vector<Attribute> attrs,
        short unit,
        Hashtable<String,String> textExprs,
        Hashtable<String,String> numExprs
        ) {
        AttrValuesContainer attributes = new AttrValuesContainer();
        String value;
        Object val;
        for (Attribute attr : attrs) {
            if (StringUtils.checkForValue(attr.getDefaultExpression())) {
                value = null;
                if (AttributeUnit.isTextType(attr.getUnitTypeID()))
                    value = textExprs.get(attr.getDefaultExpression());
                else if (AttributeUnit.isNumberType(attr.getUnitTypeID())) {
                    val = numExprs.get(attr.getDefaultExpression());
                    // Non-Double results, including missing ones, leave value null, so no
                    // attribute is stored for them.
                    if (val instanceof Double) {
                        // note: for integer AttributeUnits we need to make an int to avoid ".0" on the end
                        if (AttributeUnit.isIntegerType(attr.getUnitTypeID())) {
                            // The int cast truncates toward zero, so 7.9 becomes "7" and -7.9
                            // becomes "-7".
                            value = Integer.toString(((Double)val).intValue());
                        }
                        else {
                            value = Double.toString(((Double)val).doubleValue());
                        }
                    }
                }

                if (StringUtils.checkForValue(value)) {
                    // store the new value as an attribute
                    String attrID = attr.getObjectID();
                    DocVerAttrValue newDocAttribute = new DocVerAttrValue();
                    newDocAttribute.setDocumentVersionID(docVersion.getObjectID());
                    newDocAttribute.setDocumentID(docVersion.getDocumentID());
                    newDocAttribute.setAttributeID(attrID);
                    // Every stored value, text included, passes through unit conversion. Text
                    // values come back unchanged.
                    value = convertCadXToAttributeUnits(value, unit, attr.getUnitTypeID());
                    newDocAttribute.setStringValue(value);
                    attributes.setAttrValue(attrID, newDocAttribute);
                }
            }
        }
        return attributes;
    }

    /**
     * Convert attribute values from CADX standard number to
     * the units specified for the attribute.
     * @param value Value to convert
     * @param unit Unit type of the value, specified as CADX type
     * @param unitID Unit type of the value specified as an attribute type.
     * @return a string representation of a number containing the value after
     * conversion to attribute units is done.
     */
    public static String convertCadXToAttributeUnits(String value, int unit, String unitID) {
        /*
         * If it's a number then we may have to convert units, depending
         * on the specified unit.
         */
            if (AttributeUnit.isNumberType(unitID) && !AttributeUnit.isIntegerType(unitID)) {
                double dval = Double.parseDouble(value);
                // CAD-X reports the unit of the numbers it returns, and any unit other than 1 is
                // treated as imperial here. Those values are first scaled to metric. For example,
                // 2 in a length unit type becomes 2 × 25.4 = 50.8.
                if (unit != 1) {
                    // Only imperial to metric conversion is supported.
                    final double lengthFactor = 25.4;
                    // This is one square inch expressed in the metric base, because 25.4 × 25.4 =
                    // 645.16.
                    final double areaFactor = 645.16;
                    // These factors convert one cubic inch and one pound to their metric base: 1
                    // in³ = 16387.064 and 1 lb = 453.59237. For example, 2 lb becomes 907.18474.
                    final double volumeFactor = 16387.064;
                    final double weightFactor = 453.59237;

                    // to metric values
                    if ( (unitID.equals("00001_0000000004")) || (unitID.equals("00001_0000000008")) ) {
                        dval = dval * lengthFactor;
                    }
                    else if ( (unitID.equals("00001_0000000005")) || (unitID.equals("00001_0000000009")) || (unitID.equals("00001_0000000010")) ) {
                        dval = dval * areaFactor;
                    }
                    else if ( (unitID.equals("00001_0000000006")) || (unitID.equals("00001_0000000011")) || (unitID.equals("00001_0000000012")) ) {
                        dval = dval * volumeFactor;
                    }
                    else if ( (unitID.equals("00001_0000000007")) || (unitID.equals("00001_0000000013")) ) {
                        dval = dval * weightFactor;
                    } 
                }

                // from metric values
                if (unitID.equals("00001_0000000008")) {
                    dval = dval / 1000.0;
                } else if (unitID.equals("00001_0000000005")) {
                    dval = dval / 100.0;
                } else if (unitID.equals("00001_0000000010")) {
                    dval = dval / 1000000.0;
                } else if (unitID.equals("00001_0000000006")) {
                    dval = dval / 1000.0;
                } else if (unitID.equals("00001_0000000011")) {
                    dval = dval / 1000000.0;
                } else if (unitID.equals("00001_0000000012")) {
                    dval = dval / 1000000000.0;
                } else if (unitID.equals("00001_0000000013")) {
                    dval = dval / 1000.0;
                }
                value = Double.toString(dval);
            }
        return value;
    }

}
