/*
 * Describes one configured QA tool: its name, URL, provider, a JSON settings string, and where its
 * reports go (folder type, folder and file suffix). Setters raise the inherited _Modified flag
 * only on a real change, and they ignore the values they reject, such as a null name or an
 * out-of-range folder type. copy, clone and compareTo cover every field, and compareTo compares
 * the JSON data by content through getDataAsJson. removeSensitiveData drops credentials from the
 * JSON data, and updatePassword carries a stored password into incoming data that lacks one.
 */
package com.dorviza.webcenter.src.qatools;

import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.src.root.BaseObject;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.Objects;

import org.json.JSONObject;

public class QATool extends BaseObject implements Serializable {
  private static final long serialVersionUID = -1848058509989633949L;
  /**
   * Shared, non-final default that clear() restores as the suffix.
   */
  protected static String DEFAULT_SUFFIX = "_report";

  /**
   * Valid values for _reportFolderType; setReportFolderType accepts only 0 through 2, so -1, the
   * initial and cleared value, can be restored only by clear().
   */
  public static final int REPORT_ROOTFOLDER = 0;
  public static final int REPORT_CURRENTFOLDER = 1;
  public static final int REPORT_CUSTOMFOLDER = 2;

  protected String _Name = "";
  protected String _Url = "";
  protected String _provider = "";
  protected String _data = null;
  protected int _reportFolderType = -1;
  protected String _reportFolder = null;
  protected String _reportSuffix = DEFAULT_SUFFIX;

  public String getName() {
    return _Name;
  }

  @Override
  public void clear() {
    super.clear();
    _Name = "";
    _Url = "";
    _provider = "";
    _data = null;
    _reportFolderType = -1;
    _reportFolder = null;
    _reportSuffix = DEFAULT_SUFFIX;
  }

  public boolean compareTo(QATool object) {
    boolean retval = false;

    retval = super.compareTo(object);
    if (retval) {
      // equals is called directly on the string fields the setters never set to null, while the
      // nullable report folder goes through Objects.equals; data is compared as parsed JSON, so
      // key order and whitespace do not matter.
      retval =
          _Name.equals(object.getName())
              && _Url.equals(object.getUrl())
              && _provider.equals(object.getProvider())
              && _reportSuffix.equals(object.getReportSuffix())
              && _reportFolderType == object.getReportFolderType()
              && Objects.equals(_reportFolder, object.getReportFolder())
              && this.getDataAsJson().similar(object.getDataAsJson());
    }
    return (retval);
  }

  public void copy(QATool object) {
    super.copy(object);

    _Name = object.getName();
    _Url = object.getUrl();

    _provider = object.getProvider();
    _data = object.getData();
    // Report settings are copied, so a copy carries over the source's folder type, folder and
    // suffix.
    _reportFolderType = object.getReportFolderType();
    _reportFolder = object.getReportFolder();
    _reportSuffix = object.getReportSuffix();
  }

  /**
   * The new tool is built only from the argument; the receiver's own fields play no part.
   */
  public QATool clone(QATool object) {
    QATool cloneObject = new QATool();
    cloneObject.copy(object);
    return (cloneObject);
  }

  public void setName(String newName) {
    // Null is ignored rather than clearing the name, so _Name never becomes null; an empty string
    // is accepted.
    if (null == newName) {
      return;
    }

    if (!newName.equals(this._Name)) {
      this._Name = newName;
      this._Modified = true;
    }
  }

  public String getUrl() {
    return _Url;
  }

  public void setUrl(String value) {
    if (value == null) {
      return;
    }

    // An empty string is ignored like null, so once set the URL can go back to "" only through
    // clear(). Only one trailing slash is removed: "a/b/" becomes "a/b", while "a/b//" becomes
    // "a/b/".
    if (!value.equals(this._Url) && !value.equals("")) {
      // Strip a trailing slash
      int index = value.lastIndexOf('/');
      if (index == value.length() - 1) {
        value = value.substring(0, index);
      }
      this._Url = value;
      this._Modified = true;
    }
  }

  public String getProvider() {
    return _provider;
  }

  public void setProvider(String value) {
    if (null == value) {
      return;
    }

    if (!value.equals(this._provider)) {
      this._provider = value;
      this._Modified = true;
    }
  }

  public String getReportFolder() {
    return _reportFolder;
  }

  public void setReportFolder(String value) {
    // The same change test as Objects.equals: null over a value clears the folder, and null over
    // null does nothing.
    if ((value == null && _reportFolder != null) || (value != null && !value.equals(_reportFolder))) {
      _reportFolder = value;
      _Modified = true;
    }
  }

  public int getReportFolderType() {
    return _reportFolderType;
  }

  public void setReportFolderType(int value) {
    // Values outside 0 through 2, including -1, are ignored without error.
    if (value < 0 || value > 2) {
      return;
    }

    if (value != this._reportFolderType) {
      this._reportFolderType = value;
      this._Modified = true;
    }
  }

  public String getReportSuffix() {
    return _reportSuffix;
  }

  public void setReportSuffix(String value) {
    if (null == value) {
      return;
    }

    if (!value.equals(this._reportSuffix)) {
      this._reportSuffix = value;
      this._Modified = true;
    }
  }

  public String getData() {
    return _data;
  }

  public void setData(String value) {
    // Unlike the other string setters, null is accepted here and clears the data.
    if ((_data == null && value != null)
        || (_data != null && !_data.equals(value))) {
      this._data = value;
      this._Modified = true;
    }
  }

  public JSONObject getDataAsJson() {
    // Null data reads as an empty JSON object, so callers never get null; a string that is not
    // valid JSON throws from the JSONObject constructor.
    return new JSONObject(_data != null ? _data : "{}");
  }

  public void removeSensitiveData(){
    removeSensitiveData(false);
  }

  // Removes the password, and unless removePwdOnly is set also the user name, from the data
  public void removeSensitiveData(boolean removePwdOnly){
    if(_data != null){
      // With removePwdOnly false, {"username":"u","password":"p","k":1} becomes {"k":1}; with true
      // it becomes {"username":"u","k":1}. Newlines are stripped from the text that Gson writes
      // back.
      JsonObject jsonObject = GSONProvider.gson.fromJson(_data, JsonObject.class);

      if(!removePwdOnly) {
        jsonObject.remove("username");
      }
      jsonObject.remove("password");

      setData(GSONProvider.gson.toJson(jsonObject).replace("\n", ""));
    }
  }

  /**
   * Keeps the password of the saved tool if this tool's data has none
   * @param savedTool: tool saved in database
   */
  public void updatePassword(QATool savedTool) {
    // Called on the incoming tool with the stored one as argument; because updatePasswordInString
    // returns the input unchanged unless it adds a password, setData marks this tool modified only
    // when a password was copied in.
    this.setData(savedTool.updatePasswordInString(this._data));
  }

  public String updatePasswordInString(String inputData) {
    if(_data != null && inputData != null) {
      JSONObject dataObj = getDataAsJson();
      JSONObject inputDataObj = new JSONObject(inputData);
      // A password already in the input always wins, even if it differs from the stored one; when
      // either string is null, or nothing is copied, the input is returned as it came, null
      // included.
      if (!inputDataObj.has("password") && dataObj.has("password")) {
        inputDataObj.put("password", dataObj.getString("password"));
        return inputDataObj.toString();
      }
    }
    return inputData;
  }
}
