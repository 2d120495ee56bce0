package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Object will be copied and updated with some default properties (name, owner,...)
 * and can be changed before creating the new object
 */
public class CopyTask implements Serializable {
    private static final long serialVersionUID = 1L;                
    /**
     * Source identifiers default to the empty string rather than null, so callers can read them
     * without a null check until they are set.
     */
    String fromTaskID = "";        
    String fromProjectID = "";    
    String fromTaskTypeID = "";
    String newTaskName = "";
    String newTaskDesc = "";                
    String newOwnerId = "";
    boolean newOwnerIsGroup = false;
    /**
     * Both dates stay null until set, so a reader must handle an unset start or due date.
     */
    Timestamp startDate = null;
    Timestamp dueDate = null;
    /**
     * Null until set; it and dueDateOffset are only stored here and given no meaning by this
     * class.
     */
    String dueDateAttributeId = null;
    long dueDateOffset = 0L;
    boolean copyAttributes = false;
    boolean copyDocs = false;
    /**
     * Relations are copied unless turned off, while attributes and documents are only copied when
     * turned on.
     */
    boolean copyRelations = true;
    /**
     * Null until set through setAutonamingBaseName, which stores it under a slightly different
     * name.
     */
    String autonameBaseName = null;
    
    /**
     * @param copyAttributes the copyAttributes to set
     */
    public void setCopyAttributes(boolean copyAttributes) {
        this.copyAttributes = copyAttributes;
    }

    /**
     * @param copyDocs the copyDocs to set
     */
    public void setCopyDocs(boolean copyDocs) {
        this.copyDocs = copyDocs;
    }

    /**
     * @param copyRelations the copyRelations to set
     */
    public void setCopyRelations(boolean copyRelations) {
        this.copyRelations = copyRelations;
    }

        
	/**
	 * @return the fromProjectID
	 */
	public String getFromProjectID() {
		return fromProjectID;
	}

	/**
	 * @param fromProjectID the fromProjectID to set
	 */
	public void setFromProjectID(String fromProjectID) {
		this.fromProjectID = fromProjectID;
	}

	/**
	 * @return the fromTaskID
	 */
	public String getFromTaskID() {
		return fromTaskID;
	}

	/**
	 * @param fromTaskID the fromTaskID to set
	 */
	public void setFromTaskID(String fromTaskID) {
		this.fromTaskID = fromTaskID;
	}
        
        public String getFromTaskTypeID()
        {
            return fromTaskTypeID;
        }
        
        /**
         * The parameter is named as a new type ID, but the value is stored as the source type ID.
         */
        public void setFromTaskTypeID(String newTaskTypeID)
        {
            fromTaskTypeID = newTaskTypeID;
        }

	/**
	 * @return the newTaskDesc
	 */
	public String getNewTaskDesc() {
		return newTaskDesc;
	}

	/**
	 * @param newTaskDesc the newTaskDesc to set
	 */
	public void setNewTaskDesc(String newTaskDesc) {
		this.newTaskDesc = newTaskDesc;
	}

	/**
	 * @return the newTaskName
	 */
	public String getNewTaskName() {
		return newTaskName;
	}

	/**
	 * @param newTaskName the newTaskName to set
	 */
	public void setNewTaskName(String newTaskName) {
		this.newTaskName = newTaskName;
	}

	/**
	 * @return the copyAttributes
	 */
	public boolean isCopyAttributes() {
		return copyAttributes;
	}

	/**
	 * @return the copyDocs
	 */
	public boolean isCopyDocs() {
		return copyDocs;
	}

	/**
	 * @return the copyRelations
	 */
	public boolean isCopyRelations() {
		return copyRelations;
	}

        public String getNewOwnerId() {
            return newOwnerId;
        }

        public void setNewOwnerId(String newOwnerId) {
            this.newOwnerId = newOwnerId;
        }
        
        public Timestamp getDueDate() {
            return dueDate;
        }
        
        public void setDueDate( Timestamp dueDate ) {
            this.dueDate = dueDate;
        }
        
        public String getDueDateAttributeId() {
            return dueDateAttributeId;
        }
        
        public void setDueDateAttributeId( String dueDateAttributeId ) {
            this.dueDateAttributeId = dueDateAttributeId;
        }
        
        public long getDueDateOffset() {
            return dueDateOffset;
        }
        
        public void setDueDateOffset( long dueDateOffset ) {
            this.dueDateOffset = dueDateOffset;
        }

        public Timestamp getStartDate() {
            return startDate;
        }

        public void setStartDate(Timestamp startDate) {
            this.startDate = startDate;
        }

        /**
         * The getter is named isNewOwnerGroup while the setter is setNewOwnerIsGroup; both use the
         * same flag.
         */
        public boolean isNewOwnerGroup() {
            return newOwnerIsGroup;
        }

        public void setNewOwnerIsGroup( boolean ownerIsGroup ) {
            this.newOwnerIsGroup = ownerIsGroup;
        }
        
        public void setAutonamingBaseName( String autonamingBaseName ) {
            this.autonameBaseName = autonamingBaseName;
        }
        
        public String getAutonamingBaseName() {
            return autonameBaseName;
        }
}
