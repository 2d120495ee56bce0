package com.dorviza.webcenter.migration;

import java.io.Serializable;

/**
 * Used during migration for storing information about imported list document (document name in FS and WCR, folder name in FS and WCR). 
 */
public class ImportListDocument implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String wcrDocName;
	private String fsDocName;
	private String wcrFolderName;
	private String fsFolderName;
	
	/**
	 * The repository names and file-system names of the document and its folder are held
	 * separately. The constructor takes them in the order WCR document, FS document, WCR folder,
	 * FS folder.
	 */
	public ImportListDocument(String wcrDocName, String fsDocName, String wcrFolderName, String fsFolderName)
	{
		this.wcrDocName = wcrDocName;
		this.fsDocName = fsDocName;
		this.wcrFolderName = wcrFolderName;
		this.fsFolderName = fsFolderName;
	}
	
	public String getWcrDocName()
	{
		return this.wcrDocName;
	}
	
	public String getFsDocName()
	{
		return this.fsDocName;
	}
	
	public String getWcrFolderName()
	{
		return this.wcrFolderName;
	}
	
	public String getFsFolderName()
	{
		return this.fsFolderName;
	}
}
