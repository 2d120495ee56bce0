/*
 * Serializable holder for a page list description: a name, a comment and a page count kept as
 * text, plus an ordered list of per-page entries. Each entry gives a sheet name and side, a source
 * ID, a file spec and a blank flag. Callers build entries through createNewPageProperties and
 * append them with addPageProperties.
 */
package com.dorviza.webcenter.src.pagelist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PagelistJDFProperties implements Serializable {
 
   private static final long serialVersionUID = 1L;
 
    /**
     * An inner, non-static class, so every instance is tied to an enclosing PagelistJDFProperties
     * and is serialized together with it.
     */
    public class PageProperties implements Serializable{
       private static final long   serialVersionUID = 1L;
        private String  name;
        private String  sheetName;
        private String  sheetSide;
        private String  sourceID;
        private String  fileSpec;
        private boolean isBlank;
 
        public String getName() {
            return this.name;
        }
 
        public void setName(String name) {
            this.name = name;
        }
 
        public String getSheetName() {
            return this.sheetName;
        }
 
        public void setSheetName(String _sheetName) {
            this.sheetName = _sheetName;
        }
 
        public String getSheetSide() {
            return this.sheetSide;
        }
 
        public void setSheetSide(String _sheetSide) {
            this.sheetSide = _sheetSide;
        }
 
        public String getSourceID() {
            return this.sourceID;
        }
 
        public void setSourceID(String _sourceID) {
            this.sourceID = _sourceID;
        }
 
        public String getFileSpec() {
            return this.fileSpec;
        }
 
        public void setFileSpec(String _fileSpec) {
            this.fileSpec = _fileSpec;
        }
 
        public void setIsBlank(boolean _isBlank) {
            this.isBlank = _isBlank;
        }
 
        public boolean isBlank() {
            return this.isBlank;
        }
 
    }
 
    // Page List Description Node normally refering to a DocVersion, a file spec, path etc
    private String              pagelistName;
    private String              pagelistComment;
    private String              pagelistNrOfPages;
 
    /**
     * Entries keep insertion order; the list starts empty and is never null.
     */
    private List<PageProperties> pageProps = new ArrayList<PageProperties>();
 
    public String getPagelistName() {
        return this.pagelistName;
    }
 
    public void setPagelistName(String name) {
        this.pagelistName = name;
    }
 
    public String getPagelistComment() {
        return this.pagelistComment;
    }
 
    public void setPagelistComment(String _pagelistComment) {
        this.pagelistComment = _pagelistComment;
    }
 
    public String getPagelistNrOfPages() {
        return this.pagelistNrOfPages;
    }
 
    public void setPagelistNrOfPages(String _pagelistNrOfPages) {
        this.pagelistNrOfPages = _pagelistNrOfPages;
    }
 
    public void addPageProperties(PageProperties pageProps) {
        this.pageProps.add(pageProps);
    }
 
    /**
     * Returns the live list, so changes made through it alter this object.
     */
    public List<PageProperties> getPagePropsList() {
       return pageProps;
    }
 
    /**
     * Supplies the enclosing instance that the inner class needs; the new entry is not added to
     * the list until addPageProperties is called.
     */
    public PageProperties createNewPageProperties() {
        return new PageProperties();
    }
 
}
