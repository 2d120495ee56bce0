/*
 * Edits and reads attribute category layout XML held as a DOM. addAttributesToXML parses the
 * category bytes, loads the named attributes from the database, appends one cell per attribute
 * below the highest row of the Default view and raises nRows. The two setter methods write a text
 * or boolean element into the cell whose id matches, and readRestrictedAttributesFromXML collects
 * cells that carry a restricting-attribute id. Each writing method changes the document in place
 * and returns all of it as a string without an XML declaration. Elements are looked up by tag name
 * at any depth below a node.
 */
package com.dorviza.webcenter.attributecategory;

import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class AttributeCategoryUtils {
   
  /**
   * Tag names of the elements read and written in the category XML; ID text is compared with
   * attribute ids to locate a cell.
   */
  public static final String ID = "id";
  public static final String RESTRICTING_REF_PROP_BY_PARENT_ATTR_ID = "restrictRefPropByParentAttrId"; 
  public static final String RESTRICTING_REF_PROP_BY_PARENT_ATTR_NAME = "restrictRefPropByParentAttrName";
  public static final String ALLOW_MULTI_VALUE = "allowMultipleValues";
  public static final String CORRECT_RESTRICTED_ATTRIBUTE = "correctRestrictedAttributes";
  public static final String VIEW_ELEMENT = "view";
  public static final String NAME_ELEMENT = "name";
  public static final String CELLELEMENT = "cell";
  public static final String ROW_ELEMENT = "row";
  public static final String COLUMN_ELEMENT = "col";
  public static final String TYPE_ELEMENT = "type";
  public static final String STYLE_ELEMENT = "style";
  public static final String DOC_SOURCE_NAME_ELEMENT = "docSourceName";
  public static final String VISIBILITY_ELEMENT = "visibility";
  public static final String RESTRICT_TYPE_ELEMENT = "restrictType";
  public static final String N_ROWS_ELEMENT = "nRows";
            

    
  /**
   * Sets the text of the first key element under the cell whose id equals attributeId, or appends
   * a new key element to that cell if there is none. A matching cell must exist: with none, cell
   * is null and the append fails with NullPointerException.
   */
  public static String addAttributeStringValueToXML(Document doc, String attributeId, String key, String value) throws ParserConfigurationException, TransformerException {
      Node cell = getRestrictingAttributeCell(doc, attributeId);      
      // getElementsByTagName searches all descendants, so a key element nested deeper inside the
      // cell also counts.
      Node restrictingAttrNode = getFirstNode(cell, key);      
      if(restrictingAttrNode != null){
        restrictingAttrNode.setTextContent(value);
      } 
      else{    
        Element newEle = doc.createElement(key);
        Text newText = doc.createTextNode(value);
        newEle.appendChild(newText);
        cell.appendChild(newEle);
      }     
      return convertDomDocToString(doc);
  }
  
  
  /**
   * Loads all requested ids in one call into a fresh map that the caller looks up by attribute id;
   * ids missing from that map make addAttributesToXML throw.
   */
  private static Map<String,Attribute> getAttributes(AppContext ctx, List<String> attributeIds) throws SQLException {
    AttributeDB attributeDB = new AttributeDB();
    Map<String, Attribute> attributesMap = new HashMap<>();
    attributeDB.loadByIds(ctx, attributeIds, attributesMap);
    return attributesMap;
  }
  
  /**
   * Decodes the bytes as UTF-8 and returns the updated XML without changing the input array.
   * Example: if the Default view's rows go up to 4 and two ids are given, they get rows 5 and 6,
   * and nRows becomes 7 if it was 7 or less.
   */
  public static String addAttributesToXML(AppContext ctx, byte[] categoryXML, List<String> attributeIds) {
    String updatedXML = null;
    try {
      Document doc = SecureXmlProcessingFactoryProvider.parseXMLDocument(new InputSource(
          new InputStreamReader(new ByteArrayInputStream(categoryXML), StandardCharsets.UTF_8)));
      // Merges adjacent text nodes and drops empty ones across the tree before any row or name
      // text is read.
      doc.getDocumentElement().normalize();
      Map<String, Attribute> attributesMap = getAttributes(ctx, attributeIds);
      Element viewElement = getDefaultView(doc);
      int maxRow = getMaxRow(viewElement);
      // Ids are handled in list order, each taking the next row; a duplicate id gets a second
      // cell, and an unknown id aborts the call with an exception.
      for (String attrId : attributeIds) {
        // getOrDefault with null behaves like get here; the null check below catches ids the
        // database did not return.
        Attribute attr = attributesMap.getOrDefault(attrId, null);
        if (attr == null) {
          throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG,
              "Attribute details of " + attrId + " not found");
        }
        ++maxRow;
        Element cell = createAttributeCellElement(doc, attr, maxRow);
        viewElement.appendChild(cell);
      }

      // Runs once after all appends, using the last row assigned.
      updateNRowElement(viewElement, maxRow);
      updatedXML = convertDomDocToString(doc);
      return updatedXML;
      
    } catch (ParserConfigurationException | SAXException | IOException | TransformerException
        | NumberFormatException e) {
      // Parse, I/O, serialization and non-numeric row or nRows errors all become
      // WebCenterRemoteException with the general unknown tag; database errors get the SQL tag
      // instead.
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e.getMessage(), e);
    }
    catch(SQLException e) {
      throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e.getMessage(), e);
    }
  }

  /**
   * Reads the first nRows element anywhere under the view; it must exist and hold an integer, or
   * NullPointerException or NumberFormatException follows. nRows is kept one above the highest row
   * index, so a last row of 6 needs nRows 7, and a larger existing value is left alone.
   */
  private static void updateNRowElement(Element viewElement, int maxRowAppended) {
    Element nRowElement = (Element) viewElement.getElementsByTagName(N_ROWS_ELEMENT).item(0);
    int nRows = Integer.parseInt(nRowElement.getTextContent().trim());
    if(nRows <= maxRowAppended) {
      // set nRows to new value
      nRowElement.setTextContent(String.valueOf(maxRowAppended + 1));
    }
  }
  
  /**
   * Builds a detached cell in column 0 with a fixed type and style, the attribute's object id and
   * name, and Editable visibility; the caller appends it. A document-reference attribute named
   * Spec also gets docSourceName "Spec_default" and restrictType DocumentReference.
   */
  private static Element createAttributeCellElement(Document doc, Attribute attr, int rowNo) {
    Element attributecell = doc.createElement(CELLELEMENT);
    attributecell.appendChild(createElement(doc, ROW_ELEMENT, String.valueOf(rowNo)));
    attributecell.appendChild(createElement(doc, COLUMN_ELEMENT, "0"));
    attributecell.appendChild(createElement(doc, TYPE_ELEMENT, "Attribute"));
    attributecell.appendChild(createElement(doc, STYLE_ELEMENT, "WebCenter Attribute"));
    attributecell.appendChild(createElement(doc, ID, attr.getObjectID()));
    attributecell.appendChild(createElement(doc, NAME_ELEMENT, attr.getName()));
    if (attr.isDocReferenceType()) {
      attributecell.appendChild(createElement(doc, DOC_SOURCE_NAME_ELEMENT, attr.getName() + "_default"));
      attributecell.appendChild(createElement(doc, VISIBILITY_ELEMENT, "Editable"));
      attributecell.appendChild(createElement(doc, RESTRICT_TYPE_ELEMENT, "DocumentReference"));
    } else {
      attributecell.appendChild(createElement(doc, VISIBILITY_ELEMENT, "Editable"));
    }
    return attributecell;
  }

  /**
   * Returns the largest row value among all cells under the view, or 0 when there are none, so on
   * an empty view the first appended row is 1. Every cell needs a numeric row element, or
   * NullPointerException or NumberFormatException follows.
   */
  private static int getMaxRow(Element viewElement) {
    NodeList cellNodes = viewElement.getElementsByTagName(CELLELEMENT);
    int maxRow = 0;
    for (int i = 0; i < cellNodes.getLength(); i++) {
      Element cell = (Element) cellNodes.item(i);
      Element rowElem = (Element) cell.getElementsByTagName(ROW_ELEMENT).item(0);
      int rowNum = Integer.parseInt(rowElem.getTextContent().trim());
      if (rowNum > maxRow) {
        maxRow = rowNum;
      }
    }
    return maxRow;
  }

  /**
   * Returns the first view whose first name descendant, trimmed, reads "Default". That descendant
   * is found at any depth, so a cell's name is read if it comes before the view's own name. With
   * no match the last view is returned, and with no views at all the result is null.
   */
  private static Element getDefaultView(Document doc) {
    NodeList viewNodes = doc.getElementsByTagName(VIEW_ELEMENT);
    Element viewElement = (Element) viewNodes.item(0);

    for (int i = 0; i < viewNodes.getLength(); i++) {
      viewElement = (Element) viewNodes.item(i);
      NodeList nameNodes = viewElement.getElementsByTagName(NAME_ELEMENT);
      if (nameNodes.getLength() > 0) {
        String viewName = nameNodes.item(0).getTextContent().trim();
        if ("Default".equals(viewName)) {
          return viewElement;
        }
      }
    }

    return viewElement;
  }

  private static Element createElement(Document doc, String tagName, String textContent) {
    Element elem = doc.createElement(tagName);
    elem.setTextContent(textContent);
    return elem;
  }

  /**
   * Works like addAttributeStringValueToXML but writes "true" or "false"; a null propertyValue
   * throws NullPointerException. The reader below accepts "true" in any case for both flags.
   */
  public static String setBooleanPropertyToXML(Document doc, String attributeId, Boolean propertyValue,
      String nodeName) throws TransformerFactoryConfigurationError, TransformerException {
    Node cell = getRestrictingAttributeCell(doc, attributeId);
    Node restrictingAttrNode = getFirstNode(cell, nodeName);
    if (restrictingAttrNode != null) {      
      restrictingAttrNode.setTextContent(propertyValue.toString());
    } else {    
      Element newEle = doc.createElement(nodeName);
      Text newText = doc.createTextNode(propertyValue.toString());
      newEle.appendChild(newText);
      cell.appendChild(newEle);
    }
    return convertDomDocToString(doc);
  }
  
  

  /**
   * Maps attribute id to restriction details for each cell that has both an id and a
   * restrictRefPropByParentAttrId element; a later cell with the same id replaces the earlier one,
   * and cells without the restricting element are skipped.
   */
  public static Map<String, AttributeCategoryRestrictedAttribute> readRestrictedAttributesFromXML(Document doc) throws ParserConfigurationException, IOException, SAXException {
      Map<String, AttributeCategoryRestrictedAttribute> result = new HashMap<>();            
      List<Node> cells = getRestrictingAttributeCells(doc);      
      for(Node cell: cells) {
        Node restrictingAttributeNode = getFirstNode(cell, RESTRICTING_REF_PROP_BY_PARENT_ATTR_ID);
        Node idNode = getFirstNode(cell, ID);
        Node multiValueNode = getFirstNode(cell, ALLOW_MULTI_VALUE);
        Node correctRestrictingAttributeNode = getFirstNode(cell, CORRECT_RESTRICTED_ATTRIBUTE);
        if (restrictingAttributeNode != null) {
          AttributeCategoryRestrictedAttribute attribute =  new AttributeCategoryRestrictedAttribute();
          String attributeId =  (idNode != null ? idNode.getTextContent() : "");
          if(attributeId != null) {
            attribute.restrictingAttributeId = restrictingAttributeNode.getTextContent();
            attribute.attributeId = attributeId;
            // allowMultipleValues is true for the text "1" or "true" in any case,
            // correctRestrictedAttributes only for "true" in any case, and a missing element means
            // false. Text is compared untrimmed, so " true" reads as false.
            attribute.allowMultiValue = multiValueNode != null && ("1".equals(multiValueNode.getTextContent()) || "true".equalsIgnoreCase(multiValueNode.getTextContent()));
            attribute.correctRestrictedAttribute = correctRestrictingAttributeNode != null && "true".equalsIgnoreCase(correctRestrictingAttributeNode.getTextContent());            
            result.put(attributeId, attribute);
          }
        }          
      }                 
      return result;
  }


  /**
   * Keeps the cells for which XMLUtils.child finds an ID element, whether or not they are
   * restricted; readRestrictedAttributesFromXML applies the restriction test.
   */
  private static List<Node> getRestrictingAttributeCells(Document doc) {
      NodeList cells = doc.getElementsByTagName(CELLELEMENT);
      return XMLUtils.elements(cells)
              .filter(cellElement -> XMLUtils.child(cellElement, ID).isPresent())
              .collect(Collectors.toList());
  }


  /**
   * Returns the first cell in document order whose first id descendant's untrimmed text equals
   * attributeId exactly, or null when none matches; attributeId must not be null.
   */
  private static Node getRestrictingAttributeCell(Document doc, String attributeId) {
    NodeList cells = doc.getElementsByTagName(CELLELEMENT); 
    for(int i = 0 ; i < cells.getLength(); i++) {
      Node cell = cells.item(i) ;      
      Element cellElement = (Element) cell; 
      if(cellElement != null){
        Node attrIdElement = cellElement.getElementsByTagName(ID).item(0);
        if(attrIdElement != null && attributeId.equals(attrIdElement.getTextContent())) {
          return cell;
        }
      }
    }
    return null;
  }
  
  
  /**
   * Returns the first element with the tag at any depth below cell, or null when cell is null or
   * has none, so callers can pass a cell straight from a lookup without a null check.
   */
  private static Node getFirstNode(Node cell, String name) {
    Element cellElement = (Element) cell;
    if (cellElement != null) {
      NodeList nodeList = cellElement.getElementsByTagName(name);
      if (nodeList.getLength() > 0) {
        return nodeList.item(0);
      }
    }
    return null;
 }

  /**
   * Serializes the whole document, not only the changed cell, through
   * SecureXmlProcessingFactoryProvider with the XML declaration omitted.
   */
  private static String convertDomDocToString(Document doc) throws TransformerFactoryConfigurationError, TransformerException {

    StringWriter writer = new StringWriter();
    Properties outputParams = new Properties();
    outputParams.put(OutputKeys.OMIT_XML_DECLARATION, "yes");
    SecureXmlProcessingFactoryProvider.transformXMLSource(new DOMSource(doc), new StreamResult(writer), outputParams);
    return writer.toString();
  }
  
  
}
