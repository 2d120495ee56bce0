/*
 * Compares fifteen settings of two project creation forms and reports each one that differs
 * through its own handler. Thirteen are read through getters ending in Show; default planning and
 * the project-creator-salesperson value are checked the same way. No check depends on another, so
 * any subset of the handlers can fire for one pair.
 */
package com.dorviza.webcenter.comparator;

import com.dorviza.webcenter.src.root.ProjectCreationForm;

public interface ProjectCreationFormComparator extends ConfigurationComparator<ProjectCreationForm> {

    /**
     * Each handler here is called only after its field is found to differ. It receives both whole
     * forms, so it can read the old and new values itself.
     */
    void handleProjNameShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleProjManagerShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleCustomerShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleDescriptionShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleDueDateShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleUploadDocsShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleReplaceGroupsShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleInviteMembersShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleSetAttributesShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleSetThumbnailShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleSetPlanningShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleSetStatusShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleBOMShowDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleDefaultPlanningDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);

    void handleProjectCreatorSalesPersonDifference(ProjectCreationForm obj1, ProjectCreationForm obj2);


    /**
     * Every field is compared with != on the getter results rather than with Objects.equals, and
     * each check runs independently. Both forms must be non-null.
     */
    @Override
    default void compare(final ProjectCreationForm obj1, final ProjectCreationForm obj2) {
        if(obj1.getProjNameShow() != obj2.getProjNameShow()){
            handleProjNameShowDifference(obj1,obj2);
        }
        if(obj1.getProjManagerShow() != obj2.getProjManagerShow()){
            handleProjManagerShowDifference(obj1,obj2);
        }
        if(obj1.getCustomerShow() != obj2.getCustomerShow()){
            handleCustomerShowDifference(obj1,obj2);
        }
        if(obj1.getDescriptionShow() != obj2.getDescriptionShow()){
            handleDescriptionShowDifference(obj1,obj2);
        }
        if(obj1.getDueDateShow() != obj2.getDueDateShow()){
            handleDueDateShowDifference(obj1,obj2);
        }
        if(obj1.getUploadDocsShow() != obj2.getUploadDocsShow()){
            handleUploadDocsShowDifference(obj1,obj2);
        }
        if(obj1.getReplaceGroupsShow() != obj2.getReplaceGroupsShow()){
            handleReplaceGroupsShowDifference(obj1,obj2);
        }
        if(obj1.getInviteMembersShow() != obj2.getInviteMembersShow()){
            handleInviteMembersShowDifference(obj1,obj2);
        }
        if(obj1.getSetAttributesShow() != obj2.getSetAttributesShow()){
            handleSetAttributesShowDifference(obj1,obj2);
        }
        if(obj1.getSetThumbnailShow() != obj2.getSetThumbnailShow()){
            handleSetThumbnailShowDifference(obj1,obj2);
        }
        if(obj1.getSetPlanningShow() != obj2.getSetPlanningShow()){
            handleSetPlanningShowDifference(obj1,obj2);
        }
        if(obj1.getSetStatusShow() != obj2.getSetStatusShow()){
            handleSetStatusShowDifference(obj1,obj2);
        }
        // Default planning is checked after the status setting and before BOM, which is not the
        // order in which the handlers are declared. An implementation that records differences in
        // call order sees this sequence.
        if(obj1.getDefaultPlanning() != obj2.getDefaultPlanning()){
            handleDefaultPlanningDifference(obj1,obj2);
        }
        if(obj1.getBOMShow() != obj2.getBOMShow()){
            handleBOMShowDifference(obj1,obj2);
        }
        // The salesperson check runs last, so when it fires, its handler is the final one called
        // by compare.
        if(obj1.getIsProjectCreatorSalesPerson() != obj2.getIsProjectCreatorSalesPerson()){
            handleProjectCreatorSalesPersonDifference(obj1,obj2);
        }
    }

}
