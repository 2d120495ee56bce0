package com.dorviza.webcenter.src.util.sqlformatter;

import com.dorviza.webcenter.src.util.StringHelper;

import java.io.Serializable;
import java.sql.Timestamp;

public abstract class FormatterField extends SimpleField implements Serializable {
  /**
   * Type codes are shorts; 2 and 14 are not assigned, and GROUPING and NOT are numbered between
   * the set types.
   */
  public class Type {

    public static final short INT = 1;
    public static final short DBL = 3;
    public static final short STRING = 4;
    public static final short TIMESTAMP = 5;
    public static final short SHORT = 6;
    public static final short STATEMENT = 7;
    public static final short ID = 8;
    public static final short STRINGSET = 9;
    public static final short BYTEARRAY = 10;
    public static final short STREAMEDBYTEARRAY = 11;
    public static final short CLOB = 12;
    public static final short COLUMN = 13;
    public static final short INTSET = 15;
    public static final short NOTINSTRINGSET = 16;
    public static final short NOTINTSET = 19;

    public static final short GROUPING = 17;
    public static final short NOT = 18;

  }

  /**
   * Tells if the type serves for storing streamed data or not.
   *
   * @param type
   *          the field type
   */
  protected static boolean isStreamed(int type) {
    switch (type) {
      case Type.STREAMEDBYTEARRAY:
        return true;
    }
    return false;
  }

  /**
   * Tells if the type is a CLOB or not.
   *
   * @param type
   *          the field type
   */
  protected static boolean isClob(int type) {
    switch (type) {
      case Type.CLOB:
        return true;
    }
    return false;
  }

  protected Object _object = null;
  protected short _type = Type.STRING;
  protected String _dbCharset = "local";
  protected boolean _isUpper = false;

  public FormatterField(String dbCharset) {
    // A null or empty charset keeps the default "local".
    if (null != dbCharset && dbCharset.length() > 0) {
      this._dbCharset = dbCharset;
    }
  }

  protected abstract SqlStringCharsetConverter getStringCharsetConverter(String charset);

  protected abstract String getVarBinaryString(byte[] bytes);

  @Override
  protected String getSql() {
    StringBuffer buf = new StringBuffer();
    // For STATEMENT the value object itself is the SQL text, so it must be a String.
    if (Type.STATEMENT == _type) {
      buf.append((String) _object);
    } else {
      buf.append(_field);
    }
    return buf.toString();
  }

  /**
   * Returns the correct field value for the sql statement
   *
   * @param type
   *          the field type
   * @param object
   *          the value
   * @return the value as sql string
   */
  protected String getFieldValue(int type, Object object) {

    // Streamed and CLOB values are passed as a parameter.
    if (isStreamed(type) || isClob(type)) {
      return "?";
    }

    StringBuffer buf = new StringBuffer();
    // Construct the value part.
    switch (type) {
      case Type.STRING:
        if (null != object) {
          // With _isUpper the converted literal is wrapped in the function the subclass returns
          // for STRING, e.g. "X" becomes FUNC('X').
          if (_isUpper) {
            buf.append(getFuncIdentifierName(Type.STRING)).append("(");
          }

          buf.append(getStringCharsetConverter(_dbCharset).createString((String) object));
          if (_isUpper) {
            buf.append(")");
          }
        } else {
          buf.append("null");
        }
        break;

      case Type.SHORT:
        // SHORT, INT and DBL cast without a null check, so a null value throws
        // NullPointerException here.
        buf.append(((Short) object).shortValue());
        break;
      case Type.INT:
        buf.append(((Integer) object).intValue());
        break;
      case Type.DBL:
        double value = ((Double) object).doubleValue();
        buf.append(StringHelper.convertDoubleToString(value));
        break;
      // A STRINGSET yields an empty string here; it produces no value text.
      case Type.STRINGSET:
        break;
      case Type.BYTEARRAY:
        if (null != object) {
          buf.append(getVarBinaryString((byte[]) object));
        } else {
          buf.append("null");
        }
        break;
      case Type.ID:
        if (null != object) {
          buf.append(getStringCharsetConverter(_dbCharset).createString((String) object));
        } else {
          buf.append("null");
        }
        break;
      case Type.TIMESTAMP:
        if (null != object) {
          // A Timestamp is converted through the charset converter and padded with a space on both
          // sides; a String is inserted as given, with no conversion; any other object or null
          // yields an empty string.
          if (object instanceof Timestamp) {
            buf.append(" ");
            buf.append(getStringCharsetConverter(_dbCharset).createString(((Timestamp) object).toString()));
            buf.append(" ");
          } else if (object instanceof String) {
            buf.append((String) object);
          }
        }
        break;
    }

    // Types with no case here, such as INTSET or COLUMN, yield an empty string.
    return buf.toString();
  }

  public short getType() {
    return _type;
  }

  public void setType(short type) {
    this._type = type;
  }

  public void setObject(Object object) {
    this._object = object;
  }

  /**
   * Returns the object; a streamable object is returned as the real object.
   *
   * @return the object
   */
  public Object getObject() {
    // A streamed or CLOB value comes back as the stored object, while getValueAsString only gives
    // "?" for it.
    return this._object;
  }

  /**
   * Returns the object as sql value string. A streamed or CLOB value is returned as a parameter.
   *
   * @return the value as sql string
   */
  public String getValueAsString() {
    return getFieldValue(_type, _object);
  }

  /**
   * Builds "field=value" for an UPDATE; a STATEMENT field is written as its raw SQL with no
   * assignment. For a STRING field "name" holding "a", this gives name= followed by the converted
   * literal.
   */
  public String getUpdateSql() {
    StringBuffer buf = new StringBuffer();
    if (Type.STATEMENT == _type) {
      buf.append(getSql());
    } else if (Type.ID == _type) {
      buf.append(getSql()).append("=").append(getFieldValue(_type, _object));
    } else if (Type.STRING == _type) {
      buf.append(getSql()).append("=").append(getFieldValue(_type, _object));
    } else {
      buf.append(getSql()).append("=").append(getFieldValue(_type, _object));
    }

    return buf.toString();
  }

  /**
   * Whether a string value is wrapped in the upper function
   *
   * @return _isUpper
   */
  public boolean isUpper() {
    return this._isUpper;
  }

  /**
   * sets the parameter "isUpper"
   *
   * @param isUpper
   *          whether a string value is wrapped in the upper function
   */
  public void setIsUpper(boolean isUpper) {
    this._isUpper = isUpper;
  }

}
