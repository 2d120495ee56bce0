package com.dorviza.webcenter.src.pagelist;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.ViewFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.src.pagelist.PagelistJDFProperties.PageProperties;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Helpers that turn a JDF page list and a page-size XML document into property objects. Both
 * parsers log parse and read errors instead of throwing them.
 */
public class PageListJDFUtils
{
  private static final Logger log = LogMgr.getLogger(PageListJDFUtils.class);

  /**
  * Hop through the RunList runlist (yep, I should have called
  * it RunListNum or something, but RunList is what JDF calls it.)
  * Find the entry that has indexToMap (also known as the Pagelist Index) and
  * return the Runlist number.
  *
  * @param pageIndexes page indexes
  * @param indexToMap index to map
  *
  * @return	The runlist value that corresponds to the PageListIndex.
  * 	   Returns -1 if not found
  *
  *****************************************************************************/
  private static int getIndexOfRunlist(Vector<String> pageIndexes, int indexToMap)
  {

    // A null vector means no RunList was found, which gives -1 for every page.
    if (pageIndexes != null)
    {
      for (int i = 0; i < pageIndexes.size(); i++)
      {
        String indexString = pageIndexes.get(i);
        if (indexString != null)
        {
          try
          {
            // Values are compared as numbers, so "07" matches 7. Non-numeric entries are skipped
            // rather than ending the search.
            int index = (new Integer(indexString)).intValue();
            if (index != indexToMap) continue; //go to next
            
            // Returns the first matching position only. Later RunLists with the same PageListIndex
            // are never used.
            return i;
          }
          catch (NumberFormatException nfe)
          { // skip entries that are not numeric
          }
        }
      }
    }
    return -1;
  }

  /**
   * @param ctx AppContext
   * @param docVersion DocumentVersion containing jdf file
   * @return PagelistJDFProperties
   * @throws FileDoesNotExistException
   * @throws IOException
   */
  public static PagelistJDFProperties parseJDF(AppContext ctx, DocVersion docVersion)
    throws FileDoesNotExistException, IOException
  {
    // The stream is closed by try-with-resources even when parsing throws, and parse errors come
    // back as a null result.
    RemoteFile docDataFile = ctx.fileAPI().getDocVersionFile(docVersion);
    try (InputStream in = docDataFile.openInputStream()) {
      return parseJDF(in);
    }
  }

  /**
  *
  *	Parse an input stream for job.jdf
  *
  * @param inStream inputStream
  *	@return PagelistJDFProperties
  *****************************************************************************/
  public static PagelistJDFProperties parseJDF(InputStream inStream)
  {

    // Stays null unless parsing reaches the point where the result object is built, so callers get
    // null after any caught exception.
    PagelistJDFProperties props = null;

    String pageListName = null;
    String pageListComment = null;

    Vector<String> sourceIDs = null;			// Hold the file descriptor IDs for the pages
    Vector<String> fileSpecs = null;			// full paths of files belonging to SourceIDs
    Vector<String> pageIndexes = null;			// Holds page index, NOT RunList index 
    Vector<String> pageNames = null;
    Vector<String> sheetNames = null;
    Vector<String> sheetSides = null;
    Vector<Boolean> isBlank = null;
    Vector<Boolean> isEmpty = null;


    try
    {

      InputSource inSource = new InputSource (inStream);

      Document doc = SecureXmlProcessingFactoryProvider.parseXMLDocument(inSource);

      NodeList pageListNodeList = doc.getElementsByTagName("PageList");

      if (pageListNodeList != null && pageListNodeList.getLength() > 0)
      {
        // Every PageList node is visited and each one overwrites the last, so the final PageList
        // with the attribute supplies the name and comment.
        for (int i = 0; i < pageListNodeList.getLength(); i++)
        {
          Node pageListNode = pageListNodeList.item(i);
          if (pageListNode != null)
          {
            NamedNodeMap pageListNodeAtts = pageListNode.getAttributes();
            if (pageListNodeAtts != null)
            {
              Node descrNameNode = pageListNodeAtts.getNamedItem("DescriptiveName"); 
              if (descrNameNode != null)
                pageListName = descrNameNode.getNodeValue();

              Node commentNode = pageListNodeAtts.getNamedItem("Comment"); 
              if (commentNode != null)
                pageListComment = commentNode.getNodeValue();
            }
          }
        }
      }

      /**
      * Get the list of RunList elements for Pagelist section
      * The Runlist pageindex will be

      <RunList
      XMLSchemaLocation="Node::RunList&urn::CIP4-JDFSchema_1-2-1&Resource-JDFSchema_1_2_1.xsd"
      JDFSchemaVersion="1.2.1" ganged="false" checked="true"
      Status="Available"
      Type="ConcatenatedFile"
      ErrorCode="0" id="AdobeRunList::2.0.0::X1"
      DescriptionRef="S0001" LayoutElementRef="L0501">


      * The vectors will be set to the size of Runlist items
      * The Pagelistindex is counted from the beginning of the Pagelist section

      * Everything between the <RunList> tags must be collected 
      * within a single loop over the RunList NodeList
      */

      NodeList runListNodes = doc.getElementsByTagName("RunList");

      if (runListNodes != null) 
      {
        int nrRunlists = runListNodes.getLength();
        // All vectors are sized to the RunList count so that each RunList's data can be written at
        // its own position i. setElementAt would throw for an index beyond the size.
        if (nrRunlists > 0) 
        {
          sourceIDs = new Vector<>();
          fileSpecs = new Vector<>();
          pageIndexes = new Vector<>();
          sheetNames = new Vector<>();
          sheetSides = new Vector<>();
          isBlank = new Vector<>();
          isEmpty = new Vector<>();
          /*
          * Set the size of the vectors beforehand.
          */
          sourceIDs.setSize(nrRunlists);
          fileSpecs.setSize(nrRunlists);
          pageIndexes.setSize(nrRunlists);
          sheetNames.setSize(nrRunlists);
          sheetSides.setSize(nrRunlists);
          isBlank.setSize(nrRunlists);
          isEmpty.setSize(nrRunlists);
        }
        //
        // We have a maximum of RunList nodes here.
        //
        for (int i = 0; i < nrRunlists; ++i)
        {
          // Put the attributes of each runlist node at the runlist's position in the vectors. Doing this can
          // cause problems in this method if there are different number of fileSpec entries and eg:ObjectDescriptor
          // entries involved.

          Node node = runListNodes.item(i);
          if (node != null) 
          {
            NamedNodeMap map = node.getAttributes();
            Node sourceID = map.getNamedItem("EG:FID");

            // RunLists without EG:FID leave their slot null. A null slot in pageIndexes never maps
            // to a page.
            if (sourceID != null) 
            { // this runlist page does exists

              // Get the JDFpageindex 
              Node pageIndex = map.getNamedItem("PageListIndex");
              if (pageIndex != null) 
              { // this runlist page is en existing Pagelist index:
                String indexString = pageIndex.getNodeValue();
                // A PageListIndex on a child LayoutElement overrides this one, because it is
                // written later in the loop.
                pageIndexes.setElementAt(indexString, i);
              }

              String val = sourceID.getNodeValue();
              sourceIDs.setElementAt(val, i);

              NodeList nodeList = node.getChildNodes();
              int nr_nodes = nodeList.getLength();
              for (int j = 0; j < nr_nodes ; j++) 
              {

                Node node2 = nodeList.item(j);

                // Now get the file location retrieved from the RunList::init element
                if ( node2.getNodeName().equalsIgnoreCase("LayoutElement"))
                {
                  NamedNodeMap layout_element_map = node2.getAttributes();
                  if (layout_element_map != null)
                  {
                    // get the pageindex again else Picture must be used
                    Node le_pageIndex = layout_element_map.getNamedItem("PageListIndex");
                    if (le_pageIndex != null) 
                    { // this runlist page is en existing Pagelist index:
                      String indexString = le_pageIndex.getNodeValue();
                      pageIndexes.setElementAt(indexString, i);
                    }
                   // is plate Reservation 
                    Node reservation = layout_element_map.getNamedItem("ElementType");
                    if (reservation != null)
                    {
                      String valueString = reservation.getNodeValue();
                      // A LayoutElement of type Reservation marks the slot empty, and that page is
                      // later dropped from the result.
                      if (valueString.equalsIgnoreCase("Reservation"))
                        // this page is empty, 
                        // remove pageinfo:
                        isEmpty.setElementAt(true, i);
                    }
                    Node blankNode = layout_element_map.getNamedItem("IsBlank");
                    if (blankNode != null)
                    {
                      String value = blankNode.getNodeValue();
                      // Only a case-insensitive "true" sets the flag. Any other value leaves the
                      // slot null.
                      if (value.compareToIgnoreCase("true") ==  0)
                        isBlank.setElementAt(true, i);
                    }
                  } // if layout

                  NodeList node2List = node2.getChildNodes();
                  int nr_nodes2 = node2List.getLength();
                  for (int k = 0; k < nr_nodes2 ; k++) 
                  {
                    Node filespecNode = node2List.item(k);
                    // If a LayoutElement holds several FileSpec children, the last one wins. A
                    // FileSpec without a URL attribute throws NullPointerException, which none of
                    // the catch clauses handle.
                    if (filespecNode.getNodeName().equalsIgnoreCase("FileSpec"))
                    {
                      NamedNodeMap atts = filespecNode.getAttributes();
                      Node fileURL = atts.getNamedItem("URL");
                      fileSpecs.setElementAt(fileURL.getNodeValue(), i);
                    }
                  }  // for nr_nodes2
                } // if LayoutElement
              } // for nr_nodes
            } // if ( sourceID != null)
          } // if (node != null) 
        } // for (int i = 0;
      }// if (runListNodes != null)

      /**
      * 
      * Get the list of Pagedata elements.
      *
      *<PageData PageLabel="01-01" DocIndex="1" DocPageIndex="1" SheetName="Inside Front Cover 1-01" SheetSide="1" ProductPart="0010">

      * This Pagelist index corresponds to the RunList pageindex

      * When the RunList index for PageList index X is -1 (not found in the RunList)
      * no page properties are filled in for that page.
      */
      pageNames = new Vector<>();
      // The PageData count defines the page count and the length of the result list, whatever the
      // number of RunLists.
      int nrPageDate = 0;
      NodeList pagedata = doc.getElementsByTagName("PageData");
      if (pagedata != null) 
      {
        nrPageDate = pagedata.getLength();
        if (nrPageDate > 0)
        {
          // Set the default size of the pagename vector beforehand
          pageNames.setSize(nrPageDate);
          if (sheetNames == null) sheetNames = new Vector<>();
          sheetNames.setSize(Math.max(sheetNames.size(), nrPageDate));
          if (sheetSides == null) sheetSides = new Vector<>();
          sheetSides.setSize(Math.max(sheetSides.size(), nrPageDate));
          for (int i = 0; i < nrPageDate; ++i)
          {
            Node node = pagedata.item(i);
            if (node != null) 
            {
              NamedNodeMap map = node.getAttributes();
              // we need the pagelabel to align the corresp. graphic.
              Node pageLabel = map.getNamedItem("PageLabel");
              // PageLabel is required here. A missing label causes a NullPointerException that
              // escapes the method.
              pageNames.setElementAt(pageLabel.getNodeValue(), i);

              // Do often not occur:
              Node sheetLabel = map.getNamedItem("EG:SheetName");
              if (sheetLabel != null)
                sheetNames.setElementAt(sheetLabel.getNodeValue(), i);

              Node sheetSideLabel = map.getNamedItem("EG:SheetSide");
              if (sheetSideLabel != null)
                sheetSides.setElementAt(sheetSideLabel.getNodeValue(), i);
            }
          }
        }
      }

      props = new PagelistJDFProperties();
      props.setPagelistName(pageListName);
      // An absent comment is stored as an empty string, while an absent name stays null.
      if (pageListComment == null) pageListComment = "";
      props.setPagelistComment(pageListComment);
      // The page count is stored as a decimal string, for example "12".
      props.setPagelistNrOfPages(new Integer(nrPageDate).toString());

      // Loop over pageindexes collected
      for (int i = 0; i < nrPageDate; i++)
      {
        PageProperties pageProps= props.createNewPageProperties();
        boolean isempty_page = false;
        //
        // how one pagelist-index must map to one runlist is not defined here;
        // one pagelist-index can have multiple runlists
        // one pagelist-index can have no runlist
        // one runlist can have no pagelist-index
        // Therefor I use the runlists found and map these to the pageindex again
        int index = getIndexOfRunlist(pageIndexes, i);
        if ( index >= 0) 
        { // found a corresponding runlist
          pageProps.setName(pageNames.get(i));
          pageProps.setSheetName(sheetNames.get(i));
          pageProps.setSheetSide(sheetSides.get(i));
          pageProps.setSourceID(sourceIDs.get(index));
          if (fileSpecs.get(index) != null)
            pageProps.setFileSpec(fileSpecs.get(index));
          Boolean blankValue = isBlank.get(index);
          pageProps.setIsBlank((blankValue != null)&&(blankValue = Boolean.TRUE));
          isempty_page = (isEmpty.get(index)!=null)&&(isEmpty.get(index).equals(Boolean.TRUE));
        }
        // Exactly one entry is added per page. Pages with no RunList, no source ID or a
        // Reservation are added as null, which keeps list positions equal to page indexes.
        if (pageProps.getSourceID() == null || isempty_page)
        {
          // no image:
          pageProps = null;
        }
        props.addPageProperties(pageProps);
      }// for
      // Only an exact INFO level on this logger triggers the dump. FINE or an inherited level does
      // not.
      if (Objects.equals(log.getLevel(), Level.INFO))
      {
        // Log the collected page properties
        List<PageProperties> pagePropsList = props.getPagePropsList();
        for (int i = 0; i < nrPageDate; i++) 
        {
          PageProperties pageProps = pagePropsList.get(i);
          log.info("page " + i + " : " );
          if (pageProps == null)
          {
            log.info("page " + i + " not available");
          }
          else
          {
            log.info("\tpagename " + pageProps.getName());
            log.info("\tsheetname " + pageProps.getSheetName());
            log.info("\tsheetside " + pageProps.getSheetSide());
            log.info("\tsourceID " + pageProps.getSourceID());
            log.info("\tfileSpec " + pageProps.getFileSpec());
            log.info("\tisBlank " + pageProps.isBlank());
          }
        }
      }

    } catch (FileNotFoundException e) 
    {
      log.log(Level.SEVERE, "error parsing JDF file", e);
    } catch (SAXException e) 
    {
      log.log(Level.SEVERE, "error parsing JDF file", e);
    } catch (IOException e) 
    {
      log.log(Level.SEVERE, "error parsing JDF file", e);
    } catch (ParserConfigurationException e)
    {
      log.log(Level.SEVERE, "error parsing JDF file", e);
    }
    return props;
  }

  //
  // Parse the elementName element of elem and return it as
  // a String
  //
  private static String getElementValue(Element elem, String elementName)
  {
    NodeList nodeList = elem.getElementsByTagName(elementName);
    if (nodeList != null && nodeList.getLength() > 0)
    {
      for (int i = 0 ; i < nodeList.getLength() ; i++)
      {
        Node node = nodeList.item(i);
        if (node.hasChildNodes())
        {
          NodeList nodeList2 = node.getChildNodes();
          if (nodeList2 != null && nodeList2.getLength() > 0)
          {
            return nodeList2.item(0).getNodeValue();
          }
        }
      }                       
    }
    return null;
  }

  /**
   * @param inputXMLFile ViewFile
   * @param pageno int
   * @return Properties
   */
  public static Properties parseROMDXML(ViewFile inputXMLFile, int pageno)
  {
    // Keys are only present for values found, so callers must handle missing keys. After an error
    // the result may be empty.
    Properties props = new Properties();
    try (InputStream inStream = inputXMLFile.openInputStream()) {
      InputSource inSource = new InputSource(inStream);
      Document doc = SecureXmlProcessingFactoryProvider.parseXMLDocument(inSource);
      Element elem = null;
      /*
        We first look for a matching pagesizelist
        sub-element for the page number specified.
        NOTE : pageno is 1-based but indexing is 0-based
      */
      NodeList nodeList = doc.getElementsByTagName("egPagL:pagesizelist");
      if (nodeList != null && nodeList.getLength() > 0)
      {
        // Converts the 1-based page number to 0-based once, before the search. For example, page 1
        // matches a range with start 0 and end 0 or higher.
        pageno-- ;
        // Walks pagesizelist, then its children, then grandchildren. The outer loops stop as soon
        // as a match is set.
        for (int i = 0 ; i < nodeList.getLength() && elem == null ; i++)
        {
          Node node = nodeList.item(i);
          if (node.hasChildNodes())
          {
            NodeList nodeList2 = node.getChildNodes();
            if (nodeList2 != null && nodeList2.getLength() > 0)
            {
              for (int j = 0 ; j < nodeList2.getLength() && elem == null ; j++)
              {
                node = nodeList2.item(j);
                if (node.hasChildNodes())
                {
                  NodeList nodeList3 = node.getChildNodes();
                  if (nodeList3 != null && nodeList3.getLength() > 0)
                  {
                    for (int k = 0 ; k < nodeList3.getLength() ; k++)
                    {
                      node = nodeList3.item(k);
                      if (node instanceof Element)
                      {
                        String start = getElementValue((Element)node, "egPag:start");
                        String end = getElementValue((Element)node, "egPag:end");
                        // start and end must both be present and are inclusive bounds. Non-numeric
                        // text throws NumberFormatException, which is not caught here.
                        if (StringUtils.checkForValue(start) && StringUtils.checkForValue(end) && 
                            Integer.parseInt(start) <= pageno && Integer.parseInt(end) >= pageno)
                        {
                          elem = (Element)node;
                          break;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      
      // If there is no pagesizelist for the requested page,
      // then just use the root
      
      if (elem == null)
        elem = doc.getDocumentElement();
      
      String units = getElementValue(elem, "egGr:units");
      // Both tag spellings are accepted, and "units" is preferred when both are present.
      if (units == null)
        units = getElementValue(elem, "egGr:unit");
      String vsize = getElementValue(elem, "egGr:vsize");
      String hsize = getElementValue(elem, "egGr:hsize");
      String margtop = getElementValue(elem, "egGr:margtop");
      String margbot = getElementValue(elem, "egGr:margbot");
      String margleft = getElementValue(elem, "egGr:margleft");
      String margright = getElementValue(elem, "egGr:margright");
      if (units != null)
        props.put("units", units);
      if (vsize != null)
        props.put("vsize", vsize);
      if (hsize != null)
        props.put("hsize", hsize);
      if (margtop != null)
        props.put("margtop", margtop);
      if (margbot != null)
        props.put("margbot", margbot);
      if (margleft != null)
        props.put("margleft", margleft);
      if (margright != null)
        props.put("margright", margright);

    } catch (FileNotFoundException e) 
    {
      log.log(Level.SEVERE, "error parsing JDF file", e);
    } catch (SAXException e) 
    {
      log.log(Level.SEVERE, "error parsing JDF file", e);
    } catch (IOException e) 
    {
      log.log(Level.SEVERE, "error parsing JDF file", e);
    } catch (ParserConfigurationException e)
    {
      log.log(Level.SEVERE, "error parsing JDF file", e);
    } catch  (FileDoesNotExistException e)
    {
      log.log(Level.SEVERE, "error parsing JDF file", e);
    }

    return props;
  }

}
