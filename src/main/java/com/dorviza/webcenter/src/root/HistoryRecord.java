/*
 * Abstract base for records of a single change event. It carries the event ID, operator, event
 * date, old and new values and a version comment, and uses the _Modified flag inherited from
 * BaseObject for change tracking. Subclasses supply ID generation and extra JSON properties, while
 * clear and copy reset or duplicate the shared fields on top of the base class.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.Serializable;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Objects;

import org.json.JSONObject;

public abstract class HistoryRecord extends BaseObject implements Serializable
{
	private static final long serialVersionUID = 1L;
        protected String eventID;
        protected Operator operator;
        protected Timestamp eventDate;
        protected String oldValue;
        protected String newValue;
        protected String versionComment;
        
	
	/**
	 * Sets eventDate to the current time rather than to null and empties the strings; operator is
	 * left unchanged.
	 */
	@Override
	public void clear()
	{
            super.clear(); 
            
            eventID = "";
            eventDate = new Timestamp(System.currentTimeMillis());
            oldValue = "";
            newValue = "";
            versionComment = "";
	}

	public Timestamp getEventDate()
	{
		return eventDate;
	}

	/**
	 * Unlike the string setters, this marks the record modified even when the date is unchanged or
	 * null.
	 */
	public void setEventDate(Timestamp value)
	{
		eventDate = value;
		_Modified = true;
	}
        
        public String getEventID()
	{
		return eventID;
	}

	/**
	 * Null is ignored, and the modified flag is raised only for an actual change, so setting the
	 * same value again leaves the record unmodified.
	 */
	public void setEventID(String value)
	{
            if( null == value ) {
                return;
            }

            if(!Objects.equals(this.eventID, value)) {
                this.eventID = value;
                _Modified = true;
            } 
	}
        
	public String getNewValue()
	{
		return newValue;
	}

	public void setNewValue(String value)
	{
            if( null == value ) {
                return;
            }

            if(!Objects.equals(this.newValue, value)) {
                this.newValue = value;
                _Modified = true;
            } 
	}
        
        public String getOldValue()
	{
		return oldValue;
	}

	public void setOldValue(String value)
	{
            if( null == value ) {
                return;
            }

            if(!Objects.equals(this.oldValue, value)) {
                this.oldValue = value;
                _Modified = true;
            } 
	}
        
         /**
          * Null is accepted and clears the operator, marking the record modified if an operator
          * was set.
          */
         public void setOperator(Operator value)
	{
            if(!Objects.equals(this.operator, value)) {
                this.operator = value;
                _Modified = true;
            } 
        }
        
        public Operator getOperator()
        {
            return this.operator;
        }
        public abstract void addExtraPropertiesToJSON(JSONObject json);
        
        public String getVersionComment()
        {
            return versionComment;
        }
        
        /**
         * Does not touch _Modified, so changing only the comment does not flag the record.
         */
        public void setVersionComment( String val )
        {
            versionComment = val;
        }

        public abstract String generateID(AppContext ctx) throws SQLException;
        
        /**
         * Copies field references, so both records share the same Timestamp and Operator objects.
         * Null or any object that is not a HistoryRecord raises IllegalArgumentException.
         */
        @Override
        public void copy(BaseObject base)
        {
            if ( base != null && base instanceof HistoryRecord ) {
                super.copy( base );
            
                HistoryRecord src = (HistoryRecord )base;
                eventID = src.eventID;
                eventDate = src.eventDate;
                oldValue = src.oldValue;
                newValue = src.newValue;
                versionComment = src.versionComment;
                operator = src.operator;
            } else {
                throw new IllegalArgumentException(  "Argument cannot be null and must be an instance of HistoryRecord." );
            }
        }

        
}
