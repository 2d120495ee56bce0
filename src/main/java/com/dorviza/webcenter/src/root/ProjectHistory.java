/*
 * Holds one project history record: the fields inherited from HistoryRecord plus project, document
 * version and task IDs, extra text, and a project name that is only filled from joined queries.
 * Its setters mark the object modified only when a value actually changes. Its fields are written
 * into JSON output, and new record IDs come from the context's ID generator.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;

import jakarta.annotation.Nullable;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Objects;

import org.json.JSONObject;

public class ProjectHistory extends HistoryRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String _ProjectID = "";
    protected String _DocVersionID = "";
    protected String _TaskID = "";
    protected String _ExtraInfo = "";
    @Nullable
    private String projectName; // Transient field for database join selections, not stored in the actual data.


    /**
     * Copies the content from the passed argument to this ProjectHistory object.
     * 
     * @param base the ProjectHistory to copy from
     */
    @Override
    public void copy(BaseObject base) {
        // A null argument also fails this instanceof test, so both null and any other type end in
        // the IllegalArgumentException.
        if (base instanceof ProjectHistory) {
            ProjectHistory src = ((ProjectHistory) base);
            super.copy(src);

            this._ProjectID = src._ProjectID;
            this._DocVersionID = src._DocVersionID;
            this._TaskID = src._TaskID;
            this._ExtraInfo = src._ExtraInfo;
            this.projectName = src.projectName;

        } else {
            throw new IllegalArgumentException("Argument cannot be null and must be an instance of ProjectHistory.");
        }
    }

    /**
     * @see BaseObject#clear()
     */
    @Override
    public void clear() {
        super.clear();

        this._ProjectID = "";
        this._DocVersionID = "";
        this._TaskID = "";
        this._ExtraInfo = "";
        // projectName goes back to null rather than "", in line with its nullable declaration.
        this.projectName = null;
    }

    public String getExtraInfo() {
        return _ExtraInfo;
    }

    /**
     * Null is ignored here and the old text stays, whereas the other setters of this class accept
     * null.
     */
    public void setExtraInfo(String value) {
        if (null == value) {
            return;
        }
        // The comparison comes first, so setting the same text, for example "x" onto "x", leaves
        // _Modified unchanged.
        if (!Objects.equals(value, _ExtraInfo)) {
            _ExtraInfo = value;
            _Modified = true;
        }
    }

    public String getProjectID() {
        return _ProjectID;
    }

    public void setProjectID(String projectID) {
        if (!Objects.equals(projectID, this._ProjectID)) {
            this._ProjectID = projectID;
            _Modified = true;
        }
    }

    public String getDocVersionID() {
        return _DocVersionID;
    }

    public void setDocVersionID(String docVersionID) {
        if (!Objects.equals(docVersionID, this._DocVersionID)) {
            this._DocVersionID = docVersionID;
            _Modified = true;
        }
    }

    public String getTaskID() {
        return _TaskID;
    }

    public void setTaskID(String taskID) {
        if (!Objects.equals(taskID, this._TaskID)) {
            this._TaskID = taskID;
            _Modified = true;
        }
    }

    @Override
    public void addExtraPropertiesToJSON(JSONObject json) {
        json.put("project_id", this._ProjectID);
        json.put("docversion_id", this._DocVersionID);
        json.put("task_id", this._TaskID);
        json.put("extra_info", this._ExtraInfo);
        // project_name is written only when StringUtils.checkForValue accepts the name, so records
        // loaded without the join leave that key out.
        if (StringUtils.checkForValue(projectName)) {
            json.put("project_name", projectName);
        }
    }

    @Override
    public String generateID(AppContext ctx) throws SQLException {
        IdGenerator idGen;

        idGen = ctx.getIdGenerator();

        // IDs are requested per site, using the site ID held by the context.
        return idGen.getNextProjectHistoryID(ctx.getSiteID());
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String project) {
        if (!Objects.equals(project, this.projectName)) {
            this.projectName = project;
            _Modified = true;
        }
    }

}
