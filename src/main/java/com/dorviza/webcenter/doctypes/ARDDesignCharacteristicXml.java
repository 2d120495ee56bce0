/*
 * Serializes an ARDDesignCharacteristic tree into an XML string, writing its name, its description
 * and a path_list whose children are serialized recursively. Most tag lines end with CRLF.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlGenerator;

public class ARDDesignCharacteristicXml extends XmlGenerator {

  public static final String CHARACTERISTIC = "characteristic";
  public static final String ID = "id";
  public static final String NAME = "name";
  public static final String DESCRIPTION = "description";
  public static final String PATH_LIST_TAG = "path_list";
  public static final String PATH_NAME = "path_name";
  
  public ARDDesignCharacteristicXml() {
  }

  /**
   * Returns the path_name begin tag, a CRLF and the path text without escaping.
   */
  private String getPathNameXml(String path) {
    StringBuffer buf = new StringBuffer();
    try {
      buf.append(Xml.getBeginTag(PATH_NAME)).append("\r\n");
      buf.append(path);
    } catch (InvalidParameterException e) {

    }
    return buf.toString();
  }
  
  /**
   * Name and description are escaped through encodeString. If any tag call throws
   * InvalidParameterException, the exception is swallowed and the partly built text is returned.
   */
  public String getInXml(ARDDesignCharacteristic design) {
    StringBuffer buf = new StringBuffer();
    try {
      buf.append(Xml.getBeginTag(CHARACTERISTIC)).append("\r\n");

      // STEP 1: NAME TAG
      buf.append(Xml.getBeginTag(NAME));
      buf.append(encodeString(design.getName()));
      buf.append(Xml.getEndTag(NAME)).append("\r\n");

      // STEP 2: DESCRIPTION TAG
      buf.append(Xml.getBeginTag(DESCRIPTION));
      buf.append(encodeString(design.getDescription()));
      buf.append(Xml.getEndTag(DESCRIPTION)).append("\r\n");

      // STEP 3: PATHLIST TAG
      ARDDesignCharacteristicXml xml = new ARDDesignCharacteristicXml();
      buf.append(Xml.getBeginTag(PATH_LIST_TAG)).append("\r\n");
      // Each non-null child becomes a full nested characteristic element and null entries are
      // skipped, so an empty path list gives an empty path_list element.
      for(int i = 0; i < design.getPath().size(); i++) {
        ARDDesignCharacteristic value = design.getPath().elementAt(i);
        if(null != value )
          buf.append(xml.getInXml(value));
      }
      buf.append(Xml.getEndTag(PATH_LIST_TAG)).append("\r\n");

      buf.append(Xml.getEndTag(CHARACTERISTIC)).append("\r\n");
    } catch (InvalidParameterException e) {

    }
    return buf.toString();
  }
}
