/*
 * Holds one report's data in memory with change tracking. Setters ignore null and raise _Modified
 * only when the value really changes, comparing strings without regard to case. The definition
 * bytes carry a second flag, _ModifiedDefinition, so the persistence layer can write them only
 * after they were replaced; successfulUpdate resets both flags after a save. Format codes map to
 * and from file extensions, and copy and clone give the copy its own definition array.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;

public class WcReport extends BaseObject implements Serializable {
	
	private static final long serialVersionUID = 7678843741534570128L;

	public static class FormatCode {
		public static final short Other = 0;
		public static final short JRXML = 1;
		public static final short ZIP_JRXML = 2;
		public static final short SQL = 3;
	}
	
	public static class ReportType {
		public static final short General = 0;
		public static final short Project = 1;
		public static final short Document = 2;
	}
	
	protected String _Name = "";
	protected String _Description = "";
	protected String _JspPageName = "";
	protected String _CreatorID = "";
	protected short _Format = FormatCode.Other;
	protected short _Type = ReportType.General;
	protected byte[] _Definition = null;
	protected boolean _ModifiedDefinition = false;
	
	public static String DEFAULT_JSP_PAGE_NAME = "wcreportrun.jsp";		// default JSP handler

	@Override
	public void clear() {
		super.clear();
		_Name = "";
		_Description = "";
		_JspPageName = "";
		_CreatorID = "";
		_Format = FormatCode.Other;
		_Type = ReportType.General;
		_Definition = null;
		_ModifiedDefinition = false;
	}
	
	public void copy(WcReport from) {
		super.copy(from);
		_Name = from.getName();
		_Description = from.getDescription();
		_JspPageName = from.getJspPageName();
		_CreatorID = from.getCreatorID();
		_Format = from.getFormat();
		_Type = from.getType();
		// The array is cloned so that later edits to one report's definition bytes do not show up
		// in the other.
		_Definition = (from.getDefinition() == null) ? null : from.getDefinition().clone();
		_ModifiedDefinition = from.isModifiedDefinition();
	}

	/**
	 * Ignores the receiver and builds a new report from other; base fields are set through their
	 * setters, and the definition array is again cloned.
	 */
	public WcReport clone(WcReport other) {
		WcReport cloned = new WcReport();
		// get from base object
		cloned.setObjectID(other.getObjectID());
		cloned.setLoaded(other.isLoaded());
		cloned.setDeleted(other.isDeleted());
		cloned.setModTimeStamp(other.getModTimeStamp());
		// get from unique attributes
		cloned._Name = other.getName();
		cloned._Description = other.getDescription();
		cloned._JspPageName = other.getJspPageName();
		cloned._CreatorID = other.getCreatorID();
		cloned._Format = other.getFormat();
		cloned._Type = other.getType();
		cloned._Definition = (other.getDefinition() == null) ? null : other.getDefinition().clone();
		cloned._ModifiedDefinition = other.isModifiedDefinition();
		return cloned;
	}
	
	public String getReportFormatExt() {
		String ext;
		
		// Example: format 2 gives ".zip"; Other and any unlisted code, such as 7, fall through to
		// ".jsp".
		switch (_Format) {
		case FormatCode.JRXML:		ext = ".jrxml"; break;
		case FormatCode.ZIP_JRXML:	ext = ".zip"; break;
		case FormatCode.SQL:		ext = ".sql"; break;
		case FormatCode.Other:
		default:
			ext = ".jsp";
		}
		return ext;
	}
	
	public void setReportFormatByExt(String ext) {
		short format;
		
		// Matching ignores case, so ".JRXML" selects JRXML; the dot is required, so "jrxml" maps
		// to Other. A null ext throws NullPointerException.
		if (ext.compareToIgnoreCase(".jrxml") == 0) {
			format = FormatCode.JRXML;
		} else if (ext.compareToIgnoreCase(".zip") == 0) {
			format = FormatCode.ZIP_JRXML;
		} else if (ext.compareToIgnoreCase(".sql") == 0) {
			format = FormatCode.SQL;
		} else {
			format = FormatCode.Other;
		}
		// Going through setFormat means _Modified is raised only when the format actually changes.
		setFormat(format);
	}
	
	public String getCreatorID() {
		return _CreatorID;
	}
	
	public void setCreatorID(String cid) {
		// Null is ignored, so this setter cannot clear the field, and a change of case only, e.g.
		// "abc" to "ABC", is not stored.
		if (null == cid)	return;
		
		if (0 != cid.compareToIgnoreCase(_CreatorID)) {
			_CreatorID = cid;
			_Modified = true;
		}
	}
	
	public String getJspPageName() {
		return _JspPageName;
	}
	
	public void setJspPageName(String jspname) {
		if (null == jspname) {
			return;
		}
		
		if (0 != jspname.compareToIgnoreCase(_JspPageName)) {
			_JspPageName = jspname;
			_Modified = true;
		}
	}

	public String getName() {
		return _Name;
	}
	
	public void setName(String name) {
		if (null == name) {
			return;
		}
		
		if (0 != name.compareToIgnoreCase(_Name)) {
			_Name = name;
			_Modified = true;
		}
	}
	
	public String getDescription() {
		return _Description;
	}
	
	public void setDescription(String desc) {
		if (null == desc) {
			return;
		}
		
		if (0 != desc.compareToIgnoreCase(_Description)) {
			_Description = desc;
			_Modified = true;
		}
	}
	
	public short getFormat() {
		return _Format;
	}
	
	public void setFormat(short format) {		
		if (format != _Format) {
			_Format = format;
			_Modified = true;
		}
	}
	
	public short getType() {
		return _Type;
	}
	
	public void setType(short type) {
		if (type != _Type) {
			_Type = type;
			_Modified = true;
		}
	}
	
	public byte[] getDefinition() {
		return _Definition;
	}
	
	/**
	 * Unlike the other setters, this always raises both flags, even for null or identical bytes.
	 */
	public void setDefinition(byte[] definition) {
		_Definition = definition;
		_Modified = true;			//also update modified flag
		_ModifiedDefinition = true;	//report definition modified
	}
	
	public boolean isModifiedDefinition() {
		return _ModifiedDefinition;
	}
	
	public void setModifiedDefinition(boolean modified) {
		_ModifiedDefinition = modified;
	}
	
	@Override
	public void successfulUpdate() {
		// Marks the object as loaded and clean, so only later setter calls flag it for saving
		// again.
		_Loaded = true;
		_Modified = false;
		_ModifiedDefinition = false;
	}
	
	public boolean isProjectReport() {
		return _Type == ReportType.Project;
	}
	
	/**
	 * The ID-format check runs first, and the short-circuit means the substring is taken only from
	 * IDs that pass it; the prefix is the first five characters of the literal, so
	 * "00001_0000000042" counts as built-in if it passes the format check.
	 */
	public static boolean isBuiltInReport(String reportID) {
		// example report ID - 00001_0000000001
		//	the first 5 characters are '00001'
		return (IdGenerator.isIDFormat(reportID) && reportID.substring(0, 5).equals("00001_0000000001".substring(0,5)));
	}
}
