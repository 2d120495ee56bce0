/*
 * Builds the XML data behind approval e-mail notifications and picks the XSLT template that
 * renders it. Both body entry points and the subject-source entry point go through the
 * createBodyXML overloads into createBodyXMLImpl, which writes one email_data root holding the
 * language, host URL and timezone once, then one approval_message section per approval from
 * createSectionXML. getXSLFile resolves a template name and prefers a multi-document "_list"
 * template. When a custom single-document template exists, createEnhancedXSL rewrites it line by
 * line into a "_list" file and renames the source on disk. For bodies, processTableBlock wraps the
 * innermost table around the dynamic fields in an xsl:for-each.
 */
package com.dorviza.webcenter.mail;

import com.dorviza.webcenter.mail.xml.DocumentNotificationXML;
import com.dorviza.webcenter.mail.xml.NotificationXMLUtil;
import com.dorviza.webcenter.mail.xml.ProjectNotificationXML;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.pagelist.PagelistApprovalUtils;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.src.root.ComplexApprovalRule;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionApprovalInfo;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

public class Approval_NotificationMgr extends Customizable implements NotificationMgr
{
	private static Logger logger = Logger.getLogger(Approval_NotificationMgr.class.getName());
	/**
	 * approval_message wraps one approval section; email_data is the single root, so a bundle
	 * holds several approval_message sections side by side.
	 */
	public static final String APPROVALMESSAGEROOTTAG = "approval_message";
	public static final String LANGUAGESTAG = "languages";
	public static final String EMAILDATATAG = "email_data";
	public static final String APPROVALTYPE = "approval_type";	
	public static final String DOCUMENTSROOTTAG = "documents";
	public static final String DOCUMENTTAG = "document";
	public static final String DOCNAMETAG = "doc_name";
	public static final String DOCVERSIONTAG = "doc_version";
	public static final String PROJECTTAG = "project";
	public static final String PROJECTNAMETAG = "project_name";
	public static final String PROJECTMANAGERTAG = "project_manager";
	public static final String APPSTATUSTAG = "approval_status";
	public static final String APPCOMMENT = "approval_comment";
	public static final String APPUSERNAME = "user_name";
	public static final String APPSTARTEDTAG = "approval_started";
	public static final String APPFINISHEDTAG = "approval_finished";
	public static final String APPALLAPPROVEDTAG = "all_approved";
	public static final String APPSTATUSSUBMITTEDTAG = "status_submitted";
	public static final String PAGERANGETAG = "page_range";	
	/**
	 * Language-string key for the bundled subject line, looked up per recipient language rather
	 * than rendered through XSLT.
	 */
	private static final String BUNDLEDSUBJECTTAG = "NOTSUBJECT_BUNDLED_APPROVAL_NOTIFICATION";
	/**
	 * Subdirectory joined onto both the custom and the default e-mail template directories.
	 */
	private static final String APPROVALDIR = File.separator + "approval" + File.separator;
	private static final String EMAILDATA = "email_data";
	/**
	 * These patterns are matched against a lower-cased copy of each template line, so they must
	 * stay all lower case to ever match.
	 */
	private static final String LANG_ORG = "match=\"/approval_message/languages/lang_string";
	private static final String LANG_NEW = "match=\"/email_data/languages/lang_string";
	private static final String TEMPLATEMATCH_ORG = "xsl:template match=\"/approval_message";
	private static final String TEMPLATEMATCH_NEW = "xsl:template match=\"/email_data";
	/**
	 * Relative selects in a single-document template: subject templates get them rewritten to the
	 * absolute NEW forms below, while body templates only use them to locate the dynamic region.
	 */
	private static final String APPPROJECT = "select=\"project/";
	private static final String APPDOCUMENT = "select=\"document/";
	private static final String APPDETAILS = "select=\"approval/";
	private static final String APPPROJECTNEW = "select=\"approval_message/project/";
	private static final String APPDOCUMENTNEW = "select=\"approval_message/document/";
	private static final String APPDETAILSNEW = "select=\"approval_message/approval/";
	/**
	 * No closing '>' so that table tags carrying attributes also match.
	 */
	private static final String STARTTABLE = "<table";
	private static final String ENDTABLE = "</table>";
	/**
	 * Wrapped around the chosen table so it repeats once per approval_message section.
	 */
	private static final String STARTFOREACH = "<xsl:for-each select=\"approval_message\">";
	private static final String ENDFOREACH = "</xsl:for-each>";
	/**
	 * "_list" marks the generated multi-document template; "_unused" and "_unused2" mark the
	 * converted single-document source after it is moved aside.
	 */
	private static final String LISTPOSTFIX = "_list";
	private static final String UNUSEDPOSTFIX = "_unused";
	private static final String UNUSED2POSTFIX = "_unused2";
	/**
	 * Base name used for every bundled notification, whatever the event type.
	 */
	private static final String APPROVAL_XSLT_FILE = "approval_notification";
	
	//Create message body XML data.
	public javax.xml.transform.Source createMessageBodyXMLSource(NotificationProperties data)
	{
		javax.xml.transform.Source result = null;
		
		if (null == data) 
		{
			logger.log(Level.WARNING, "Approval_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are null !");
			return result;
		}
		
		// Any other properties type gets a warning and a null result.
		if (!(data instanceof ApprovalNotificationProperties) && !(data instanceof BundledApprovalNotificationProperties))
		{			
			logger.log(Level.WARNING, "Approval_NotificationMgr::createMessageBodyXMLSource() > Notification Properties passed are not of a supported data type!");
			return result;
		}
		
		// Starts empty so that, if either builder throws, the length check below leaves the result
		// null.
		String XMLDataString = "";
		
		try
		{
			if (data instanceof ApprovalNotificationProperties)
			{
			  XMLDataString = createBodyXML((ApprovalNotificationProperties)data);
			}
			else if (data instanceof BundledApprovalNotificationProperties)
			{
			  XMLDataString = createBodyXML((BundledApprovalNotificationProperties)data);
			}
		}
		catch (InvalidParameterException e)
		{
			logger.log(Level.WARNING, "Approval_NotificationMgr::createMessageBodyXMLSource() > InvalidParameterException raised while creating XML data for approval notification message body XML data.");
			e.printStackTrace();
		}
		catch (XmlException e)
		{
			logger.log(Level.WARNING, "Approval_NotificationMgr::createMessageBodyXMLSource() > XmlException raised while creating XML data for approval notification message body XML data.");
			e.printStackTrace();
		}
		
		if (XMLDataString.length() > 0)
		{
	    	result = new StreamSource(new StringReader(XMLDataString));
	    }
		
        return result;    
	}

	//Create message subject XML data.
	public javax.xml.transform.Source createMessageSubjectXMLSource(NotificationProperties data)
	{
		// The subject uses the same XML as the body; the subject XSLT selects only the fields it
		// needs.
		return createMessageBodyXMLSource(data);
	}

	public String createScheduledMessageBodyXML(NotificationProperties data)
	{
	    String result = "";

	    ApprovalNotificationProperties approvalData = null;
	    
	    if (null != data)
	    {
	      // recastPropertiesType returns null for bundled properties too, so this path only serves
	      // single approvals.
	      approvalData = recastPropertiesType(data);
	      if (null != approvalData)
	      {
	        try
	        {
			 // If this throws, result stays "" instead of null, so callers see an empty string for
			 // build errors but null for bad input.
			 result = createBodyXML(approvalData);
	        }
	        catch (InvalidParameterException e)
	        {
	          logger.log(Level.WARNING, "Approval_NotificationMgr::createScheduledMessageBodyXML() > InvalidParameterException raised while creating XML data for approval notification message body XML data.");
	          e.printStackTrace();
	        }
	        catch (XmlException e)
	        {
	          logger.log(Level.WARNING, "Approval_NotificationMgr::createScheduledMessageBodyXML() > XmlException raised while creating XML data for approval notification message body XML data.");
	          e.printStackTrace();
	        }
	      }
	      else
	      {
	        logger.log(Level.WARNING, "ApprovalNotificationMgr::createScheduledMessageBodyXML() > NotificationProperties passed are of a wrong type (ApprovalNotificationProperties expected -> " + data.getClass().getName() + " was supplied)");
	        result = null;
	      }
	    }
	    else
	    {
	      logger.log(Level.WARNING, "Approval_NotificationMgr::createScheduledMessageBodyXML() > Notification Properties passed are null !");
	      result = null;
	    }

	    return result;
	}

	public String createScheduledMessageSubjectXML(NotificationProperties data)
	{
	    // Returns a plain localized string, not XML; data must be non-null because its language is
	    // read without a check.
	    return _languageMgr.getEmailLangString(data.getLanguage(), BUNDLEDSUBJECTTAG);
	}
	//Returns the XSLT filename for the specified event type
	public String getXSLFile(NotificationTypes.EventType eventType, boolean isBundle, boolean isBody, boolean isHTML)
	{
	    String templateFilePath;
	    StringBuffer buf = new StringBuffer();

	    // Bundles always use the fixed base name, so eventType is not checked in that branch.
	    if (isBundle)
	    	buf.append(APPROVAL_XSLT_FILE);
	    else
	    {
	      if (eventType.eventTypeGroup() != NotificationTypes.EventTypeGroup.APPROVAL)
	      {
	        logger.log(Level.FINER, "Triggered event is not of an Approval type. Requested XSLT File reference will be NULL! Please check the configuration.");
	        return null;
	      }
	      buf.append(eventType.XSLFilename());
	    }
	    
	    // Extends the name in buf according to the HTML and body/subject flags before the
	    // directory lookups.
	    MailTransformer.appendPostfixes(buf, isHTML, isBody);
	    
	    // Example: "QARemarkAdded.single.ns.xsl" splits into the stem "QARemarkAdded.single.ns"
	    // and the suffix ".xsl", giving the list name "QARemarkAdded.single.ns_list.xsl".
	    String fileName = buf.toString();
	    String fileNameWithoutExt = null;
	    // To cut the extension
	    int index = fileName.lastIndexOf('.');
	    fileNameWithoutExt = fileName;
	    if(index > -1)
	    {
	    	fileNameWithoutExt = fileName.substring(0,index);
	    }
	    String custom_list_xsl_file = TemplateDirectoryUtil.getEmailDir ("custom") + APPROVALDIR + fileNameWithoutExt + LISTPOSTFIX +fileName.substring(index);
	    File customEnhFile = new File (custom_list_xsl_file);
	    // if _list exists
	    if (customEnhFile.exists()) 
	    {
	    	// A body "_list" template is returned as is, with no regeneration.
	    	if (isBody) 
	    	{
	    		return custom_list_xsl_file;
	    	}
	    	else 
	    	{
	    		// Subject case: if the source was left as "_unused" and no "_unused2" exists yet,
	    		// the current list is moved to "_unused2". The "_unused" file is then restored to
	    		// the plain name so the subject list can be rebuilt from it.
	    		String tempDir = TemplateDirectoryUtil.getEmailDir ("custom");
	    		String unused2_file_spec = TemplateDirectoryUtil.getEmailDir ("custom") + APPROVALDIR + fileNameWithoutExt + UNUSED2POSTFIX +fileName.substring(index);
	    		File unused_file = new File (TemplateDirectoryUtil.getEmailDir("custom") + APPROVALDIR + fileNameWithoutExt + UNUSEDPOSTFIX +fileName.substring(index));
	    		File unused2_file = new File(unused2_file_spec);
	    		if(unused_file.exists() && !unused2_file.exists())
	    		{
	    			customEnhFile.renameTo(unused2_file);
	    		    unused_file.renameTo(new File (tempDir + APPROVALDIR  + fileName));
	    		    try 
	    		    {
	    		    	// createEnhancedXSL moves the restored source away again; since "_unused2"
	    		    	// now exists, it becomes "_unused".
	    		    	String newFilePath = createEnhancedXSL(fileName,isBody);
	    		    	if(newFilePath != null && newFilePath.length() > 0)
	    		    	{
	    		    		return newFilePath;
	    		    	}
	    		    }
	    		    catch (Exception e)
	    		    {
	    		    	// Failure falls through to the default-directory "_list" template below.
	    		    	logger.log (Level.SEVERE, "Exception generated when creating the new " + fileName + " file." + e.getMessage());
	    		    	logger.log(Level.SEVERE, "Fall back on the defualt xsl file.");
	    		    }
	    		}
	    		else
	    		{
	    			// A subject list already processed is reused without touching any files.
	    			return custom_list_xsl_file;
	    		}
	    	}
	    	
	    }
	    else
	    {
	    	// No custom list exists yet: a plain custom template is converted now, and its rename
	    	// means later calls take the "_list" branch instead.
	    	String custom_xsl_file =  TemplateDirectoryUtil.getEmailDir ("custom") + APPROVALDIR + fileName;
	    	File customFile = new File (custom_xsl_file);
	    	if(customFile.exists())
	    	{
	    		try 
	    		{
	    			String newFilePath = createEnhancedXSL(fileName,isBody);
	    			if(newFilePath != null && newFilePath.length() > 0)
	    			{
	    				return newFilePath;
	    			}
	    		}
	    		catch (Exception e)
	    		{
	    			logger.log (Level.SEVERE, "Exception generated when creating the new " + fileName + " file." + e.getMessage());
	    			logger.log(Level.SEVERE, "Fall back on the defualt xsl file.");
	    		}

	    	}
	    }
	    // The fallback always points at the "_list" variant in the default directory; it returns
	    // null only when that directory is unset or empty.
	    templateFilePath = TemplateDirectoryUtil.getEmailDir("default");
	    if ((null == templateFilePath) || (templateFilePath.length() == 0))
	    {
	      logger.log(Level.FINER, "Notification XSLT Template (" + fileName + ") file path is invalid.");
	      return null;
	    }
	    templateFilePath = templateFilePath + APPROVALDIR + fileNameWithoutExt + LISTPOSTFIX +fileName.substring(index);
	    return  templateFilePath;
	}
	/* createEnhancedXSL : Used to create the multi document xsl file based on the single document xsl file
	 * Parameters : filename - name of the xsl file to turn in multi document format ex: QARemarkAdded.single.ns.xsl
	 * 				isBody - body xsl/subject xsl
	 * Return : name of the multi document xsl format filename
	 */
	private static synchronized String createEnhancedXSL(String filename, boolean isBody) throws IOException
	{
		// start of the enhancement
		String line = null ;
		String fileNameWithoutExt = null;
		String multiDocXsl = null;
		String singleDocXsl = null;
		File singleDocXSLFile = null;
		File multiDocXslFile = null; 
		// To cut the extension
		int index = filename.lastIndexOf('.');
		fileNameWithoutExt = filename;
		if(index > -1)
		{
			fileNameWithoutExt = filename.substring(0,index);
		}
	    String custom_dir = TemplateDirectoryUtil.getEmailDir ("custom");
	    
	    // Reads the single-document source from the custom approval directory; a missing file
	    // yields null and the caller falls back.
	    singleDocXsl = custom_dir + APPROVALDIR + filename;
	    logger.log(Level.INFO, "processSingleDoucmentXSL : looking for the file " + singleDocXsl);
	    singleDocXSLFile = new File(singleDocXsl);
	    // if original file does not exist
	    if(!singleDocXSLFile.exists())
	    {
	    	logger.log(Level.INFO, "processSingleDoucmentXSL : cannot find " + singleDocXsl + ", fall back on the default one");
	    	return null;
	    }
		// The output extension is always ".xsl", whatever the source's extension was.
		multiDocXsl = custom_dir + APPROVALDIR +  fileNameWithoutExt + LISTPOSTFIX + ".xsl";
		multiDocXslFile = new File(multiDocXsl);
		// if the new file to create does not exists
		if (!multiDocXslFile.exists())
		{
			multiDocXslFile.createNewFile();
		}
		BufferedReader reader = new BufferedReader(new FileReader(singleDocXSLFile));
		// FileWriter truncates any existing list file, so each run fully regenerates it.
		PrintWriter writer = new PrintWriter(new FileWriter(multiDocXsl));
		line = null;
		StringBuffer tableBuffer = new StringBuffer();
		boolean startTable = false;
		// Once a line mentions email_data in any case, the template counts as already
		// multi-document, and the rest of it is copied without rewriting.
		boolean isAlreadyConverted = false;
		// replace strings 
		while (((line= reader.readLine())!=null)) 
		{
			// replace the xsl:template match with email_data
			if(!isAlreadyConverted)
			{
				
				if(line.toLowerCase().contains(EMAILDATA))
				{
					isAlreadyConverted = true;
				}
				else
				{
					// lang_string match
					line = replaceStringInString(line,LANG_ORG,LANG_NEW);
					// template match
					line = replaceStringInString(line,TEMPLATEMATCH_ORG,TEMPLATEMATCH_NEW);
					// Body templates keep their relative selects; from the first line containing
					// "<table" onward, lines are buffered for processTableBlock instead of
					// written.
					if(isBody)
					{
						if(!startTable)
						{
							if(line.toLowerCase().contains(STARTTABLE))
							{
								startTable = true;
							}
						}
					}
					else
					{
						// Subject templates have no table handling; each relative select becomes
						// an absolute path under approval_message.
						line = replaceStringInString(line,APPPROJECT,APPPROJECTNEW);
						line = replaceStringInString(line,APPDOCUMENT,APPDOCUMENTNEW);
						line = replaceStringInString(line,APPDETAILS,APPDETAILSNEW);
					}
				}
			}
			// Once buffering starts, every later line goes to the buffer, including text after the
			// last table.
			if(startTable)
			{
				tableBuffer.append(line+"\n");
			}
			else
			{
				writer.println(line);
			}
		}
		if(startTable)
		{
			// If email_data turned up after buffering began, the buffered lines are written
			// unchanged, with no for-each added.
			if(!isAlreadyConverted)
			{
				line = processTableBlock(tableBuffer);
				writer.println(line);
			}
			else
			{
				writer.println(tableBuffer.toString());
			}
		}
		reader.close();
		writer.close();
		// if its not a body and the unused2 file does not exists
		if(!isBody && !new File(custom_dir + APPROVALDIR + fileNameWithoutExt + UNUSED2POSTFIX + ".xsl").exists())
		{
			// A subject source goes to "_unused2" unless one exists; otherwise it goes to
			// "_unused", and body sources always go to "_unused". Either way the plain name is
			// freed, so getXSLFile later finds the "_list" file.
			new File(singleDocXsl).renameTo(new File(custom_dir + APPROVALDIR + fileNameWithoutExt + UNUSED2POSTFIX + ".xsl"));
		}
		// if its the body or we already have a _unused2
		else
		{
			new File(singleDocXsl).renameTo(new File(custom_dir + APPROVALDIR + fileNameWithoutExt + UNUSEDPOSTFIX + ".xsl"));
		}
		return multiDocXsl;
	}
	private static String processTableBlock(StringBuffer tableBuffer)
	{
		// First and last positions of each relative select mark where the dynamic fields begin and
		// end in the buffered table text.
		int startProject = tableBuffer.indexOf(APPPROJECT);
		int startDocument = tableBuffer.indexOf(APPDOCUMENT);
		int startApproval = tableBuffer.indexOf(APPDETAILS);
		int endProject = tableBuffer.lastIndexOf(APPPROJECT);
		int endDocument = tableBuffer.lastIndexOf(APPDOCUMENT);
		int endApproval = tableBuffer.lastIndexOf(APPDETAILS);
		// Start is the smallest first occurrence found; for example, document at 80 and project at
		// 120 give 80.
		int startindexDynamic = -1;
		if(startDocument != -1)
		{
			startindexDynamic = startDocument;
		}
		if(startProject != -1 && (startindexDynamic == -1 || startProject < startindexDynamic))
		{
			startindexDynamic = startProject;
		}
		if(startApproval != -1 && (startindexDynamic == -1 || startApproval < startindexDynamic))
		{
			startindexDynamic = startApproval;
		}
		// End is the largest last occurrence, never below start; for example, a last document at
		// 300 and a last project at 150 give 300.
		int endindexDynamic = startindexDynamic;
		if(endProject !=-1 && endProject > endindexDynamic)
		{
			endindexDynamic = endProject;
		}
		if(endDocument != -1 && endDocument > endindexDynamic)
		{
			endindexDynamic = endDocument;
		}
		if(endApproval != -1 && endApproval > endindexDynamic)
		{
			endindexDynamic = endApproval;
		}
		// no dynamic content: nothing to wrap
		if(endindexDynamic == -1 || startindexDynamic == -1)
		{
			return tableBuffer.toString();
		}
		// indexes collects every closed table as start/end offsets; indexesLevels acts as a stack
		// keyed by nesting depth.
		Vector<Properties> indexes = new Vector<Properties>();
		Vector<Properties> indexesLevels = new Vector<Properties>();
		int index = -1;
		int level = 0;
		int indexStart;
		int indexEnd;
		do
		{
			// The first pass uses -1, which String.indexOf treats as 0; both searches run on the
			// lower-cased text.
			indexStart = tableBuffer.toString().toLowerCase().indexOf(STARTTABLE,index);
			indexEnd = tableBuffer.toString().toLowerCase().indexOf(ENDTABLE,index);
			// With no further open or close tag, neither branch below runs and the loop stops.
			if(indexStart == -1 && indexEnd == -1)
			{
				index = -1;
			}
			// An open tag earlier than the next close tag goes one level deeper and records that
			// table's start.
			if(indexStart != -1 && (indexEnd == -1 || indexStart < indexEnd))
			{
				level = level + 1;
				Properties ind =new Properties();
				ind.put("start",indexStart);
				ind.put("end",-1);
				// setSize drops stale deeper entries, and inserting at level means
				// elementAt(level) returns this newest table at that depth.
				indexesLevels.setSize(level+1);
				indexesLevels.add(level,ind);
				index = indexStart + 1;
			}
			else if(indexEnd != -1)
			{
				// A close tag completes the table most recently opened at the current depth, then
				// steps back out one level.
				Properties ind = indexesLevels.elementAt(level);
				ind.put("end", indexEnd);
				indexes.add(ind);
				level = level-1;
				index = indexEnd+1;
			}
		}
		while(index != -1);
		// find the begin and the end that encompass the startdynamic and enddynamic

		int startTable = -1;
		int endTable = -1;
		// Picks the innermost table that strictly encloses the whole dynamic range. Example: an
		// outer table spanning 0–900 and an inner one spanning 50–400 around a range of 80–300
		// give the inner table. The inner table closes first, so it is seen first, and the outer
		// table never replaces it.
		if(indexes.size() > 0)
		{
			for (int i = 0; i < indexes.size(); i++)
			{
				Properties elem = indexes.get(i);
				// start of list
				int startTableElem = ((Integer) elem.get("start")).intValue();
				// end of list
				int endTableElem  = ((Integer) elem.get("end")).intValue();
				if(startTableElem < startindexDynamic &&  endindexDynamic < endTableElem)
				{
					if(startTable == -1)
					{
						startTable = startTableElem;
						endTable = endTableElem;
					}
					else if(startTable < startTableElem && endTable > endTableElem)
					{
						startTable = startTableElem;
						endTable = endTableElem;
					}
				}
			}
		}
		// no table encloses the dynamic content
		if(startTable == -1)
		{
			return tableBuffer.toString();
		}
		// add xsl for each 
		String returnString = tableBuffer.toString().substring(0,startTable) + "\n";
		returnString = returnString + STARTFOREACH + "\n";
		returnString = returnString + tableBuffer.toString().substring(startTable, endTable+ENDTABLE.length()) + "\n";
		returnString = returnString + ENDFOREACH + "\n";
		returnString = returnString + tableBuffer.toString().substring(endTable+ENDTABLE.length()) + "\n";
		return returnString;
	}
	/**
	 * Replaces every case-insensitive occurrence of a lower-case pattern by recursing on the text
	 * after each match, so inserted text is never rescanned. Example: the line <xsl:template
	 * match="/approval_message"> becomes <xsl:template match="/email_data">.
	 */
	private static String replaceStringInString(String input,String replace, String replaceBy)
	{
		String returnString;
		if(input.toLowerCase().contains(replace))
		{
			int index = input.toLowerCase().indexOf(replace);
			if ( index > -1)
			{
				returnString = input.substring(0,index) + replaceBy + replaceStringInString(
				input.substring(index+replace.length()), replace, replaceBy);
				return returnString;
			}
		}
		else
		{
			return input;
		}
		return input;
	}
	private static String createBodyXML(ApprovalNotificationProperties data) throws InvalidParameterException, XmlException
	{				
		// Wraps the single approval in a one-element set so both kinds of properties share
		// createBodyXMLImpl.
		Set<ApprovalNotificationProperties> dummyApprovalPropsSet = new HashSet<ApprovalNotificationProperties>(1);
		dummyApprovalPropsSet.add(data);
		return createBodyXMLImpl(dummyApprovalPropsSet, data.getLanguage(), data.getHostURL(), data.getTimezone());
	}
	
	private static String createBodyXML(BundledApprovalNotificationProperties data) throws InvalidParameterException, XmlException
	{
		return createBodyXMLImpl(data.getApprovalPropsSet(), data.getLanguage(), data.getHostURL(), data.getTimezone());
	}

	/**
	 * Shared header data is written once per message; sections follow in the given set's iteration
	 * order.
	 */
	private static String createBodyXMLImpl(Set<ApprovalNotificationProperties> approvalPropsSet, String language, String hostURL, TimeZone tz)
			throws InvalidParameterException, XmlException
	{	
		StringBuffer buf = new StringBuffer();
		
		NotificationXMLUtil.writeXMLHeader(buf);
		
		buf.append(Xml.getBeginTag(EMAILDATATAG));
		
		// Set the Language tag
		NotificationXMLUtil.writeLanguagesDataXML(buf, _languageMgr, language);
		
		// Set the Host URL tag
		NotificationXMLUtil.writeHostURL(buf, hostURL);
		
		// Set the Timezone information tag
		NotificationXMLUtil.writeTimezone(buf, tz);
		
		
		for (ApprovalNotificationProperties aprovalPropsItem : approvalPropsSet) {			
			buf.append(createSectionXML (aprovalPropsItem));
		}

		buf.append(Xml.getEndTag(EMAILDATATAG));
		
		return buf.toString();
	}
	
	private static String createSectionXML(ApprovalNotificationProperties data) throws InvalidParameterException, XmlException 
	{
		//Create XML data string.
		StringBuffer buf = new StringBuffer();	
		
		// BaseAttrValue.zeroTime means "no date", so dates equal to it are left out just like
		// nulls.
		Timestamp nullDate = BaseAttrValue.zeroTime;
		
		buf.append(Xml.getBeginTag(APPROVALMESSAGEROOTTAG));
		buf.append("\r\n");
		
		//Get Project data properties and pass them to the writeProjectDataXML function. 		
		
		Project project = data.getProject();
		String projectManager = data.getProjectManager();
		String projectManagerEmail = data.getProjectManagerEmail();
		String projectCustomer = data.getProjectCustomer();
		String projectStatus = data.getProjectStatusName();
		String projectDueDate = null;
		String projectDueDateExt = null;
		
		// data.getProject() must be non-null here; the project due date gets date-only extra
		// nodes.
		Timestamp projectDueDateTS = project.getDueDate();
		if (null != projectDueDateTS && !projectDueDateTS.equals(nullDate))
		{
			projectDueDate = projectDueDateTS.toString();
			projectDueDateExt = NotificationXMLUtil.getDateNodes(project.getDueDate());
		}
    
		ProjectNotificationXML.writeProjectDataXML(buf, project, projectManager, projectManagerEmail, projectCustomer, projectStatus, projectDueDate, null, projectDueDateExt, false, data.getProjectLink(), data.getProjectAttributesLink(), data.getProjectTaskLink(), null);
		
		//Get Document data properties and pass them to the writeDocumentDataXML function.
		Document doc = data.getDocument();
		DocVersion documentVersion = data.getDocVersion();
		DocVersionApprovalInfo docVerAppInfo = data.getDocVersionApprovalInfo();
		
		String docDueDate = null;
		String docDueDateExt = null;
		
		// The document due date comes from the approval info and, unlike the project date, carries
		// date-and-time nodes.
		if (null != docVerAppInfo)
		{
			Timestamp docDueDateTS = docVerAppInfo.getApprovalDueDate();
			if (null != docDueDateTS && !docDueDateTS.equals(nullDate))
			{
				docDueDate = docDueDateTS.toString();
				docDueDateExt = NotificationXMLUtil.getDateAndTimeNodes(docVerAppInfo.getApprovalDueDate());
			}
		}

		String documentLink = data.getDocumentLink();
		String documentAttLink = data.getDocumentAttributesLink();
		String documentApprovalLink = data.getDocumentApprovalLink();
		String documentViewerLink = data.getDocumentViewerLink();
		String documentDefaultLink = data.getDocumentDefaultLink();
		String documentDownloadLink = data.getDownloadUrl();
		String documentThumbnailLink = data.getThumbnailUrl();
		
		DocumentNotificationXML.writeDocumentDataXML(buf, doc, documentVersion, documentLink, documentViewerLink, documentApprovalLink, documentAttLink, documentDefaultLink, documentDownloadLink, documentThumbnailLink, docVerAppInfo, docDueDate, docDueDateExt);
		
		//Get document approval info
		String approvalComment = data.getApprovalComment();
		String approvalStatusSubmitted = data.getApprovalStatusSubmitted();
		String approvalStatusFinal = data.getApprovalStatusFinal();
		
		Operator operator = data.getOperator();
		
		ComplexApprovalRule capp = data.getComplexApproval();
		
		DocumentNotificationXML.writeDocApprovalDataXML(buf, approvalStatusSubmitted, approvalComment, data.getReasonsForRejection(), operator, data.getApprovers(), approvalStatusFinal, data.getStageName(), data.getStageCounter(), capp);
		// Forward and revoke blocks are written only when their Optional values are present.
		if (data.getForwardedUsers().isPresent())
		{
			DocumentNotificationXML.writeDocumentForwardLinkDataXML(buf, data.getForwardedUsers().get(), data.getForwardedComment(), data.getForwardedActiveUntil(), data.getCurrForwardUrl());
		}
		if (data.getRevokedUsers().isPresent())
		{
			DocumentNotificationXML.writeDocumentRevokeViewerLinkDataXML(buf, data.getRevokedUsers().get());
		}
		// Page-level approval data is added only for versions of this one document type ID.
		if (null != documentVersion && documentVersion.getDocTypeID().equalsIgnoreCase("00001_0000000014"))
		{
			if (null != data.getPages())
			{
				String pageRanges = PagelistApprovalUtils.getPageRangePerApprovalStatus(data.getPages());
				buf.append(pageRanges);
			}
			
			// Handle Page Range value (approved / rejected)
			if (null != data.getPageRange() && data.getPageRange().length() > 0)
			{
				buf.append(Xml.getBeginTag(PAGERANGETAG));
				buf.append(data.getPageRange());
				buf.append(Xml.getEndTag(PAGERANGETAG));
			}
		}
		// The approval details string is appended verbatim, so it must already be well-formed XML
		// for this section.
		if (data.getApprovalDetails() != null)
		{
			buf.append(data.getApprovalDetails());
		}
		//Close approval_message tag and convert buffer to String
		buf.append(Xml.getEndTag(APPROVALMESSAGEROOTTAG));
		return buf.toString();
	}

	private static ApprovalNotificationProperties recastPropertiesType(NotificationProperties data)
	{
		// Anything other than ApprovalNotificationProperties, bundled properties included, yields
		// null.
		ApprovalNotificationProperties result = null;

		if (data instanceof ApprovalNotificationProperties)
	      result = (ApprovalNotificationProperties)data;

		return result;
	}
	/**
	 * To test
	 * 
	 * @param args
	 * @throws Throwable
	 */
	public static void main(String[] args) throws Throwable
	{

		// Resolves a non-bundled, non-HTML subject template, which may create or rename files in
		// the custom template directory.
		Approval_NotificationMgr mgr = new Approval_NotificationMgr();
		mgr.getXSLFile(NotificationTypes.EventType.APPROVAL_CYCLE_STARTED, false, false, false); 
			
	}
}
