package com.dorviza.webcenter.doctypes;

import java.io.Serializable;

/**
 * Print item that also carries data on the design it was embedded from: original design, version,
 * revision, document ID, project and ROMD data.
 */
public class EmbeddedDesPrintItem extends DesPrintItem implements Serializable
{
   private static final long serialVersionUID = 249713200008755078L;
   /**
    * String fields start empty and the version at 0, so a new item gives no nulls until a setter
    * stores one.
    */
   private String _originalDesign = "";
   /**
    * Stays null until set; the XML writer leaves the ROMD block out while it is null.
    */
   private ARD_ROMD _embeddedRomdData = null;
   private int _designVersion = 0;
   private String _designRevision = "";
   private String _printItemDocId = "";
   private String _projectName = "";


   /**
    * Returns the embedded ARD_ROMD.
    * 
    * @return embedded ARD_ROMD, or null
    */
   public ARD_ROMD getEmbeddedRomdData()
   {
      return _embeddedRomdData;
   }

   /**
    * Set Embedded ARD_ROMD.
    *
    * @param romdData
    */
   public void setEmbeddedRomdData(ARD_ROMD romdData)
   {
      _embeddedRomdData = romdData;
   }

   /**
    * Returns the Original design ID for this PrintItem.
    *
    * @return Original design ID
    */
   public String getOriginalDesign()
   {
      return _originalDesign;
   }

   /**
    * Set the Original design ID for this PrintItem.
    *
    * @param designId
    */
   public void setOriginalDesign(String designId)
   {
      _originalDesign = designId;
   }

   /**
    * Set Print Item Document Id for this PrintItem.
    *
    * @param printItemDocId
    */
   public void setPrintItemDocId(String printItemDocId)
   {
      _printItemDocId = printItemDocId;
   }

   /**
    * Returns the Print Item document ID
    *
    * @return Print Item document ID
    */
   public String getPrintItemDocId()
   {
      return _printItemDocId;
   }
   
   public void setDesignVersion(int version)
   {
      _designVersion = version;
   }
      
   public int getDesignVersion()
   {
      return _designVersion;
   }
   
   public void setDesignRevision(String rev)
   {
      _designRevision = rev;
   }
   
   public String getDesignRevision()
   {
      return _designRevision;
   }
   
   public void setProjectName(String projectName)
   {
      _projectName = projectName;
   }
   
   public String getProjectName()
   {
      return _projectName;
   }
}
