/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package com.dorviza.webcenter.pcm.rck.parser.data;

public class LineBreak { }
