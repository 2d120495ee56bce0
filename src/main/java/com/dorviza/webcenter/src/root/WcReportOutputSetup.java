/*
 * Holds one named output configuration of a report: where the result goes (a bit set of output
 * kinds), the file format, the target project and folder, the language, and an optional XML
 * parameter blob. Each setter that changes a value raises the inherited _Modified flag.
 * setParamsXml also raises a separate _ModifiedParamsXml flag, so the blob can be saved apart from
 * the other fields. successfulUpdate clears both flags after a save or load, and copy and clone
 * give the duplicate its own copy of the byte array.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class WcReportOutputSetup extends BaseObject
implements Serializable
{
	private static final long serialVersionUID = -8047572712327311203L;

	/**
	 * Output kinds are bit flags that can be combined in _Type; for example 1|4 = 5 means both
	 * WebCenter and eMail, while Browser is 0 and so means no other flag is set.
	 */
	public static class OutputType {
		public static final short Browser = 0;
		public static final short WebCenter = 1;
		public static final short FilePath = 2;
		public static final short eMail = 4;
	}

	public static class FormatCode {
		public static final short PDF = 1;
		public static final short XML = 2;
		public static final short XLS = 3;
		public static final short HTML = 4;
		public static final short CSV = 5;
		public static final short TXT = 6;
		public static final short RTF = 7;
		public static final short XHTML = 8;
		public static final short XLSX = 9;
		public static final short DOCX = 10;
	}
	
	public static final String DEFAULT_NAME = "Default";

	/**
	 * Starts as DEFAULT_NAME, but clear() resets it to an empty string instead.
	 */
	protected String _Name = DEFAULT_NAME; // Nombre del set de salida
	protected short _Type = OutputType.WebCenter;		    // Formas de salida: web, mail, ruta
	protected String _ReportID =  "";	    // Identificador del reporte propietario
	protected String _FileName =  "";	   	// Nombre del archivo de salida
	protected String _ProjectID = "";	    // Proyecto seleccionado
	protected String _FolderID = ""; 	    // Carpeta dentro del proyecto seleccionado en el punto anterior
	protected String _FolderName = "";	    // nombre de la carpeta
	protected short _Format = FormatCode.PDF;		    // Formato del reporte de salida
	protected boolean _MakeViewable = false;// Generar vista web
	/**
	 * Kept apart from the plain fields; _ModifiedParamsXml records whether it must be written on
	 * the next save.
	 */
	protected byte[] _ParamsXml =  null;   	// Parámetros de salida -- ojo archivo xml
	protected boolean _ModifiedParamsXml = false;
	protected String _Language = ""; // Language

	/**
	 * _Type and _Format go back to WebCenter and PDF as in the field initializers, but _Name
	 * becomes empty rather than DEFAULT_NAME.
	 */
	@Override
	public void clear() {
		super.clear();
		_Name = "";
		_Type =  OutputType.WebCenter;	
		_ReportID =  ""; 
		_FileName =  ""; 
		_ProjectID =  ""; 
		_FolderID =  ""; 
		_FolderName = "";
		_Format =  FormatCode.PDF;	
		_MakeViewable =  false; 
		_ParamsXml =  null; 
		_ModifiedParamsXml = false;
		_Language ="";
	}
	
	/**
	 * Strings are shared because they are immutable, while the params array is cloned so later
	 * writes to one array do not show in the other.
	 */
	public void copy (WcReportOutputSetup t) {
		super.copy(t);
		
		_Name = t.getName();
		_Type = t.getType();
		_ReportID = t.getReportID();
		_FileName = t.getFileName();
		_ProjectID = t.getProjectID();

		_FolderID = t.getFolderID();
		_FolderName = t.getFolderName();
		_Format = t.getFormat();
		_MakeViewable = t.getMakeViewable();
		_ParamsXml = null == t.getParamsXml() ? null : t.getParamsXml().clone();
		_ModifiedParamsXml = t.isModifiedParamsXml();
		_Language = t.getLanguage();
	}
	/**
	 * Builds the result from t alone, so the receiver's own fields play no part. The base fields
	 * id, loaded, deleted and timestamp are set one by one, and t's _Modified flag is not carried
	 * over.
	 */
	public WcReportOutputSetup clone (WcReportOutputSetup t) {
		WcReportOutputSetup obj = new WcReportOutputSetup();

		obj.setObjectID(t.getObjectID());  
		obj.setLoaded (t.isLoaded());
		obj.setDeleted (t.isDeleted());
		obj.setModTimeStamp(t.getModTimeStamp());

		obj._Name = t.getName();
		obj._Type = t.getType();
		obj._ReportID = t.getReportID();
		obj._FileName = t.getFileName();
		obj._ProjectID = t.getProjectID();
		obj._FolderID = t.getFolderID();
		obj._FolderName = t.getFolderName();
		obj._Format = t.getFormat();
		obj._MakeViewable = t.getMakeViewable();
		obj._ParamsXml = null == t.getParamsXml() ? null : t.getParamsXml().clone();
		obj._ModifiedParamsXml = t.isModifiedParamsXml();
		obj._Language = t.getLanguage();

		return(obj);
	}

	public String getName() {
		return(_Name);
	}    				
	public void setName(String name) {
		// Like the other String setters here, a null argument is ignored, and _Modified is raised
		// only when compareTo finds a difference, so setting the same value again leaves the
		// object unmodified.
		if (null == name) return;

		if (0 != name.compareTo(_Name)) {
			_Name = name;
			_Modified = true;
		}
	}
	
	public short getType() {
		return _Type;
	}
	public void setType(short type) {
		if (_Type != type) {
			_Type = type;
			_Modified = true;
		}
	}
	public boolean isOutputBrowser() {
		// Browser is the zero flag, so no mask can test it; this holds only when no other output
		// flag is set.
		return _Type == OutputType.Browser;
	}
	public boolean isOutputWebCenter() {
		// Tests a single bit, so it also works for combined values; with _Type 5,
		// isOutputWebCenter and isOutputEMail are true and isOutputFilePath is false.
		return (_Type & OutputType.WebCenter) == OutputType.WebCenter;
	}
	public boolean isOutputFilePath() {
		return (_Type & OutputType.FilePath) == OutputType.FilePath;
	}
	public boolean isOutputEMail() {
		return (_Type & OutputType.eMail) == OutputType.eMail;
	}

	public String getReportID() {
		return(_ReportID);
	}    				
	public void setReportID(String reportid) {
		if (null == reportid) return;

		if (0 != reportid.compareTo(_ReportID)) {
			_ReportID = reportid;
			_Modified = true;
		}
	}
	public String getFileName() {
		return _FileName;
	}
	public void setFileName(String filename) {
		if (null == filename) return;

		if (0 != filename.compareTo(_FileName)) {
			_FileName = filename;
			_Modified = true;
		}
	}
	public String getProjectID() {
		return(_ProjectID);
	}    				
	public void setProjectID(String projectid) {
		if (null == projectid) return;

		if (0 != projectid.compareTo(_ProjectID)) {
			_ProjectID = projectid;
			_Modified = true;
		}
	}
	public String getFolderID() {
		return(_FolderID);
	}    				
	public void setFolderID(String folderid) {
		if (null == folderid) return;

		if (0 != folderid.compareTo(_FolderID)) {
			_FolderID = folderid;
			_Modified = true;
		}
	}
	public String getFolderName() {
		return(_FolderName);
	}    				
	public void setFolderName(String folderName) {
		if (null == folderName) return;

		if (0 != folderName.compareTo(_FolderName)) {
			_FolderName = folderName;
			_Modified = true;
		}
	}

	public short getFormat() {
		return(_Format);
	}    				
	public void setFormat(short format) {
		if (_Format != format) {
			_Format = format;
			_Modified = true;
		}
	}
	public boolean setFormat(String format) { // de String a Código
		// Maps a case-insensitive format name to its code through setFormat(short); for example
		// "xlsx" gives 9 and returns true. Any other string, including an empty one, returns false
		// and leaves the format unchanged, and a null argument throws NullPointerException from
		// compareToIgnoreCase.
		boolean ret = true;

		if (format.compareToIgnoreCase("PDF") == 0) 
			setFormat(FormatCode.PDF);    
		else
			if (format.compareToIgnoreCase("XML") == 0) 
				setFormat(FormatCode.XML);    
			else
				if (format.compareToIgnoreCase("XLS") == 0) 
					setFormat(FormatCode.XLS);    
				else
					if (format.compareToIgnoreCase("XLSX") == 0) 
						setFormat(FormatCode.XLSX);    
					else
						if (format.compareToIgnoreCase("HTML") == 0) 
							setFormat(FormatCode.HTML);    
						else
							if (format.compareToIgnoreCase("CSV") == 0) 
								setFormat(FormatCode.CSV);    
							else
								if (format.compareToIgnoreCase("TXT") == 0) 
									setFormat(FormatCode.TXT);    
								else
									if (format.compareToIgnoreCase("RTF") == 0) 
										setFormat(FormatCode.RTF);
									else
										if (format.compareToIgnoreCase("DOCX") == 0) 
											setFormat(FormatCode.DOCX);
										else
												ret =  false;

		return(ret);
	}
	public boolean isFormatOutputMultiFile() {
		return _Format == FormatCode.HTML ||
				_Format == FormatCode.XHTML;
	}

	public String getFormatMimetype() { // devuelve el mimetype según se haya definido el formato
		// CSV and TXT both give text/plain and HTML and XHTML both give text/html, while a code
		// with no case, such as 0, returns null.
		String ret = null;

		switch (_Format) {
		case FormatCode.PDF:  ret = "application/pdf";
		break;

		case FormatCode.XML:  ret = "text/xml";
		break;

		case FormatCode.XLS: ret = "application/vnd.ms-excel";
		break;

		case FormatCode.CSV: ret = "text/plain";
		break;

		case FormatCode.HTML: ret = "text/html";
		break;

		case FormatCode.TXT: ret = "text/plain";
		break;

		case FormatCode.XHTML: ret = "text/html";
		break;    

		case FormatCode.RTF: ret = "text/rtf";
		break;

		case FormatCode.XLSX: ret = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
		break;

		case FormatCode.DOCX: ret = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
		break;
		}

		return ret;
	}

	public boolean getMakeViewable() {
		return(_MakeViewable);
	}    				
	public void setMakeViewable(boolean makeViewable) {
		if (_MakeViewable != makeViewable) {
			_MakeViewable = makeViewable;
			_Modified = true;
		}
	}

	public byte[] getParamsXml() {
		return(_ParamsXml);
	}    				
	public void setParamsXml(byte[] params) {
		// Stores the caller's array without copying it and raises both flags even when the same
		// array is passed again. Passing null makes the next save clear the stored blob.
		_ParamsXml = params;
		_Modified = true;
		_ModifiedParamsXml = true;
	}

	public boolean isModifiedParamsXml() {
		return _ModifiedParamsXml;
	}
	public void setModifiedParamsXml(boolean modified) {
		_ModifiedParamsXml = modified;
	}

	public String getLanguage() {
		return(_Language);
	}    				
	public void setLanguage(String lang) {
		if (null == lang) return;

		if (0 != lang.compareTo(_Language)) {
			_Language = lang;
			_Modified = true;
		}
	}

	@Override
	public void successfulUpdate() {
		// Does not call super; it marks the object loaded and clears both change flags, so the
		// next save writes only what changes after this point.
		_Loaded = true;
		_Modified = false;
		_ModifiedParamsXml = false;
	}

	public boolean isBuiltInReport() {
	    // Delegates to WcReport.isBuiltInReport with the owning report's id.
	    return WcReport.isBuiltInReport(this._ReportID);
	}
}
