/*
 * Defines seven ErrorTag constants for XLIFF import failures, each built once when the class loads
 * through the inherited makeErrorTag method.
 */
package com.dorviza.webcenter.textcontent;

import com.valvonex.wc.ejb.ErrorTag;

public class XLIFFErrorTags extends ErrorTag {

  private static final long serialVersionUID = -1505751154817071573L;

  /**
   * In every constant the first argument repeats the field name, the second is a readable message,
   * and the third is IMPORT_XLIFF_FAILED, shared by all seven.
   */
  public static final ErrorTag INVALID_XLIFF_FORMAT_FAILED_PARSING = makeErrorTag("INVALID_XLIFF_FORMAT_FAILED_PARSING", "The format of the XLIFF file is Invalid. Parsing failed!",
      "IMPORT_XLIFF_FAILED");
  
  public static final ErrorTag IMPORT_XLIFF_SOURCE_LANG_EMPTY = makeErrorTag("IMPORT_XLIFF_SOURCE_LANG_EMPTY", "Source Language is Empty",
      "IMPORT_XLIFF_FAILED");
  
  public static final ErrorTag IMPORT_XLIFF_TARGET_LANG_EMPTY = makeErrorTag("IMPORT_XLIFF_TARGET_LANG_EMPTY", "Target Language is Empty",
      "IMPORT_XLIFF_FAILED");
  
  public static final ErrorTag IMPORT_XLIFF_TARGET_FILE_NOT_FOUND = makeErrorTag("IMPORT_XLIFF_TARGET_FILE_NOT_FOUND", "Not found Text Content matching file in the project",
      "IMPORT_XLIFF_FAILED");
  
  public static final ErrorTag IMPORT_XLIFF_TRANSLATION_NOT_FOUND = makeErrorTag("IMPORT_XLIFF_TRANSLATION_NOT_FOUND", "No Translation found",
      "IMPORT_XLIFF_FAILED");
  
  public static final ErrorTag IMPORT_XLIFF_FILE_INVALID = makeErrorTag("IMPORT_XLIFF_FILE_INVALID", "Invalid XLIFF File",
      "IMPORT_XLIFF_FAILED");
  
  public static final ErrorTag IMPORT_XLIFF_NO_FILE_TO_PROCESS = makeErrorTag("IMPORT_XLIFF_NO_FILE_TO_PROCESS", "No files to process",
      "IMPORT_XLIFF_FAILED");

}
