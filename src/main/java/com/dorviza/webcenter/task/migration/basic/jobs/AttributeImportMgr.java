package com.dorviza.webcenter.task.migration.basic.jobs;

import com.dorviza.webcenter.src.root.view.AttributeValueView;
import com.dorviza.webcenter.src.util.XMLParser;
import com.dorviza.webcenter.src.util.XMLParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * Implementation for importing attributes from xml file.
 */

public class AttributeImportMgr extends BasicImportMgr {

    /**
     * AttributeViewsList list which contains the content of all attrubutes(attribute and value).
     */
    protected Vector attrViewList = null; 

    /**
     * Counter for number of attributes declared in xml file.
     */
    protected int attrsInFile = 0;

    /**
     * Counter for not found atributes.
     */
    protected int attrsNotFound = 0;

    /**
     * Stream to read from when no import path is set.
     */
    private FileInputStream importStream = null;

    /**
     * Default constructor.
     */
    public AttributeImportMgr() {
      super();
    }

    /**
     * Constructor suitable for importing attributes from file.
     */
    public AttributeImportMgr(Vector anAttrViewList) {
        super();
        attrViewList = anAttrViewList;
    }

    /**
     * Setter for importStream datamember.
     */
    public void setImportStream(FileInputStream aStream) {
      importStream = aStream;
    }
    
    /**
     * Getter for importStream datamember.
     */
    public FileInputStream getImportStream(){
      return importStream;
    } 
      
    /**
     * Setter for attributesList datamember.
     */
    public void setAttrViewList(Vector anAttrViewList) {
      attrViewList = anAttrViewList;
    }

    /**
     * Getter for attributesList datamember.
     */
    public Vector getAttrViewList(){
      return attrViewList;
    } 

    /**
     * Getter for counter of total attributes in import file.
     */
    public int getAttrsInFile(){
      return attrsInFile;
    } 

    /**
     * Getter for counter of attributes which are not found in webcenter configuration.
     */
    public int getNotFoundAttrs(){
      return attrsNotFound;
    } 
    
    /**
     * Main business method.
     */
    public void readExportFile() throws FileNotFoundException, XMLParserException  {
      // Reads the attribute file from the import path when one is set, else from importStream; if
      // neither is set nothing is parsed and the counters keep their old values.
      try {
        XMLParser xmlParser = new XMLParser();
        ConfigurationContentHandler confHandler = new ConfigurationContentHandler();
  
        if (importPathName != null && importPathName.length() > 0) {
          boolean addSlash = true;
          // Adds a separator only when the path lacks one, so "/in" and "/in/" both give
          // "/in/attribute_styles.xml".
          if (importPathName.charAt(importPathName.length() - 1) == File.separatorChar) {
            addSlash = false;
          }
          String importFile = importPathName + (addSlash ? File.separator : "") + InitCommonInfo.attributeXmlFileName;
          // This stream is opened here and never closed in this method; a missing file raises
          // FileNotFoundException, which passes through the catch below.
          xmlParser.parse(new FileInputStream(new File(importFile)), confHandler, false);
        } else if (importStream != null) {
          xmlParser.parse(importStream, confHandler, false);
        } 
      } catch (XMLParserException ex) {
        // Rethrown with the method name prefixed to the message; the original exception is not
        // chained.
        throw new XMLParserException("Problem occured in AttributeImportMgr.readExportFile() while importing attributes. " + ex.getMessage());
      }  
    }  
        
    /**
     * Event handler for extracting data from export file.
     * OPERATION FOR THIS CASE---EXISTING ATTRIBUTE.
     *  
     *   <JDF>
     *     <eg:SmartNames ID="SMNameID" Type="SMName" Status="Available" Version="1.4" Language="en-US" >
     *       <eg:SmartName ID="TOIT.End_1.0.0.4-20080901" Name="Conversion Type" Value="Offset Exposure" />
     *     </eg:SmartNames> 
     *   </JDF> 
     */
    class ConfigurationContentHandler implements ContentHandler {

      private String ROOT_TAG = "JDF";
      private String ATTRS_TAG = "eg:SmartNames";
      private String ATTR_TAG = "eg:SmartName";
      
      private String ID_TAG = "ID";
      private String ATTR_NAME_TAG = "Name";
      private String ATTR_VALUE_TAG = "Value";
  
      //flags needed to know how deep are we in XML hierarchy
      private boolean inRoot = false;
      private boolean inAttrsList = false;
      private boolean inAttribute = false;

      /**
       * Stores the value in the matching attribute view; returns false if no attribute matches.
       */
      private boolean storeFoundAttr(Vector attrViewList, String name, String value){
            
        // With no view list there is nothing to match, so the attribute counts as found and the
        // not found counter stays unchanged.
        if(attrViewList == null) {
            return true;
        }
            
        // An attribute with no name, or with no Value, counts as not found.
        if(name == null || name.length() == 0 || value == null) {
            return false;
        } else {
            
            boolean attrFound = false;
            // Iterate through list and find element which corresponds current attribute
            for(int i=0; i<attrViewList.size(); i++){
                AttributeValueView attrView = (AttributeValueView)attrViewList.elementAt(i);
                String attrN = name;
                // Names match ignoring case; only the first matching view gets the value, later
                // duplicates in the list are left alone.
                if(attrN.equalsIgnoreCase(attrView.getAttribute().getName())){
                    attrView.getValue().setStringValue(value);
                    attrFound = true;
                    break;
                }
            }
            
            return attrFound;   
        }
      
      }

      /**
       * Default constructor.
       */
      ConfigurationContentHandler(){
      }
    
      public void startDocument(){
      }
      
      public void endDocument(){
      }

      public void startElement(String namespaceURI, String localName, String qName, Attributes atts){
        //root part
        if(qName.equalsIgnoreCase(ROOT_TAG)){
          // Counters restart at each root element, so they describe only the last JDF block
          // parsed.
          inRoot = true;
          attrsInFile = 0;
          attrsNotFound = 0;
        }else if(qName.equalsIgnoreCase(ATTRS_TAG) && inRoot){
          inAttrsList = true;
            //only a list with the SMNameID id holds the attributes
            for(int i = 0; i<atts.getLength(); i++){
              String name = atts.getQName(i);
              String value = atts.getValue(i);
              if(name.equalsIgnoreCase(ID_TAG) && !value.trim().equalsIgnoreCase("SMNameID"))
                inAttrsList = false;
            } 
        }else if(qName.equalsIgnoreCase(ATTR_TAG) && inAttrsList){
          inAttribute = true;
          // Stays null if the element has no Name or no Value, and storeFoundAttr then counts it
          // as not found.
          String wcrAttrName = null;
          String wcrAttrValue = null;
          
          
          for(int i = 0; i<atts.getLength(); i++){
            String name = atts.getQName(i);
            String value = atts.getValue(i);
            
            if(name.equalsIgnoreCase(ATTR_NAME_TAG)){
                wcrAttrName = value.trim();
            }else if(name.equalsIgnoreCase(ATTR_VALUE_TAG)){
               wcrAttrValue = value.trim();
            }
          }//for
          
          boolean res = storeFoundAttr(attrViewList, wcrAttrName, wcrAttrValue);
          // Every SmartName in an accepted list counts toward attrsInFile, found or not.
          if(!res) attrsNotFound++;
          attrsInFile++;
        }           
      }

      public void endElement(String namespaceURI, String localName, String qName){
        if(qName.equalsIgnoreCase(ROOT_TAG)){
          inRoot = false;
        }else if(qName.equalsIgnoreCase(ATTRS_TAG)){
          inAttrsList = false;
        }else if(qName.equalsIgnoreCase(ATTR_TAG)){
          inAttribute = false;
        }
      }

      public void characters(char[] ch, int start, int length){
      }

      public void startPrefixMapping(String prefix, String uri){
      }

      public void endPrefixMapping(String prefix){
      }

      public void ignorableWhitespace(char[] ch, int start, int length) {
      }

      public void processingInstruction(String target, String data) {
      }

      public void setDocumentLocator(Locator locator) {
      }

      public void skippedEntity(String name) {
      }
      
  }//ConfigurationContentHandler class
     
}
