/*
 * Holds one set of user-load figures for a date and a Scope: session counts, failed logins,
 * licenses in use, license totals per type, and user and license counts for AdminPM,
 * project-creator and regular users. It only stores and returns values; no method computes, checks
 * or links one figure to another, so used counts are never compared with totals. Every count
 * starts at 0 until its setter is called, and the truncation flag starts false.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Date;

public class SystemUserLoadInfo implements Serializable
{
    /**
     * Scope is stored as given; nothing here checks it against the date.
     */
    public enum Scope{
        WEEKLY,DAILY,HOURLY;
    }
    
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 4156288753238830681L;
	/**
	 * Set only by the constructor and with no setter, so the date stays fixed for the object's
	 * life while the scope can still be changed.
	 */
	private Date _date = null;
	private Scope _scope;
	private int _maxActiveConcurrentSessions = 0;
	private int _uniqueSessions = 0;
	private int _totalSessions = 0;
	private int _faliedLogins = 0;
	private int _editorLicensesUsed = 0;
	private int _concurrentLicensesUsed = 0;
	private int _powerLicensesUsed = 0;
	private int _totalEditorLicenses = 0;
	private int _totalConcurrentLicenses = 0;
	private int _totalPowerLicenses = 0;
	private int _totalSDKLicenses = 0;
	private int _totalSDKSession = 0;
	private int _totalAdminPMUsers = 0;
	private int _totalAdminPMLics = 0;
	private int _totalProjectCreatorUsers = 0;
	private int _totalProjectCreatorLics = 0;
	private int _totalRegularUsers = 0;
	private int _totalRegularLics = 0;

	
	
	/**
	 * Stays false unless setResultsTruncated is called; nothing in the class sets it by itself.
	 */
	private boolean _truncatedByTooManyResults = false;
	
	/**
	 * The scope goes through setScope, so the constructor and later changes store it the same way;
	 * a null date or scope is stored without complaint.
	 */
	public SystemUserLoadInfo(Date date, Scope scope)
	{
		this._date = date;
		setScope(scope);
	}
	
	public Date getDate()
	{
		return _date;
	}
	
	/**
	 * Setters overwrite the stored value with no range check, so negative numbers are kept as
	 * passed.
	 */
	public void setMaxActiveConcurrentSessions(int val)
	{
		_maxActiveConcurrentSessions = val;
	}
	
	public int getMaxActiveConcurrentSessions()
	{
		return _maxActiveConcurrentSessions;
	}
	
	public void setUniqueSessions(int val)
	{
		_uniqueSessions = val;
	}
	
	public int getUniqueSessions()
	{
		return _uniqueSessions;
	}
	
	public void setTotalSessions(int val)
	{
		_totalSessions = val;
	}
	
	public int getTotalSessions()
	{
		return _totalSessions;
	}
	
	public void setResultsTruncated(boolean val)
	{
		_truncatedByTooManyResults = val;
	}
	
	public boolean areResultsTruncated()
	{
		return _truncatedByTooManyResults;
	}

        public int getNumberOfEditorLicensesUsed() {
            return _editorLicensesUsed;
        }

        public void setNumberOfEditorLicensesUsed(int _editorLicensesUsed) {
            this._editorLicensesUsed = _editorLicensesUsed;
        }

        public int getNumberOfConcurrentLicensesUsed() {
            return _concurrentLicensesUsed;
        }

        public void setNumberOfConcurrentLicensesUsed(int _concurrentLicensesUsed) {
            this._concurrentLicensesUsed = _concurrentLicensesUsed;
        }

        public int getNumberOfPowerLicensesUsed() {
            return _powerLicensesUsed;
        }

        public void setNumberOfPowerLicensesUsed(int _powerLicensesUsed) {
            this._powerLicensesUsed = _powerLicensesUsed;
        }

        public int getTotalNumberOfEditorLicenses() {
            return _totalEditorLicenses;
        }

        public void setTotalNumberOfEditorLicenses(int _totalEditorLicenses) {
            this._totalEditorLicenses = _totalEditorLicenses;
        }

        public int getTotalNumberOfConcurrentLicenses() {
            return _totalConcurrentLicenses;
        }

        public void setTotalNumberOfConcurrentLicenses(int _totalConcurrentLicenses) {
            this._totalConcurrentLicenses = _totalConcurrentLicenses;
        }

        public int getTotalNumberOfPowerLicenses() {
            return _totalPowerLicenses;
        }

        public void setTotalNumberOfPowerLicenses(int _totalPowerLicenses) {
            this._totalPowerLicenses = _totalPowerLicenses;
        }

	/**
	 * SDK figures are held as a session total and a license total, in separate fields with
	 * separate setters.
	 */
	public int getTotalSDKSessions(){
		return this._totalSDKSession;
	}  
         
     public int getTotalAdminPMUsers(){
         return _totalAdminPMUsers;
     }       
     public int getTotalRegularUsers(){
         return _totalRegularUsers;
     }  
        
     public int getTotalSDKLics(){
         return _totalSDKLicenses;
     }  
     public int getTotalAdminPMLics(){
         return _totalAdminPMLics;
     }  
    
     public int getTotalRegularLics(){
         return this._totalRegularLics;
     }    
     public int getTotalProjectCreatorLics(){
         return _totalProjectCreatorLics;
     }
     public int getTotalProjectCreatorUsers(){
         return _totalProjectCreatorUsers;
     }
     
	public void setTotalSDKSessions(int value){
          this._totalSDKSession=value;
     }
     public void setTotalAdminPMUsers(int value){
         this._totalAdminPMUsers= value;
     }     
     public void setTotalProjectCreatorUsers(int value){
          this._totalProjectCreatorUsers = value;

    }
    public void setTotalProjectCreatorLics(int value){
          this._totalProjectCreatorLics = value;

    }
    
     public void setTotalRegularUsers(int value){
          this._totalRegularUsers = value;
  
    }
    public void setTotalSDKLics(int value){
          this._totalSDKLicenses = value;
    
    }
   	public void setTotalAdminPMLics(int value)
     {
          this._totalAdminPMLics = value;
  
      }
     
      public void setTotalRegularLics(int value)
      {
           this._totalRegularLics = value;
    
	  }
      
	public Scope getScope() {
		return _scope;
	}

	public void setScope(Scope _scope) {
		this._scope = _scope;
	}

	/**
	 * Reads and writes the _faliedLogins field; any int is accepted.
	 */
	public int getFailedLoginsCount() {
		return _faliedLogins;
	}

	public void setFailedLoginsCount(int value) {
		this._faliedLogins=value;		
	}

      
      
        
}
