package com.dorviza.webcenter.src.filter;

import com.dorviza.webcenter.exceptions.InvalidFilterParameter;

import java.io.Serializable;

/**
 * FavoriteProjectViewParameters.java Parameters for selecting from favorite project views. <br>
 */
public class FavoriteProjectViewParameters
    extends ProjectViewParameters
    implements Serializable {

    /**
     * Spcifies the fieldID we want to filter on.
     */
    @Override
    public void setField(int fieldID, Criteria criteria) throws InvalidFilterParameter {
        // Replaces the inherited mapping; only ID, Name, ModifiedDate, Status and ProjectIsActive
        // are accepted, and every other id throws.
        switch (fieldID) {
            case Field.ID :
                criteria.setEntityFieldName("P_Id");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false); // we are talking about ids here

                break;
            case Field.Name :
                criteria.setEntityFieldName("P_ProjectName");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(true);

                break;
            case Field.ModifiedDate :
                // Modified date here uses Type.DATE, not the Type.DATE_BETWEEN used for modified
                // dates in the other parameter classes.
                criteria.setEntityFieldName("P_Modified_date");
                criteria.setType(Type.DATE);
                criteria.setUseUpper(false);

                break;
            case Field.Status :
                criteria.setEntityFieldName("P_Status_id");
                criteria.setType(Type.STRING);
                criteria.setUseUpper(false); // we are talking about a number here

                break;
            case Field.ProjectIsActive :
                // upper case is left unchanged for this field
                criteria.setEntityFieldName("P_Is_project_status_active");
                // No setUseUpper call, so the flag keeps whatever value the criteria already had.
                criteria.setType(Type.INT);
                break;
            // Unknown ids blank the criteria before throwing.
            default :
                criteria.setEntityFieldName("");
                criteria.setType(NULL);
                criteria.setUseUpper(false);
                throw new InvalidFilterParameter();
        }
        // end property switch
    }
}
