package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;

import java.io.Serializable;

/**
 * The field defaults are always overwritten by the constructor, so both may end up null if null is
 * passed in.
 */
public class ProjectDocView implements Serializable
{
    /** Containes the project instance */
    protected Project _project = new Project();
    /** Containes the doc instance */
    protected Document _doc = new Document();

    /**
     * Inits the view model with its values
     * 
     * @param  project The project of this view model
     * @param  doc     The document of this view model
     */
    public ProjectDocView(Project project, Document doc)
    {
        this._project = project;
        this._doc = doc;
    }

    /**
     * Returns the doc.
     * @return Document
     */
    public Document getDoc()
    {
        return _doc;
    }

    /**
     * Returns the project.
     * @return Project
     */
    public Project getProject()
    {
        return _project;
    }
}
