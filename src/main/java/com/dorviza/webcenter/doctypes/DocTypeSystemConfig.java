package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.BooleanValueWrapper;

import java.util.Arrays;
import java.util.List;

/**
 * Document-type settings kept as typed properties, each flag stored under its own key and false
 * unless set.
 */
public class DocTypeSystemConfig extends TypeAwareProperties
{
   private static final long serialVersionUID = 1L;

   private final BooleanValueWrapper autonameBlankProject = new BooleanValueWrapper("WC_DOCTYPE_AUTONAME_BLANK_PROJECT", false);
   private final BooleanValueWrapper categoryBlankProject = new BooleanValueWrapper("WC_DOCTYPE_CATEGORY_BLANK_PROJECT", false);
   private final BooleanValueWrapper startTaskForDocBlankProject = new BooleanValueWrapper("WC_DOCTYPE_STARTTASK_NEW_BLANK_PROJECT", false);
   private final BooleanValueWrapper startTaskForDocVersionBlankProject = new BooleanValueWrapper("WC_DOCTYPE_STARTTASK_VERSION_BLANK_PROJECT", false);
   private final BooleanValueWrapper autonameDocTypeExclusive = new BooleanValueWrapper("WC_AUTONAME_INCLUDE_DOCTYPE", false);

   /**
    * Every wrapper must be listed here; a flag left out of this list is not handled with the other
    * properties.
    */
   @Override
   protected List<AValueWrapper<?>> initValueWrappers()
   {
      return Arrays.asList(
            autonameBlankProject,
            categoryBlankProject,
            startTaskForDocBlankProject,
            startTaskForDocVersionBlankProject,
            autonameDocTypeExclusive
      );
   }
   
   /**
    * Get the flag to enable or disable autoname for document in blank project.
    */
   public boolean isAutonameDocInBlankProject()
   {
      return autonameBlankProject.get();
   }

   /**
    * Set the flag to enable or disable autoname for document in blank project.
    */
   public void setAutonameDocInBlankProject( boolean enabled )
   {
      autonameBlankProject.set( enabled );
   }

   /**
    * Get the flag to enable or disable attribute-category for document in blank project.
    */
   public boolean applyAttCatToDocInBlankProject()
   {
      return categoryBlankProject.get();
   }

   /**
    * Set the flag to enable or disable attribute-category for document in blank project.
    */
   public void setAttCatToDocInBlankProject( boolean enabled )
   {
      categoryBlankProject.set( enabled );
   }

   /**
    * Get the flag to enable or disable starting task for document in blank project.
    */
   public boolean applyTaskToDocInBlankProject()
   {
      return startTaskForDocBlankProject.get();
   }

   /**
    * Set the flag to enable or disable starting task for document in blank project.
    */
   public void setTaskToDocInBlankProject( boolean enabled )
   {
      startTaskForDocBlankProject.set( enabled );
   }

   /**
    * Get the flag to enable or disable starting task for new document version in blank project.
    */
   public boolean applyTaskToDocVersionInBlankProject()
   {
      return startTaskForDocVersionBlankProject.get();
   }

   /**
    * Set the flag to enable or disable starting task for new document version in blank project.
    */
   public void setTaskToDocVersionInBlankProject( boolean enabled )
   {
      startTaskForDocVersionBlankProject.set( enabled );
   }
   
   /**
    * Get the flag to enable or disable doctype filter in document autoname settings.
    */
   public boolean isDocAutonameTypeSpecific()
   {
      return autonameDocTypeExclusive.get();
   }

   /**
    * Set the flag to enable or disable doctype filter in document autoname settings.
    */
   public void setDocAutonameTypeSpecific( boolean isSpecific )
   {
      autonameDocTypeExclusive.set( isSpecific );
   }
}
