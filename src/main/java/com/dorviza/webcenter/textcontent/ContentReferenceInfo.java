package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.pcm.rck.PCMFormatter;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameDictionary;
import com.dorviza.webcenter.textcontent.util.ContentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Information about references made by a content (i.e., smart reference directives). Allows preliminary storage of the reference contents, pointed
 * to by the smart reference directives, before they are materialized/replaced.
 * </p>
 * 
 */
public class ContentReferenceInfo implements Serializable, Cloneable {
  private static final long serialVersionUID = 1L;

  /**
   * Kind of failure recorded by setError; both values are stored as given and carry no resolution
   * logic here.
   */
  public enum ReferenceErrorType {
    WARNING, ERROR
  }

  private String id = null;
  private Object content = null;
  private ReferenceErrorType errorType = null;
  private String errorTag = null;
  private List<String> errorTagParams = new ArrayList<String>();
  private Map<String, String> referencedTextPreviews = null;
  private String docVersionId = null;

  /**
   * <p>
   * Returns the identifier of this content reference, as constructed by {@link #createIdFrom(SmartName)}.
   * </p>
   * 
   * @return the identifier of this smart reference.
   */
  public String getId() {
    return id;
  }

  /**
   * <p>
   * Creates this reference info object's identifier from a smart name of supported type, by taking the value of its first two arguments
   * (the document reference and the instance sequence or document version), regardless of any language argument.
   * </p>
   * 
   * @param smartName
   *          the smart name from which to create this reference identifier.
   * @throws IllegalArgumentException
   *           if the smart name is not of a supported type.
   */
  public void createIdFrom(SmartName smartName) {

    // Both supported smart names read arguments 0 and 1 as strings; fewer than two arguments
    // throws IndexOutOfBoundsException, and a non-string argument throws ClassCastException.
    if (smartName.getName().equals(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName())) {
      String docRefName = smartName.getArguments().get(0);
      String instanceSeq = smartName.getArguments().get(1);
      // Rebuilding the smart name from only the first two arguments drops any language argument,
      // so references that differ only by language get the same id.
      SmartName noLangSmartName = new SmartName(SmartNameDictionary.CONTENT_SMART_REFERENCE.getName(), docRefName, instanceSeq);
      this.id = noLangSmartName.getFullName();
    } else if (smartName.getName().equals(SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE.getName())) {
      String docRefName = smartName.getArguments().get(0);
      String docVersion = smartName.getArguments().get(1);
      SmartName noLangSmartName = new SmartName(SmartNameDictionary.CONTENT_MAKE_SMART_REFERENCE.getName(), docRefName, docVersion);
      this.id = noLangSmartName.getFullName();
    } else
      throw new IllegalArgumentException("This smartname is not supported to make an ID from!");
  }

  /**
   * Gets the content associated with this reference info.
   * 
   * @return the reference content
   */
  public Object getContent() {
    return content;
  }

  /**
   * Sets the content of this reference info
   * 
   * @param content
   *          the reference content
   */
  public void setContent(Content content) {
    // Single text content is wrapped in a ContentStorage so previews can be built from its
    // elements; any other content, including null, is stored as given.
    if (content instanceof SingleTextContent) {
      SingleTextContent singleTextContent = (SingleTextContent) content;
      ContentStorage contentStorage = new ContentStorage(singleTextContent);
      this.content = contentStorage;
    } else {
      this.content = content;
    }
    // Previews are rebuilt on every set, so they always follow the latest content; a null content
    // keeps the previous previews.
    generateReferencedTextPreviews();
  }

  /**
   * Gets the referenced content's text previews
   * <p>
   * A single preview entry will be present (value) for the corresponding language (key) of the referenced content.
   * 
   * @return The referenced content's HTML text previews, or <code>null</code> if no content has been set
   */
  public Map<String, String> getReferencedTextPreviews() {
    return referencedTextPreviews;
  }

  /**
   * Generates the referenced content's HTML text previews
   * <p>
   * This method generates a single text preview for the corresponding language of the referenced content.
   */
  public void generateReferencedTextPreviews() {
    // With no content the previews stay as they were, which is null until content is first set.
    if (null == content)
      return;
    // A new map is built each time; content that is not a ContentStorage ends with an empty map
    // instead of null.
    this.referencedTextPreviews = new HashMap<String, String>();
    if (content instanceof ContentStorage) {
      ContentStorage contentStorage = (ContentStorage) content;
      for (TextContentElement element : contentStorage.getElement()) {
        TextData data = element.getTextData();
        // The text data string must not be null, or trim throws NullPointerException.
        String referencedText = data.getTextDataString().trim();
        // Simple text is converted to rich text first so that every preview goes through the same
        // HTML step.
        if (contentStorage.getTextType() == ContentTextType.SIMPLE)
          referencedText = ContentUtil.convertSimpleToRichText(referencedText);
        referencedText = PCMFormatter.makeHTMLInsertable(referencedText);
        // Keyed by element language; two elements with the same language leave only the last
        // preview.
        this.referencedTextPreviews.put(element.getLanguage(), referencedText);
      }
    }
  }

  /**
   * Sets the reference error indicator, identifying reference resolution errors or warnings.
   * 
   * @param errorType
   *          the error type
   * @param errorTag
   *          the error tag/message
   */
  public void setError(ReferenceErrorType errorType, String errorTag) {
    this.errorType = errorType;
    this.errorTag = errorTag;
  }

  public List<String> getErrorTagParams() {
    return errorTagParams;
  }

  public void setErrorTagParams(List<String> errorTagParams) {
    this.errorTagParams = errorTagParams;
  }

  /**
   * Gets the docVersionId
   * 
   * @return docVersionId
   */
  public String getDocVersionId() {
    return docVersionId;
  }

  /**
   * Sets the docVersionId
   * 
   */
  public void setDocVersionId(String docVersionId) {
    this.docVersionId = docVersionId;
  }

  @Override
  public String toString() {
    return "Id-" + id + "; docVersionId - " + docVersionId;
  }

  /**
   * super.clone copies fields shallowly, so the mutable collections are copied next so the clone
   * does not share them with this object.
   */
  public ContentReferenceInfo clone(Content content) throws CloneNotSupportedException {
    ContentReferenceInfo contentReferenceInfo = (ContentReferenceInfo) super.clone();
    contentReferenceInfo.setErrorTagParams(new ArrayList<>(errorTagParams));
    if (referencedTextPreviews != null)
      contentReferenceInfo.referencedTextPreviews = new HashMap<String, String>(referencedTextPreviews);
    // Setting the new content regenerates the previews, replacing the copied map whenever the
    // content is not null.
    contentReferenceInfo.setContent(content);
    return contentReferenceInfo;
  }

}
