package com.dorviza.webcenter.task.migration.basic.jobs;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.XMLParserException;

import java.io.FileNotFoundException;

/**
 *  Abstract class, base for all import managers, which read smth from external xml
 */
public abstract class BasicImportMgr {
    /**
     * Each manager starts with its own new context, which setAppContext can replace.
     */
    protected AppContext _ctx = new AppContext();

    /** 
     * Path or directory on local disk with xml files for importing
     */
    protected String importPathName = "";

    protected static final String XML_TAG = "xml";
    protected static final String SCHEMA_TAG = "s:Schema";
    protected static final String ELEMENTTYPE_TAG = "s:ElementType";
    protected static final String ATTRTYPE_TAG = "s:AttributeType";
    protected static final String DATA_TAG = "rs:data";
    protected static final String ATTRTYPENAME_TAG = "name";
    protected static final String ROW_TAG = "z:row";
    
    /**
     * Executes import.
     */
    public abstract void readExportFile() throws FileNotFoundException, XMLParserException;

    /**
     * Getter for importPathName datamember.
     */
    public String getImportPathName() {
      return importPathName;
    }
    
    /**
     * Setter for importPathName datamember.
     */
    public void setImportPathName(String dir) {
      this.importPathName = dir;
    }
    
    public AppContext getAppContext() {
      return _ctx;
    }

    public void setAppContext(AppContext ctx) {
      _ctx = ctx;
    }
    
}
