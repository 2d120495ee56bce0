/*
 * Shared constants for a size limit, postal and ZIP code delimiters, and character sets used to
 * classify characters.
 */
package com.dorviza.webcenter.src.util;

public class Defs {
    public static final int MAXCERTIFICATE_SIZE = 1024;
    public static final String POSTALCODEDELIMITER = " ";
    public static final String ZIPCODEDELIMITERS = "-";
    public static final String digitsArray = "0123456789";
    public static final String lowercaseLetters = "abcdefghijklmnopqrstuvwxyz";
    public static final String uppercaseLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String whitespace = " \t\n\r";
    public static final String nameDelimiters = "-. ";
    /**
     * Built by concatenation: 4 whitespace characters plus 26 uppercase and 26 lowercase letters,
     * 56 in all.
     */
    public static final String invalidNumberChars = whitespace + uppercaseLetters + lowercaseLetters;
}
