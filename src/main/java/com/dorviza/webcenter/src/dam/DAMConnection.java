/*
 * Holds one DAM connection's settings on top of BaseObject: name, URL, provider name, an opaque
 * data byte array and an async flag. The string setters ignore null. Every setter sets the
 * inherited _Modified flag only when the stored value changes. The data bytes are left out of
 * GraphJson output.
 */
package com.dorviza.webcenter.src.dam;

import com.dorviza.webcenter.gson.GraphJson;
import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;
import java.util.Arrays;

public class DAMConnection extends BaseObject implements Serializable {
    private static final long serialVersionUID = -1848058509989633949L;
    protected String _Name = "";
    protected String _Url = "";
    protected String _provider = "";

    @GraphJson(exclude = true)
    protected byte[] _data = null;

    protected boolean _async = false;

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
        _async = false;
    }

    /**
     * Returns false at once when the base comparison fails; after that, the data arrays are
     * compared by content.
     */
    public boolean compareTo(DAMConnection object) {
        boolean retval = false;

        retval = super.compareTo(object);
        if (retval == true) {
            retval = _Name.equals(object.getName()) && _Url.equals(object.getUrl()) && _provider.equals(object.getProvider())
                && Arrays.equals(_data, object.getData());
        }

        return retval;
    }

    /**
     * Fields are assigned directly rather than through the setters, and the byte array is shared
     * with the source, not duplicated.
     */
    public void copy(DAMConnection object) {
        super.copy(object);
        _Name = object.getName();
        _Url = object.getUrl();
        _provider = object.getProvider();
        _data = object.getData();
        _async = object.isAsync();

    }

    /**
     * Builds the new instance from the argument, not from this object.
     */
    public DAMConnection clone(DAMConnection object) {
        DAMConnection cloneObject = new DAMConnection();
        cloneObject.copy(object);
        return cloneObject;
    }

    public void setName(String newName) {
        if (null == newName)
            return;
        if (!newName.equals(_Name)) {
            _Name = newName;
            _Modified = true;
        }

    }

    public String getUrl() {
        return (_Url);
    }

    public void setUrl(String value) {
        if (value == null)
            return;
        if (!value.equals(_Url) && !value.equals("")) {
            int index = value.lastIndexOf('/');
            if (index == value.length() - 1) {
                value = value.substring(0, index);
            }
            _Url = value;
            _Modified = true;
        }
    }

    public String getProvider() {
        return _provider;
    }

    public void setProvider(String value) {
        if (null == value)
            return;
        if (!value.equals(_provider)) {
            _provider = value;
            _Modified = true;
        }

    }

    public byte[] getData() {
        return _data;
    }

    public void setData(byte[] value) {
        // Array equals is identity, so any different array instance counts as a change, and so
        // does null replacing existing data.
        if ((_data == null && value != null) || (_data != null && !_data.equals(value))) {
            _data = value;
            _Modified = true;
        }
    }

    public boolean isAsync() {
        return _async;
    }

    public void setAsync(boolean async) {
        // True exactly when the new flag differs from the stored one.
        if (!async == _async) {
            _async = async;
            _Modified = true;
        }
    }

    /*
     * Indicate if this DAM Connection is a system DAM
     */
    public boolean isPrimary() {
        // Case-insensitive suffix test, so a name such as Main [PRIMARY] counts as primary.
        return getName().toLowerCase().endsWith("[primary]");
    }

}
