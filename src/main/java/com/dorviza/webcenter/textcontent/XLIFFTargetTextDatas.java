/*
 * Gathers translated TextData and source and target comment lists for a source and target language
 * pair. Each is grouped first by latest document version id and then by content id, alongside
 * per-document text and table error messages. The set methods fill the nested maps, creating an
 * inner map the first time a document id is seen. The get methods return the live maps themselves,
 * so readers see later additions and can change the contents directly.
 */
package com.dorviza.webcenter.textcontent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XLIFFTargetTextDatas implements Serializable {

  private static final long serialVersionUID = 3663344371649948654L;

  private String targetLangCode;
  private String sourceLangCode;

  /**
   * The outer key is latestDocVersionId and the inner key is contentId; for example, two calls for
   * document d1 with contents c1 and c2 give one outer entry holding two inner entries.
   */
  private Map<String, Map<String, TextData>> targetTextDatas = new HashMap<String, Map<String, TextData>>();

  private Map<String, Map<String, List<Comment>>> sourceComments = new HashMap<String, Map<String, List<Comment>>>();
  private Map<String, Map<String, List<Comment>>> targetComments = new HashMap<String, Map<String, List<Comment>>>();

  private Map<String, String> textErrorMessages = new HashMap<String, String>();
  private Map<String, String> tableErrorMessages = new HashMap<String, String>();

  public void setTargetTextData(String latestDocVersionId, String contentId, TextData textData) {
    Map<String, TextData> docTargetTextDatas = targetTextDatas.get(latestDocVersionId);

    if (docTargetTextDatas == null) {
      docTargetTextDatas = new HashMap<String, TextData>();
      targetTextDatas.put(latestDocVersionId, docTargetTextDatas);
    }
    // A second call with the same document and content ids replaces the earlier TextData rather
    // than adding another.
    docTargetTextDatas.put(contentId, textData);
  }

  public Map<String, Map<String, TextData>> getTargetTextDatas() {
    return targetTextDatas;
  }

  /**
   * Uses the same lazy two-level insert as setTargetTextData; the list is stored by reference, so
   * later changes to it show here.
   */
  public void setSourceComment(String latestDocVersionId, String contentId, List<Comment> comments) {
    Map<String, List<Comment>> elementComments = sourceComments.get(latestDocVersionId);

    if (elementComments == null) {
      elementComments = new HashMap<String, List<Comment>>();
      sourceComments.put(latestDocVersionId, elementComments);
    }
    elementComments.put(contentId, comments);
  }

  public Map<String, Map<String, List<Comment>>> getSourceComments() {
    return sourceComments;
  }

  public void setTargetComment(String latestDocVersionId, String contentId, List<Comment> comments) {
    Map<String, List<Comment>> elementComments = targetComments.get(latestDocVersionId);

    if (elementComments == null) {
      elementComments = new HashMap<String, List<Comment>>();
      targetComments.put(latestDocVersionId, elementComments);
    }
    elementComments.put(contentId, comments);
  }

  public Map<String, Map<String, List<Comment>>> getTargetComments() {
    return targetComments;
  }

  public Map<String, String> getTextErrorMessages() {
    return textErrorMessages;
  }

  /**
   * Keeps one message per document id; a later call with the same id overwrites the earlier
   * message.
   */
  public void setTextErrorMessages(String docVersionId, String errorMessage) {
    textErrorMessages.put(docVersionId, errorMessage);
  }

  public Map<String, String> getTableErrorMessages() {
    return tableErrorMessages;
  }

  public void setTableErrorMessages(String docVersionId, String errorMessage) {
    tableErrorMessages.put(docVersionId, errorMessage);
  }

  public String getTargetLangCode() {
    return targetLangCode;
  }

  public void setTargetLangCode(String targetLangCode) {
    this.targetLangCode = targetLangCode;
  }

  public String getSourceLangCode() {
    return sourceLangCode;
  }

  public void setSourceLangCode(String sourceLangCode) {
    this.sourceLangCode = sourceLangCode;
  }
}
