package com.dorviza.webcenter.document;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseObject;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Holds a registration configuration option
 */
public class RegistrationOption extends BaseObject implements Serializable {

   /**
    * serial version id
    */
   private static final long serialVersionUID = 1L;

   /**
    * Name of this registration option
    */
   private String name;

   /**
    * ID of the document type to use in case this option is chosen
    */
   private String docTypeId;

   /**
    * List of extensions (comma separated)
    */
   private String extensions;

   /**
    * List of IDs of metadata fields to use (comma separated)
    */
   private String metadata;

   /**
    * Priority of this option
    */
   private short priority;

   /**
    * Internal (e.g. non-persisted) list of extensions
    */
   @JsonIgnore
   private List<String> extensionList = null;

   /**
    * The option whose object ID equals this one counts as the default configuration.
    */
   public static final String DEFAULT_REGISTRATION_CONFIG_ID = "00001_0000000000";

   public RegistrationOption() {
   }

   public RegistrationOption(String name, final String docTypeId, final String extensions, final String metadata,
                             short priority) {
      this.name = name;
      this.docTypeId = docTypeId;
      setExtensions(extensions);
      this.metadata = metadata;
      this.priority = priority;
   }

   /**
    * Copy constructor; the cached extension list is not copied and is rebuilt on demand.
    */
   public RegistrationOption(RegistrationOption registrationOption) {
      setObjectID(registrationOption.getObjectID());
      this.name = registrationOption.getName();
      this.docTypeId = registrationOption.getDocTypeId();
      setExtensions(registrationOption.getExtensions());
      this.metadata = registrationOption.getMetadata();
      this.priority = registrationOption.getPriority();
   }

   public boolean isDefaultConfig() {
      return DEFAULT_REGISTRATION_CONFIG_ID.equals(getObjectID());
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDocTypeId() {
      return docTypeId;
   }

   public void setDocTypeId(String docTypeId) {
      this.docTypeId = docTypeId;
   }

   public String getExtensions() {
      return extensions;
   }

   /**
    * Sets extensions in form of a comma separated string.
    *
    * @param extensions Comma separated extension list
    */
   public void setExtensions(String extensions) {
      // Clears the cached list so the next match parses the new string again.
      this.extensions = extensions;
      this.extensionList = null;
   }

   /**
    * Initializes extension list unless it already is non-null.
    */
   @JsonIgnore
   private void initExtensionList() {
      // Parses lazily, only once per extensions value. For example " pdf, ,AI " becomes [pdf, AI].
      if (extensionList == null) {
         if (!StringUtils.checkForValue(extensions)) {
            extensionList = Collections.emptyList();
         } else {
            extensionList = Arrays.stream(extensions.split(","))
                  .map(String::trim)
                  .filter(s -> !s.isEmpty())
                  .collect(Collectors.toList());
         }
      }
   }

   /**
    * Checks whether the given extensions matches one
    * of the extensions of this options.
    *
    * @param extension Extension to check against this option
    * @return true if {@code extension} matches any of this option's extensions, otherwise false
    */
   public boolean matchesExtension(String extension) {
      if (extension == null) {
         return false;
      }
      initExtensionList();
      // Comparison ignores case, so "PDF" matches "pdf".
      return extensionList.stream().anyMatch(ext -> ext.equalsIgnoreCase(extension));
   }

   public String getMetadata() {
      return metadata;
   }

   public void setMetadata(String metadata) {
      this.metadata = metadata;
   }

   /**
    * Replaces the metadata IDs with their labels, in the same order. IDs with no label or an empty
    * label are dropped, e.g. "a, b" with only a→"A" gives "A". A null map or empty metadata leaves
    * it unchanged.
    */
   public void setMetadataLabels(Map<String, String> labelMap) {
      if (labelMap == null) {
         return;
      }

      String metadata = getMetadata();

      if (!StringUtils.checkForValue(metadata)) {
         return;
      }

      String labels = Arrays.stream(metadata.split(","))
            .map(String::trim)
            .map(labelMap::get)
            .filter(StringUtils::checkForValue).collect(Collectors.joining(","));

      setMetadata(labels);
   }

   public short getPriority() {
      return priority;
   }

   public void setPriority(short priority) {
      this.priority = priority;
   }

   /**
    * Trims the string fields, skipping nulls. The cached extension list is kept as it was, so it
    * still reflects the untrimmed value.
    */
   public void normalize() {
      if (name != null) {
         name = name.trim();
      }
      if (docTypeId != null) {
         docTypeId = docTypeId.trim();
      }
      if (extensions != null) {
         extensions = extensions.trim();
      }
      if (metadata != null) {
         metadata = metadata.trim();
      }
   }


}
