/*
 * Row section rendered under the tbody tag; all behaviour is inherited.
 */
package com.dorviza.webcenter.pcm.rck.data;

public class TableBody extends TableRowContainer {

    @Override public String getXmlTag() { return "tbody"; }
}
