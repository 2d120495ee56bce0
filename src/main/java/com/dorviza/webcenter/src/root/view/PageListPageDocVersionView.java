package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.PageListPageProperties;

import java.io.Serializable;

/**
 * Joins a page list page's properties with a document version, a page version, a thumbnail path
 * and an approval flag.
 */
public class PageListPageDocVersionView implements Serializable
{
    private static final long   serialVersionUID        = 1L;

    public PageListPageDocVersionView()
    {

    }

    /**
     * Both arguments are stored as given, without copying, and may replace the non-null defaults
     * with null.
     */
    public PageListPageDocVersionView(PageListPageProperties pageListPageProperties, DocVersion docVersion)
    {
        this.pageListPageProperties = pageListPageProperties;
        this.docVersion = docVersion;
    }

    /** Contains the properties of the pagelistpage (overlay) */
    protected PageListPageProperties    pageListPageProperties  = new PageListPageProperties();

    /** Contains the version */
    protected DocVersion                docVersion               = new DocVersion();

    /** Contains the pageversion  of the doc version */
    protected int                       pageVersion;

    /** Contains the file system path to the page thumbnail*/
    protected String                    pageThumbnailDir;
    
    protected boolean                   iApproved;

    /**
     * Resets the scalar fields to their defaults. The two held objects are emptied in place, so
     * this throws if either was set to null.
     */
    public void clear()
    {
        this.pageListPageProperties.clear();
        this.docVersion.clear();
        this.pageVersion = 0;
        this.pageThumbnailDir = null;
        this.iApproved = false;
    }
    

    /**
     * @return the pageVersion
     */
    public int getPageVersion()
    {
        return this.pageVersion;
    }

    /**
     * @param object the pageVersion to set
     */
    public void setPageVersion(int object)
    {
        this.pageVersion = object;
    }

    /**
     * Method getDocVersion.
     * @return DocVersion
     */
    public DocVersion getDocVersion()
    {
        return docVersion;
    }

    /**
     * Method setDocVersion.
     * @param object The docVersion to set
     */
    public void setDocVersion(DocVersion object)
    {
        this.docVersion = object;
    }

    /**
     * Method getPageListPageProperties.
     * @return PageListPageProperties
     */
    public PageListPageProperties getPageListPageProperties()
    {
        return this.pageListPageProperties;
    }

    /**
     * Method setPageListPageProperties.
     * @param object The pageListPageProperties to set
     */
    public void setPageListPageProperties(PageListPageProperties object)
    {
        this.pageListPageProperties = object;
    }

    /**
     * Named with a "get" prefix, not "is", so bean-style lookup of this flag must use
     * getIApproved.
     */
    public boolean getIApproved()
    {
        return this.iApproved;
    }
    
    public void setIApproved(boolean iapproved)
    {
        this.iApproved = iapproved;
    }
    
    
}
