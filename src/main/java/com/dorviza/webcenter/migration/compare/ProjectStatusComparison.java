/*
 * Compares one source and one target custom project status field by field. Each handle method,
 * implemented from CustomProjectStatusComparator, reports one field under a label from fields. It
 * either reads both values itself or passes a getter to addDifference in their place.
 */
package com.dorviza.webcenter.migration.compare;

import com.dorviza.webcenter.comparator.CustomProjectStatusComparator;
import com.dorviza.webcenter.src.root.CustomProjectStatus;

public class ProjectStatusComparison extends ConfigComparison<CustomProjectStatus>
        implements CustomProjectStatusComparator
{
    /**
     * ProjectStatusListConfigComparison registers these six labels through addFields, so a label
     * changed here must also change in the handler that writes it.
     */
    protected static final String[] fields = new String[]
            {
                    "DELETED", "NAME", "PROJECT_STATUS_TYPE", "TRANSLATION_TAG", "COLOR_RGB", "ICON_URL"
            };

    public ProjectStatusComparison(CustomProjectStatus source, CustomProjectStatus target)
    {
        super(source, target);
    }

    @Override
    public void handleDeletedDifference(CustomProjectStatus obj1, CustomProjectStatus obj2)
    {
        // Deleted is the only field here whose values are read from obj1 and obj2 before the call;
        // every other handler passes a getter instead.
        addDifference("DELETED", obj1.isDeleted(), obj2.isDeleted());
    }

    @Override
    public void handleStatusNameDifference(CustomProjectStatus obj1, CustomProjectStatus obj2)
    {
        // Passes the getter, not values, so obj1 and obj2 are not read in this handler.
        addDifference("NAME", CustomProjectStatus::getStatusName);
    }

    @Override
    public void handleProjectStatusTypeDifference(CustomProjectStatus obj1, CustomProjectStatus obj2)
    {
        // The recorded values are the output of getProjectStatusTypeReadable for each side.
        addDifference("PROJECT_STATUS_TYPE", CustomProjectStatus::getProjectStatusTypeReadable);
    }

    @Override
    public void handleTranslationTagDifference(CustomProjectStatus obj1, CustomProjectStatus obj2)
    {
        addDifference("TRANSLATION_TAG", CustomProjectStatus::getTranslationTag);
    }

    @Override
    public void handleColorRGBDifference(CustomProjectStatus obj1, CustomProjectStatus obj2)
    {
        addDifference("COLOR_RGB", CustomProjectStatus::getColorRGB);
    }

    @Override
    public void handleIconURLDifference(CustomProjectStatus obj1, CustomProjectStatus obj2)
    {
        addDifference("ICON_URL", CustomProjectStatus::getIconURL);
    }
}
