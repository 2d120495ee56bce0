/*
 * Immutable request carrier that bundles one download preset, a list of presets, a list of IDs and
 * a version comment; the constructor sets every value once and the getters only read them back.
 */
package com.dorviza.webcenter.downloadpresets;

import java.io.Serializable;
import java.util.List;

public class DownloadPresetsRequest implements Serializable {
   private final DownloadPresetsData data;
   private final List<DownloadPresetsData> dataList;
   private final List<String> idList;
   private final String versionComment;

   /**
    * Lists are stored as given rather than copied, and any argument may be null, so the caller
    * keeps ownership of the lists.
    */
   public DownloadPresetsRequest(final DownloadPresetsData inData, final List<DownloadPresetsData> inDataList, final List<String> inIdList, final String inVersionComment) {
      this.data = inData;
      this.dataList = inDataList;
      this.idList = inIdList;
      this.versionComment = inVersionComment;
   }

   /**
    * @return the data
    */
   public DownloadPresetsData getData() {
      return this.data;
   }

   /**
    * @return the dataList
    */
   public List<DownloadPresetsData> getDataList() {
      return this.dataList;
   }

   /**
    * @return the idList
    */
   public List<String> getIdList() {
      return this.idList;
   }

   /**
    * @return the versionComment
    */
   public String getVersionComment() {
      return this.versionComment;
   }

}
