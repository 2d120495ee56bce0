/*
 * Row section tagged thead; cells appended into it become header cells.
 */
package com.dorviza.webcenter.pcm.rck.data;

public class TableHeader extends TableRowContainer {

    @Override public String getXmlTag() { return "thead"; }

}
