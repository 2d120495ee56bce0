package com.dorviza.webcenter.src.root.view;

import com.dorviza.webcenter.src.root.Group;

/**
 * This interface allows treating assigned groups AND assigned single users like
 * the same type of objects when handling project membership.
 * 
 *
 */
public interface ProjectMemberView {

    /**
     * Get the ID of the project where this member object belongs to.
     * 
     * @return  project-ID of this member object
     */
    public String getProjectID();

    /**
     * There are two possible implementation semantics:<br>
     * Either the method just returns the (internal) reference to the source of the role value or 
     * it returns the role represented AS a Group object (in the latter case we might need to 
     * resolve the ID into a Group object from DB). 
     * 
     * @return an instance of Group representing the role this concrete member (group) plays
     */
    public Group getRoleGroup();
}
