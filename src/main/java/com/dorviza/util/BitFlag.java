/*
 * Holds an int bit mask that callers build and test. add, remove and toggle change the mask in
 * place and return the same instance so calls can be chained, while of and or build new instances.
 * Each int method has a BitFlagProvider twin that reads the provider's bit value and delegates.
 * Equality and hash code depend only on the mask value.
 */
package com.dorviza.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Utility class
 * 
 * 
 */
public class BitFlag implements Serializable {

    private static final long serialVersionUID = 1L;
    private int value = 0;

    public static BitFlag of(int value) {
	BitFlag flag = new BitFlag();
	flag.value = value;
	return flag;
    }

    public static BitFlag or(BitFlag a, BitFlag b) {
	BitFlag flag = new BitFlag();
	// The result is a new instance; neither a nor b is changed.
	flag.value = a.value | b.value;
	return flag;
    }

    public boolean has(int flag) {
	// True only when every bit of flag is set: with value 0b0110, has(0b0010) is true but
	// has(0b0011) is false, and has(0) is always true.
	return (this.value & flag) == flag;
    }

    public boolean has(BitFlagProvider flag) {
	return (this.has(flag.getBitFlag()));
    }

    public BitFlag toggle(int flag) {
	this.value ^= flag;
	return this;
    }

    public BitFlag toggle(BitFlagProvider flag) {
	return (this.toggle(flag.getBitFlag()));
    }

    public BitFlag add(int flag) {
	this.value |= flag;
	return this;
    }

    public BitFlag add(BitFlagProvider flag) {
	return (this.add(flag.getBitFlag()));
    }

    public BitFlag remove(int flag) {
	// Clears exactly the bits set in flag: 0b0110 with remove(0b0010) leaves 0b0100.
	this.value &= ~flag;
	return this;
    }

    public BitFlag remove(BitFlagProvider flag) {
	return (this.remove(flag.getBitFlag()));
    }

    public boolean set(int flag, boolean state) {
	boolean hasValue = this.has(flag);
	if (state) {
	    this.add(flag);
	} else {
	    this.remove(flag);
	}
	// Reports a change by comparing the earlier all-bits test with state: with value 0b01,
	// set(0b01, false) returns true, and calling it again returns false.
	return hasValue != state;
    }

    public boolean set(BitFlagProvider flag, boolean state) {
	return (this.set(flag.getBitFlag(), state));
    }

    public int getValue() {
	return value;
    }

    public void clear() {
	this.value = 0;
    }

    @Override
    public int hashCode() {
	return Objects.hash(value);
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (obj == null)
	    return false;
	if (getClass() != obj.getClass())
	    return false;
	BitFlag other = (BitFlag) obj;
	return value == other.value;
    }

}
