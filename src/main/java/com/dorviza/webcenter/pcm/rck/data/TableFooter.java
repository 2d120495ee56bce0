/*
 * Row section tagged tfoot; cells appended into it become footer cells.
 */
package com.dorviza.webcenter.pcm.rck.data;

public class TableFooter extends TableRowContainer {

    @Override public String getXmlTag() { return "tfoot"; }

}
