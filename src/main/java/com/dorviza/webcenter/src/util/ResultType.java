/*
 * A mutable holder for one integer result code, which the int constants below name; it starts at
 * SUCCESS unless the constructor or setID gives another value.
 */
package com.dorviza.webcenter.src.util;

public class ResultType {
    public static final ResultType _success = new ResultType();
    /**
     * SUCCESS is a compile-time constant, so this default is 0 even for _success, which is built
     * above the constant's declaration.
     */
    private int _value = SUCCESS;

    public static final int SUCCESS                       = 0;
    public static final int FAILURE                       = 1;
    public static final int NAME_IN_USE                   = 2;
    public static final int INVALID_NAME                  = 3;
    public static final int INVALID_LENGTH                = 4;
    public static final int NAME_IN_USE_BY_DELETED        = 5;
    public static final int INVALID_CHARS_IN_NAME         = 6;
    public static final int BLANKS_IN_NAME                = 7;
    public static final int INVALID_CODE                  = 8;
    public static final int INVALID_PASSWORD              = 101;

    public
    ResultType() {
    }

    public
    ResultType( int Value ) {
    	_value = Value;
    }

    public void
    setID( int Value ) {
    	_value = Value;
    }
    
    public int getInt() {
    	return _value;
    }
}
