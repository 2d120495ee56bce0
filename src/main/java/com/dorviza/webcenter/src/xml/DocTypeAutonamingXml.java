/*
 * Builds XML text for doc-type autonaming settings: naming prefix, suffix, counter length,
 * category and the task types started for new documents and new versions. The single-object
 * getInXml writes one doctype_autonaming element, and the list overloads wrap many of these in a
 * list tag and, for project context, an outer tag. Category and task-type names are added only
 * when lookup tables are passed in and hold the ID, so the two-argument list overload never emits
 * them.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Hashtable;
import java.util.Vector;

public class DocTypeAutonamingXml extends BaseObjectXml
{
	public final static String XMLPROJECTCONTEXTTAG = "project_doctype_settings";

	public final static String XMLLISTTAG = "doctype_autonaming_list";

	public final static String XMLTAG = "doctype_autonaming";

	public final static String XMLPROJECTIDTAG = "projectid";

	public final static String XMLFOLDERIDTAG = "folderid";

	public final static String XMLDOCTYPEIDTAG = "doctypeid";

	public final static String XMLAUTONAMEPREFIXTAG = "autoname_prefix";

	public final static String XMLAUTONAMESUFFIXTAG = "autoname_suffix";

	public final static String XMLAUTONAMECOUNTERLENGTHTAG = "autoname_counter_length";

	public final static String XMLAUTONAMEOPTIONTAG = "autoname_option";

	public final static String XMLAUTONAMECONTEXTTAG = "scope";

	public final static String XMLCATEGORYIDTAG = "category_id";

	public final static String XMLCATEGORYNAMETAG = "category_name";

	public final static String XMLCATEGORYOPTIONTAG = "category_option";

	public final static String XMLSTARTTASKNEWTASKTYPEIDTAG = "starttask_new_tasktypeid";

	public final static String XMLSTARTTASKNEWOPTIONTAG = "starttask_new_option";

	public final static String XMLSTARTTASKNEWTASKTYPENAMETAG = "starttask_new_tasktype_name";

	public final static String XMLSTARTTASKVERSIONTASKTYPEIDTAG = "starttask_version_tasktypeid";

	public final static String XMLSTARTTASKVERSIONOPTIONTAG = "starttask_version_option";

	public final static String XMLSTARTTASKVERSIONTASKTYPENAMETAG = "starttask_version_tasktype_name";

	Xml xmlUtility = new Xml();

	public DocTypeAutonamingXml()
	{
	}

	/**
	 * Element order is fixed and differs between the two start-task blocks: the new-document task
	 * name follows its ID, but the new-version task name comes after the version option. Hashtable
	 * rejects null keys, so a null category or task-type ID with a non-null table throws
	 * NullPointerException.
	 */
	public String getInXml(DocTypeAutonaming docTypeAutonaming, Hashtable<String, Category> categoryHash, Hashtable<String, WcTaskType> taskTypeHash) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		//BEGIN TAG
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG, docTypeAutonaming.getObjectID()));
		//Project ID
		xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, docTypeAutonaming.getProjectID()));
		//DocType ID
		xmlBuffer.append(Xml.getFieldXml(XMLDOCTYPEIDTAG, docTypeAutonaming.getDocTypeID()));
		//Suffix
		xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMESUFFIXTAG, docTypeAutonaming.getSuffix()));
		//Prefix
		xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMEPREFIXTAG, docTypeAutonaming.getPrefix()));
		//Counter Length
		xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMECOUNTERLENGTHTAG, docTypeAutonaming.getCounterLength()));
		//AutoName Option
		xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMEOPTIONTAG, docTypeAutonaming.getAutoNameOption()));
		//AutoName Scope
		xmlBuffer.append(Xml.getFieldXml(XMLAUTONAMECONTEXTTAG, docTypeAutonaming.getAutoNameScope()));
		//Category ID
		xmlBuffer.append(Xml.getFieldXml(XMLCATEGORYIDTAG, docTypeAutonaming.getCategoryID()));
		//Category Option
		xmlBuffer.append(Xml.getFieldXml(XMLCATEGORYOPTIONTAG, docTypeAutonaming.getCategoryOption()));
		// Only the category name is looked up; a missing or null table just omits category_name,
		// while category_id is always written.
		if(categoryHash != null && categoryHash.containsKey(docTypeAutonaming.getCategoryID()))
		{
			//Category Name
			xmlBuffer.append(Xml.getFieldXml(XMLCATEGORYNAMETAG, categoryHash.get(docTypeAutonaming.getCategoryID()).getName()));
		}
		//StartTask for New Document task type id
		xmlBuffer.append(Xml.getFieldXml(XMLSTARTTASKNEWTASKTYPEIDTAG, docTypeAutonaming.getStartTaskNewTaskTypeID()));
		// For example, if the new-document ID is missing from taskTypeHash, the helper returns
		// null and no name element is written.
		String taskNameNewDoc = getTaskTypeName(docTypeAutonaming.getStartTaskNewTaskTypeID(), taskTypeHash);
		if(taskNameNewDoc != null)
		{
			xmlBuffer.append(Xml.getFieldXml(XMLSTARTTASKNEWTASKTYPENAMETAG, taskNameNewDoc));
		}
		//StartTask for New Document Option
		xmlBuffer.append(Xml.getFieldXml(XMLSTARTTASKNEWOPTIONTAG, docTypeAutonaming.getStartTaskNewOption()));
		//StartTask for New Version task type id
		xmlBuffer.append(Xml.getFieldXml(XMLSTARTTASKVERSIONTASKTYPEIDTAG, docTypeAutonaming.getStartTaskVersionTaskTypeID()));
		//StartTask for New Version Option
		xmlBuffer.append(Xml.getFieldXml(XMLSTARTTASKVERSIONOPTIONTAG, docTypeAutonaming.getStartTaskVersionOption()));
		String taskNameNewVersion = getTaskTypeName(docTypeAutonaming.getStartTaskVersionTaskTypeID(), taskTypeHash);
		if(taskNameNewVersion != null)
		{
			xmlBuffer.append(Xml.getFieldXml(XMLSTARTTASKVERSIONTASKTYPENAMETAG, taskNameNewVersion));
		}
		//END TAG
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		// Each element ends with CRLF, so list output has one element per line.
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}

	/**
	 * Returns null when either the table or the entry is absent, which callers treat as "omit the
	 * name element".
	 */
	private String getTaskTypeName(String taskTypeID, Hashtable<String, WcTaskType> taskTypeHash)
	{
		String result = null;
		if(taskTypeHash != null)
		{
			WcTaskType taskType = taskTypeHash.get(taskTypeID);
			if(taskType != null)
			{
				result = taskType.getTaskTypeName();
			}
		}
		return result;
	}

	/**
	 * Same as the four-argument form with no lookup tables, so no category or task-type names
	 * appear.
	 */
	public String getInXml(Vector<DocTypeAutonaming> list, boolean projectContext) throws XmlException, InvalidParameterException
	{
		return getInXml(list, projectContext, null, null);
	}

	/**
	 * A null list yields an empty string with no tags at all; an empty list yields just the open
	 * and close list tags. For example, two items with projectContext true give
	 * project_doctype_settings around doctype_autonaming_list around two doctype_autonaming
	 * elements.
	 */
	public String getInXml(Vector<DocTypeAutonaming> list, boolean projectContext, Hashtable<String, Category> categoriesInSystem, Hashtable<String, WcTaskType> taskTypeInSystem) throws XmlException, InvalidParameterException
	{
		StringBuffer xmlBuffer = new StringBuffer();
		if(list != null)
		{
			// The outer tag is opened here and closed after the list only under the same flag, so
			// both tags stay balanced.
			if(projectContext)
			{
				xmlBuffer.append(Xml.getBeginTag(XMLPROJECTCONTEXTTAG));
			}
			xmlBuffer.append(Xml.getBeginTag(XMLLISTTAG));
			for(DocTypeAutonaming d : list)
			{
				xmlBuffer.append(getInXml(d, categoriesInSystem, taskTypeInSystem));
			}
			xmlBuffer.append(Xml.getEndTag(XMLLISTTAG));

			if(projectContext)
			{
				xmlBuffer.append(Xml.getEndTag(XMLPROJECTCONTEXTTAG));
			}
		}
		return xmlBuffer.toString();
	}
}
