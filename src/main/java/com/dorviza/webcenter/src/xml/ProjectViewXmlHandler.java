/*
 * Builds a Project from a SAX stream of project XML, along with its attributes, document
 * references, characteristics, folders and document BOM entries. startElement raises a boolean
 * flag for each recognized element, matching the qualified name case-insensitively and only inside
 * the expected parent element. characters appends text to the string tied to the raised flag.
 * endElement lowers that flag, and for container elements it turns the gathered strings into
 * objects and appends them to lists. At the project end tag, the strings and lists are applied to
 * the Project that getProject returns; attribute lookups use the two tables given to the
 * constructor.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.util.CollectionUtils;
import com.dorviza.webcenter.bom.ProjectDocBOM;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.DocumentRefAttrProperty;
import com.dorviza.webcenter.src.root.Folder;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectCharacteristic;
import com.dorviza.webcenter.src.root.view.DocumentReferenceAttributeView;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * All parse state lives in instance fields that are read and written across callbacks, so an
 * instance serves one parse at a time and relies on the parser calling it in document order.
 */
public class ProjectViewXmlHandler implements ContentHandler
{
    /**
     * Each flag is true from the start tag to the end tag of the element it stands for, and
     * characters() uses the flags to choose which string receives text.
     */
    private boolean _inProject = false;
    private boolean _inProjectName = false;
    private boolean _inProjectDescription = false;
    private boolean _inProjectManagerID = false;
    private boolean _inProjectManagerType = false;
    private boolean _inProjectCustomerID = false;
    private boolean _inProjectLocationID = false;
    private boolean _inProjectSalespersonID = false;
    private boolean _inProjectCategoryID = false;
    private boolean _inProjectStatus = false;
    private boolean _inProjectDueDate = false;
    private boolean _inProjectAttrList = false;
    private boolean _inProjectAttribute = false;
    private boolean _inProjectAttrID = false;
    private boolean _inProjectAttrValue = false;
    private boolean _inProjectCharList = false;
    private boolean _inProjectCharElem = false;
    private boolean _inProjectCharNameElem = false;
    private boolean _inProjectCharIDElem = false;
	private boolean _inProjectFolderList = false;
	private boolean _inProjectFolderElem = false;
	private boolean _inProjectFolderName = false;
	private boolean _inProjectFolderDeleted = false;
	private boolean _inProjectDocBomList = false;
	private boolean _inProjectDocBomElem = false;
	private boolean _inProjectDocBomDocID = false;
	private boolean _inProjectDocBomDeleted = false;
	private boolean _inProjectDocBomInclude = false;
	private boolean _inProjectDocBomCount = false;
	private boolean _inProjectDocBomOrder = false;
	private boolean _inProjectDocBomRevision = false;
	private boolean _inProjectDocBomDetails = false;

    /**
     * Flags for the document-reference markup inside a project_attribute: drs holds dr entries,
     * each with a dv version ID and a refatts holding att entries whose an, id and av children
     * give a property name, an attribute ID and a value.
     */
    private boolean _inProjectAttrDocRefListElem = false;
    private boolean _inProjectAttrDocRefElem = false;
    private boolean _inProjectAttrDocRefVersion = false;
    private boolean _inProjectAttrDocRef_refatts = false;
    private boolean _inProjectAttrDocRef_att = false;
    private boolean _inProjectAttrDocRef_an = false;
    private boolean _inProjectAttrDocRef_av = false;
    private boolean _inProjectAttrDocRef_aid = false;

    /**
     * Result of the parse. It is created by the first end tag that needs it, or supplied
     * beforehand through setProject.
     */
    private Project _project = null;
    /**
     * ProjectAttribute built at the end of the current project_attribute and set back to null once
     * it is added to the list.
     */
    private ProjectAttribute _attrProjectValue = null;
    /**
     * Every finished ProjectAttribute so far, in document order. It is handed to the project when
     * attribute_list ends.
     */
    private Vector<ProjectAttribute> _attrValueList = null;
    /**
     * Document reference for the current dr element. It is created by the dv or the refatts end
     * tag, whichever closes first.
     */
    private DocumentReferenceAttributeView _docRefValue = null;
    /**
     * Properties resolved from the att elements of the current refatts. They are moved onto
     * _docRefValue and reset to null when refatts ends.
     */
    private Vector<com.dorviza.webcenter.src.root.DocumentRefAttrProperty> _docRefProperties = null;
    /**
     * Raw text of the current dv element.
     */
    private String _attrValueDocRefVersionID = null;
    /**
     * Finished document references of the current project_attribute, in order. It stays null until
     * a dr ends, and that null decides how the attribute's value is stored.
     */
    private Vector<DocumentReferenceAttributeView> _docRefValues = null;

    /**
     * Text of the an, av and id children of the current att element. These are cleared when att
     * ends, whether or not an attribute was found.
     */
    private String _docRefProperty_Name = null;
    private String _docRefProperty_Value = null;
    private String _docRefProperty_ID = null;

    /**
     * Project field values: the ID comes from the id attribute of the project start tag, the rest
     * from element text. All are reset to null when project ends.
     */
    private String _projectID = null;
    private String _projectName = null;
    private String _projectDescription = null;
    private String _projectManagerID = null;
    private String _projectManagerType = null;
    private String _projectCustomerID = null;
    private String _projectLocationID = null;
    private String _projectSalespersonID = null;
    private String _projectCategoryID = null;
    private String _projectStatusID = null;
    private String _projectDueDateString = null;
    /**
     * Trimmed id attribute of the current project_attribute. It is passed as the parent of each of
     * its document references.
     */
    private String _projectAttrID = null;
    private String _attrID = null;
    private String _attrValue = null;
    private String _charID = null;
    private String _charName = null;
    private String _projectCharID = null;
    /**
     * Characteristic object reused for every project_characteristic. The list receives the result
     * of clone, not this instance.
     */
    private ProjectCharacteristic _projectCharObject = null;
    private Vector<ProjectCharacteristic> _projectCharList = null;
	/**
	 * Folders and BOM entries follow the same scheme: strings gathered per element, one reused
	 * object, and a list that receives clones of it.
	 */
	private Vector<Folder> _projectFolderList = null;
	private Folder _projectFolder = null;
	private String _folderID = null;
	private String _folderName = null;
	private String _folderDeleted = null;
	private Vector<ProjectDocBOM> _projectDocBomDefinitionList = null;
	private ProjectDocBOM _projectDocBom = null;
	private String _projectDocBomID = null;
	private String _projectDocBomDocID = null;
	private String _projectDocBomDeleted = null;
	private String _projectDocBomCount = null;
	private String _projectDocBomIncluded = null;
	private String _projectDocBomOrder = null;
	private String _projectDocBomRevision = null;
	private String _projectDocBomDetails = null;

    /**
     * Lookup tables from the constructor, keyed by attribute name and by attribute ID. The att
     * handling skips whichever table is null.
     */
    private Hashtable<String, Attribute> _attrListByName = null;
    private Hashtable<String, Attribute> _attrListById = null;

    /**
     * The first table is keyed by attribute ID and the second by attribute name; the first
     * parameter is stored as _attrListById despite being called attrList.
     */
    public ProjectViewXmlHandler(Hashtable<String, Attribute> attrList, Hashtable<String, Attribute> attrListByName)
    {
        super();
        this._attrListById = attrList;
        this._attrListByName = attrListByName;

    }//ctor


    //public methods
    public void setDocumentLocator(Locator locator)
    {
        //do nothing
    }

    /**
     * No per-document setup happens here, so field values left by an earlier parse remain when an
     * instance is reused.
     */
    public void startDocument()
            throws SAXException
    {
        //do nothing
    }

    public void endDocument()
            throws SAXException
    {
        //do nothing
    }

    public void startPrefixMapping(String prefix, String uri)
            throws SAXException
    {
        //do nothing
    }

    public void endPrefixMapping(String prefix)
            throws SAXException
    {
        //do nothing
    }

    /**
     * A branch raises its flag only when the parent's flag is already set, so the same tag under
     * another parent is ignored. Branches are tested top to bottom and the first match wins.
     * Unrecognized elements change nothing.
     */
    public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException
    {
        if (qName.equalsIgnoreCase("project"))
        {
            // The id attribute is trimmed. When it is absent, _projectID keeps whatever value it
            // had.
            String projectID = atts.getValue("id");

            if (projectID != null)
            {
                this._projectID = projectID.trim();
            }

            this._inProject = true;
        }
        else if (qName.equalsIgnoreCase("name") && this._inProject && !this._inProjectFolderElem)
        {
            this._inProjectName = true;
        }
        else if (qName.equalsIgnoreCase("description") && this._inProject)
        {
            // Starting the description at an empty string means an empty description element
            // yields "" rather than null. Category, customer, salesperson and location below do
            // the same, while manager, manager type, status and due date stay null when their
            // element is empty.
            this._inProjectDescription = true;

            //initialize the description value
            this._projectDescription = "";
        }
        else if (qName.equalsIgnoreCase("manager_id") && this._inProject)
        {
            this._inProjectManagerID = true;
        }
        else if (qName.equalsIgnoreCase("manager_type") && this._inProject)
        {
            this._inProjectManagerType = true;
        }
        else if (qName.equalsIgnoreCase("category_id") && this._inProject)
        {
            this._inProjectCategoryID = true;

            this._projectCategoryID = "";
        }
        else if (qName.equalsIgnoreCase("customer_id") && this._inProject)
        {
            this._inProjectCustomerID = true;

            this._projectCustomerID = "";
        }
        else if (qName.equalsIgnoreCase("salesperson_id") && this._inProject)
        {
            this._inProjectSalespersonID = true;

            this._projectSalespersonID = "";
        }
        else if (qName.equalsIgnoreCase("location_id") && this._inProject)
        {
            this._inProjectLocationID = true;

            this._projectLocationID = "";
        }
        else if (qName.equalsIgnoreCase("status_id") && this._inProject)
        {
            this._inProjectStatus = true;
        }
        else if (qName.equalsIgnoreCase("due_date") && this._inProject)
        {
            this._inProjectDueDate = true;
        }
        else if (qName.equalsIgnoreCase("attribute_list") && this._inProject)
        {
            this._inProjectAttrList = true;
        }
        else if (qName.equalsIgnoreCase("project_attribute") && this._inProjectAttrList)
        {
            //get the id of the project attribute
            String projAttrID = atts.getValue("id");

            // When the id attribute is absent, _projectAttrID is left unchanged.
            if (projAttrID != null)
            {
                this._projectAttrID = projAttrID.trim();
            }

            this._inProjectAttribute = true;
        }
        else if (qName.equalsIgnoreCase("attribute_id") && this._inProjectAttribute)
        {
            this._inProjectAttrID = true;

        }
        else if (qName.equalsIgnoreCase("attribute_value") && this._inProjectAttribute)
        {
            this._inProjectAttrValue = true;
        }
        else if (qName.equalsIgnoreCase("characteristic_list") && this._inProject)
        {
            this._inProjectCharList = true;
        }
        else if (qName.equalsIgnoreCase("project_characteristic") && this._inProjectCharList)
        {
            // Unlike the project and project_attribute branches, an empty id attribute is ignored
            // here as well as a missing one.
            this._inProjectCharElem = true;

            //check for a characteristic id
            String projcharID = atts.getValue("id");

            if (projcharID != null && projcharID.length() > 0)
            {
                this._projectCharID = projcharID.trim();
            }
        }
        else if (qName.equalsIgnoreCase("characteristic_id") && this._inProjectCharElem)
        {
            this._inProjectCharIDElem = true;
        }
        else if (qName.equalsIgnoreCase("characteristic_name") && this._inProjectCharElem)
        {
            this._inProjectCharNameElem = true;
        }
		else if (qName.equalsIgnoreCase("folder_list") && this._inProject)
		{
			this._inProjectFolderList = true;
		}
		else if (qName.equalsIgnoreCase("folder") && this._inProjectFolderList)
		{
			// Raising this flag makes later name and Deleted elements belong to the folder until
			// the folder closes.
			this._inProjectFolderElem = true;

			//check for an id
			String folderID = atts.getValue("id");

			if (folderID != null && folderID.length() > 0)
			{
				_folderID = folderID.trim();
			}
		}
		else if (qName.equalsIgnoreCase("name") && this._inProjectFolderElem && !_inProjectName)
		{
			this._inProjectFolderName = true;
		}
		else if (qName.equalsIgnoreCase("Deleted") && this._inProjectFolderElem)
		{
			// Deleted appears in both folders and BOM entries. This branch comes first, so it wins
			// whenever _inProjectFolderElem is set.
			this._inProjectFolderDeleted = true;
		}
		else if (qName.equalsIgnoreCase("project_doc_bom_list") && this._inProject)
		{
			this._inProjectDocBomList = true;
		}
		else if (qName.equalsIgnoreCase("project_doc_bom") && this._inProjectDocBomList)
		{
			this._inProjectDocBomElem = true;

			//check for an id
			String objectID = atts.getValue("id");

			// As for folders, an empty or missing id leaves _projectDocBomID unchanged.
			if (objectID != null && objectID.length() > 0)
				this._projectDocBomID = objectID.trim();
		}
		else if (qName.equalsIgnoreCase("doc_id") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomDocID = true;
		}
		else if (qName.equalsIgnoreCase("Deleted") && this._inProjectDocBomElem)
		{
			// Reached only when _inProjectFolderElem is false, because the folder Deleted branch
			// is tested earlier.
			this._inProjectDocBomDeleted = true;
		}
		else if (qName.equalsIgnoreCase("count") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomCount = true;
		}
		else if (qName.equalsIgnoreCase("is_included") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomInclude = true;
		}
		else if (qName.equalsIgnoreCase("order") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomOrder = true;
		}
		else if (qName.equalsIgnoreCase("revision") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomRevision = true;
		}
		else if (qName.equalsIgnoreCase("details_xml") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomDetails = true;
		}
        else if (qName.equalsIgnoreCase("drs") && this._inProjectAttribute) {
            // Document-reference markup is recognized only inside a project_attribute, and each
            // nested level requires its parent's flag.
            this._inProjectAttrDocRefListElem = true;
        }
        else if (qName.equalsIgnoreCase("dr") && this._inProjectAttrDocRefListElem) {
            this._inProjectAttrDocRefElem = true;
        }
        else if (qName.equalsIgnoreCase("dv") && this._inProjectAttrDocRefElem) {
            this._inProjectAttrDocRefVersion = true;
        }
        else if (qName.equalsIgnoreCase("refatts") && this._inProjectAttrDocRefElem) {
            this._inProjectAttrDocRef_refatts = true;
        }
        else if (qName.equalsIgnoreCase("att") && this._inProjectAttrDocRef_refatts) {
            this._inProjectAttrDocRef_att = true;
        }
        else if (qName.equalsIgnoreCase("an") && this._inProjectAttrDocRef_att) {
            this._inProjectAttrDocRef_an = true;
        }
        else if (qName.equalsIgnoreCase("id") && this._inProjectAttrDocRef_att) {
            // id counts as a property's attribute ID only directly inside att. An id element
            // anywhere else raises no flag.
            this._inProjectAttrDocRef_aid = true;
        }
        else if (qName.equalsIgnoreCase("av") && this._inProjectAttrDocRef_att) {
            this._inProjectAttrDocRef_av = true;
        }
     }//startElement  

    /**
     * Lowers the flag of the closing element. For container elements it also builds the object
     * from the gathered strings, appends it to its list and resets those strings. Apart from
     * project, each branch needs a flag to be set, so a closing tag whose start was ignored
     * usually changes nothing.
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException
    {
        // This branch runs for any closing project tag, with no flag check. Scalar fields are
        // always overwritten, even with null when their element was absent, while each list is
        // applied only if the project does not already hold one.
        if (qName.equalsIgnoreCase("project"))
        {
            if (this._project == null)
            {
                this._project = new Project();
            }

            this._project.setObjectID(this._projectID);
            this._project.setName(this._projectName);
            this._project.setDescription(this._projectDescription);
            this._project.setManagerID(this._projectManagerID);

            boolean isGroupProjectMgr = false;
            // Only the text group, in any case, marks a group manager. The text is not trimmed, so
            // " group" gives false, and a missing or empty value also gives false.
            if (this._projectManagerType != null && this._projectManagerType.length() > 0)
	            if (this._projectManagerType.equalsIgnoreCase("group"))
					isGroupProjectMgr = true;

	        this._project.setIsGroupPM(isGroupProjectMgr);
            this._project.setCustomerID(this._projectCustomerID);
            this._project.setLocationID(this._projectLocationID);
            this._project.setSalespersonID(this._projectSalespersonID);
            this._project.setCategoryID(this._projectCategoryID);
            this._project.setStatusID(this._projectStatusID);

            // Due date text is read as epoch milliseconds: "42" gives a Timestamp 42 ms after the
            // epoch. The text is not trimmed, so " 42" or "12abc" throws NumberFormatException.
            // That exception is swallowed and leaves the project's due date untouched.
            if (this._projectDueDateString != null && this._projectDueDateString.length() > 0)
            {
                try
                {
                    long dueDateMillis = (new Long(this._projectDueDateString)).longValue();
                    Timestamp dueDateStamp = new Timestamp(dueDateMillis);
                    this._project.setDueDate(dueDateStamp);
                }
                catch (NumberFormatException nfe)
                {
                    //don't do anything
                }
            }

            // The attribute_list end tag normally sets this list already. This copy only fills a
            // project whose list is still null or empty.
            Vector<ProjectAttribute> attrList = this._project.getAttributeList();
            if (attrList == null || attrList.size() == 0)
            {
                this._project.setAttributeList(this._attrValueList);
            }

            // The characteristic list is applied only when the project has none present and
            // CollectionUtils.checkForValue accepts the gathered list.
            if (!this._project.getCharacteristicList().isPresent())
	        {
		        if (CollectionUtils.checkForValue(this._projectCharList))
	            {
		            this._project.setCharacteristicList(this._projectCharList);
	            }
	        }

	        Vector<Folder> folderList = this._project.getFolderList();
	        if (folderList == null || folderList.size() == 0)
	        {
		        // Only a non-empty gathered folder list is applied here. The folder_list end tag
		        // has already set it whenever any folder was parsed.
		        if (this._projectFolderList != null && this._projectFolderList.size() > 0)
		        {
			        this._project.setFolderList(this._projectFolderList);
		        }
	        }

	        Vector<ProjectDocBOM> bomDefinitionList = this._project.getDocBomDefinitionList();
	        if (bomDefinitionList == null || bomDefinitionList.size() == 0)
	        {
		        if (this._projectDocBomDefinitionList != null && this._projectDocBomDefinitionList.size() > 0)
		        {
			        this._project.setDocBomDefinitionList(this._projectDocBomDefinitionList);
		        }
	        }

            //clear out the temporary variables
            this._projectID = null;
            // Only the project's scalar strings and its flag are reset. The gathered lists stay in
            // their fields.
            this._projectName = null;
            this._projectDescription = null;
            this._projectManagerID = null;
            this._projectManagerType = null;
            this._projectCustomerID = null;
            this._projectLocationID = null;
            this._projectSalespersonID = null;
            this._projectCategoryID = null;
            this._projectStatusID = null;
            this._projectDueDateString = null;
            this._inProject = false;
        }
        else if (qName.equalsIgnoreCase("name") && this._inProjectName && !this._inProjectFolderElem)
        {
            // The project-name flag is lowered only outside a folder; inside a folder the
            // folder-name branch below handles the tag.
            this._inProjectName = false;
        }
        else if (qName.equalsIgnoreCase("description") && this._inProjectDescription)
        {
            this._inProjectDescription = false;
        }
        else if (qName.equalsIgnoreCase("manager_id") && this._inProjectManagerID)
        {
            this._inProjectManagerID = false;
        }
        else if (qName.equalsIgnoreCase("manager_type") && this._inProjectManagerType)
        {
            this._inProjectManagerType = false;
        }
        else if (qName.equalsIgnoreCase("category_id") && this._inProjectCategoryID)
        {
            this._inProjectCategoryID = false;
        }
        else if (qName.equalsIgnoreCase("customer_id") && this._inProjectCustomerID)
        {
            this._inProjectCustomerID = false;
        }
        else if (qName.equalsIgnoreCase("location_id") && this._inProjectLocationID)
        {
            this._inProjectLocationID = false;
        }
        else if (qName.equalsIgnoreCase("salesperson_id") && this._inProjectSalespersonID)
        {
            this._inProjectSalespersonID = false;
        }
        else if (qName.equalsIgnoreCase("status_id") && this._inProjectStatus)
        {
            this._inProjectStatus = false;
        }
        else if (qName.equalsIgnoreCase("due_date") && this._inProjectDueDate)
        {
            this._inProjectDueDate = false;
        }
        else if (qName.equalsIgnoreCase("an") && this._inProjectAttrDocRef_an) {
            // The an, id and av branches only lower flags; their text is consumed when att ends.
            this._inProjectAttrDocRef_an = false;
        }
        else if (qName.equalsIgnoreCase("id") && this._inProjectAttrDocRef_aid) {
            this._inProjectAttrDocRef_aid = false;
        }
        else if (qName.equalsIgnoreCase("av") && this._inProjectAttrDocRef_av) {
            this._inProjectAttrDocRef_av = false;
        }
        else if (qName.equalsIgnoreCase("drs") && this._inProjectAttrDocRefListElem) {
            this._inProjectAttrDocRefListElem = false;
        }
        else if (qName.equalsIgnoreCase("dr") && this._inProjectAttrDocRefElem) {
            // A dr with neither dv nor refatts leaves _docRefValue null and adds nothing. It still
            // creates _docRefValues, so the attribute gets an empty reference list instead of a
            // string value.
            if (this._docRefValues == null) {
                this._docRefValues = new Vector<DocumentReferenceAttributeView>();
            }

            if (this._docRefValue != null) {
                this._docRefValues.add(this._docRefValue);
            }

            // Cleared so the next dr starts a new view rather than extending this one.
            this._docRefValue = null;

            this._inProjectAttrDocRefElem = false;
        }
        else if (qName.equalsIgnoreCase("dv") && this._inProjectAttrDocRefVersion) {
            // dv and refatts each create the view if the other has not, so their order inside dr
            // does not matter.
            if (this._docRefValue == null) {
                this._docRefValue = new DocumentReferenceAttributeView();
            }

            // The raw dv text is stored as the version ID. A dv with no text stores null.
            this._docRefValue.setDocVersionID(this._attrValueDocRefVersionID);
            this._attrValueDocRefVersionID = null;

            this._inProjectAttrDocRefVersion = false;
        }
        else if (qName.equalsIgnoreCase("refatts") && this._inProjectAttrDocRef_refatts) {
            if (this._docRefValue == null) {
                this._docRefValue = new DocumentReferenceAttributeView();
            }

            // When refatts had no att children, null is passed here; when every att failed to
            // resolve, an empty vector is passed.
            this._docRefValue.setDocRefProperties(this._docRefProperties);
            this._docRefProperties = null;

            this._inProjectAttrDocRef_refatts = false;
        }
        else if (qName.equalsIgnoreCase("att") && this._inProjectAttrDocRef_att) {
            // The properties vector is created on the first att, so even an unresolved att makes
            // it non-null.
            if (this._docRefProperties == null) {
                this._docRefProperties = new Vector<com.dorviza.webcenter.src.root.DocumentRefAttrProperty>();
            }

            Attribute attribute = null;
            // The property is resolved by ID when the id text passes IdGenerator.isIDFormat and
            // the ID table exists, and otherwise by name. Because these are else-if branches, an
            // ID-formatted id missing from the table finds nothing even when the name would match.
            // An unresolved att is dropped.
            if (IdGenerator.isIDFormat(_docRefProperty_ID) && _attrListById != null) {
                attribute = _attrListById.get(_docRefProperty_ID);
            }
            else if (_docRefProperty_Name != null && _attrListByName != null) {
                attribute = _attrListByName.get(_docRefProperty_Name);
            }

            if (attribute != null) {
                DocumentRefAttrProperty documentRefAttrProperty = new DocumentRefAttrProperty();

                // The stored ID comes from the attribute that was found, so a match by name still
                // records the attribute's ID.
                documentRefAttrProperty.setAttributeID(attribute.getObjectID(), _attrListById);
                documentRefAttrProperty.setStringValue(_docRefProperty_Value);

                this._docRefProperties.add(documentRefAttrProperty);
            }

            // Reset after every att so one property's text never carries into the next.
            _docRefProperty_Name = null;
            _docRefProperty_Value = null;
            _docRefProperty_ID = null;

            this._inProjectAttrDocRef_att = false;
        }
        else if (qName.equalsIgnoreCase("attribute_list") && this._inProjectAttrList)
        {
            // The list is applied only when at least one project_attribute has ended, so an empty
            // attribute_list leaves the project's list as it was.
            if (this._attrValueList != null)
            {
                if (this._project == null)
                {
                    this._project = new Project();
                }

                this._project.setAttributeList(this._attrValueList);
            }

            this._inProjectAttrList = false;
        }
        else if (qName.equalsIgnoreCase("project_attribute") && this._inProjectAttribute)
        {
            // _attrProjectValue is set to null at the end of this branch, so a new
            // ProjectAttribute is created here in the shown flow.
            if (this._attrProjectValue == null)
            {
                this._attrProjectValue = new ProjectAttribute();
            }
            else
            {
                this._attrProjectValue.clear();
            }

	        // The attribute is resolved from attribute_id through the ID table. The getAttribute()
	        // call below only checks the type when that lookup found an attribute.
	        this._attrProjectValue.setAttributeID(this._attrID, this._attrListById);

            // The value source is chosen in priority order: any drs content (even an empty list),
            // then an empty reference list for a document-reference attribute, then the
            // attribute_value text. For example, an attribute with two dr entries ignores its
            // attribute_value text, and its references get orders 1 and 2.
            if (_docRefValues != null) {
                for (int idx = 0; idx < _docRefValues.size(); idx++) {
                    DocumentReferenceAttributeView docRef = _docRefValues.get(idx);

                    docRef.setOrder(idx + 1);
                    docRef.setTypeAndParent(0, _projectAttrID);
                }

                this._attrProjectValue.setDocReferences(_docRefValues);
            }
            else if (this._attrProjectValue.getAttribute() != null && this._attrProjectValue.getAttribute().isDocReferenceType()) {
                // A document-reference attribute with no drs content gets an empty list rather
                // than its attribute_value text.
                this._attrProjectValue.setDocReferences(new Vector<DocumentReferenceAttributeView>());
            }
            else if (this._attrValue != null) {
                this._attrProjectValue.setStringValue(this._attrValue);
            }

            // The project ID is already known here, because it is read from the enclosing project
            // start tag.
            if (this._projectID != null)
            {
                this._attrProjectValue.setProjectID(this._projectID);
            }

            if (this._attrValueList == null)
            {
                this._attrValueList = new Vector();
            }

            // The object itself is added, which is safe because the field is set to null below and
            // never reused.
            this._attrValueList.addElement(this._attrProjectValue);

            // These resets keep one attribute's ID, text and references from reaching the next
            // project_attribute.
            this._attrID = null;
            this._attrValue = null;
            this._docRefValues = null;
            this._attrProjectValue = null;
            this._inProjectAttribute = false;
        }
        else if (qName.equalsIgnoreCase("attribute_id") && this._inProjectAttrID)
        {
            this._inProjectAttrID = false;
        }
        else if (qName.equalsIgnoreCase("attribute_value") && this._inProjectAttrValue)
        {
            this._inProjectAttrValue = false;
        }
        else if (qName.equalsIgnoreCase("characteristic_list") && this._inProject)
        {
            // This branch checks _inProject rather than the list flag, and applies the list only
            // when at least one characteristic has ended.
            if (this._projectCharList != null)
            {
                if (this._project == null)
                {
                    this._project = new Project();
                }

                this._project.setCharacteristicList(this._projectCharList);
            }

            this._inProjectCharList = false;
        }
        else if (qName.equalsIgnoreCase("project_characteristic") && this._inProjectCharList)
        {
            if (this._projectCharObject == null)
            {
                this._projectCharObject = new ProjectCharacteristic();
            }
            else
            {
                this._projectCharObject.clear();
            }

            // Missing ID or name text sets null on the cleared or new object.
            this._projectCharObject.setObjectID(this._projectCharID);
            this._projectCharObject.setCharacteristicID(this._charID);
            this._projectCharObject.setName(this._charName);

            if (this._projectCharList == null)
            {
                this._projectCharList = new Vector();
            }

            // _projectCharObject is kept and cleared for the next characteristic, so the list
            // receives its clone rather than the object that will be reused.
            this._projectCharList.addElement(this._projectCharObject.clone(this._projectCharObject));

            this._projectCharID = null;
            this._charID = null;
            this._charName = null;
            this._inProjectCharElem = false;
        }
        else if (qName.equalsIgnoreCase("characteristic_id") && this._inProjectCharElem)
        {
            this._inProjectCharIDElem = false;
        }
        else if (qName.equalsIgnoreCase("characteristic_name") && this._inProjectCharElem)
        {
            this._inProjectCharNameElem = false;
        }
		else if (qName.equalsIgnoreCase("folder_list") && this._inProject)
		{
			if (this._projectFolderList != null)
			{
				if (this._project == null)
				{
					this._project = new Project();
				}

				this._project.setFolderList(this._projectFolderList);
			}

			this._inProjectFolderList = false;
		}
		else if (qName.equalsIgnoreCase("folder") && this._inProjectFolderList)
		{
			if (this._projectFolder == null)
			{
				this._projectFolder = new Folder();
			}
			else
			{
				this._projectFolder.clear();
			}

			// ID, name and deleted state are applied only when their text is non-empty. Otherwise
			// the fresh or cleared folder keeps its own value.
			if (this._folderID != null && this._folderID.length() > 0)
			{
				this._projectFolder.setObjectID(this._folderID);
			}

			if (this._folderName != null && this._folderName.length() > 0)
			{
				this._projectFolder.setName(this._folderName);
			}

			if (this._folderDeleted != null && this._folderDeleted.length() > 0)
			{
				// Only "1" or "true", in any case, counts as deleted; "0" or "yes" gives false.
				boolean isDeleted = this._folderDeleted.equalsIgnoreCase("1") || this._folderDeleted.equalsIgnoreCase("true");
				this._projectFolder.setDeleted(isDeleted);
			}

			//add the folder in the list
			if (this._projectFolderList == null)
			{
				this._projectFolderList = new Vector();
			}

			// The clone goes into the list and the reused folder is then cleared, so later folders
			// cannot change entries already added.
			this._projectFolderList.addElement(this._projectFolder.clone(this._projectFolder));

			this._projectFolder.clear();

			//clear out the temporary variables
			this._folderID = null;
			this._folderName = null;
			this._folderDeleted = null;

			this._inProjectFolderElem = false;
		}
		else if (qName.equalsIgnoreCase("name") && this._inProjectFolderElem && this._inProjectFolderName)
		{
			// Requires the folder-name flag, which the folder branch in startElement raised only
			// while the project-name flag was down.
			this._inProjectFolderName = false;
		}
		else if (qName.equalsIgnoreCase("Deleted") && this._inProjectFolderElem)
		{
			// Because the folder check comes first, this branch claims Deleted whenever
			// _inProjectFolderElem is set.
			this._inProjectFolderDeleted = false;
		}
		else if (qName.equalsIgnoreCase("project_doc_bom_list") && this._inProject)
		{
			// As with folders, the list is applied only when at least one project_doc_bom has
			// ended.
			if (this._projectDocBomDefinitionList != null)
			{
				if (this._project == null)
				{
					this._project = new Project();
				}

				this._project.setDocBomDefinitionList(this._projectDocBomDefinitionList);
			}

			this._inProjectDocBomList = false;
		}
		else if (qName.equalsIgnoreCase("project_doc_bom") && this._inProjectDocBomList)
		{
			if (this._projectDocBom == null)
			{
				this._projectDocBom = new ProjectDocBOM();
			}
			else
			{
				this._projectDocBom.clear();
			}

			// As with folders, each value is applied only when its text is non-empty. Otherwise
			// the fresh or cleared object keeps its own value.
			if (this._projectDocBomID != null && this._projectDocBomID.length() > 0)
			{
				this._projectDocBom.setObjectID(this._projectDocBomID);
			}

			if (this._projectDocBomDocID != null && this._projectDocBomDocID.length() > 0)
			{
				this._projectDocBom.setDocumentID(this._projectDocBomDocID);
			}

			if (this._projectDocBomDeleted != null && this._projectDocBomDeleted.length() > 0)
			{
				// "1" or "true", ignoring case, means deleted, as in the folder and is_included
				// parsing.
				this._projectDocBom.setDeleted(this._projectDocBomDeleted.equalsIgnoreCase("1") || this._projectDocBomDeleted.equalsIgnoreCase("true"));
			}

			if (this._projectID != null && this._projectID.length() > 0)
			{// the project ID is from an outer node.
				this._projectDocBom.setProjectID(this._projectID);
			}

			if (this._projectDocBomIncluded != null && this._projectDocBomIncluded.length() > 0)
			{
					// Non-empty text other than 1 or true, such as "0" or "no", sets false.
					// Missing or empty text leaves the include flag as the object has it.
					if (this._projectDocBomIncluded.equalsIgnoreCase("1") || this._projectDocBomIncluded.equalsIgnoreCase("true"))
						this._projectDocBom.setIncludeInBom(true);
					else
						this._projectDocBom.setIncludeInBom(false);
			}

			if (this._projectDocBomDetails != null && this._projectDocBomDetails.length() > 0)
			{
				// The details text is stored as gathered, without trimming.
				this._projectDocBom.setDetailsXml(this._projectDocBomDetails);
			}

			try
			{
				// All three numbers share one try, so the first bad value stops the rest. With
				// count "2.5", order "x" and revision "3", the count becomes 2.5, parseInt("x")
				// throws, and the revision is never set. Integer.parseInt does not trim, so " 3"
				// also fails.
				if (this._projectDocBomCount != null && this._projectDocBomCount.length() > 0)
				{
					this._projectDocBom.setCount(Double.parseDouble(this._projectDocBomCount));
				}

				if (this._projectDocBomOrder != null && this._projectDocBomOrder.length() > 0)
				{
					this._projectDocBom.setDocOrder(Integer.parseInt(this._projectDocBomOrder));
				}

				if (this._projectDocBomRevision != null && this._projectDocBomRevision.length() > 0)
				{
					this._projectDocBom.setRevision(Integer.parseInt(this._projectDocBomRevision));
				}
			}
			catch (NumberFormatException nfe)
			{
				//don't do anything
			}

			//add the doc bom in the list
			if (this._projectDocBomDefinitionList == null)
			{
				this._projectDocBomDefinitionList = new Vector<ProjectDocBOM>();
			}

			// The clone is stored because _projectDocBom is cleared and reused for the next entry.
			this._projectDocBomDefinitionList.addElement(ProjectDocBOM.clone(this._projectDocBom));

			//clean the temporary object
			this._projectDocBom.clear();

			//clear out the temporary variables
			this._projectDocBomID = null;
			// Every BOM string is reset, so values of one entry never reach the next.
			this._projectDocBomDocID = null;
			this._projectDocBomDeleted = null;
			this._projectDocBomIncluded = null;
			this._projectDocBomDetails = null;
			this._projectDocBomCount = null;
			this._projectDocBomOrder = null;
			this._projectDocBomRevision = null;

			this._inProjectFolderElem = false;
		}
		else if (qName.equalsIgnoreCase("doc_id") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomDocID = false;
		}
		else if (qName.equalsIgnoreCase("Deleted") && this._inProjectDocBomElem)
		{
			// Reached only when _inProjectFolderElem is false, matching the startElement order.
			this._inProjectDocBomDeleted = false;
		}
		else if (qName.equalsIgnoreCase("count") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomCount = false;
		}
		else if (qName.equalsIgnoreCase("is_included") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomInclude = false;
		}
		else if (qName.equalsIgnoreCase("order") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomOrder = false;
		}
		else if (qName.equalsIgnoreCase("revision") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomRevision = false;
		}
		else if (qName.equalsIgnoreCase("details_xml") && this._inProjectDocBomElem)
		{
			this._inProjectDocBomDetails = false;
		}
    }//endElement()


    /**
     * A SAX parser may deliver one text node in several calls, so each branch appends to its
     * string instead of replacing it. Text is kept raw, whitespace included; only the id
     * attributes read in startElement are trimmed. Exactly one branch runs, the first whose flags
     * are set, and text outside any flagged element is dropped.
     */
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        // The parser may reuse ch after this call returns, so the slice is turned into a string
        // here.
        StringBuffer buf = new StringBuffer();
        buf.append(ch, start, length);

        // The project-name branch is tested before the folder-name branch, which also requires the
        // project-name flag to be down.
        if (this._inProjectName)
        {
            if (null != _projectName)
            {
                _projectName += buf.toString();
            }
            else
            {
                _projectName = buf.toString();
            }
        }
        else if (this._inProjectDescription)
        {
            if (null != _projectDescription)
            {
                _projectDescription += buf.toString();
            }
            else
            {
                _projectDescription = buf.toString();
            }
        }
        else if (this._inProjectManagerID)
        {
            if (null != _projectManagerID)
            {
                _projectManagerID += buf.toString();
            }
            else
            {
                _projectManagerID = buf.toString();
            }
        }
        else if (this._inProjectManagerType)
        {
            if (null != _projectManagerType)
            {
                _projectManagerType += buf.toString();
            }
            else
            {
                _projectManagerType = buf.toString();
            }
        }
        else if (this._inProjectCustomerID)
        {
            if (null != _projectCustomerID)
            {
                _projectCustomerID += buf.toString();
            }
            else
            {
                _projectCustomerID = buf.toString();
            }
        }
        else if (this._inProjectLocationID)
        {
            if (null != _projectLocationID)
            {
                _projectLocationID += buf.toString();
            }
            else
            {
                _projectLocationID = buf.toString();
            }
        }
        else if (this._inProjectSalespersonID)
        {
            if (null != _projectSalespersonID)
            {
                _projectSalespersonID += buf.toString();
            }
            else
            {
                _projectSalespersonID = buf.toString();
            }
        }
        else if (this._inProjectCategoryID)
        {
            if (null != _projectCategoryID)
            {
                _projectCategoryID += buf.toString();
            }
            else
            {
                _projectCategoryID = buf.toString();
            }
        }
        else if (this._inProjectStatus)
        {
            if (null != _projectStatusID)
            {
                _projectStatusID += buf.toString();
            }
            else
            {
                _projectStatusID = buf.toString();
            }
        }
        else if (this._inProjectDueDate)
        {
            if (null != _projectDueDateString)
            {
                _projectDueDateString += buf.toString();
            }
            else
            {
                _projectDueDateString = buf.toString();
            }
        }
        else if (this._inProjectAttrDocRefVersion)
        {
            // Raw version text; an empty dv leaves this null.
            if (null != _attrValueDocRefVersionID)
            {
                _attrValueDocRefVersionID += buf.toString();
            }
            else
            {
                _attrValueDocRefVersionID = buf.toString();
            }
        }
        else if (this._inProjectAttrDocRef_aid)
        {
            // This text is gathered only while inside att, because only that context raises the
            // aid flag.
            if (null != _docRefProperty_ID)
            {
                _docRefProperty_ID += buf.toString();
            }
            else
            {
                _docRefProperty_ID = buf.toString();
            }
        }
        else if (this._inProjectAttrDocRef_an)
        {
            if (null != _docRefProperty_Name)
            {
                _docRefProperty_Name += buf.toString();
            }
            else
            {
                _docRefProperty_Name = buf.toString();
            }
        }
        else if (this._inProjectAttrDocRef_av)
        {
            if (null != _docRefProperty_Value)
            {
                _docRefProperty_Value += buf.toString();
            }
            else
            {
                _docRefProperty_Value = buf.toString();
            }
        }
        else if (this._inProjectAttribute && this._inProjectAttrID)
        {
            // Both flags are checked, so attribute_id text counts only inside a project_attribute.
            if (null != _attrID)
            {
                _attrID += buf.toString();
            }
            else
            {
                _attrID = buf.toString();
            }
        }
        else if (this._inProjectAttribute && this._inProjectAttrValue)
        {
            if (null != _attrValue)
            {
                _attrValue += buf.toString();
            }
            else
            {
                _attrValue = buf.toString();
            }
        }
        else if (this._inProjectCharElem && this._inProjectCharIDElem)
        {
            if (null != _charID)
            {
                _charID += buf.toString();
            }
            else
            {
                _charID = buf.toString();
            }
        }
        else if (this._inProjectCharElem && this._inProjectCharNameElem)
        {
            if (null != _charName)
            {
                _charName += buf.toString();
            }
            else
            {
                _charName = buf.toString();
            }
        }
	    else if (this._inProjectFolderElem && this._inProjectFolderName && !_inProjectName)
	    {
		    // A folder name split across calls is joined here before the folder end tag applies
		    // it.
		    if (null != _folderName)
		    {
			    _folderName += buf.toString();
		    }
		    else
		    {
			    _folderName = buf.toString();
		    }
	    }
	    else if (this._inProjectFolderElem && this._inProjectFolderDeleted)
	    {
		    if (null != _folderDeleted)
		    {
			    _folderDeleted += buf.toString();
		    }
		    else
		    {
			    _folderDeleted = buf.toString();
		    }
	    }
	    else if (this._inProjectDocBomElem && this._inProjectDocBomDeleted)
	    {
		    // BOM Deleted text arrives here only when the folder flag is down, since the start tag
		    // was routed by that flag.
		    if (null != _projectDocBomDeleted)
		    {
			    _projectDocBomDeleted += buf.toString();
		    }
		    else
		    {
			    _projectDocBomDeleted = buf.toString();
		    }
	    }
	    else if (this._inProjectDocBomElem && this._inProjectDocBomDocID)
	    {
		    if (null != _projectDocBomDocID)
		    {
			    _projectDocBomDocID += buf.toString();
		    }
		    else
		    {
			    _projectDocBomDocID = buf.toString();
		    }
	    }
	    else if (this._inProjectDocBomElem && this._inProjectDocBomInclude)
	    {
		    if (null != _projectDocBomIncluded)
		    {
			    _projectDocBomIncluded += buf.toString();
		    }
		    else
		    {
			    _projectDocBomIncluded = buf.toString();
		    }
	    }
	    else if (this._inProjectDocBomElem && this._inProjectDocBomDetails)
	    {
		    // Only character data is collected, so markup inside details_xml is not reproduced in
		    // the string; escaped or CDATA content arrives here as text.
		    if (null != _projectDocBomDetails)
		    {
			    _projectDocBomDetails += buf.toString();
		    }
		    else
		    {
			    _projectDocBomDetails = buf.toString();
		    }
	    }
	    else if (this._inProjectDocBomElem && this._inProjectDocBomCount)
	    {
		    // Count, order and revision text is parsed only when project_doc_bom ends, so split
		    // text is joined first.
		    if (null != _projectDocBomCount)
		    {
			    _projectDocBomCount += buf.toString();
		    }
		    else
		    {
			    _projectDocBomCount = buf.toString();
		    }
	    }
	    else if (this._inProjectDocBomElem && this._inProjectDocBomOrder)
	    {
		    if (null != _projectDocBomOrder)
		    {
			    _projectDocBomOrder += buf.toString();
		    }
		    else
		    {
			    _projectDocBomOrder = buf.toString();
		    }
	    }
	    else if (this._inProjectDocBomElem && this._inProjectDocBomRevision)
	    {
		    if (null != _projectDocBomRevision)
		    {
			    _projectDocBomRevision += buf.toString();
		    }
		    else
		    {
			    _projectDocBomRevision = buf.toString();
		    }
	    }

    }//characters()

    /**
     * Whitespace reported here by a validating parser is not added to any field, unlike whitespace
     * passed to characters.
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException
    {
        //ignore
    }

    public void processingInstruction(String target, String data)
            throws SAXException
    {
        //do nothing
    }

    public void skippedEntity(String name)
            throws SAXException
    {
        //do nothing
    }

    /**
     * Returns null until a project end tag, or a list end tag after at least one child, creates
     * the project, unless setProject supplied one.
     */
    public Project getProject()
    {
        return this._project;
    }

    /**
     * A project set before parsing is filled in place. Scalar fields are overwritten at project
     * end, and the list end tags replace its lists whenever children were parsed.
     */
    public void setProject(Project project)
    {
        this._project = project;
    }
}
