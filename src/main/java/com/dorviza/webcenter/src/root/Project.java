/*
 * Holds one project's editable state (identity strings, dates, auto-naming settings and status)
 * together with its member, characteristic, attribute, folder, document and BOM collections, and
 * tracks what changed. Most setters compare the incoming value with the stored one and set the
 * inherited _Modified flag only on a real change, while status, template-config, thumbnail and
 * attribute changes also raise their own flags. isModified combines that flag with the flags of
 * member, characteristic, attribute, document and folder children. successfulUpdate clears the
 * status and template-config flags and calls successfulUpdate on the child objects. copy,
 * lightCopy and clone fill one project from another, and clear resets most fields so an instance
 * can be reused.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.util.VectorUtils;
import com.dorviza.webcenter.bom.ProjectDocBOM;
import com.dorviza.webcenter.duration.Duration;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.json.XmlByteArrayAdapter;
import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.root.view.ProjectHistoryView;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.google.gson.annotations.JsonAdapter;

import jakarta.annotation.Nullable;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Project extends BaseObject implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Integer codes stored in _docLibTempType; setDocLibTemplateType accepts any int without
	 * checking it against these three.
	 */
	public static class DocumentLibraryType
	{
		public static final int NEVER_RUN_STANDARD = 2;
		public static final int ALWAYS_RUN_STANDARD = 0;
		public static final int COND_RUN_STANDARD = 1;
	}

	/**
	 * Integer codes stored in _autoNameOption through setAutoNamingOption; resetAutoNaming forces
	 * the SYSTEM value.
	 */
	public static class ProjectAutoNameOption
	{
		public static final int NO_AUTONAME_OPTION = 0;
		public static final int PROJECT_AUTONAME_OPTION = 1;
		public static final int SYSTEM_AUTONAME_OPTION = 2;
	}
	
	public final static int DEFAULT_LIBRARY_TYPE = DocumentLibraryType.ALWAYS_RUN_STANDARD;
	/**
	 * Upper bound enforced by setDescription, which cuts longer text instead of rejecting it.
	 */
	public final static int MAX_DESCRIPTION_LENGTH = 700;

	protected String _Name = "";
	protected String _Description = "";
	protected String _encoded_Thumbnail_Url = "";
	/**
	 * Remote file store ID of the thumbnail; hasThumbnail counts the project as having one when
	 * this passes IdGenerator.isIDFormat or the encoded URL has a value.
	 */
	private String _thumbnailRemoteID;
	/**
	 * Raised by setEncodedThumbnailUrl and setThumbnailRemoteID together with _Modified, so
	 * callers can tell thumbnail edits apart; copy and clone do not carry it over.
	 */
	private boolean _isThumbnailModified = false;
	protected String _SalespersonID = "";
	protected String _CustID = "";
	protected String _ManagerID = "";
	protected String _CategoryID = "";
	protected Timestamp _CreatedDate = null;
	protected String _creatorID = "";
	protected String _delegateID = "";
	@Nullable
	protected ProjectPriority projectPriority = null;
	protected String _LocationID = "";
	protected boolean _IsTemplate = false;
	/**
	 * Defaults to construction time, and clear resets it to the current time. setModifiedDate,
	 * setDueDate and setCreatedDate store clones, so a caller changing its Timestamp afterwards
	 * does not alter the project.
	 */
	protected Timestamp _modDate = new Timestamp(System.currentTimeMillis());
	protected Timestamp _dueDate = null;
	/**
	 * setDueDateAttributeID only ever stores null or a value passing IdGenerator.isIDFormat;
	 * hasDueDateAttributeLink tests the same format.
	 */
	protected String _DueDateAttributeID = null;
	protected long _DueDateOffset = 0;
	protected boolean _isGroupPM = false;
	protected ProjectCreationForm _projectCreationForm = new ProjectCreationForm();

	protected String _srcProjectID = ""; // ID of the source object
											// (supporting either
											// ProjectTemplates or Projects)
											// where this is copied from
	protected String _srcTemplateID = null;
	protected String _docLibTempID = "";
	/**
	 * Holds one of the DocumentLibraryType codes; it starts as ALWAYS_RUN_STANDARD through
	 * DEFAULT_LIBRARY_TYPE.
	 */
	protected int _docLibTempType = DEFAULT_LIBRARY_TYPE;
	protected String _templateConfigID = "";
	/**
	 * Set when setTemplateConfigID(String) stores a different ID, or directly through
	 * setTemplateConfigID(boolean); successfulUpdate and clear reset it.
	 */
	@GraphJson(exclude = true)
	protected boolean _templateConfigIDModified = false;

	/**
	 * Member vectors start with capacity 5 and grow by 5. clear empties them in place, so
	 * references obtained earlier from the getters see the change.
	 */
	protected Vector<ProjectUserMember> _UserMemberList = new Vector<>(5, 5);
	protected Vector<ProjectGroupMember> _GroupMemberList = new Vector<>(5, 5);
	protected List<ProjectCharacteristic> _CharacteristicList = null;	// null = not loaded/undefined, size 0: no entries
	protected Vector<ProjectAttribute> _AttributeList = new Vector<>(5, 5);	// contains ProjectAttributes list, with only the "currently relevant" values returned. Used on DB interface (server side)

	protected Vector<AttributeValueView> _AttributeValueViewList = new Vector<>(5, 5);	// gives values but lacks enough info to distinguish in terms of standard attributes and their marked/unmarked values

	/**
	 * Raised only by setAttributeList and read through getAttributesModified.
	 */
	@GraphJson(exclude = true)
	protected boolean _AttributesModified = false;
	@GraphJson(exclude = true)
	protected Vector<Folder> _FolderList = new Vector<>(5, 5);
	protected Vector<ProjectDoc> _DocList = new Vector<>(5, 5);
	protected Vector<ProjectHistoryView> _HistoryList = new Vector<>(5, 5);
	protected Vector<ProjectDocBOM> _DocBomDefinitionList = new Vector<>(5, 5);
	protected List<Duration> _durations = new ArrayList<>();

	// marks the thread count as not loaded
	public static final long NULL_THREADS = -1;
	/**
	 * Stays at NULL_THREADS until setTotalThreads stores a count; clear restores the marker.
	 */
	protected long _TotalThreads = NULL_THREADS;

	/**
	 * Raised by setStatusID when the ID changes; copy and clone carry it over, while
	 * successfulUpdate and clear reset it. _statusChangedToActive below is only set from outside,
	 * through setStatusChangedToActive.
	 */
	@GraphJson(exclude = true)
	protected boolean _isStatusModified = false;
	@GraphJson(exclude = true)
	protected boolean _statusChangedToActive = false;
	/**
	 * ID of status assigned to the project. The name of the status or its
	 * properties are defined in _customProjectStatus used when fetching a
	 * project via relational DB layer. May be missing when loaded by the Graph
	 * DB layer
	 */
	protected String _StatusID = "";

	protected String _autoNamePrefix = "";
	protected String _autoNameSuffix = "";
	protected int _autoNameLength = 0;
	protected int _autoNameOption = ProjectAutoNameOption.SYSTEM_AUTONAME_OPTION;
	/**
	 * Exposed through getProjectStatus and setProjectStatus; isProjectInStatusOfType does not read
	 * it and looks the status ID up in a map passed by the caller instead.
	 */
	protected CustomProjectStatus _customProjectStatus = null;
	protected String ruleSetId = "";

	@JsonAdapter(XmlByteArrayAdapter.class)
	protected byte[] _DocumentRenderingConfigXML = null;

	// for graph project
	protected List<ProjectUserPermission> _UserPermissionList = new ArrayList<>();
	protected List<ProjectGroupPermission> _GroupPermissionList = new ArrayList<>();
	/**
	 * Null until setDocTypeAutonamingSettingsList is called; the getter turns null into an
	 * immutable empty list.
	 */
	protected List<DocTypeAutonaming> _DocTypeAutonamingList = null;
	protected long _rootFolderDocCount = 0;

	private static final Logger _logger = LogMgr.getLogger( Project.class );

	@Override
	public void clear()
	{
		// Resets inherited state first, then this class's fields. Collections are emptied in place
		// rather than replaced, and _CharacteristicList returns to null (not loaded). _isGroupPM,
		// ruleSetId, _customProjectStatus, _DocumentRenderingConfigXML, the permission lists,
		// _DocTypeAutonamingList and _rootFolderDocCount are not touched here and keep their
		// values.
		super.clear();

		_Name = "";
		_Description = "";
		_encoded_Thumbnail_Url = "";
		_thumbnailRemoteID = null;
		_isThumbnailModified = false;
		_SalespersonID = "";
		_CustID = "";
		_ManagerID = "";
		_CategoryID = "";
		_LocationID = "";
		_IsTemplate = false;
		// Uses a fresh timestamp rather than null, matching the field initializer, so
		// getModifiedDate stays non-null after clear.
		_modDate = new Timestamp( System.currentTimeMillis() );
		_dueDate = null;
		_DueDateAttributeID = null;
		_DueDateOffset = 0L;
		_projectCreationForm = new ProjectCreationForm();
		_CreatedDate = null;
		_creatorID = "";
		_delegateID = "";
		projectPriority = null;

		_UserMemberList.removeAllElements();
		_GroupMemberList.removeAllElements();

		_CharacteristicList = null;
		_AttributeList.removeAllElements();
		_durations.clear();
		_AttributeValueViewList.removeAllElements();

		_FolderList.removeAllElements();
		_DocList.removeAllElements();
		_DocBomDefinitionList.removeAllElements();

		_TotalThreads = NULL_THREADS;

		_StatusID = "";
		_isStatusModified = false;
		_statusChangedToActive = false;

		_HistoryList.removeAllElements();

		_srcProjectID = "";
		_srcTemplateID = null;
		_docLibTempID = "";
		_docLibTempType = DEFAULT_LIBRARY_TYPE;
		_templateConfigID = "";
		_templateConfigIDModified = false;
		_autoNamePrefix = "";
		_autoNameSuffix = "";
		_autoNameLength = 0;
		_autoNameOption = ProjectAutoNameOption.SYSTEM_AUTONAME_OPTION;
	}

	public boolean isTemplate()
	{
		return _IsTemplate;
	}

	// does not mark the project as modified
	public void setIsTemplate(boolean isTemplate)
	{
		_IsTemplate = isTemplate;
	}

	public String getName()
	{
		return _Name;
	}

	public void setName(String newName)
	{
		// Null is ignored rather than clearing the name. The comparison is case-sensitive, so
		// renaming "Alpha" to "alpha" marks the project modified.
		if(null == newName)
		{
			return;
		}
		if(0 != newName.compareTo(_Name))
		{
			_Name = newName;
			_Modified = true;
		}
	}

	public String getDescription()
	{
		return _Description;
	}

	public void setDescription(String newDescription)
	{
		if(null == newDescription)
		{
			return;
		}
		if(0 != newDescription.compareTo(_Description))
		{
			// Example: a 750-character description keeps characters 0 to 699 and logs the full
			// original text at WARNING, while a 700-character one is stored unchanged. The length
			// check runs only when the text differs from the current one.
			if(newDescription.length() > MAX_DESCRIPTION_LENGTH)
			{
				_logger.log( Level.WARNING, "Project description truncated: " + newDescription );
				_Description = newDescription.substring( 0, MAX_DESCRIPTION_LENGTH );
			}
			else
			{
				_Description = newDescription;
			}
			_Modified = true;
		}
	}

	public String getSalespersonID()
	{
		return _SalespersonID;
	}

	/**
	 * The comparison ignores case, so changing "abc" to "ABC" keeps the old value and does not
	 * mark the project. A null value replaces a non-null ID, because equalsIgnoreCase(null) is
	 * false, and marks it modified; null over null is ignored. setCustomerID, setManagerID,
	 * setSrcProjectID and setDocLibTemplateID follow the same pattern.
	 */
	public void setSalespersonID( String value )
	{
		if (_SalespersonID == null) {
			if(value != null)
			{
				_SalespersonID = value;
				_Modified = true;
			}
		}
		else if(!_SalespersonID.equalsIgnoreCase(value)) {
			_SalespersonID = value;
			_Modified = true;
		}
	}

	public String getCreatorID() 
	{
		return _creatorID;
	}

	public void setCreatorID( String value )
	{
		// Only values accepted by IdGenerator.isIDFormat are stored. Any other value, including
		// null, clears a currently valid ID to "" and marks the project; if the current ID is
		// already out of format, nothing changes. setDelegateID uses the same rules.
		if (IdGenerator.isIDFormat(value)) {
			if(!value.equals(_creatorID))
			{
				_creatorID = value;
				_Modified = true;
			}
		}
		else {
			if(IdGenerator.isIDFormat(_creatorID))
			{
				_creatorID = "";
				_Modified = true;
			}
		}
	}

	public String getCreatorDelegateID() 
	{
		return _delegateID;
	}

	public void setDelegateID( String value )
	{
		if (IdGenerator.isIDFormat(value)) {
			if(!value.equals(_delegateID))
			{
				_delegateID = value;
				_Modified = true;
			}
		}
		else {
			if(IdGenerator.isIDFormat(_delegateID))
			{
				_delegateID = "";
				_Modified = true;
			}
		}
	}

	public String getSrcProjectID()
	{
		return _srcProjectID;
	}

	public void setSrcProjectID(String value)
	{
		if(_srcProjectID == null)
		{
			if(value != null)
			{
				_srcProjectID = value;
				_Modified = true;
			}
		}
		else if(!_srcProjectID.equalsIgnoreCase(value))
		{
			_srcProjectID = value;
			_Modified = true;
		}
	}

	public String getSrcTemplateID()
	{
		return _srcTemplateID;
	}

	public void setSrcTemplateID( String value )
	{
		// Objects.equals makes null and any different string count as a change, and the test is
		// case-sensitive, unlike setSrcProjectID.
		if (!Objects.equals(_srcTemplateID, value)) {
			_srcTemplateID = value;
			setModified(true);
		}
	}
	
	public String getDocTemplateLibraryID()
	{
		return _docLibTempID;
	}

	public void setDocLibTemplateID(String value)
	{
		if(_docLibTempID == null)
		{
			if(value != null)
			{
				_docLibTempID = value;
				_Modified = true;
			}
		}
		else if(!_docLibTempID.equalsIgnoreCase(value))
		{
			_docLibTempID = value;
			_Modified = true;
		}
	}

	public void setDocLibTemplateType(int value)
	{
		if(_docLibTempType != value)
		{
			_docLibTempType = value;
			_Modified = true;
		}
	}

	public int getDocTemplateLibraryType()
	{
		return _docLibTempType;
	}

	/**
	 * Stores the caller's array without copying and does not mark the project modified; the getter
	 * returns that same array.
	 */
	public void setDocumentRenderingConfigXML(byte[] documentRenderingConfigXML)
	{
		_DocumentRenderingConfigXML = documentRenderingConfigXML;
	}

	public byte[] getDocumentRenderingConfigXML()
	{
		return _DocumentRenderingConfigXML;
	}

	public String getCustomerID()
	{
		return _CustID;
	}

	public void setCustomerID( String value )
	{
		if( _CustID == null ) {
			if (value != null)
			{
				_CustID = value;
				_Modified = true;
			}
		}
		else if(!_CustID.equalsIgnoreCase( value )) {
			_CustID = value;
			_Modified = true;
		}
	}

	public String getTemplateConfigID()
	{
		return _templateConfigID;
	}

	public boolean getTemplateConfigIDModified()
	{
		return _templateConfigIDModified;
	}

	/**
	 * Uses the same case-insensitive change test as setCustomerID, but also raises
	 * _templateConfigIDModified so a template-config change can be detected on its own.
	 */
	public void setTemplateConfigID(String value)
	{
		if(_templateConfigID == null)
		{
			if(value != null)
			{
				_templateConfigID = value;
				_Modified = true;
				_templateConfigIDModified = true;
			}
		}
		else if(!_templateConfigID.equalsIgnoreCase(value))
		{
			_templateConfigID = value;
			_Modified = true;
			_templateConfigIDModified = true;
		}
	}
	/**
	 * Sets only the template-config change flag; the stored ID is left as it is.
	 */
	public void setTemplateConfigID( boolean value )
	{
		 _templateConfigIDModified = value;
	}
	public Vector<ProjectUserMember> getUserMemberList()
	{
		return _UserMemberList;
	}

	public Vector<ProjectGroupMember> getGroupMemberList()
	{
		return _GroupMemberList;
	}

	/**
	 * An empty Optional means characteristics were never loaded; an Optional holding an empty list
	 * means they were loaded and there are none.
	 */
	public Optional<List<ProjectCharacteristic>> getCharacteristicList()
	{
		return Optional.ofNullable(_CharacteristicList);
	}
	
	/**
	 * Keeps a reference to the caller's list. Null is ignored, so this cannot return the project
	 * to the not-loaded state; clear does that.
	 */
	public void setCharacteristicList(List<ProjectCharacteristic> characteristicList){
		if (null != characteristicList){
			_CharacteristicList = characteristicList;
			setModified(true);
		}
	}

	/**
	 * Field-by-field equality test that returns a boolean rather than an ordering. String fields
	 * are compared ignoring case, starting from this project's values, while the created date and
	 * thumbnail remote ID use Objects.equals so two nulls match.
	 */
	public boolean compareTo( Project project )
	{
		return super.compareTo( project )
				&& _Name.equalsIgnoreCase( project.getName() )
				&& _Description.equalsIgnoreCase( project.getDescription() )
				&& _encoded_Thumbnail_Url.equalsIgnoreCase( project.getEncodedThumbnailUrl() )
				&& _SalespersonID.equalsIgnoreCase( project.getSalespersonID() )
				&& _creatorID.equalsIgnoreCase( project.getCreatorID() )
				&& _delegateID.equalsIgnoreCase( project.getCreatorDelegateID() )
				&& _CustID.equalsIgnoreCase( project.getCustomerID() )
				&& _ManagerID.equalsIgnoreCase( project.getManagerID() )
				&& Objects.equals( _CreatedDate, project.getCreatedDate() )
				&& _CategoryID.equalsIgnoreCase( project.getCategoryID() )
				&& _StatusID.equalsIgnoreCase( project.getStatusID() )
				&& Objects.equals( _thumbnailRemoteID, project.getThumbnailRemoteID() );
	}

	@Override
	public boolean isModified()
	{
		// Each loop stops once retval is true, so later collections are skipped after the first
		// change is found. Null elements are skipped. Durations, attribute value views, history
		// and BOM definitions are not consulted.
		boolean retval = _Modified;

		for(int i = 0; i < _UserMemberList.size() && !retval; i++)
		{
			if(null != _UserMemberList.elementAt( i ) && _UserMemberList.elementAt( i ).isModified())
			{
				retval = true;
			}
		}

		for(int i = 0; i < _GroupMemberList.size() && !retval; i++)
		{
			if(null != _GroupMemberList.elementAt( i ) && _GroupMemberList.elementAt( i ).isModified())
			{
				retval = true;
			}
		}

		if( !retval  ) {
			// CollectionUtils.checkForValue guards the null (not loaded) state before the list is
			// iterated.
			if( CollectionUtils.checkForValue( _CharacteristicList )) {
				for (ProjectCharacteristic projChar : _CharacteristicList)
				{
					if ( projChar!= null && projChar.isModified()) {
						retval = true;
					}
				}
			}
		}
		for(int i = 0; i < _AttributeList.size() && !retval; i++)
		{
			if(null != _AttributeList.elementAt( i ) && _AttributeList.elementAt( i ).isModified())
			{
				retval = true;
			}
		}
		for(int i = 0; i < _DocList.size() && !retval; i++)
		{
			if(null != _DocList.elementAt( i ) && _DocList.elementAt( i ).isModified())
			{
				retval = true;
			}
		}
		for(int i = 0; i < _FolderList.size() && !retval; i++)
		{
			if(null != _FolderList.elementAt( i ) && _FolderList.elementAt( i ).isModified())
			{
				retval = true;
			}
		}

		return retval;
	}

	/**
	 * Replaces the vector with the caller's own object and raises both the general flag and the
	 * attribute flag; null is ignored.
	 */
	public void setAttributeList( Vector<ProjectAttribute> attributeValueList )
	{
		if(null != attributeValueList)
		{
			_AttributeList = attributeValueList;
			_Modified = true;
			_AttributesModified = true;
		}
	}

	/**
	 * @return Returns the _AttributeList.
	 */
	public Vector<ProjectAttribute> getAttributeList()
	{
		return _AttributeList;
	}

	/**
	 * @return Returns the _AttributesModified.
	 */
	public boolean getAttributesModified()
	{
		return _AttributesModified;
	}

	/**
	 * @param attributeValueViewList The _AttributeValueViewList to set.
	 */
	public void setAttributeValueViewList( Vector<AttributeValueView> attributeValueViewList )
	{
		// Stores the caller's vector itself and ignores null. It marks the project modified but
		// leaves _AttributesModified alone.
		if(null != attributeValueViewList)
		{
			_AttributeValueViewList = attributeValueViewList;
			_Modified = true;
		}
	}

	/**
	 * @return Returns the _AttributeValueViewList.
	 */
	public Vector<AttributeValueView> getAttributeValueViewList()
	{
		return _AttributeValueViewList;
	}

	public List<Duration> getDurationList() {
		return _durations;
	}

	/**
	 * Copies the elements into the existing list. The elements are taken before clearing, so list
	 * may be the same object as _durations.
	 */
	public void setDurationList(List<Duration> list) {
		if (list != null) {
			List<Duration> items = new ArrayList<>(list);
			_durations.clear();
			items.forEach(d -> _durations.add(d));
			// The project is marked modified even when the new elements equal the old ones.
			// _durations keeps the same list object throughout.
			_Modified = true;
		}
	}

	/**
	 * @param value The _ManagerID to set.
	 */
	public void setManagerID( String value )
	{
		if(_ManagerID == null)
		{
			if(value != null)
			{
				_ManagerID = value;
				_Modified = true;
			}
		}
		else if(!_ManagerID.equalsIgnoreCase( value ))
		{
			_ManagerID = value;
			_Modified = true;
		}
	}	

	/**
	 * @return the manager object id of this project
	 */
	public String getManagerID()
	{
		return _ManagerID;
	}

	/**
	 * @param value The _CategoryID to set.
	 */
	public void setCategoryID( String value )
	{
		// Unlike setCustomerID this test is case-sensitive, so "Cat1" to "cat1" counts as a
		// change. A null value replaces a non-null one; setLocationID behaves the same.
		if(_CategoryID != null)
		{
			if(!_CategoryID.equals( value ))
			{
				_CategoryID = value;
				_Modified = true;
			}
		}
		else if(value != null)
		{
			_CategoryID = value;
			_Modified = true;
		}
	}

	// return the category object's id of this project
	public String getCategoryID()
	{
		return _CategoryID;
	}

	public Timestamp getCreatedDate()
	{
		return _CreatedDate;
	}

	public Vector<ProjectDoc> getDocumentList()
	{
		return _DocList;
	}

	public Vector<Folder> getFolderList()
	{
		return _FolderList;
	}
	
	public void setFolderList(Vector<Folder> folderList){
		// Appends rather than replaces, so existing folders stay ahead of the new ones. Null or
		// empty input is ignored, and the project is not marked modified.
		if (folderList != null && folderList.size() > 0){
			_FolderList.addAll(folderList);
		}
	}

	/**
	 * @return the Url (String)
	 */
	public String getEncodedThumbnailUrl()
	{
		return _encoded_Thumbnail_Url;
	}

	public void setEncodedThumbnailUrl(String thumbnail_Url)
	{
		// Objects.equals treats null and "" as different, so setting "" over null counts as a
		// change and raises the thumbnail flag.
		if (!Objects.equals(thumbnail_Url, _encoded_Thumbnail_Url)) {
			_encoded_Thumbnail_Url = thumbnail_Url;
			_Modified = true;
			_isThumbnailModified = true;
		}
	}

	/**
	 * @param value The _LocationID to set.
	 */
	public void setLocationID( String value )
	{
		if(_LocationID != null)
		{
			if(!_LocationID.equals( value ))
			{
				_LocationID = value;
				_Modified = true;
			}
		}
		else if(value != null)
		{
			_LocationID = value;
			_Modified = true;
		}
	}

	// return the location object's id of this project
	public String getLocationID()
	{
		return _LocationID;
	}

	// for use while saving a copy.
	public void copy( Project project )
	{
		copy( project, true );
	}

	// for use while getting a light copy. the values arising from
	// associated tables are not copied.
	public void lightCopy( Project project )
	{
		copy( project, false );
	}

	/**
	 * Some scalar fields are assigned directly and others go through setters, which can raise
	 * _Modified when the value differs. Collections are appended to, not replaced, so copying into
	 * a non-empty project keeps its existing entries. Vector.addAll shares the element objects
	 * with the source rather than duplicating them.
	 */
	protected void copy( Project project, boolean isFullCopy )
	{
		super.copy( project );
		_Name = project.getName();
		_Description = project.getDescription();
		_encoded_Thumbnail_Url = project.getEncodedThumbnailUrl();
		_thumbnailRemoteID = project.getThumbnailRemoteID();
		_SalespersonID = project.getSalespersonID();
		_CustID = project.getCustomerID();
		_ManagerID = project.getManagerID();
		_isGroupPM = project.isGroupPM();
		_CategoryID = project.getCategoryID();
		// The clone made here is then passed to setCreatedDate, which finds it equal and leaves
		// the flag alone. When the source date is null, setCreatedDate clears this project's date
		// and marks it modified.
		if(null != project.getCreatedDate())
		{
			_CreatedDate = (Timestamp)project.getCreatedDate().clone();
		}
		_creatorID = project.getCreatorID();
		_delegateID = project.getCreatorDelegateID();
		// Only a present priority is copied; an empty source leaves this project's priority
		// unchanged.
		project.getProjectPriority().ifPresent(this::setProjectPriority);
		_LocationID = project.getLocationID();
		_IsTemplate = project.isTemplate();
		setModifiedDate(project.getModifiedDate());
		setDueDate(project.getDueDate());
		setDueDateAttributeID(project.getDueDateAttributeID());
		setDueDateOffset(project.getDueDateOffset());
		setCreatedDate(project.getCreatedDate());
		_StatusID = project.getStatusID();
		_isStatusModified = project.isStatusModified();
		_statusChangedToActive = project.getStatusChangedToActive();
		// The creation form is copied into the existing instance, so this project keeps its own
		// form object.
		_projectCreationForm.copy(project.getProjectCreationForm());
		_srcProjectID = project.getSrcProjectID();
		_srcTemplateID = project.getSrcTemplateID();
		_docLibTempID = project.getDocTemplateLibraryID();
		_docLibTempType = project.getDocTemplateLibraryType();
		_templateConfigID = project.getTemplateConfigID();
		_autoNamePrefix = project.getAutoNamePrefix();
		_autoNameSuffix = project.getAutoNameSuffix();
		_autoNameLength = project.getAutoNameCounterLength();
		_autoNameOption = project.getAutoNameOption();

		if( isFullCopy )
		{
			_UserMemberList.addAll( project.getUserMemberList() );
			_GroupMemberList.addAll( project.getGroupMemberList() );
			if( project.getCharacteristicList().isPresent() ) {
				// A fresh list keeps later additions to one project's characteristics from showing
				// in the other. When the source is not loaded, this project's list is left as it
				// is.
				_CharacteristicList = new ArrayList<>();
 				_CharacteristicList.addAll( project.getCharacteristicList().get() );
			}
			_AttributeList.addAll( project.getAttributeList() );
			// This call shares the source's attribute value view vector itself instead of
			// appending, whereas setDurationList copies the duration elements into this project's
			// own list.
			setAttributeValueViewList( project.getAttributeValueViewList() );
			setDurationList(project.getDurationList());
			_FolderList.addAll( project.getFolderList() );
			_DocList.addAll( project.getDocumentList() );
			 _DocBomDefinitionList.addAll( project.getDocBomDefinitionList() );
		}
	}

	// FIXME - why a clone() method name?
	public Project clone( Project project )
	{
		// Builds a new project from the argument and ignores the instance it is called on. Base
		// fields go through setters, and most collections are appended by reference. Source and
		// template IDs, document library settings, auto-naming, attribute value views and BOM
		// definitions are not copied, unlike copy.
		Project clonedProject = new Project();

		clonedProject.setObjectID(project.getObjectID());
		clonedProject.setLoaded(project.isLoaded());
		clonedProject.setDeleted(project.isDeleted());
		clonedProject.setModTimeStamp(project.getModTimeStamp());

		clonedProject._Name = project.getName();
		clonedProject._Description = project.getDescription();
		clonedProject._encoded_Thumbnail_Url = project.getEncodedThumbnailUrl();
		clonedProject._thumbnailRemoteID = project.getThumbnailRemoteID();
		clonedProject._SalespersonID = project.getSalespersonID();
		clonedProject._CustID = project.getCustomerID();
		clonedProject._ManagerID = project.getManagerID();
		clonedProject._isGroupPM = project.isGroupPM();
		clonedProject._CategoryID = project.getCategoryID();
		clonedProject._LocationID = project.getLocationID();
		clonedProject._IsTemplate = project.isTemplate();
		clonedProject.setDueDate(project.getDueDate());
		clonedProject.setDueDateAttributeID(project.getDueDateAttributeID());
		clonedProject.setDueDateOffset(project.getDueDateOffset());
		clonedProject.setCreatedDate(project.getCreatedDate());
		// Because these go through setCreatorID and setDelegateID, IDs failing
		// IdGenerator.isIDFormat are not copied and the clone keeps its initial value.
		clonedProject.setCreatorID(project.getCreatorID());
		clonedProject.setDelegateID(project.getCreatorDelegateID());
		project.getProjectPriority().ifPresent(clonedProject::setProjectPriority);
		clonedProject.setModifiedDate(project.getModifiedDate());

		clonedProject._UserMemberList.addAll(project.getUserMemberList());
		clonedProject._GroupMemberList.addAll(project.getGroupMemberList());
		if (project.getCharacteristicList().isPresent()) {
			clonedProject._CharacteristicList = new ArrayList<>();
			clonedProject._CharacteristicList.addAll(project.getCharacteristicList().get());
		}
		clonedProject._AttributeList.addAll(project.getAttributeList());
		clonedProject.setDurationList(project.getDurationList());
		clonedProject._FolderList.addAll( project.getFolderList() );
		clonedProject._DocList.addAll( project.getDocumentList() );
		clonedProject._projectCreationForm.copy(project.getProjectCreationForm());
		// Needs a non-null status ID on the source, since the String constructor rejects null.
		clonedProject._StatusID = new String(project.getStatusID());
		clonedProject._isStatusModified = project.isStatusModified();
		clonedProject._statusChangedToActive = project.getStatusChangedToActive();
		clonedProject._templateConfigID = project.getTemplateConfigID();
		clonedProject._templateConfigIDModified = project.getTemplateConfigIDModified();

		return clonedProject;
	}

	/**
	 * Brings the characteristic list in line with characteristicIdList, which must not be null.
	 * Entries missing from that list are soft-deleted if loaded, or removed if not. Each requested
	 * ID is then matched ignoring case and either undeleted or added as a new characteristic tied
	 * to this project's object ID.
	 */
	public void updateCharacteristics( Vector<String> characteristicIdList )
	{
		if (_CharacteristicList == null) {
			_CharacteristicList = new ArrayList<>();
		}
		for(int i = 0; i < _CharacteristicList.size(); i++)
		{
			ProjectCharacteristic object = _CharacteristicList.get(i);
			if(VectorUtils.findStringInStringList( characteristicIdList, object.getCharacteristicID() ) == null)
			{
				if(object.isLoaded())
				{
					object.setDeleted( true );
				}
				else
				{
					// After a removal the scan restarts from index 0 (i becomes -1, then the loop
					// increments it), so the shift cannot skip an element. Example: removing the
					// unloaded entry at index 2 of [A,B,C,D] makes the next check start again at
					// A.
					_CharacteristicList.remove(i);
					i = -1;
				}
			}
		}

		for(int i = 0; i < characteristicIdList.size(); i++)
		{
			String charID = characteristicIdList.elementAt( i );
			boolean found = false;
			ProjectCharacteristic object = null;

			// When nothing matches, object is left pointing at the last element, but found stays
			// false, so the new-entry branch is taken.
			for(int j = 0; j < _CharacteristicList.size(); j++)
			{
				object = _CharacteristicList.get(j);
				if(0 == charID.compareToIgnoreCase(object.getCharacteristicID()))
				{
					found = true;
					break;
				}
			}

			if(!found)
			{
				object = new ProjectCharacteristic();
				object.setProjectID(getObjectID());
				object.setCharacteristicID( charID );
				_CharacteristicList.add(object);
			}
			else if(object != null)
			{
				// Clears any earlier soft delete on an entry that is requested again.
				object.setDeleted( false );
			}
		}
	}

	/**
	 * Null or empty input is skipped. Each member goes through addUserMember, so duplicates by the
	 * member's equals are dropped.
	 */
	public void addUserMembers( Vector<ProjectUserMember> projectUserMemberIdsList )
	{
		if(!VectorUtils.isEmptyOrNull( projectUserMemberIdsList )) {
			for( ProjectUserMember curProjUserMember : projectUserMemberIdsList)
			{
				addUserMember( curProjUserMember );
			}
		}
	}

	public void addUserMember( ProjectUserMember projUserMember )
	{
		if(null != projUserMember && !_UserMemberList.contains(projUserMember))
		{
			_UserMemberList.addElement( projUserMember );
		}
	}

	// for Graph project
	public void addAllUserPermissions( List<ProjectUserPermission> userPermissions )
	{
		// The list must not be null, and an empty list leaves the permissions unchanged. There is
		// no duplicate check and no modified flag; addAllGroupPermissions works the same way.
		if( !userPermissions.isEmpty() ) {
			_UserPermissionList.addAll( userPermissions );
		}
	}

	// for Graph project
	public void addAllGroupPermissions( List<ProjectGroupPermission> groupPermissions )
	{
		if( !groupPermissions.isEmpty() ) {
			_GroupPermissionList.addAll( groupPermissions );
		}
	}

	public void removeUserMembers( Vector<String> projectUserMemberIdList )
	{
		if(null != projectUserMemberIdList)
		{
			for( String curUserMemberID : projectUserMemberIdList)
			{
				removeUserMember( curUserMemberID );
			}
		}
	}

	/**
	 * Searches from the end and matches the member's object ID ignoring case; IDs failing
	 * StringUtils.checkForValue are ignored. A loaded member stays in the vector flagged as
	 * deleted, while one never loaded is removed outright.
	 */
	public void removeUserMember( String userMemberID )
	{
		if(StringUtils.checkForValue(userMemberID))
		{
			boolean found = false;
			ProjectUserMember pum = null;
			int i = 0;

			for(i = _UserMemberList.size() - 1; i >= 0 && !found; i--)
			{
				pum = _UserMemberList.elementAt( i );
				if(0 == userMemberID.compareToIgnoreCase( pum.getObjectID() ))
				{
					found = true;
					// break exits before the i-- step, so i still indexes the match for
					// removeElementAt below.
					break;
				}
			}

			if(found)
			{
				if(pum.isLoaded())
				{
					pum.setDeleted( true );
				}
				else
				{
					_UserMemberList.removeElementAt( i );
				}
			}
		}
	}

	public void setDocTypeAutonamingSettingsList( List<DocTypeAutonaming> docTypes ) // for graph project
	{
		_DocTypeAutonamingList = docTypes;
	}

	public Timestamp getModifiedDate()
	{
		return _modDate;
	}

	public Timestamp getDueDate()
	{
		// Never returns null: a missing due date comes back as BaseAttrValue.zeroTime.
		// getNormalizedDueDate reads the raw field instead.
		if(_dueDate == null)
			return BaseAttrValue.zeroTime;

		return _dueDate;
	}	
	
	/**
	 * @return the due date, or null when it is the epoch
	 */
	public Timestamp getNormalizedDueDate()
	{
		return TimestampUtility.isEpoch( _dueDate ) ? null : _dueDate;
	}

	public void setDueDate( Timestamp value )
	{
		// Stores a clone, so later changes to the caller's Timestamp do not reach the project.
		// Null clears a set date and marks the project modified; null over null does nothing.
		// setModifiedDate and setCreatedDate follow the same pattern.
		if(_dueDate != null)
		{
			if(!_dueDate.equals( value ))
			{
				if(value != null)
				{
					_dueDate = (Timestamp)value.clone();
				}
				else
				{
					_dueDate = null;
				}
				_Modified = true;
			}
		}
		else if(value != null)
		{
			_dueDate = (Timestamp)value.clone();
			_Modified = true;
		}
	}

	public void setModifiedDate( Timestamp value )
	{
		if(_modDate != null)
		{
			if(!_modDate.equals( value ))
			{
				if(value != null)
				{
					_modDate = (Timestamp)value.clone();
				}
				else
				{
					_modDate = null;
				}
				_Modified = true;
			}
		}
		else if(value != null)
		{
			_modDate = (Timestamp)value.clone();
			_Modified = true;
		}
	}

	public void setCreatedDate( Timestamp value )
	{
		if(_CreatedDate != null)
		{
			if(!_CreatedDate.equals( value ))
			{
				if(value != null)
				{
					_CreatedDate = (Timestamp)value.clone();
				}
				else
				{
					_CreatedDate = null;
				}
				_Modified = true;
			}
		}
		else if(value != null)
		{
			_CreatedDate = (Timestamp)value.clone();
			_Modified = true;
		}
	}

	/*************************************************
	 * Called after a successful save, update or copy to reset all the modify
	 * flags
	 *************************************************/
	@Override
	public void successfulUpdate()
	{
		// Resets this object's status and template-config flags, then calls successfulUpdate on
		// each non-null member, characteristic, folder, document and BOM definition.
		super.successfulUpdate();
		_isStatusModified = false;
		_statusChangedToActive = false;
		_templateConfigIDModified = false;

		for(int i = 0; i < getUserMemberList().size(); i++)
		{
			ProjectUserMember pum = getUserMemberList().elementAt( i );

			if(null != pum)
			{
				pum.successfulUpdate();
			}
		}

		for(int i = 0; i < getGroupMemberList().size(); i++)
		{
			ProjectGroupMember pgm = getGroupMemberList().elementAt( i );

			if(null != pgm)
			{
				pgm.successfulUpdate();
			}
		}


		if( CollectionUtils.checkForValue( _CharacteristicList ) ) {
				for (ProjectCharacteristic pc : _CharacteristicList) {
					if (pc != null) {
						pc.successfulUpdate();
					}
				}
			}
			// from Graph DB project, _AttributeList may not be available
		if(null != getCategoryID() && 0 != getCategoryID().length())
		{
			for(int i = 0; i < getAttributeList().size(); i++)
			{
				ProjectAttribute pa = getAttributeList().elementAt( i );
				if(null != pa)
				{
					pa.successfulUpdate();
				}
			}
		}

		for(int i = 0; i < getFolderList().size(); i++)
		{
			Folder pf = getFolderList().elementAt( i );
			if(null != pf)
			{
				pf.successfulUpdate();
			}
		}

		for(int i = 0; i < getDocumentList().size(); i++)
		{
			ProjectDoc pd = getDocumentList().elementAt( i );
			if(null != pd)
			{
				pd.successfulUpdate();
			}
		}

		for(int i = 0; i < getDocBomDefinitionList().size(); i++)
		{
			ProjectDocBOM pd = getDocBomDefinitionList().elementAt( i );
			if(null != pd)
			{
				pd.successfulUpdate();
			}
		}
	}

	public void addGroupMembers( Vector<ProjectGroupMember> projectGroupMembers )
	{
		// Unlike addUserMembers, only null is checked here; an empty vector loops zero times.
		if(null != projectGroupMembers)
		{
			for( ProjectGroupMember curProjGroupMember : projectGroupMembers)
			{
				addGroupMember( curProjGroupMember );
			}
		}
	}

	public void addGroupMember( ProjectGroupMember projGroupMember )
	{
		if(null != projGroupMember && !_GroupMemberList.contains(projGroupMember))
		{
			_GroupMemberList.addElement( projGroupMember );
		}
	}

	public void removeGroupMembers( Vector<String> projectGroupMemberIdList )
	{
		if(!VectorUtils.isEmptyOrNull( projectGroupMemberIdList ))
		{
			for( String curPGMID : projectGroupMemberIdList)
			{
				removeGroupMember( curPGMID );
			}
		}
	}

	/**
	 * Accepts any non-null ID, including an empty one, which then matches only members whose
	 * object ID is empty. The soft-delete rule is the same as in removeUserMember, and the break
	 * leaves i at the match.
	 */
	public void removeGroupMember( String projGroupMemberID )
	{
		if(null != projGroupMemberID)
		{
			boolean found = false;
			ProjectGroupMember pgm = null;
			int i = 0;

			for(i = _GroupMemberList.size() - 1; i >= 0; i--)
			{
				pgm = _GroupMemberList.elementAt( i );
				if(0 == projGroupMemberID.compareToIgnoreCase( pgm.getObjectID() ))
				{
					found = true;
					break;
				}
			}

			if(found)
			{
				if(pgm.isLoaded())
				{
					pgm.setDeleted( true );
				}
				else
				{
					_GroupMemberList.removeElementAt( i );
				}
			}
		}
	}

	public void addCharacteristics( Vector<String> CharacteristicIdList )
	{
		if(null != CharacteristicIdList)
		{
			for(int i = 0; i < CharacteristicIdList.size(); i++)
			{
				addCharacteristic(CharacteristicIdList.elementAt(i));
			}
		}
	}

	public void addCharacteristic( String characteristicID )
	{
		// IDs failing IdGenerator.isIDFormat are ignored. Matching uses Objects.equals, so it is
		// case-sensitive, unlike updateCharacteristics. A new entry gets no project ID here, and
		// the project is not marked modified.
		if(IdGenerator.isIDFormat( characteristicID )){

			if (_CharacteristicList == null) {
				_CharacteristicList = new ArrayList<>();
			}
			Optional<ProjectCharacteristic> foundChar = _CharacteristicList.stream().filter(pc -> Objects.equals(pc.getCharacteristicID(), characteristicID)).findFirst();
			if (foundChar.isPresent()) {
				foundChar.get().setDeleted( false );
			}
			else {
				ProjectCharacteristic pc = new ProjectCharacteristic();
				pc.setCharacteristicID(characteristicID);
				_CharacteristicList.add(pc);
			}
		}
	}

	public void addAttributeValue( ProjectAttribute projectAttribute )
	{
		if(null != projectAttribute)
		{
			boolean found = false;
			ProjectAttribute pa = null;

			for(int i = 0; i < _AttributeList.size() && !found; i++)
			{
				pa = _AttributeList.elementAt( i );
				// Attribute IDs are matched ignoring case. A match is revived and takes the new
				// value through updateValue. Otherwise a clone with a null object ID is added, so
				// the caller's object is never stored and the added entry starts without an ID.
				if(0 == projectAttribute.getAttributeID().compareToIgnoreCase( pa.getAttributeID() ))
				{
					found = true;
					break;
				}
			}

			if(found)
			{
				pa.setDeleted( false );
				pa.updateValue( projectAttribute );
			}
			else
			{
				pa = projectAttribute.cloneProjectAttribute();
				pa.setObjectID( null );
				_AttributeList.addElement( pa );
			}
		}
	}

	public long getTotalThreads()
	{
		return _TotalThreads;
	}

	public void setTotalThreads( long i )
	{
		_TotalThreads = i;
	}

	// restricted with only System Auto-naming...
	public void resetAutoNaming()
	{
		// Only the option is forced; prefix, suffix and counter length are kept.
		if(_autoNameOption != ProjectAutoNameOption.SYSTEM_AUTONAME_OPTION)
		{
			_autoNameOption = ProjectAutoNameOption.SYSTEM_AUTONAME_OPTION;
			_Modified = true;
		}
	}

	/**
	 * @param value the auto name prefix to set
	 */
	public void setAutoNamingPrefix( String value )
	{
		// TODO: validation?
		if(_autoNamePrefix == null)
		{
			if(value != null)
			{
				_autoNamePrefix = value;
				_Modified = true;
			}
		}
		else if(0 != _autoNamePrefix.compareTo( value ))
		{
			// The change test is case-sensitive, so only an exact match leaves the prefix and the
			// flag untouched; setAutoNamingSuffix works the same way.
			_autoNamePrefix = value;
			_Modified = true;
		}
	}

	/**
	 * @param value the auto name suffix to set
	 */
	public void setAutoNamingSuffix( String value )
	{
		// TODO: validation?
		if(_autoNameSuffix == null)
		{
			if(value != null)
			{
				_autoNameSuffix = value;
				_Modified = true;
			}
		}
		else if(0 != _autoNameSuffix.compareTo( value ))
		{
			_autoNameSuffix = value;
			_Modified = true;
		}
	}

	/**
	 * @param option the auto name option to set
	 */
	public void setAutoNamingOption( int option )
	{
		if(_autoNameOption != option)
		{
			_autoNameOption = option;
			_Modified = true;
		}
	}

	/**
	 * @param value the auto name length to set
	 */
	public void setAutoNamingCounterLength( int value )
	{
		if(_autoNameLength != value)
		{
			_autoNameLength = value;
			_Modified = true;
		}
	}

	// return the status object's id of this project
	public String getStatusID()
	{
		return _StatusID;
	}

	public void setStatusID( String status )
	{
		if(null == status)
		{
			return;
		}

		// The test ignores case, so "S1" to "s1" is not a change. A real change raises
		// _isStatusModified as well as _Modified; null is ignored, so the status cannot be cleared
		// here.
		if(!_StatusID.equalsIgnoreCase( status ))
		{
			_StatusID = status;
			_Modified = true;
			_isStatusModified = true;
		}
	}

	public boolean isStatusModified()
	{
		return _isStatusModified;
	}

	public boolean getStatusChangedToActive()
	{
		return _statusChangedToActive;
	}

	public void setStatusChangedToActive( boolean changedToActive )
	{
		_statusChangedToActive = changedToActive;
	}

	public boolean isProjectStatusActive( Map<String, CustomProjectStatus> statusMap )
	{
		return isProjectInStatusOfType((short) 1, statusMap);
	}

	public boolean isProjectStatusArchived( Map<String, CustomProjectStatus> statusMap )
	{
		return isProjectInStatusOfType((short) 3, statusMap);
	}

	/**
	 * Looks the current status ID up in statusMap by exact key and compares that status's type
	 * with statusType; isProjectStatusActive passes 1 and isProjectStatusArchived passes 3.
	 * Returns false when the map is null or empty, the ID is empty, no entry matches, or the entry
	 * is not loaded.
	 */
	private boolean isProjectInStatusOfType(short statusType, Map<String, CustomProjectStatus> statusMap)
	{
		boolean res = false;
		if(statusMap != null && !statusMap.isEmpty() && _StatusID != null && 0 != _StatusID.length())
		{
			CustomProjectStatus statusObj = statusMap.get( _StatusID );
			if(statusObj != null && statusObj.isLoaded())
			{
				res = ( statusObj.getProjectStatusType() == statusType );
			}
		}
		return res;
	}

	public Vector<ProjectHistoryView> getHistoryList()
	{
		return _HistoryList;
	}

	public void setHistoryList( Vector<ProjectHistoryView> historyList )
	{
		// Replaces the vector with the caller's object, including null, and does not mark the
		// project modified.
		_HistoryList = historyList;
	}

	/**
	 * @return boolean _isGroupPM
	 */
	public boolean isGroupPM()
	{
		return _isGroupPM;
	}

	/**
	 * @param groupPM whether the project manager is a group
	 */
	public void setIsGroupPM( boolean groupPM )
	{
		if(_isGroupPM != groupPM)
		{
			_isGroupPM = groupPM;
			_Modified = true;
		}
	}

	/**
	 * @return the project creation form object
	 */
	public ProjectCreationForm getProjectCreationForm()
	{
		return _projectCreationForm;
	}

	/**
	 * @param projectCreationForm copy global values from this object into the
	 *            internal project creation form
	 */
	public void setProjectCreationForm( ProjectCreationForm projectCreationForm )
	{
		if(projectCreationForm != null)
		{
			_projectCreationForm.copy( projectCreationForm );
			_Modified = true;
		}
	}

	/**
	 * @param projectsList
	 * @return vector containing all project objectIDs
	 */
	public static Vector<String> getProjectIDs( Vector<Project> projectsList )
	{
		// Skips null projects and those whose object ID fails StringUtils.checkForValue;
		// projectsList itself must not be null. IDs keep the input order.
		Vector<String> projectIDs = new Vector<String>();
		Project curProject = null;
		String curProjectID = "";
		for(int i = 0; i < projectsList.size(); i++)
		{
			curProject = projectsList.get( i );
			if(curProject != null && StringUtils.checkForValue( curProject.getObjectID() ))
			{
				curProjectID = curProject.getObjectID();
				if(StringUtils.checkForValue( curProjectID ))
				{
					projectIDs.add( curProjectID );
				}
			}
		}
		return projectIDs;
	}

	/**
	 * @return the autoNamePrefix
	 */
	public String getAutoNamePrefix()
	{
		return _autoNamePrefix;
	}

	/**
	 * Strips the first and last character of the prefix when it is longer
	 * than two characters.
	 * 
	 * @return the normalized prefix
	 */
	public String getAutoNamePrefixNormalized()
	{
		// Example: "[AB]" becomes "AB", while "ab" (length 2) and null come back unchanged.
		if(_autoNamePrefix != null && _autoNamePrefix.length() > 2)
		{
			return _autoNamePrefix.substring( 1, _autoNamePrefix.length() - 1 );
		}

		return _autoNamePrefix;
	}

	/**
	 * Same rule as the prefix: "(X)" becomes "X", and anything of length 2 or less, or null, is
	 * returned as is.
	 */
	public String getAutoNameSuffixNormalized()
	{
		if(_autoNameSuffix != null && _autoNameSuffix.length() > 2)
		{
			return _autoNameSuffix.substring( 1, _autoNameSuffix.length() - 1 );
		}

		return _autoNameSuffix;
	}

	/**
	 * @return the autoNameSuffix
	 */
	public String getAutoNameSuffix()
	{
		return _autoNameSuffix;
	}

	/**
	 * @return the autoNameLength
	 */
	public int getAutoNameCounterLength()
	{
		return _autoNameLength;
	}

	/**
	 * @return the autoNameOption
	 */
	public int getAutoNameOption()
	{
		return _autoNameOption;
	}

	/*
	 * @return the document bill of material Definitions
	 */
	public Vector<ProjectDocBOM> getDocBomDefinitionList()
	{
		return _DocBomDefinitionList;
	}

	public void setDocBomDefinitionList( Vector<ProjectDocBOM> bomDefinitionList )
	{
		if(bomDefinitionList != null)
		{
			// Empties the old vector before dropping it, so a reference obtained earlier from
			// getDocBomDefinitionList ends up empty. The identity check keeps this from wiping the
			// incoming vector when it is the current one.
			if( _DocBomDefinitionList != null && _DocBomDefinitionList != bomDefinitionList ) {
				_DocBomDefinitionList.removeAllElements();
			}
			_DocBomDefinitionList = bomDefinitionList;
			_Modified = true;
		}
	}


	@Override
	public boolean equals( Object obj )
	{
		if( obj == null) {
			return false;
		}
		if( obj == this) {
			return true;
		}

		Project target = null;
		if(obj instanceof Project)
		{
			target = (Project)obj;
		} else {
			return false;
		}

		// Compares only ID, name, description, customer, status and template flag, ignoring case.
		// hashCode hashes the same string fields ignoring case. A null object ID throws.
		if(getObjectID().equalsIgnoreCase( target.getObjectID() )
				&& getName().equalsIgnoreCase( target.getName() )
				&& getDescription().equalsIgnoreCase( target.getDescription() )
				&& getCustomerID().equalsIgnoreCase( target.getCustomerID() )
				&& getStatusID().equalsIgnoreCase( target.getStatusID() )
				&& (isTemplate() == target.isTemplate()))
			return true;

		return false;
	}

	@Override
	public int hashCode()
	{
		int hash = 7;
		// Starting from 7, each string passing checkForValue adds its case-insensitive hash,
		// others add 0, and a template adds 1. Example: a non-template project with every string
		// blank hashes to 7.
		hash = hash + (StringUtils.checkForValue( this.getName() ) ? StringUtils.hashCodeIgnoreCase( this.getName() ) : 0)
		+ (StringUtils.checkForValue( this.getDescription() ) ? StringUtils.hashCodeIgnoreCase( this.getDescription() ) : 0)
		+ (StringUtils.checkForValue( this.getCustomerID() ) ? StringUtils.hashCodeIgnoreCase( this.getCustomerID() ) : 0)
		+ (StringUtils.checkForValue( this.getObjectID() ) ? StringUtils.hashCodeIgnoreCase( this.getObjectID() ) : 0)
		+ (StringUtils.checkForValue( this.getStatusID() ) ? StringUtils.hashCodeIgnoreCase( this.getStatusID() ) : 0);

		if (this.isTemplate()) {
			hash++;
		}

		return hash;
	}

	public boolean isProjectManager( String managerID, boolean isGroupPM )
	{
		// The group flag must match first, so a user ID that equals a group manager's ID is
		// rejected. A null managerID matches only a null stored manager; otherwise the comparison
		// ignores case.
		if (isGroupPM() != isGroupPM) {
			return false;
		}
		if( managerID==null )
			return getManagerID()==null;

		return managerID.equalsIgnoreCase(getManagerID());
	}

	// returns null when the list is empty or null, or no project matches
	public static Project getProjectFromListByID(List<Project> projList, String targetProjectID)
	{

		// Returns the first project whose object ID equals targetProjectID ignoring case.
		if(!VectorUtils.isEmptyOrNull( projList ) && StringUtils.checkForValue( targetProjectID ))
		{
			Project result = null;
			for( Project curProj : projList)
			{
				if(curProj.getObjectID().equalsIgnoreCase( targetProjectID ))
				{
					result = curProj;
					break;
				}
			}
			return result;
		}

		return null;
	}


	// used to check whether only PM change should be done
	public boolean pmOnlyChangesMade(Project compareProject)
	{
		// Returns true when any listed field differs. Name, description, customer, due date,
		// salesperson, manager and status are compared case-sensitively, characteristics through
		// Optional.equals on the lists, and folders through Vector.equals. getDueDate never yields
		// null, so two missing due dates compare equal.
		return (!getName().equals(compareProject.getName()) || !getDescription().equals(compareProject.getDescription()) ||
				!getCustomerID().equals(compareProject.getCustomerID()) || !getDueDate().equals(compareProject.getDueDate()) ||
				!getSalespersonID().equals(compareProject.getSalespersonID()) || !getManagerID().equals(compareProject.getManagerID() )|| isGroupPM() != compareProject.isGroupPM() ||
				!getStatusID().equals(compareProject.getStatusID()) ||
				!getCharacteristicList().equals( compareProject.getCharacteristicList() ) ||
				!getFolderList().equals( compareProject.getFolderList() ));
	}

	public String getRuleSetId() {
		return ruleSetId;
	}

	public void setRuleSetId(String id) {
		ruleSetId = id;
	}

	public void setDueDateAttributeID( String value )
	{
		// A current ID in ID format that gets a different value stores that value if it is valid,
		// otherwise resets to null, and marks the project modified. Without a valid current ID,
		// only a valid value is stored. Example: current "" with a value that fails the format
		// check leaves the field unchanged.
		if (IdGenerator.isIDFormat(_DueDateAttributeID)) {
			if (!_DueDateAttributeID.equals(value)) {
				if (IdGenerator.isIDFormat(value)) {
					_DueDateAttributeID = value;
				} else {
					_DueDateAttributeID = null;
				}
				setModified(true);
			}
		}
		else {
			if (IdGenerator.isIDFormat(value)) {
			_DueDateAttributeID = value;
			setModified(true);
			}
		}
	}

	public String getDueDateAttributeID() {
		return _DueDateAttributeID;
	}

	public long getDueDateOffset() {
		return _DueDateOffset;
	}

	public boolean hasDueDateAttributeLink() {
		return IdGenerator.isIDFormat(_DueDateAttributeID);
	}

	public void setDueDateOffset(long value) {
		if(_DueDateOffset != value)
		{
			_DueDateOffset = value;
			_Modified = true;
		}
	}

	public CustomProjectStatus getProjectStatus()
	{
		return _customProjectStatus;
	}

	public void setProjectStatus( CustomProjectStatus customProjectStatus )
	{
		_customProjectStatus = customProjectStatus;
	}

	public String getThumbnailRemoteID() {
		return _thumbnailRemoteID;
	}

	public void setThumbnailRemoteID(String thumbnailRemoteID) {
		if (!Objects.equals(_thumbnailRemoteID, thumbnailRemoteID)) {
			_thumbnailRemoteID = thumbnailRemoteID;
			_Modified = true;
			_isThumbnailModified = true;
		}
	}

	public void clearThumbnail() {
		setThumbnailRemoteID(null);
		setEncodedThumbnailUrl("");
	}

	/**
	 * file must not be null. Its file name becomes the encoded URL and its remote ID is stored,
	 * each marking the project only if it changed.
	 */
	public void setThumbnailFile(RemoteFile file) {
		setEncodedThumbnailUrl(file.getFileName());
		setThumbnailRemoteID(file.getRemoteID());
	}

	public boolean hasThumbnail() {
		return IdGenerator.isIDFormat(_thumbnailRemoteID) || StringUtils.checkForValue( _encoded_Thumbnail_Url );
	}

	public boolean isThumbnailModified() {
		return _isThumbnailModified;
	}

	// only needed for graph project
	public List<ProjectUserPermission> getUserPermissions()
	{
		return _UserPermissionList;
	}

	// only needed for graph project
	public List<ProjectGroupPermission> getGroupPermissions()
	{
		return _GroupPermissionList;
	}

	public List<DocTypeAutonaming> getDocTypeAutonamingSettingsList()
	{
		// Returns an immutable empty list when none was set, so callers cannot add to it; a set
		// list is returned as is.
		if( _DocTypeAutonamingList == null ) {
			return Collections.emptyList();
		}
		return _DocTypeAutonamingList;
	}

	public void setProjectPriority(final ProjectPriority priority) {
		// Compares by reference, so a different but equal priority object still counts as a
		// change; null clears the priority.
		if(projectPriority != priority) {
			projectPriority = priority;
			_Modified = true;
		}
	}

	public long getRootFolderDocCount()
	{
		return _rootFolderDocCount;
	}

	public void setRootFolderDocCount( long rootFolderDocCount )
	{
		// Plain setter that does not mark the project modified, like setTotalThreads and
		// setRuleSetId.
		_rootFolderDocCount = rootFolderDocCount;
	}

	public Optional<ProjectPriority> getProjectPriority() {
		return Optional.ofNullable(projectPriority);
	}
}
