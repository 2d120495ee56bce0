/*
 * Holds shared constants for export and import: the XML file name each kind of data is stored
 * under, a UTF-8 XML declaration line, and common attribute names.
 */
package com.dorviza.webcenter.task.migration.basic.jobs;

/**
 *  Common information to exec export / import
 */
public class InitCommonInfo{

  public static final String characteristicXmlFileName = "hierarchical_styles.xml";
  public static final String codeXmlFileName = "code.xml";
  /**
   * AttributeImportMgr.readExportFile appends this name to the import directory, adding a
   * separator only when the directory lacks a trailing one.
   */
  public static final String attributeXmlFileName = "attribute_styles.xml";
  public static final String companyXmlFileName = "company.xml";
  public static final String locationXmlFileName = "locations.xml";
  
  /**
   * Users and groups share the same file name, so within one directory both resolve to the same
   * file.
   */
  public static final String userXmlFileName = "user_group_list.xml";
  public static final String decryptedUserXmlFileName = "temp_hierarchy.xml";
  public static final String groupXmlFileName = "user_group_list.xml";
  public static final String userGroupXmlFileName = "user_in_group.xml";
  public static final String userProfileXmlFileName = "user_profile.xml";
  
  public static final String userfieldXmlFileName = "user_field.xml";
  public static final String predefinedUFXmlFileName = "predefined_userfields.xml";
  public static final String predefinedUFvaluesXmlFileName = "predefined_userfield_values.xml";
  
  public static final String fluteXmlFileName = "flute.xml";
  public static final String mediumXmlFileName = "medium.xml";
  public static final String boardXmlFileName = "board.xml";
  public static final String boardFolderXmlFileName = "board_folder.xml";
  public static final String hierarchicalBoardXmlFileName = "hierarchical_boards.xml";

  public static final String projectXmlFileName = "";
  public static final String resourceXmlFileName = "";


  /**
   * Ends in a newline, so whatever is written after it starts on a fresh line.
   */
  public static final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
  
  /**
   * Attributes which will be taken from any resource.
   */
  public static final String ID = "id";
  public static final String MOD_TIME_STAMP = "mod_time_stamp";
  public static final String DELETED = "deleted";
  public static final String NAME = "name";

}
