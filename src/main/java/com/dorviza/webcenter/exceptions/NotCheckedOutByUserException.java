package com.dorviza.webcenter.exceptions;

/**
 * Thrown when a check-in is attempted without check-out. No tag yet, don't bother localizing
 */
public class NotCheckedOutByUserException extends Exception {}
