/*
 * Holds the header data of one design: text descriptions, names of people, two date strings,
 * dimensions, board details, and growable lists of print items, userfield values, characteristics
 * and canvas parts. Values go in through setters and add methods and come out through getters,
 * which hand back the stored strings and the live vectors rather than copies.
 * createMetadataUserfieldValueList turns the descriptive fields into UserfieldValue entries keyed
 * by the negative ids declared at the top. It converts the two dates to millisecond strings and
 * drops any date that is empty or fails to convert. ARD_ROMDXml reads the same getters to write
 * XML.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.util.Vector;

/**
 * Data class to store Item Header information.
 * This Java class represents romd specific data
 */
public class ARD_ROMD implements Serializable
{
    // userfield id's for metadata userfields
    public static final Integer designShortDesc1UFId	= -1;
    /**
     * Ids -1 to -12 are all negative, and createMetadataUserfieldValueList gives each one to a
     * single entry: -1 to -10 always appear, while -11 and -12 appear only when their date string
     * converts.
     */
    public static final Integer designShortDesc2UFId	= -2;
    public static final Integer designShortDesc3UFId	= -3;
    public static final Integer designDescriptionUFId	= -4;
    public static final Integer designRevDescriptionUFId= -5;
    public static final Integer designAuthorizationUFId	= -6;
    public static final Integer designCustomerUFId		= -7;
    public static final Integer designOwnerUFId			= -8;
    public static final Integer designSalespersonUFId	= -9;
    public static final Integer designDesignerUFId		= -10;
    public static final Integer designRevisionDateUFId	= -11;
    public static final Integer designSavedDateUFId		= -12;

	
	/**
	 * Starts false, and only setOldFormatROMD changes it, to true; nothing in this class sets it
	 * back.
	 */
	private boolean 	_oldStyleFormat		= false;	// flag for an old-style format ROMD
	
	private String   	_shortDesc1			= "";
	private String   	_shortDesc2			= "";
	private String   	_shortDesc3			= "";
	private String   	_description		= "";
	private String   	_revDesc			= "";
	private String   	_authorization		= "";
	private String   	_customer			= "";
	private String   	_owner				= "";
	private String   	_salesperson		= "";
	private String   	_designer			= "";
	private String   	_savedDate			= "";
	private String   	_revisionDate		= "";
	private double    	_length				= 0.0;
	private double    	_width				= 0.0;
	private double    	_depth				= 0.0;
	private double    	_blankLength		= 0.0;
	private double    	_blankHeight		= 0.0;
	private double    	_area				= 0.0;
	private double    	_ruleLength			= 0.0;
	private short    	_grainDirection		= 0;
	private String   	_boardCode			= "";
	private String   	_boardDesc			= "";
	private String   	_boardFlute			= "";
	private double    	_caliper			= 0.0;
	private short    	_defaultSide		= 0;
	/**
	 * Vector(5,5) starts with room for five elements and grows by five at a time, so a sixth add
	 * reallocates to ten. addPrintItem only inserts DesPrintItem objects, and ARD_ROMDXml.getInXml
	 * casts elements back to that type.
	 */
	private Vector   	_printItemList		= new Vector(5,5);
    private Vector   	_userfieldValueList	= new Vector(5,5);
	private Vector		_characteristicList	= new Vector(5,5);
	/**
	 * ARD_ROMDXml.getInXml writes this as the first field inside the design element.
	 */
	private String   	_migrationGUID		= "";
	
	/**
	 * Typed list of parts that ARD_ROMDXml.getInLuceneXml iterates directly, reading each part's
	 * name. Because the class is Serializable, stored parts, like the elements of the other lists,
	 * must themselves be serializable for an instance to serialize.
	 */
	private Vector<CanvasPart> 	_partList	= new Vector<CanvasPart>(5,5);	// canvas part list

    public void clear()
    {
    }
    
    /**
     * One-way switch with no matching clear method.
     */
    public void setOldFormatROMD()					{ _oldStyleFormat = true; }
    public boolean isOldFormatROMD()				{ return _oldStyleFormat; }
	
	// migration GUID methods
	public void setMigrationGUID ( String migrationGUID ) { _migrationGUID = migrationGUID; }
	public String getMigrationGUID ( ) { return _migrationGUID; }

    /** Returns Area measurement.
     */
    public double getArea() {return _area;}

    /** Returns Blank Height measurement.
     */
    public double getBlankHeight() {return _blankHeight;}

    /** Returns Blank Length measurement.
     */
    public double getBlankLength() {return _blankLength;}

    /** Returns Item Header BoardCode.
     */
    public String getBoardCode() {return _boardCode;}

    /** Returns Item Header BoardDescription.
     */
    public String getBoardDesc() {return _boardDesc;}

    /** Returns Item Header BoardFlute.
     */
    public String getBoardFlute() {return _boardFlute;}

    /** Returns Caliper measurement.
     */
    public double getCaliper() {return _caliper;}

    /** Returns the characteristic list.
     */
    public Vector getCharacteristicList() {return _characteristicList;}

    /** Returns Depth measurement.
     */
    public double getDepth() {return _depth;}

    /** Returns GrainDirection.
     */
    public short getGrainDirection() {return _grainDirection;}
    
    public short getDefaultSide() 	{ return _defaultSide; }

    /** Returns Length measurement.
     */
    public double getLength() {return _length;}

    /** Returns RuleLength.
     */
    public double getRuleLength() {return _ruleLength;}

    /** Returns the userfield value list.
     */
    public Vector getUserfieldValueList() {return _userfieldValueList;}

    /** Returns Width measurement.
     */
    public double getWidth() {return _width;}

    /**
     * These setters store the value as given, with no range, sign or NaN check, so any double
     * reaches the XML writers unchanged.
     */
    public void setArea(double area)
    {
        _area = area;
    }

    public void setBlankHeight(double blankHeight)
    {
        _blankHeight = blankHeight;
    }

    public void setBlankLength(double blankLength)
    {
        _blankLength = blankLength;
    }

    public void setBoardCode(String boardCode)
    {
        _boardCode = boardCode;
    }

    public void setBoardDesc(String boardDesc)
    {
        _boardDesc = boardDesc;
    }

    public void setBoardFlute(String boardFlute)
    {
        _boardFlute = boardFlute;
    }

    public void setCaliper(double caliper)
    {
        _caliper = caliper;
    }

    public void setDepth(double depth)
    {
        _depth = depth;
    }

    public void setGrainDirection(short grainDirection)
    {
        _grainDirection = grainDirection;
    }
   
    public void setDefaultSide(short defaultSide) 	{ _defaultSide = defaultSide; }

    public void setLength(double length)
    {
        _length = length;
    }

    public void setRuleLength(double ruleLength)
    {
        _ruleLength = ruleLength;
    }

    public void setWidth(double width)
    {
        _width = width;
    }

    /** Adds the design characteristic to the characteristic list
     */
    public void addCharacteristic(ARDDesignCharacteristic designCharacteristic)
    {
        // Appends to the shared list with no duplicate or null check, so adding the same
        // characteristic twice stores it twice.
        _characteristicList.add(designCharacteristic);
    }

    /** Adds the following PrintItem object to the PrintItemList
     */
    public void addPrintItem(DesPrintItem designPrintItem)
    {
        // Accepts null as well; ARD_ROMDXml.getInXml skips null entries and writes the rest in
        // insertion order.
        _printItemList.add(designPrintItem);
    }

    /** Returns the Item Header PrintItemList.
     */
    public Vector getPrintItemList()				{ return _printItemList; }

    /** Returns the Item Header ShortDesc1.
     */
    public String getShortDesc1()					{ return _shortDesc1; }

    /** Sets the Item Header ShortDesc1.
     */
    public void setShortDesc1(String shortDesc1)	{ _shortDesc1 = shortDesc1; }

    /** Returns the Item Header ShortDesc2.
     */
    public String getShortDesc2()					{ return _shortDesc2; }

    /** Sets the Item Header ShortDesc2.
     */
    public void setShortDesc2(String shortDesc2)	{ _shortDesc2 = shortDesc2; }

    /** Returns the Item Header ShortDesc3.
     */
    public String getShortDesc3()					{ return _shortDesc3; }

    /** Sets the Item Header ShortDesc3.
     */
    public void setShortDesc3(String shortDesc3)	{ _shortDesc3 = shortDesc3; }

    /** Returns the Item Header Description.
     */
    public String getDescription()					{ return _description; }

    /** Sets the Item Header Description.
     */
    public void setDescription(String description)	{ _description = description; }

    /** Returns the Item Header RevDescription.
     */
    public String getRevDescription()				{ return _revDesc; }

    /** Sets the Item Header RevDescription.
     */
    public void setRevDescription(String revDesc)	{ _revDesc = revDesc; }

    /** Returns the Item Header Authorization.
     */
    public String getAuthorization()				{ return _authorization; }

    /** Sets the Item Header Authorization.
     */
    public void setAuthorization(String authorization)	{ _authorization = authorization; }

    /** Returns the Item Header Customer.
     */
    public String getCustomer()						{ return _customer; }

    /** Sets the Item Header Customer.
     */
    public void setCustomer(String customer)		{ _customer = customer; }

    /** Returns the Item Header Owner.
     */
    public String getOwner()						{ return _owner; }

    /** Sets the Item Header Owner.
     */
    public void setOwner(String owner)				{ _owner = owner; }

    /** Returns the Item Header Salesperson.
     */
    public String getSalesperson()					{ return _salesperson; }

    /** Sets the Item Header Salesperson.
     */
    public void setSalesperson(String salesperson)	{ _salesperson = salesperson; }

    /** Returns the Item Header Designer.
     */
    public String getDesigner()						{ return _designer; }

    /** Sets the Item Header Designer.
     */
    public void setDesigner(String designer)		{ _designer = designer; }

    /**
     * Kept as the raw date string: getInXml writes it unchanged, while
     * createMetadataUserfieldValueList converts it with TimestampUtility.convertCadDateToMills and
     * leaves the saved-date entry out if that throws.
     */
    public void setSavedDate(String piSavedDate)	{ _savedDate = piSavedDate; }
    public String getSavedDate()					{ return _savedDate; }

    /**
     * Handled like the saved date; a null or empty value yields no revision-date entry in the
     * metadata list.
     */
    public void setRevisionDate(String piRevisionDate){ _revisionDate = piRevisionDate; }
    public String getRevisionDate()					{ return _revisionDate; }


    /*
     * Returns a vector of UserfieldValue objects which represent the metadata
     * userfields for item headers
     */
    public Vector createMetadataUserfieldValueList()
    {
        Vector 			ufVector 	= new Vector();
        // A new UserfieldValue is created for every entry, because Vector.add keeps the reference;
        // reusing one object would leave every entry showing the last values set.
        UserfieldValue 	ufValue		= new UserfieldValue();
		// Both date blocks share this variable, so each block assigns it on every path before
		// testing it.
		String 			dateInMillsStr = "";
		long			dateInMills = 0;

        // Short Desc 1
        ufValue.setName( "Short Description 1" );		
        ufValue.setID( designShortDesc1UFId );
        ufValue.setValue( _shortDesc1 );
        // All ten text entries carry this same unit id, and the two date entries below use a
        // different one.
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Short Desc 2
        ufValue = new UserfieldValue();
        ufValue.setName( "Short Description 2" );		
        ufValue.setID( designShortDesc2UFId );
        ufValue.setValue( _shortDesc2 );
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Short Desc 3
        ufValue = new UserfieldValue();
        ufValue.setName( "Short Description 3" );		
        ufValue.setID( designShortDesc3UFId );
        ufValue.setValue( _shortDesc3 );
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Description
        ufValue = new UserfieldValue();
        ufValue.setName( "Design Description" );		
        ufValue.setID( designDescriptionUFId );
        ufValue.setValue( _description );
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Rev Desc
        ufValue = new UserfieldValue();
        ufValue.setName( "Design Revision Description" );		
        ufValue.setID( designRevDescriptionUFId );
        ufValue.setValue( _revDesc );
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Authorization
        ufValue = new UserfieldValue();
        ufValue.setName( "Design Authorization" );		
        ufValue.setID( designAuthorizationUFId );
        ufValue.setValue( _authorization );
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Customer
        ufValue = new UserfieldValue();
        ufValue.setName( "Design Customer" );		
        ufValue.setID( designCustomerUFId );
        ufValue.setValue( _customer );
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Owner
        ufValue = new UserfieldValue();
        ufValue.setName( "Design Owner" );		
        ufValue.setID( designOwnerUFId );
        ufValue.setValue( _owner );
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Salesperson
        ufValue = new UserfieldValue();
        ufValue.setName( "Design Salesperson" );		
        ufValue.setID( designSalespersonUFId );
        ufValue.setValue( _salesperson );
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Designer
        ufValue = new UserfieldValue();
        ufValue.setName( "Design Designer" );		
        ufValue.setID( designDesignerUFId );
        ufValue.setValue( _designer );
        ufValue.setUnitID( "00001_0000000001" );
        ufVector.add( ufValue );

        // Revision Date
        if ( (_revisionDate != null) && (_revisionDate.isEmpty() == false) )
        {
        	try
        	{
        		String	cadDate	= _revisionDate;
        		// The catch below takes any exception from the conversion, not just a parse error,
        		// and turns it into an empty string, so an unreadable date drops only its own
        		// entry and the rest of the list is still built.
        		dateInMills = TimestampUtility.convertCadDateToMills(cadDate);
	        	// The millisecond count is stored as its decimal text, e.g. 1500 becomes "1500".
	        	dateInMillsStr = new Long(dateInMills).toString();
        	}
        	catch ( Exception excp ) { dateInMillsStr = ""; }
        	
        	// Only a successful conversion leaves a non-empty string, so this test keeps a failed
        	// date out of the list.
        	if ( (dateInMillsStr != null) && (dateInMillsStr.isEmpty() == false) )
        	{
	        	ufValue = new UserfieldValue();
	        	ufValue.setName( "Design Revision Date" );		
	        	ufValue.setID( designRevisionDateUFId );
		        ufValue.setValue( dateInMillsStr );
		        ufValue.setUnitID( "00001_0000000020" );
		        ufVector.add( ufValue );
        	}
        }

        // Saved Date
        if ( (_savedDate != null) && (_savedDate.isEmpty() == false) )
        {
        	try
        	{
        		String	cadDate	= _savedDate;
        		// The reset to empty in the catch matters here: without it, a failed saved date
        		// would reuse the string left over from the revision-date block and add it under
        		// the saved-date id.
        		dateInMills = TimestampUtility.convertCadDateToMills(cadDate);
	        	dateInMillsStr = new Long(dateInMills).toString();
        	}
        	catch ( Exception excp ) { dateInMillsStr = ""; }
        	
        	if ( (dateInMillsStr != null) && (dateInMillsStr.isEmpty() == false) )
        	{
	        	ufValue = new UserfieldValue();
	        	ufValue.setName( "Design Saved Date" );		
	        	ufValue.setID( designSavedDateUFId );
		        ufValue.setValue( dateInMillsStr );
		        ufValue.setUnitID( "00001_0000000020" );
		        ufVector.add( ufValue );
        	}
        }

        // The ten text entries always come first in the fixed order above, followed by the
        // revision date and then the saved date when present, so the size is 10, 11 or 12; a valid
        // revision date with an empty saved date gives 11.
        return ufVector;
    }
    
    
    // canvas parts
    public void addPart ( CanvasPart piPart )	{ _partList.add( piPart ); }
    /**
     * Returns the live vector, so parts that callers add through it also show up in
     * getInLuceneXml.
     */
    public Vector<CanvasPart> getPartList()		{ return _partList; }
}
