/*
 * Extends a stored task attribute value with two pieces of display data taken from the task type's
 * definition: a required flag and a display order. Every constructor goes through _init, which
 * copies the base value when one is given and then sets both fields.
 * copy(ProjectWcTaskSpecificationView) carries both extra fields plus the base data, and clone is
 * built on it.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Vector;

public class ProjectWcTaskSpecificationView extends ProjectWcTaskSpecification
        implements Serializable, Cloneable {
    private static final long serialVersionUID = -1784462809855630151L;

    private boolean _isRequired = false;
    private int _displayOrder = 0;

    @Override
    public void clear() {
        super.clear();
        _isRequired = false;
        _displayOrder = 0;
    }

    public ProjectWcTaskSpecificationView() {
    }

    public ProjectWcTaskSpecificationView(ProjectWcTaskSpecification specValue,
                                          final WcTaskTypeSpecification taskTypeSpec) {
        _init(specValue, taskTypeSpec.isRequired(), taskTypeSpec.getDisplayOrder());
    }

    public ProjectWcTaskSpecificationView(ProjectWcTaskSpecification specValue) {
        _init(specValue, false, 0);
    }

    public ProjectWcTaskSpecificationView(ProjectWcTaskSpecification specValue, boolean isRequired) {
        _init(specValue, isRequired, 0);
    }

    public ProjectWcTaskSpecificationView(ProjectWcTaskSpecification specValue, boolean isRequired, int displayOrder) {
        _init(specValue, isRequired, displayOrder);
    }

    /**
     * A null specValue leaves the inherited fields at their initial values; the flag and order are
     * set in either case.
     */
    private void _init(ProjectWcTaskSpecification specValue, boolean isRequired, int displayOrder) {
        if (specValue != null)
            copy(specValue);
        _isRequired = isRequired;
        _displayOrder = displayOrder;
    }

    /**
     * This overload is chosen only when the argument's static type is the view. A call through the
     * base type copies just the base fields.
     */
    public void copy(ProjectWcTaskSpecificationView base) {
        setIsRequired(base.isRequired());
        setDisplayOrder(base.getDisplayOrder());
        super.copy(base);
    }

    @Override
    public ProjectWcTaskSpecificationView clone() {
        ProjectWcTaskSpecificationView newObject = new ProjectWcTaskSpecificationView();
        newObject.copy(this);
        return newObject;
    }

    public boolean isRequired() {
        return this._isRequired;
    }

    public void setIsRequired(boolean isRequired) {
        this._isRequired = isRequired;
    }

    public int getDisplayOrder() {
        return this._displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this._displayOrder = displayOrder;
    }

    /**
     * Returns this same object typed as the base class, not a copy.
     */
    public ProjectWcTaskSpecification getProjectWcTaskSpecificationObj() {
        return this;
    }

    /**
     * Linear search that returns the first view whose equalsAttID matches. It returns null for a
     * null vector or when nothing matches.
     */
    public static ProjectWcTaskSpecificationView lookUpTaskSpecView(
            final Vector<ProjectWcTaskSpecificationView> taskSpecViews, String attID) {
        if (taskSpecViews == null)
            return null;
        for (final ProjectWcTaskSpecificationView taskSpecView : taskSpecViews) {
            if (taskSpecView.equalsAttID(attID))
                return taskSpecView;
        }
        return null;
    }
}
