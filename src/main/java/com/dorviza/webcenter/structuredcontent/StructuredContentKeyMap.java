package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * StructuredContentKeyMap contains all the definitions of the StructuredContent document keys, indexed
 * by key name, together with the identification of the keymap document.
 */
public class StructuredContentKeyMap implements Serializable {

   private static final long serialVersionUID = 1L;

   // ------------------------------------------------------------------------------------------------------------
   // Class Fields
   // ------------------------------------------------------------------------------------------------------------

   /** Suffix appended to the KeyMap DocVersion id when the keyMap has no ID name */
   public static final String      DEFAULT_KEYMAP_NAME_SUFIX = "_keys";

   // ------------------------------------------------------------------------------------------------------------
   // Instance Fields
   // ------------------------------------------------------------------------------------------------------------

   /** WebCenter "sequential" ID Name of the SCKeyMap. */
   private String                  keymapIDName     = "";

   /** File Name of the SCKeyMap. */
   private String                  keymapFileName   = "";

   /** WebCenter Name of the SCKeyMap. */
   private String                  wcrKeymapName    = "";

   /** LanguageCode of the SCKeyMap content. */
   private String                  keymapLanguageCode = "en";

   /** The SC Key definitions */
   LinkedHashMap<String, StructuredContentKey> keyDefs  = new LinkedHashMap<>(); 

   /** KeyMap DocVersion. */
   private DocVersion              keymapDocVersion = null;

   /** KeyMap Category ID */
   private String                  keymapCategoryID = "";


   // ------------------------------------------------------------------------------------------------------------
   // Methods
   // ------------------------------------------------------------------------------------------------------------

   /** 
    * Constructor used to build the KeyMap from a WebCenter structuredcontent keymap document.
    */
   public StructuredContentKeyMap(DocVersion docVer, String keymapCategoryID) {
      this.keymapDocVersion = docVer;
      this.keymapCategoryID = keymapCategoryID;
   }

   /**
    * Add one StructuredContentKey definition. Returns false if a key with the same name already exists.
    */
   public boolean addKeyDefinition(StructuredContentKey newKey) {
      // Keys are indexed by exact, case-sensitive name, while hasSameContent compares names
      // ignoring case.
      boolean keyAdded    = false;
      String  newKeyName  = newKey.getKeyName();

      // This doesn't take the type - the key having the same name is simply ignored. This may need a change.
      if (!keyDefs.containsKey(newKeyName)) {
         // The first definition for a name wins; later duplicates, even of another type, are not
         // stored.
         keyDefs.put(newKeyName, newKey);
         keyAdded = true;
      }

      return keyAdded;
   }

   /**
    * Find a key by its name. Returns null if it undefined.
    */
   public StructuredContentKey getKeyByName(String keyName) {
      return keyDefs.get(keyName);
   }

   /**
    * Return a List of the SEGMENT StructuredContentKey objects defined in the keymap. 
    */
   public List<StructuredContentKey> getStatementKeys() {
      // Includes keys whether or not they carry a document version id.
      List<StructuredContentKey> statementKeys = getKeysByType(StructuredContentKey.KeyType.SEGMENT, false); // Don't filter keys with IDs.
      return statementKeys;
   }

   /**
    * Return a List of the IMAGE StructuredContentKey objects defined in the keymap. 
    */
   public List<StructuredContentKey> getImageKeys() {
      List<StructuredContentKey> imageKeys = getKeysByType(StructuredContentKey.KeyType.IMAGE, false); // Don't filter images with IDs.
      return imageKeys;
   }

   /**
    * Return a List of the Image StructuredContentKeys that are "unresolved", e.g. have no ID-formatted keyDocVersionID. 
    *
    * @return a List of unresolved image keys.
    */
   public List<StructuredContentKey> getUnresolvedImageKeys() {
      // Only image keys whose keyDocVersionID is absent or not ID-formatted are returned.
      List<StructuredContentKey> imageKeys = 
            getKeysByType(StructuredContentKey.KeyType.IMAGE, true); // Do filter images with IDs.
      return imageKeys;
   }

   /**
    * Return a List of all StructuredContentKeys of a given type, "unresolved" only or not, depending on the
    * 2nd argument. "Resolved" means StructuredContentKey objects that have an "ID"-formatted keyDocVersionID.
    */
   private List<StructuredContentKey> getKeysByType(StructuredContentKey.KeyType askedType, 
                                                          boolean                      getUnresolvedOnly) {
      // Results keep the insertion order of keyDefs, which is why a LinkedHashMap holds the
      // definitions.
      List<StructuredContentKey> filteredKeys = 
            this.keyDefs.values().stream()
                  .filter(key -> {
                     if (getUnresolvedOnly) {
                        return !IdGenerator.isIDFormat(key.getKeyDocVersionID()) && key.isTypeEqualTo(askedType);
                     } else {
                        return key.isTypeEqualTo(askedType);
                     }
                  }
                        )
                  .collect(Collectors.toList());
      
      return filteredKeys;
   }




   public int numberOfKeys() {
      return keyDefs.size();
   }

   public String getKeymapIDName() {
      return keymapIDName;
   }

   /** 
    * If keymapID is empty, an "ID" is generated from the KeyMap DocVersion id.
    */
   public void setKeymapIDName(String keymapID) {
      if (!StringUtils.checkForValue(keymapID)) {
         // Requires keymapDocVersion to be set; with a null DocVersion this throws. Example:
         // object id "abc" gives "abc_keys".
         this.keymapIDName = keymapDocVersion.getObjectID() + DEFAULT_KEYMAP_NAME_SUFIX;
      } else {
         this.keymapIDName = keymapID;
      }
   }

   public String getKeymapFileName() {
      return keymapFileName;
   }

   public void setKeymapFileName(String keymapFileName) {
      this.keymapFileName = keymapFileName;
   }

   public String getWebCenterKeymapName() {
      return wcrKeymapName;
   }

   public void setWebCenterKeymapName(String keymapName) {
      this.wcrKeymapName = keymapName;
   }

   public String getKeymapLanguageCode() {
      return keymapLanguageCode;
   }

   public void setKeymapLanguageCode(String keymapLanguageCode) {
      if (!StringUtils.checkForValue(keymapLanguageCode)) {
         // An empty or null code falls back to "en", the same default as the field.
         this.keymapLanguageCode = "en";
      } else {
         this.keymapLanguageCode = keymapLanguageCode;
      }
   }

   /**
    * @return the keymapDocVersion
    */
   public DocVersion getKeymapDocVersion() {
      return keymapDocVersion;
   }

   /**
    * @param keymapDocVersion the keymapDocVersion to set
    */
   public void setKeymapDocVersion(DocVersion keymapDocVersion) {
      this.keymapDocVersion = keymapDocVersion;
   }

   /**
    * Get the category id of the KeyMap.
    *
    * @return String
    */
   public String getKeymapCategoryID(){
      return this.keymapCategoryID;
   }

   public void setKeymapCategoryID(String keymapCategoryID){
      this.keymapCategoryID = keymapCategoryID;
   }

   /**
    * Checks if this StructuredContentKeymap has the same content as the parameter.
    */
   public boolean hasSameContent(StructuredContentKeyMap other) {

      if (other == null || !(other instanceof StructuredContentKeyMap)) {
         return false;      
      }

      // Compares ignoring case; a null keymapCategoryID passed to the constructor or setter throws
      // here.
      if (!this.keymapIDName.equalsIgnoreCase(other.getKeymapIDName()) ||
            !this.keymapLanguageCode.equalsIgnoreCase(other.getKeymapLanguageCode()) ||
            !this.keymapCategoryID.equalsIgnoreCase(other.getKeymapCategoryID()) ) {
         return false;      
      }

      // Equal counts plus every key of this map found by name in the other means the two maps hold
      // the same key names.
      if (other.numberOfKeys() != this.numberOfKeys()) {
         return false; 
      }

      for(StructuredContentKey key: keyDefs.values()) {
         String curKeyName = key.getKeyName();
         StructuredContentKey matchingKey = other.getKeyByName(curKeyName);
         // A name absent in the other map gives null, which hasSameContent turns into false.
         if (!key.hasSameContent(matchingKey)) {
            return false;
         }
      }

      return true;
   }
}
