/*
 * A Gson-backed message with an id, text, a level, a list of ranges and a list of parameters.
 * LIST_TYPE lets a whole JSON array be read as a typed ArrayList of messages. Equality and hashing
 * compare all five fields directly, not through the null-safe getters.
 */
package com.dorviza.webcenter.vdp.dto;

import com.dorviza.webcenter.gson.GSONObject;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class VDPMessage extends GSONObject {

    private String id;
    private String message;
    private VDPMessageLevel level;
    private List<VDPRange> range;
    private List<String> param;

    /**
     * The anonymous TypeToken subclass captures the generic type ArrayList<VDPMessage>, which a
     * plain class literal cannot express. The serialVersionUID is declared inside because
     * TypeToken is Serializable.
     */
    public static final Type LIST_TYPE = new TypeToken<ArrayList<VDPMessage>>() {
        private static final long serialVersionUID = 1L;
    }.getType();

    public VDPMessage() {

    }

    /**
     * A null range comes back as an immutable empty list, so adding to the result throws
     * UnsupportedOperationException. getParam works the same way.
     */
    public List<VDPRange> getRange() {
        if (range == null) {
            return Collections.emptyList();
        }
        return range;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public VDPMessageLevel getLevel() {
        return level;
    }

    public void setLevel(VDPMessageLevel level) {
        this.level = level;
    }

    public void setRange(List<VDPRange> range) {
        this.range = range;
    }

    public List<String> getParam() {
        if (param == null) {
            return Collections.emptyList();
        }
        return param;
    }

    public void setParam(List<String> param) {
        this.param = param;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int hashCode() {
        return Objects.hash(level, message, param, range, id);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VDPMessage other = (VDPMessage) obj;
        // Level is an enum, so identity comparison is enough. Because the fields are compared
        // rather than the getters, a message with a null range is not equal to one holding an
        // empty range list, even though both getters return empty lists.
        return level == other.level && Objects.equals(message, other.message) && Objects.equals(param, other.param)
                && Objects.equals(range, other.range) && Objects.equals(id, other.id);
    }

}
