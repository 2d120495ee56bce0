package com.dorviza.webcenter.downloadpresets;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.Serializable;
import java.util.Objects;

/**
 * Holds one download preset: per-type button defaults (graphic, image, other), the file extensions
 * for each type, and output format, scale, dimension, factor and unit. Each setter marks _Modified
 * only when the value actually changes.
 */
public class DownloadPresetsData extends BaseObject implements Serializable {
   private static final long serialVersionUID = 1L;
   private String name;
   private short graphic = 0;
   private short image = 0;
   private short other = 0;
   private String graphicExtensions = "";
   private String imageExtensions = "";
   private String otherExtensions = "";
   private String format = "";
   private int scale = 0 ;
   private String dimension = "";
   private int factor = 0;
   private String unit = "";

   /**
    * @return the name
    */
   public String getName() {
      return this.name;
   }

   /**
    * Sets the name of the download preset
    *
    * @param inName the name of the download preset
    */
   public void setName(final String inName) {
      // Objects.equals treats two nulls as equal, so setting null over null leaves _Modified
      // untouched.
      if (!Objects.equals(inName, this.name)) {
         this.name = inName;
         _Modified = true;
      }
   }

   /**
    * @return the graphic
    */
   public short getGraphic() {
      return this.graphic;
   }

   /**
    * Sets the default appearance of the button for graphic files
    *
    * @param inGraphic 1 if button needs to be visible by default, 0 otherwise
    */
   public void setGraphic(final short inGraphic) {
      // Same value keeps _Modified false, so reassigning a loaded value does not mark the preset
      // dirty.
      if (this.graphic != inGraphic) {
         this.graphic = inGraphic;
         _Modified = true;
      }
   }

   /**
    * @return the image
    */
   public short getImage() {
      return this.image;
   }

   /**
    * Sets the default appearance of the button for image files
    *
    * @param inImage 1 if button needs to be visible by default, 0 otherwise
    */
   public void setImage(final short inImage) {
      if (this.image != inImage) {
         this.image = inImage;
         _Modified = true;
      }
   }

   /**
    * @return the other
    */
   public short getOther() {
      return this.other;
   }

   /**
    * Sets the default appearance of the button for other (non graphic or image) files
    *
    * @param inOther 1 if button needs to be visible by default, 0 otherwise
    */
   public void setOther(final short inOther) {
      if (this.other != inOther) {
         this.other = inOther;
         _Modified = true;
      }
   }

   /**
    * @return the graphicExtensions
    */
   public String getGraphicExtensions() {
      return this.graphicExtensions;
   }

   /**
    * @param inGraphicExtensions the graphicExtensions to set
    */
   public void setGraphicExtensions(final String inGraphicExtensions) {
      if (!Objects.equals(inGraphicExtensions, this.graphicExtensions)) {
         this.graphicExtensions = inGraphicExtensions;
         _Modified = true;
      }
   }

   /**
    * @return the imageExtensions
    */
   public String getImageExtensions() {
      return this.imageExtensions;
   }

   /**
    * @param inImageExtensions the imageExtensions to set
    */
   public void setImageExtensions(final String inImageExtensions) {
      if (!Objects.equals(inImageExtensions, this.imageExtensions)) {
         this.imageExtensions = inImageExtensions;
         _Modified = true;
      }
   }

   /**
    * @return the otherExtensions
    */
   public String getOtherExtensions() {
      return this.otherExtensions;
   }

   /**
    * @param inOtherExtensions the otherExtensions to set
    */
   public void setOtherExtensions(final String inOtherExtensions) {
      if (!Objects.equals(inOtherExtensions, this.otherExtensions)) {
         this.otherExtensions = inOtherExtensions;
         _Modified = true;
      }
   }

   /**
    * @param docTypeId The documenttype for which the extensions need to be returned
    * @return the matching extensions
    */
   public String getExtensions(final String docTypeId) {
      // A null docTypeId throws NullPointerException from the switch itself; any other id outside
      // the three below throws WebCenterRemoteException.
      switch (docTypeId) {
      case "00001_0000000009":
         return this.getGraphicExtensions();
      case "00001_0000000012":
         return this.getImageExtensions();
      case "00001_0000000005":
         return this.getOtherExtensions();
      default:
         throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Unsupported doc type id: " + docTypeId);
      }
   }

   /**
    * Returns the appearance of the Download Preset button depending on the given documentType.
    *
    * @param docTypeId The identifier of the document type
    * @return the access model
    */
   public short getAccessModel(final String docTypeId) {
      // Uses the same three document type ids as getExtensions; a new type has to be added to both
      // switches.
      switch (docTypeId) {
      case "00001_0000000009":
         return this.getGraphic();
      case "00001_0000000012":
         return this.getImage();
      case "00001_0000000005":
         return this.getOther();
      default:
         throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG, "Unsupported doc type id: " + docTypeId);
      }
   }

   /**
    * @return the format
    */
   public String getFormat() {
      return this.format;
   }

   /**
    * Sets the format with which the downloaded files need to be saved on disk
    *
    * @param inFormat the format
    */
   public void setFormat(final String inFormat) {
      if (!Objects.equals(inFormat, this.format)) {
         this.format = inFormat;
         _Modified = true;
      }
   }

   /**
    * @return the scale
    */
   public int getScale() {
      return this.scale;
   }

   /**
    * Sets the scale of the image on disk
    *
    * @param inScale the scale of the image
    */
   public void setScale(final int inScale) {
      if (this.scale != inScale) {
         this.scale = inScale;
         _Modified = true;
      }
   }

   /**
    * @return the dimension
    */
   public String getDimension() {
      return this.dimension;
   }

   /**
    * Sets the dimension of the image, represented as a string.
    * A dimension is paired to a unit {@link #setUnit(String)}.
    * @param inDimension the size of the image
    */
   public void setDimension(final String inDimension) {
      if (!Objects.equals(inDimension, this.dimension)) {
         this.dimension = inDimension;
         _Modified = true;
      }
   }

   /**
    * @return the factor
    */
   public int getFactor() {
      return this.factor;
   }

   /**
    * Sets the factor of the image
    *
    * @param inFactor the factor of the image
    */
   public void setFactor(final int inFactor) {
      if (this.factor != inFactor) {
         this.factor = inFactor;
         _Modified = true;
      }
   }

   /**
    * @return the unit
    */
   public String getUnit() {
      return this.unit;
   }

   /**
    * Sets the unit of the image dimension
    *
    * @param inUnit the unit, e.g. "pixels"
    */
   public void setUnit(final String inUnit) {
      if (!Objects.equals(inUnit, this.unit)) {
         this.unit = inUnit;
         _Modified = true;
      }
   }

   /**
    * A constructor-like helper method which simplifies the overall data model.
    * It moves the default <code>unit</code> to "pixels" if the dimension field
    * is set to any value and the unit is empty or unset, and sets the unit
    * to empty if no dimension has any value.
    *
    * Calling this is encouraged if field values would come from clients or other
    * sources, and no default value is available.
    */
   public void normalize() {
      // Ends with a unit only when a dimension is present. Example: dimension "800" with unit ""
      // becomes unit "pixels"; dimension "" with unit "mm" becomes unit "".
      if (StringUtils.checkForValue(this.getDimension())) {
         if (!StringUtils.checkForValue(this.getUnit())) {
            this.setUnit("pixels");
         }
      } else {
         // This runs through setUnit, so _Modified is set only if the unit was not already empty.
         this.setUnit("");
      }
   }
}
