/*
 * Gathers the remote files belonging to one stored document. The data file and its two names are
 * fixed at construction, while up to five optional perspective files are attached later through
 * setters and read back as Optional values. Perspectives without a dedicated slot go into a
 * name-keyed map.
 */
package com.dorviza.webcenter.document;

import com.dorviza.webcenter.filestore.RemoteFile;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BackendDocArchive {
   
   private final RemoteFile dataDoc;
   private final String dataDocName;
   private final String originalDiskName;
   private RemoteFile romd;
   private RemoteFile esvg;
   private RemoteFile thumbnail;
   private RemoteFile ticket;
   private RemoteFile preview;

   /**
    * Created empty in the constructor, so it is never null.
    */
   private final Map<String, RemoteFile> unknownPerspectives;
   
   public BackendDocArchive(@Nonnull RemoteFile dataDoc, @Nonnull String dataDocName, @Nonnull String originalDiskName ) {
      this.dataDoc = dataDoc;
      this.dataDocName = dataDocName;
      this.originalDiskName = originalDiskName;
      this.unknownPerspectives = new HashMap<String, RemoteFile>();
   }

   public String getDataDocName() { return this.dataDocName; }

   public String getOriginalDiskName() { return this.originalDiskName; }
   
   public RemoteFile getDataFile() { return this.dataDoc; }

   /**
    * Each setter accepts null to clear its slot, and the matching getter then returns an empty
    * Optional.
    */
   public void setROMDFile(@Nullable RemoteFile romd) { this.romd = romd; }
   public Optional<RemoteFile> getROMDFile() { return Optional.ofNullable(this.romd); }

   public void setESVGFile(@Nullable RemoteFile esvg) { this.esvg = esvg; }
   public Optional<RemoteFile> getESVGFile() { return Optional.ofNullable(this.esvg); }

   public void setThumbnailFile(@Nullable RemoteFile thumbnail) { this.thumbnail = thumbnail; }
   public Optional<RemoteFile> getThumbnailFile() { return Optional.ofNullable(this.thumbnail); }
   
   public void setTicketFile(@Nullable RemoteFile ticket) { this.ticket = ticket; }
   public Optional<RemoteFile> getTicketFile() { return Optional.ofNullable(this.ticket); }
   
   public void setPreviewFile(@Nullable RemoteFile preview) { this.preview = preview; }
   public Optional<RemoteFile> getPreviewFile() { return Optional.ofNullable(this.preview); }
   
   /**
    * A name already present is overwritten by the new file, and a null map argument makes putAll
    * throw NullPointerException.
    */
   public void addUnknownPerspectives(Map<String, RemoteFile> unknownPerspectives) {
      this.unknownPerspectives.putAll(unknownPerspectives);

   }
   /**
    * Returns the live internal map, so changes made by the caller show up in this archive.
    */
   public Map<String, RemoteFile> getUnknownPerspectives() { return this.unknownPerspectives; }
}
