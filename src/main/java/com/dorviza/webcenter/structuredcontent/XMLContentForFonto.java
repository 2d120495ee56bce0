package com.dorviza.webcenter.structuredcontent;

import com.valvonex.wc.ejb.ErrorTag;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Class that contains an object valued once a XML file has been prepared for import into Fonto,
 * or the error tag if the preparation failed.
 *
 */
public class XMLContentForFonto implements Serializable {
   
   private static final long serialVersionUID = 1453501701968988564L;
   
   String xmlContent;
   
   /**
    * Null when the object was built from an error tag.
    */
   HashSet<String> docVersionIdsReferencedFiles;
   
   private ErrorTag errorTag = null;
   
   /**
    * Transient so that the document is not serialized.
    */
   private transient Document xmlDocument;
   

   public XMLContentForFonto(String xmlContent, HashSet<String> docVersionIdsReferencedFiles) {
      super();
      this.xmlContent = xmlContent;
      this.docVersionIdsReferencedFiles = docVersionIdsReferencedFiles;
   }
   
   public XMLContentForFonto(ErrorTag errorTag) {
      super();
      // Failure form: empty content, no referenced ids, and a non-null error tag.
      this.xmlContent = "";
      this.docVersionIdsReferencedFiles = null;
      this.errorTag = errorTag;
   }
   
   
   public String getXmlContent() {
      return this.xmlContent;
   }
   
   public Set<String> getDocVersionIdsReferencedFiles() {
      return docVersionIdsReferencedFiles;
   }

   /**
    * @return the error tag if something went wrong when generating the doc, null otherwise.
    */
   public ErrorTag getErrorDetails() {
      return errorTag;
   }

   public Document getXmlDocument() {
      return this.xmlDocument;
   }

   public void setXmlDocument(Document xmlDocument) {
      this.xmlDocument = xmlDocument;
   }
   


}
