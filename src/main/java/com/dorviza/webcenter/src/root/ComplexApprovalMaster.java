/*
 * Models an approval master record that ties a document version to a user, a group and a project.
 * It also holds a project name, a project status, a group name and a PM-is-master flag, and can
 * hold linked DocVersion and Document objects. Every setter ignores null and raises the inherited
 * modified flag only on a real change. copy, clear and compareTo deal only with the four ID
 * fields.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Model class for a approval MASTER key object
 *
 */
public class ComplexApprovalMaster extends BaseObject implements Serializable
{
    protected String _DocVersionID = "";
    protected String _UserID = "";
    protected String _GroupID = "";
    protected String _ProjectID = "";
    protected String _ProjectName = "";
    protected String _ProjectStatus = "";
    protected String _GroupName = "";
    /**
     * Changed only through setPMIsMaster; clear and copy leave it as it is.
     */
    protected boolean _pmIsMaster = false;
    /**
     * These linked objects are held by reference through their setters and are not touched by
     * copy, clear or compareTo.
     */
    protected DocVersion docversion = null;
    protected Document document = null;
     
     /**
      * Fills the given object, not this one, through its setters, so a null ID leaves that field
      * as it was and the modified flag rises only for values that differ.
      */
     public void init( ComplexApprovalMaster appMaster, String userID, String groupID, String docVersionID, String projectID, boolean pmIsMaster)
     {
        appMaster.setDocVersionID( docVersionID );
        appMaster.setGroupID( groupID );
        appMaster.setUserID( userID );
        appMaster.setProjectID(projectID);
        appMaster.setPMIsMaster(pmIsMaster);
     }
     
     /**
      * After the base copy, takes only the four ID fields from object; the names, status, PM flag
      * and linked objects keep their current values.
      */
     public void copy( ComplexApprovalMaster object )  
     {
        super.copy(object);
        _DocVersionID = object.getDocVersionID();
        _UserID = object.getUserID();
        _GroupID = object.getGroupID();
        _ProjectID = object.getProjectID();
     }
     
    @Override
    public void clear()
    {
        // Only the four ID fields are reset; the names, status and PM flag survive a clear.
        super.clear();
        _DocVersionID = "";
        _UserID = "";
        _GroupID = "";
        _ProjectID = "";
    }

    public String getUserID()
    {
        return _UserID;
    }

    public String getDocVersionID()
    {
        return _DocVersionID;
    }

    /**
     * Like each String setter here, ignores null so the field stays non-null, and uses
     * case-sensitive compareTo, so changing "u1" to "U1" counts as a change and sets the modified
     * flag.
     */
    public void setUserID( String newID )
    {
        if ( null == newID ) return;
        if ( 0 != newID.compareTo( _UserID ) )
        {
            _UserID = newID;
            _Modified = true;
        }
    }

    public void setDocVersionID( String newID )
    {
        if ( null == newID ) return;
        if ( 0 != newID.compareTo( _DocVersionID ) )
        {
            _DocVersionID = newID;
            _Modified = true;
        }
    }

    public String getGroupID()
    {
        return _GroupID;
    }

    public String getProjectID()
    {
        return _ProjectID;
    }
     
     public String getGroupName()
    {
        return _GroupName;
    }
     public void setGroupName( String newID )
    {
        if ( null == newID ) return;
        if ( 0 != newID.compareTo( _GroupName ) )
        {
            _GroupName = newID;
            _Modified = true;
        }
    }
     public String getProjectName()
    {
        return _ProjectName;
    }
     
    public String getProjectStatus()
    {
        return _ProjectStatus;
     }
    public void setGroupID( String newID )
    {
        if ( null == newID ) return;
        if ( 0 != newID.compareTo( _GroupID ) )
        {
            _GroupID = newID;
            _Modified = true;
        }
    }
    
    public void setProjectName( String newID )
    {
        if ( null == newID ) return;
        if ( 0 != newID.compareTo( _ProjectName ) )
        {
            _ProjectName = newID;
            _Modified = true;
        }
    }
     
    public void setProjectStatus(String status)
    {
        if ( null == status ) return;
        if ( 0 != status.compareTo( _ProjectStatus ) )
        {
            _ProjectStatus = status;
            _Modified = true;
        }
    }
        
    public void setProjectID( String newID )
    {
        if ( null == newID ) return;
        if ( 0 != newID.compareTo( _ProjectID ) )
        {
            _ProjectID = newID;
            _Modified = true;
        }
    }
    
    public void setPMIsMaster ( boolean pmIsMaster )
    {
        if (pmIsMaster != _pmIsMaster )
        {
            _pmIsMaster = pmIsMaster;
            _Modified = true;
        }
     }
     public boolean getPMIsMaster()
     {
        return _pmIsMaster;  
     }
    public boolean compareTo( ComplexApprovalMaster member )
    {
        boolean retval = false;
        retval = super.compareTo(member);
        if ( retval )
        {
            // Reached only when the base comparison matches. All four IDs must then match exactly,
            // including case, while the names, status and PM flag are not compared.
            retval = ( 0 == _GroupID.compareTo( member.getGroupID() )
                && 0 == _ProjectID.compareTo( member.getProjectID() )
                && 0 == _DocVersionID.compareTo( member.getDocVersionID() )
                && 0 == _UserID.compareTo( member.getUserID()) );
            
        }
        return retval;
    }
    
    public void setDocVersion(DocVersion docversion)
    {
        this.docversion = docversion;
    }
    
    public DocVersion getDocVersion()
    {
        return this.docversion;
    }
    
    public void setDoc(Document doc)
    {
        this.document = doc;
    }
    
    public Document getDoc()
    {
        return this.document;
    }
    
    /**
     * True when any group ID is set: "G7" gives true, while the cleared value "" gives false.
     */
    public boolean groupisMaster()
    {
      if (this._GroupID != null && this._GroupID.length()>0)
          return true;
      else 
          return false;
    }
}
