/*
 * Holds a DITA reference split into document, topic and element parts, parsing strings of the form
 * document#topic/element and rebuilding them in toString.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DitaURI {
  /**
   * For example "a.dita#t1/p2" gives document "a.dita", topic "t1" and element "p2"; without a '#'
   * the first group takes the whole string, slash included.
   */
  private static final Pattern PATTERN = Pattern.compile("([^#]*)#{0,1}([^/]*)/{0,1}(.*)");

  private String document="";
  private String topic="";
  private String element="";

  public DitaURI(String ditaURI) {
    // Null or empty input leaves all three parts as empty strings.
    if (StringUtils.checkForValue(ditaURI)) {
      Matcher matcher = PATTERN.matcher(ditaURI);
      matcher.matches();
      document = matcher.group(1);
      topic = matcher.group(2);
      element = matcher.group(3);
    }
  }

  public DitaURI() {
  }

  public String getDocument() {
    return document;
  }

  public void setDocument(String document) {
    this.document = document;
  }

  public String getTopic() {
    return topic;
  }

  public void setTopic(String topic) {
    this.topic = topic;
  }

  public String getElement() {
    return element;
  }

  public void setElement(String element) {
    this.element = element;
  }

  @Override
  public String toString() {
    // Separators appear only when needed: document "d" with topic "t" and no element gives "d#t".
    StringBuilder sb = new StringBuilder(document);
    boolean hasTopic = StringUtils.checkForValue(topic);
    boolean hasElement = StringUtils.checkForValue(element);
    if (hasTopic || hasElement)
      sb.append("#");
    sb.append(topic);
    if (hasTopic && hasElement)
      sb.append("/");
    sb.append(element);
    return sb.toString();
  }
}
