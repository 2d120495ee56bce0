/*
 * Holds one document task record: version and status ids, view type, start and finish timestamps,
 * message, log file, annotation, cloud and InDesign data, and a retry state, which DocTaskDB
 * copies to and from the Doc_Tasks columns. Most setters ignore null and raise the inherited
 * _Modified flag only when the value really changes. The view type, annotation and Timestamp
 * setters always raise it. setRetryState never does. The status helper methods test _StatusID
 * against fixed id strings, and resetFieldsToOngoingTask writes the id that taskWaiting checks
 * for.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.TimestampUtility;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Objects;

public class DocTask extends BaseObject implements Serializable {
  public static final int VIEW_TYPE_PYRAMID = 0;  
  public static final int VIEW_TYPE_ESVG    = 1;
  public static final int VIEW_TYPE_CHILI   = 2;
  
  /**
   * DocTaskDB stores the ordinal of a constant in the retry column, so reordering or inserting
   * constants changes what existing rows decode to.
   */
  public enum RetryState {
    /** No retry set */
    NONE, 
    RETRY,
    WAITING,
    REGENERATE, 
    WAITING_LOW_PRIORITY;
    
    /** Map db value to enum constant in {@link RetryState}; unknown values map to NONE. */
    public static RetryState fromInt(int value) {
      // Each constant is matched against its ordinal, so 3 gives REGENERATE, while 0 and anything
      // out of range, such as 7 or -1, fall through to NONE.
      if (value == RETRY.ordinal()) return RETRY;
      else if (value == WAITING.ordinal()) return WAITING;
      else if (value == REGENERATE.ordinal()) return REGENERATE;
      else if (value == WAITING_LOW_PRIORITY.ordinal()) return WAITING_LOW_PRIORITY;
      else return NONE;
    }
    
  };
  
  protected String _DocVersionID="";
  protected String _StatusID="";
  /**
   * Holds one of the VIEW_TYPE_ constants; setViewType stores any int without checking it against
   * them.
   */
  protected int _ViewType=VIEW_TYPE_PYRAMID;
  protected Timestamp _StartedDate=null;
  protected Timestamp _FinishedDate=null;
  protected String _Message="";
  protected String _LogFile="";
  protected int _annotation = 0;

  /**
   * Starts as null, unlike the string fields above that start as "", and clear() restores null.
   */
  private String _cloudData = null;

  protected RetryState _retryState = RetryState.NONE; // see RetryState enum

  private String _inDesignData = null;	// raw InDesign data

  @Override
  public void clear() {
    _DocVersionID="";
    _StatusID="";
    _ViewType=VIEW_TYPE_PYRAMID;
    _StartedDate=null;
    _FinishedDate=null;
    _Message="";
    _LogFile="";
    _annotation = 0;
    _cloudData = null;
    _retryState = RetryState.NONE;

    _inDesignData = null;
  }  
  

  /**
   * Reads only from the argument and ignores this instance; Timestamp and String fields are
   * assigned by reference, so the copy shares those objects with the source.
   */
  public DocTask clone(DocTask task) {
    DocTask obj = new DocTask();
    
    obj.setObjectID(task.getObjectID());
    obj.setLoaded(task.isLoaded());
    obj.setDeleted(task.isDeleted());
    obj.setModTimeStamp(task.getModTimeStamp());
    
    obj._StartedDate = task.getStartedDate();
    obj._FinishedDate = task.getFinishedDate();
    obj._DocVersionID = task.getDocVersionID();
    obj._StatusID = task.getStatusID();
    obj._ViewType = task.getViewType();
    obj._Message = task.getMessage();
    obj._LogFile = task.getLogFile();
    obj._annotation = task.getAnnotation();
    obj._cloudData = task.getCloudData();
    obj.setRetryState(task.getRetryState());

    obj._inDesignData = task.getInDesignData();
    
    return obj;
  }

  /**
   * Returns an equality flag, not an ordering, stopping at the first mismatch; log file,
   * annotation, cloud data, retry state and InDesign data are not compared.
   */
  public boolean compareTo(DocTask task) {
    boolean retval = false;
    
    retval = super.compareTo(task);
    if (retval) {
      retval = (0 == _DocVersionID.compareTo(task.getDocVersionID()));
    }
    if (retval) {
      retval = (0 == _StatusID.compareTo(task.getStatusID()));
    }
    if (retval) {
      retval = (0 == _Message.compareTo(task.getMessage()));
    }
    if (retval) {
      retval = (_ViewType == task.getViewType());
    }
    boolean equalTimestamp = false;
    if (retval) {
      // Exactly one null timestamp means unequal, two non-null ones go to TimestampUtility, and
      // two nulls count as equal.
      if ((null == _StartedDate) && (null != task.getStartedDate()) || (null != _StartedDate) && (null == task.getStartedDate())) {
        equalTimestamp = false;
      }
      else if ((null != _StartedDate) && (null != task.getStartedDate())) {
        equalTimestamp = TimestampUtility.compareTo(_StartedDate, task.getStartedDate());
      }
      else {
        equalTimestamp = true;
      }
    }
    // Finished dates are only checked when everything before them, started date included, matched.
    if (retval && equalTimestamp) {
      if ((null == _FinishedDate) && (null != task.getFinishedDate()) || (null != _FinishedDate) && (null == task.getFinishedDate())) {
        equalTimestamp = false;
      }
      else if ((null != _FinishedDate) && (null != task.getFinishedDate())) {
        equalTimestamp = TimestampUtility.compareTo(_FinishedDate, task.getFinishedDate());
      }
      else {
        equalTimestamp = true;
      }
    }

    return (retval && equalTimestamp);
  }
  
  public void resetFieldsToOngoingTask() {
    _FinishedDate=null;
    // This is the id taskWaiting tests for, so taskWaiting returns true right after this call.
    _StatusID="00001_0000000002";
    // Message and log file become null rather than empty, unlike clear(); compareTo then
    // throws NullPointerException on the message until it is set again.
    _Message=null;
    _LogFile=null;
  }
  
  public boolean taskSuccessOrWarning() {
    return (_StatusID.equals("00001_0000000003") || _StatusID.equals("00001_0000000004"));
  }
  
  public boolean taskWaiting() {
    return _StatusID.equals("00001_0000000002");
  }
  
  public boolean taskFailed() {
    return _StatusID.equals("00001_0000000005");
  }
  
  public String getDocVersionID()
  {
    return _DocVersionID;
  }
  public void setDocVersionID(String docVersionID)
  {
    if (null == docVersionID)
    {
      return;
    }
    if (0 != docVersionID.compareTo(_DocVersionID))
    {
      _DocVersionID=docVersionID;
      _Modified=true;
    }
  }
  
  public Timestamp getFinishedDate()
  {
    return _FinishedDate;
  }
  public void setFinishedDate(String finishedDate)
  {
    if (null == finishedDate)
    {
      return;
    }
    
    // Timestamp.valueOf accepts only the JDBC form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
    // IllegalArgumentException otherwise, for example for "2020/01/01".
    Timestamp ts = Timestamp.valueOf(finishedDate);
    if (null!=_FinishedDate) {
      boolean equalTimestamp = TimestampUtility.compareTo(_FinishedDate, ts);
      if (!equalTimestamp) {
        _FinishedDate=ts;
        _Modified=true;
      }
    }
    else {
      _FinishedDate=ts;
      _Modified=true;
    }
  }
  /**
   * Unlike the String overload, this accepts null and marks the object modified even when the
   * value is unchanged; DocTaskDB.loadData calls this overload.
   */
  public void setFinishedDate(Timestamp finishedDate)
  {
    _FinishedDate=finishedDate;
    _Modified=true;
  }
  
  public String getMessage()
  {
    return _Message;
  }
  public void setMessage(String message)
  {
    if (null == message)
    {
      return;
    }
    // Objects.equals is used here because resetFieldsToOngoingTask can leave _Message null, where
    // compareTo on it would throw.
    if (!Objects.equals(message, _Message))
    {
      _Message=message;
      _Modified=true;
    }
  }
  
  public Timestamp getStartedDate()
  {
    return _StartedDate;
  }
  public void setStartedDate(String StartedDate)
  {
    if (null == StartedDate)
    {
      return;
    }
    Timestamp ts = Timestamp.valueOf(StartedDate);
    if (null!=_StartedDate) {
      boolean equalTimestamp = TimestampUtility.compareTo(_StartedDate, ts);
      if (!equalTimestamp) {
        _StartedDate=ts;
        _Modified=true;
      }
    }
    else {
      _StartedDate=ts;
      _Modified=true;
    }
  }
  /**
   * Same unconditional behaviour as the Timestamp overload of setFinishedDate.
   */
  public void setStartedDate(Timestamp StartedDate)
  {
    _StartedDate=StartedDate;
    _Modified=true;
  }
  
  public String getStatusID()
  {
    return _StatusID;
  }
  public void setStatusID(String statusID)
  {
    if (null == statusID)
    {
      return;
    }
    
    if (0 != statusID.compareTo(_StatusID))
    {
      _StatusID=statusID;
      _Modified=true;
    }
  }
  
  public int getViewType() {
    return _ViewType;
  }
  public void setViewType(int viewType) {
    this._ViewType = viewType;
    _Modified = true;
  }
  public boolean isChiliViewTask() {
    return _ViewType == VIEW_TYPE_CHILI;
  }

  public int getAnnotation() {
    return _annotation;
  }
  public void setAnnotation(int value) {
    this._annotation = value;
    _Modified = true;
  }
  
  public String getLogFile()
  {
    return _LogFile;
  }
  public void setLogFile(String logFile)
  {
    if (null == logFile)
    {
      return;
    }
    
    if (!Objects.equals(logFile, _LogFile))
    {
      _LogFile=logFile;
      _Modified=true;
    }
  }

  public String getCloudData(){
    return _cloudData;
  }
  public void setCloudData(String cloudData){
    // The equality check comes first, so passing the current value returns before the length
    // check, and null clears the field.
    if (Objects.equals(_cloudData, cloudData)) {
      return;
    }

    // The limit is DocTaskDB.MAX_CLOUD_DATA_LENGTH (800), so an 801-character string throws and
    // leaves the field unchanged; the whole value is put into the exception message.
    if (cloudData != null && cloudData.length() > DocTaskDB.MAX_CLOUD_DATA_LENGTH) {
      throw new IllegalArgumentException("Cloud data value exceeds field size limit:  " + cloudData);
    }

    _cloudData = cloudData;
    _Modified = true;
  }
  
  public RetryState getRetryState() {
    return _retryState;
  }
  /**
   * Does not set _Modified, so changing only the retry state leaves the object looking unmodified.
   */
  public void setRetryState(RetryState retryState) {
    _retryState = retryState;
  }

  public String getInDesignData()  {
    return _inDesignData;
  }
  public void setInDesignData(String inDesignData) {
    if (Objects.equals(_inDesignData, inDesignData)) {
      return;
    }

    // Mirrors setCloudData with DocTaskDB.MAX_INDESIGN_DATA_LENGTH (800) as its limit.
    if (inDesignData != null && inDesignData.length() > DocTaskDB.MAX_INDESIGN_DATA_LENGTH) {
      throw new IllegalArgumentException("InDesign data value exceeds field size limit:  " + inDesignData);
    }

    _inDesignData = inDesignData;
    _Modified = true;
  }
  
}
