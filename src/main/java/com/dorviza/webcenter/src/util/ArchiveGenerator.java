package com.dorviza.webcenter.src.util;

import com.dorviza.util.ArchiveUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.DigitalFilm;
import com.dorviza.webcenter.src.xml.DigitalFilmListXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipOutputStream;

/**
 * generates XML data and creates one archive file with all files 
 * to be included. 
 * Based on docArchive bean for input parameters
 */

public class ArchiveGenerator
    extends XmlGenerator
{
	//constants
	protected static final String DOC_META_TAG = "projectcenter:document-meta"; 
	protected static final String META_TAG = "projectcenter:meta"; 
	protected static final String GENERATOR_TAG = "meta:generator"; 
	protected static final String CREATION_TAG = "meta:creation-date";
	protected static final String DATA_DOC_TAG = "meta:data_doc";
	protected static final String PERSPECTIVELIST_TAG = "meta:perspective_list";
	protected static final String PERSPECTIVE_TAG = "meta:perspective";
	protected static final String NAME_ATTRTAG = "name";
	protected static final String ORIG_NAME_ATTRTAG = "orig-name";
	protected static final String IS_URL_TAG = "meta:isurl";
	
	private File _archiveDir;
	/**
	 * The zip stream is an instance field, so two generate calls running at once on the same
	 * generator overwrite each other's stream.
	 */
	private ZipOutputStream _zos = null;
	
	/**
	 * Zip entry name used for each perspective key during the last generate call.
	 */
	private Hashtable _entryNames = null;
	
	/**
	 * clear values
	 */
	public void clear()
	{
		_archiveDir = null;
	}

	/**
	 * Get directory which will contain temporary archive
	 * @return File poiting to directory
	 */
	public File getArchiveDir()
	{
		return _archiveDir;
	}

	/**
	 * Set directory for archive
	 * @param archiveDir existing directory which will contain the archive
	 */
	public void setArchiveDir(File archiveDir) throws InvalidParameterException
	{
		if (archiveDir!=null &&
			archiveDir.exists()  &&
			archiveDir.isDirectory())
		{
			_archiveDir = archiveDir;
		}
		else
		{
			throw (new InvalidParameterException("Archive Directory parameter must refer to an existing and accessible folder."));
		}
	}

	private String writeMetaXml(DocArchive archive) throws InvalidParameterException
	{
		StringBuffer buf = new StringBuffer();
		Timestamp now = new Timestamp(System.currentTimeMillis());
		File current = null;
		
		buf.append ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("\r\n");
        buf.append ("<projectcenter:document-meta " +		
				"xmlns:webcenter4_0=\"http://www.esko-graphics.com\" " +
				"xmlns:xlink=\"http://www.w3.org/1999/xlink\" "+
				"xmlns:meta=\"http://www.esko-graphics.com/meta\" "+
				"projectcenter:version=\"4.0\">").append("\r\n");
        buf.append(Xml.getBeginTag(META_TAG)).append("\r\n");
        buf.append(Xml.getBeginTag(GENERATOR_TAG)).append( "WebCenter4_0 (Win32)").append(Xml.getEndTag(GENERATOR_TAG)).append("\r\n");
        buf.append(Xml.getBeginTag(CREATION_TAG)).append(now.toString()).append(Xml.getEndTag(CREATION_TAG)).append("\r\n");

		//data_doc
		current = new File(archive.getDataDoc());		
		// && binds tighter than ||, so a URL data doc is written even when no local file exists.
		if (current!=null && current.exists() || archive.isFromUrl()) 
		{
			String dataDocName = archive.getDataDocName();
			String origDiskName = archive.getOriginalDiskName();
			
			buf.append("<").append(DATA_DOC_TAG).append(" ").append(NAME_ATTRTAG).append("=\"");
			buf.append(encodeString(dataDocName));
			buf.append("\" ");

			buf.append(ORIG_NAME_ATTRTAG).append("=\"").append(encodeString(origDiskName)).append("\">");
			if( archive.isFromUrl())
			{
				// For a URL source the element holds the URL text itself; for a file the name of its
				// zip entry (renamed when the base name repeats).
				buf.append(encodeString(archive.getDataDoc()));
			}
			else
			{
				String entryName = (String)_entryNames.get("datadoc");
				buf.append(encodeString(entryName!=null ? entryName : current.getName()));
			}	
			buf.append(Xml.getEndTag(DATA_DOC_TAG)).append("\r\n");

			if( archive.isFromUrl() )
			{
				buf.append(Xml.getBeginTag(IS_URL_TAG)).append("1").append(Xml.getEndTag(IS_URL_TAG)).append("\r\n");
			}
		}

		//perspectives
		buf.append(Xml.getBeginTag(PERSPECTIVELIST_TAG)).append("\r\n");
		Enumeration keys = archive.getPerspectives().keys();
		
		while(keys.hasMoreElements())
		{
			String key=(String)keys.nextElement();
			// The "datadoc" key, in any letter case, is kept out of the perspective list because
			// the data doc has its own element above.
			if (0!=key.compareToIgnoreCase("datadoc") )
			{			
				current = new File(archive.getPerspectives().get(key));

				buf.append("<").append(PERSPECTIVE_TAG).append(" ").append(NAME_ATTRTAG).append("=\"");				
				buf.append(encodeString(key));
				buf.append("\">");
				String entryName = (String)_entryNames.get(key);
				buf.append(encodeString(entryName!=null ? entryName : current.getName()));
				buf.append(Xml.getEndTag(PERSPECTIVE_TAG)).append("\r\n");
			}
		} 
		buf.append(Xml.getEndTag(PERSPECTIVELIST_TAG)).append("\r\n");
		
		
		buf.append(Xml.getEndTag(META_TAG)).append("\r\n");		
		buf.append(Xml.getEndTag(DOC_META_TAG)).append("\r\n");		
		
		return buf.toString();
	}
	/*
	Auxiliary method for the Generate
	*****/
	private String GenerateUniquename(Vector existingnames, String newName)
	{
		String uniqueName=new String(newName);
		boolean name_unique=false;
	
		int counter=0;
		
		do{	
			if (existingnames.contains(uniqueName))
			{
				// A name with no dot gets the counter appended at its end.
				int indexOfDot = uniqueName.lastIndexOf(".");
				if (indexOfDot < 0)
					indexOfDot = uniqueName.length();
				counter++;
				uniqueName = uniqueName.substring(0,indexOfDot)+"_"+counter+uniqueName.substring(indexOfDot,uniqueName.length());	
			} 
			else
				name_unique=true;
			}while(name_unique==false);
		
		return uniqueName;
	}
	/**
	 * generate stream for all given files, 
	 * based on the docarchive bean.
	 * 
	 * @param archive DocArchive bean with org name, data docs name, perspectives
	 * @return path to actual zipfile
	 * @throws Exception
	 */
    public String generate(DocArchive archive) throws Exception
    {
		String retval= null;
		File zipFile = null;
		File metaFile = null;
		FileInputStream fis = null;
		File inputFile = null;
		OutputStreamWriter fw = null;
		try
		{
			zipFile = File.createTempFile("ag_",".zip", _archiveDir);
			_zos = new ZipOutputStream( new FileOutputStream(zipFile));
			
			Hashtable perspectives = archive.getPerspectives();
			_entryNames = new Hashtable();
			if( perspectives != null )
			{
				Enumeration e = perspectives.keys();
				Vector entry_names = new Vector();
				
				while( e.hasMoreElements())
				{
					String key = (String)e.nextElement();
					inputFile = new File((String)perspectives.get(key));
					// Files that no longer exist are skipped without notice, so the archive may
					// hold fewer entries than perspectives.
					if (inputFile.exists())
					{
						fis = new FileInputStream(inputFile);
						
						// Entry names must be unique inside a zip, so a second file with the same
						// base name is stored under a changed name.
						if(entry_names.contains(inputFile.getName()))
						{							
							String uniquename = GenerateUniquename(entry_names, inputFile.getName());
							if(uniquename!=null)
								ArchiveUtils.addEntry(uniquename, fis, _zos );
							entry_names.add(uniquename);
							_entryNames.put(key, uniquename);
						}
						else
						{							
							ArchiveUtils.addEntry(inputFile.getName(), fis, _zos );
							entry_names.add(inputFile.getName());
							_entryNames.put(key, inputFile.getName());
						}						
						fis.close();
						fis = null;
					}
				}
			}
			
			// The meta XML is written to a temporary file and copied in as "meta.xml"; the finally
			// block deletes that file but leaves the zip for the caller.
			metaFile = File.createTempFile("meta",".xml", _archiveDir);
			fw = new OutputStreamWriter ( new FileOutputStream(metaFile), "UTF-8" );
			fw.write(writeMetaXml( archive ));			
			fw.flush();
			fw.close();
			fw= null;
			
			fis = new FileInputStream( metaFile);			
			ArchiveUtils.addEntry( "meta.xml", fis, _zos );
			
			_zos.finish();
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp (Level.SEVERE, "ArchiveGenerator", "generate", ex.getMessage() );
			throw ex;
		}
		finally
		{
			// The zip stream is closed first so its entries reach disk even when an earlier step
			// failed.
			if (null!=_zos)
			{
				_zos.close();
				_zos = null;
			}
			if (null!=fw)
				fw.close();
			
			if (null!=fis)
				fis.close();
				
			if (null!=metaFile && metaFile.exists()  )
				metaFile.delete();
		}

		retval =  zipFile.getAbsolutePath();
		
		return retval;
    }

	/**
	 * generate a digital film zip package with all names of the vector names
	 * put in the zip an xml file with xmllocation
	 */
	public String generateDigitalFilmArchive(Vector fileList, String fileName) throws Exception
	{
		String retval= null;
		File zipFile = null;
		File filmOrderFile = null;
		FileInputStream fis = null;
		File inputFile = null;
		OutputStreamWriter fw = null;
		try
		{
			// The zip goes in the archive directory; with no directory set, createTempFile uses
			// the system temp directory.
			zipFile = File.createTempFile("digitalfilm_",".zip", _archiveDir);
			_zos = new ZipOutputStream( new FileOutputStream(zipFile));
			Vector entry_names = new Vector();
			
			for(int i=0;i< fileList.size() ;i++)
			{
				DigitalFilm film = (DigitalFilm)fileList.elementAt(i);
				inputFile = new File(film.getPath());
				if (inputFile.exists())
				{
					fis = new FileInputStream(inputFile);

					// Entry names must be unique inside a zip, so a film whose file name repeats
					// (files of the same name in different folders) is stored under a changed name,
					// which the order then gives as its file name.
					String entryName = GenerateUniquename(entry_names, inputFile.getName());
					ArchiveUtils.addEntry(entryName, fis, _zos );
					entry_names.add(entryName);
					if (!entryName.equals(inputFile.getName()))
						film.setFileName(entryName);
					
					fis.close();
					fis = null;
				}
			}
			DigitalFilmListXml listXml = new DigitalFilmListXml();
			// The order file is created in the system temp directory, not the archive directory,
			// and is deleted in the finally block.
			filmOrderFile = File.createTempFile("order",".xml");
			fw = new OutputStreamWriter ( new FileOutputStream(filmOrderFile), "UTF-8" );
			fw.write(listXml.getInXml(fileList));
			fw.flush();
			fw.close();
			fw= null;
			
			fis = new FileInputStream( filmOrderFile);			
			ArchiveUtils.addEntry( "order.xml", fis, _zos );
		}
		catch (Exception ex)
		{
			LogMgr.getLogger().logp (Level.SEVERE, "ArchiveGenerator", "generate", ex.getMessage() );
			throw ex;
		}
		finally
		{
			if (null!=_zos)
			{
				_zos.close();
				_zos = null;
			}
			if (null!=fw)
				fw.close();
			
			if (null!=fis)
				fis.close();
				
			if (null!=filmOrderFile && filmOrderFile.exists()  )
				filmOrderFile.delete();
		}

		retval =  zipFile.getAbsolutePath();
		
		return retval;
  }  
}
