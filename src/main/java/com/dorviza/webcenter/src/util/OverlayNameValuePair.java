/*
 * Serializable holder of two public short fields, both starting at zero.
 */
package com.dorviza.webcenter.src.util;

import java.io.Serializable;

public class OverlayNameValuePair implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public short _name = 0;
    public short _value = 0;

}
