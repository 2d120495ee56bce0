/*
 * Wraps resolved content nodes, together with the Content they came from, and writes them into a
 * target element of a DITA DOM document. The segment flag of that Content decides the mode:
 * segments replace the element's text, while other content gets deep copies of the nodes appended.
 * The warning and error variants write a message the same way, then record a display marker in the
 * element's otherprops attribute.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.textcontent.Content;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A helper/holder class to embed DITA compatible text content node(s)
 * into an existing Element node in a given Document
 */
public class DITACompatibleTextContentInfo {

  /**
   * Marker values written under the display key of otherprops.
   */
  private enum DisplayAs {
    ERROR("displayAsError"),
    WARNING("displayAsWarning");

    private final String display;

    DisplayAs(String display) {
      this.display = display;
    }

    public String display() {
      return display;
    }
  }

  private final List<Node> resolvedContentNodes;
  private final Content textContent;

  public DITACompatibleTextContentInfo(List<Node> resolvedContentNodes, Content textContent) {
    this.resolvedContentNodes = resolvedContentNodes;
    this.textContent = textContent;
  }

  public void embedTextContentInfo(Document ditaDoc, Element docElement) {
    List<Node> nodesToAdd = getResolvedContentNodes();
    if (nodesToAdd != null) {
      nodesToAdd.forEach(resolvedContentNode -> {
        // For a segment each node overwrites the text, so only the last node's text remains; a
        // non-null empty list changes nothing and adds no warning.
        if (isSegment()) {
          // Directly set the text
          docElement.setTextContent(resolvedContentNode.getTextContent());
        } else {
          // Imported as a deep copy because DOM refuses to append a node owned by another
          // document.
          Node newNode = ditaDoc.importNode(resolvedContentNode, true);
          docElement.appendChild(newNode);
        }
      });
    }
    else {
      embedWarningText(ditaDoc, docElement, "<no content for this language>");
    }
  }

  public void embedWarningText(Document ditaDoc, Element docElement, String text) {
    if (isSegment()) {
      // Directly set the text
      docElement.setTextContent(text);
    }
    else {
      Node newNode = ditaDoc.createElement("p");
      newNode.setTextContent(text);
      docElement.appendChild(newNode);
    }
    // Add display info
    addOrUpdateDisplayAs(docElement, DisplayAs.WARNING);
  }

  public void embedErrorText(Document ditaDoc, Element docElement, String text) {
    if (isSegment()) {
      // Directly set the text
      docElement.setTextContent(text);
    }
    else {
      Node newNode = ditaDoc.createElement("p");
      newNode.setTextContent(text);
      docElement.appendChild(newNode);
    }
    // Add display info
    addOrUpdateDisplayAs(docElement, DisplayAs.ERROR);
  }

  private void addOrUpdateDisplayAs(Element element, DisplayAs value) {
    String otherprops = element.getAttribute("otherprops");
    // getAttribute yields an empty string when otherprops is absent; the rewritten string replaces
    // the old attribute value.
    InDITAReference inDITARef = isSegment()?new SegmentInDITAReference(otherprops):new PCMInDITAReference(otherprops); // PCM types use a different reference
    inDITARef.addExtraFieldsToOtherprops("display", value.display());
    element.setAttribute("otherprops", inDITARef.getOtherprops());
  }

  public List<Node> getResolvedContentNodes() {
    return resolvedContentNodes;
  }

  public Content getTextContent() {
    return textContent;
  }

  private boolean isSegment() {
    // A null flag counts as not a segment.
    return textContent.isSegment() != null && textContent.isSegment();
  }
}
