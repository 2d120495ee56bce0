/*
 * Pairs a document type with its optional autonaming settings and can build a copy of a wrapper
 * whose enabled flag is flipped.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.root.DocType;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;

import java.io.Serializable;
import java.util.Optional;

public class DocTypeWrapper implements Serializable
{

   private static final long serialVersionUID = 1L;


   /**
    * Copies the input's DocType into a new instance and inverts its enabled flag, leaving the
    * input's DocType untouched. The result carries no autoname settings, so its
    * getAutonameSettings is empty. The input and its DocType must be non-null.
    */
   public static DocTypeWrapper getInverseDocTypeWrapper( DocTypeWrapper input )
   {
      final DocType dt = input.getDocType();
      final DocType newDocType = new DocType();
      newDocType.copy(dt);
      newDocType.setIsEnabled( ! dt.isEnabled() );
      
      return new DocTypeWrapper( newDocType, null );
   }
   
   private final DocType docType;
   private final DocTypeAutonaming autonameSettings;

   public DocTypeWrapper( DocType docType, DocTypeAutonaming autonameSettings )
   {
      this.docType = docType;
      this.autonameSettings = autonameSettings;
   }

   public DocType getDocType()
   {
      return docType;
   }

   /**
    * Wraps the field, which may be null, so callers get an empty Optional instead of null.
    */
   public Optional<DocTypeAutonaming> getAutonameSettings()
   {
      return Optional.<DocTypeAutonaming> ofNullable( autonameSettings );
   }
}
