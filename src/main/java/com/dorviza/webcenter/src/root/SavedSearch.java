package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.savedsearch.visibility.SavedSearchVisibility;
import com.dorviza.webcenter.search.model.io.referenceremapping.SearchTypeCheckInfo;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A stored search: its name, type, owner, criteria XML and scope, which decides who may use it.
 */
public class SavedSearch extends BaseObject implements Serializable
{
    private static final long serialVersionUID = -1380462248441810408L;

    protected String _Name = "";                            // plain name, also visible string
    protected String _NameI18nLabel = "";                   // for doc/project searches, may contain the key for a localized version of the internal name
                                                            // to be used instead of _Name
    protected String _Type = "";                            // project or document search type
    protected String _UserID = "";                          // owner of a personal search
    protected String _XmlCriteria = "";                     // CRInfo save xml/regular search xml
    protected short _ScopeType = ScopeTypes.PERSONAL;       // see ScopeTypes
    protected boolean _isSmartNameContext = false;
    protected boolean _hasConditionalFormatting = false;
    protected List<SavedSearchVisibility> savedSearchVisibility;

    protected SearchTypeCheckInfo _TypeCheckData = null;        //not persisted - used only in runtime

/*******************************************
* constructor & initialization
*******************************************/
    public SavedSearch()
    {
    }

    /**
     * A search built from a type and criteria starts as global, with smart-name context on and
     * conditional formatting off.
     */
    public SavedSearch(String type, String xmlCriteria)
    {
        this.setType(type);
        this.setScopeType(ScopeTypes.GLOBAL);
        this.setIsSmartNameContext(true);
        this.setHasConditionalFormatting(false);
        this.setXmlCriteria(xmlCriteria);
    }

    @Override
    public void clear()
    {
        super.clear();
        _Name = "";
        _NameI18nLabel = "";
        _Type = "";
        _XmlCriteria = "";
        _UserID = "";
        _ScopeType = ScopeTypes.PERSONAL;
        _isSmartNameContext = false;
        _hasConditionalFormatting = false;
    }

/********************************************
* setters & getters
*******************************************/
    public String getName() { return _Name; }
    /**
     * Null is ignored; a change in letter case only does not replace the name or mark the object
     * modified.
     */
    public void setName(String newName)
    {
        if (null == newName)
        {
            return;
        }
        if (0 != newName.compareToIgnoreCase(this._Name))
        {
            _Name = newName;
            _Modified = true;
        }
    }

    public String getNameI18nLabel() { return _NameI18nLabel; }
    /**
     * Unlike the name, this label is compared case-sensitively, so a case change alone counts as a
     * change.
     */
    public void setNameI18nLabel(String newNameI18n)
    {
        if (null == newNameI18n)
        {
            return;
        }
        if (0 != newNameI18n.compareTo(this._NameI18nLabel))
        {
            _NameI18nLabel = newNameI18n;
            _Modified = true;
        }
    }
    
    public String getType() { return _Type; }
    public void setType(String newType)
    {
        if (null == newType){
            return;
        }
        if (0 != newType.compareToIgnoreCase(this._Type))
        {
            _Type = newType;
            _Modified = true;
        }
    }
    
    public String getXmlCriteria() { return _XmlCriteria; }
    /**
     * Case-sensitive here, so a case-only edit is stored and marks the object modified.
     */
    public void setXmlCriteria(String newXmlCriteria)
    {
        if (null == newXmlCriteria)
        {
            return;
        }
        if (0 != newXmlCriteria.compareTo(this._XmlCriteria))
        {
            _XmlCriteria = newXmlCriteria;
            _Modified = true;
        }
    }
    
    public String getUserID() { return _UserID; }
    /**
     * Null is ignored and a case-only difference is not treated as a new owner.
     */
    public void setUserID(String UserID)
    {
        if (null == UserID)
        {
            return;
        }
        if (0 != UserID.compareToIgnoreCase(this._UserID))
        {
            _UserID = UserID;
            _Modified = true;
        }
    }

    public boolean hasTypeCheckData()
    {
        return(_TypeCheckData != null);
    }
    
    public SearchTypeCheckInfo getTypeCheckData()
    {
        return _TypeCheckData;
    }
    
    /**
     * Runtime-only data; it is not reset by clear and not copied by copy.
     */
    public void setTypeCheckData(SearchTypeCheckInfo typeCheckData)
    {
        _TypeCheckData = typeCheckData;
    }

    /**
     * Name, type and owner compare without case, the label with case; the criteria XML here
     * compares without case even though its setter is case-sensitive. Scope type is not compared.
     */
    public boolean compareTo(SavedSearch savedSearch)
    {
        boolean retval = false;
        retval = super.compareTo(savedSearch);
        if(retval)
        {
            retval = (  (0 == this._Name.compareToIgnoreCase(savedSearch.getName()))
                      &&(0 == this._NameI18nLabel.compareTo(savedSearch.getNameI18nLabel()))
                      &&(0 == this._Type.compareToIgnoreCase(savedSearch.getType()))
                      &&(0 == this._UserID.compareToIgnoreCase(savedSearch.getUserID()))
                      &&(this._isSmartNameContext == savedSearch.isSmartNameContext())
                      &&(this._hasConditionalFormatting == savedSearch.hasConditionalFormatting())
                      &&(0 == this._XmlCriteria.compareToIgnoreCase(savedSearch.getXmlCriteria())) );
        }
        return retval;
    }
    
    /**
     * Visibility entries and type check data are not copied.
     */
    public void copy(SavedSearch savedSearch)
    {
        super.copy(savedSearch);
        this._Name = savedSearch.getName();
        this._NameI18nLabel = savedSearch.getNameI18nLabel();
        this._Type = savedSearch.getType();
        this._ScopeType = savedSearch.getScopeType();
        this._UserID = savedSearch.getUserID();
        this._XmlCriteria = savedSearch.getXmlCriteria();
        this._isSmartNameContext = savedSearch.isSmartNameContext();
        this._hasConditionalFormatting = savedSearch.hasConditionalFormatting();
    }

    /**
     * @return the scope type
     */
    public short getScopeType()
    {
        return this._ScopeType;
    }   // getScopeType

    /**
     * scope type (see <CODE>SavedSearch.ScopeTypes</CODE>)
     * @param scopeType
     */
    public void setScopeType(short scopeType)
    {
        // Values outside GLOBAL to LIMIT, currently 0 to 1, are ignored and leave the scope
        // unchanged.
        if ((scopeType < ScopeTypes.GLOBAL) || (scopeType > ScopeTypes.LIMIT))
        {
            return;
        }
        if (this._ScopeType != scopeType)
        {
            this._ScopeType = scopeType;
            _Modified = true;
        }
    }   // setScopeType

    /**
     * @param flag the flag to set
     */
    public void setIsSmartNameContext(boolean flag)
    {
        this._isSmartNameContext = flag;
    }

    /**
     * @return the flag
     */
    public boolean isSmartNameContext()
    {
        return this._isSmartNameContext;
    }

    /**
     * @param flag the flag to set
     */
    public void setHasConditionalFormatting(boolean flag)
    {
        this._hasConditionalFormatting = flag;
    }

    /**
     * @return the flag
     */
    public boolean hasConditionalFormatting()
    {
        return this._hasConditionalFormatting;
    }
    
    /**
     * Business-specific equals-like method that verifies that all base properties - only ones shared between search types 
     * are there and compare between two search objects. This is used mainly for validation where some properties may not be set and
     * it's up to default implementation to set them correctly.      
     * @param otherObj
     * @return
     */
    public boolean compareBaseProperties(SavedSearch otherObj) {
        if (null == otherObj) {
            return false;
        } else {
            // Leaves out the owner, label and criteria XML, which compareTo checks.
            if (getName().equalsIgnoreCase(otherObj.getName()) &&
                    getType().equalsIgnoreCase(otherObj.getType()) &&
                    (getScopeType() == otherObj.getScopeType()) &&
                    (isSmartNameContext() == otherObj.isSmartNameContext()) &&
                    (hasConditionalFormatting() == otherObj.hasConditionalFormatting())) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     *
     * @return List of search visibility
     */
    public List<SavedSearchVisibility> getSavedSearchVisibility() {

      // Never null; callers get an empty list when none was set and cannot change the stored list
      // through the result.
      return savedSearchVisibility == null ? Collections.<SavedSearchVisibility> emptyList() :
            Collections.unmodifiableList(savedSearchVisibility);
    }

    public void setSavedSearchVisibility(List<SavedSearchVisibility> savedSearchVisibility) {

      // Stored as given without copying, so later changes made through the caller's reference show
      // up here.
      this.savedSearchVisibility = savedSearchVisibility;
    }

    public static final class SavedSearchTypes
    {
        public static final String ProjectSearchType = "project_search";

        public static final String DocSearchType = "every_doc_type_search";
        
        public static final String GraphicDocSearchType = "graphic_doc_type_search";
        public static final String TextDocSearchType = "text_doc_type_search";
        public static final String GraphicImageDocSearchType = "graphicimage_doc_type_search";
        public static final String TaskSearchType = "wctask_search";
        public static final String UserSearchType = "user_search";
    }   // SavedSearchTypes

    public static class ScopeTypes			// values of _ScopeType is used to determine access rights of saved search
    {		
    	public static final short GLOBAL = 0;		//search is available (accessible) for all users
    	public static final short PERSONAL = 1;		//person who created search has only access
    	
    	/**
    	 * Range checks in setScopeType use this bound, so it must move whenever a higher scope
    	 * value is added.
    	 */
    	public static final short LIMIT = PERSONAL; // greatest valid scope type
    }   // ScopeTypes
}   // class SavedSearch
