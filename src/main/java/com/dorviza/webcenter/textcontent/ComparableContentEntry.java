/*
 * Models one content element for comparison between a source and a target document. It holds
 * identifying data (version id, reference id, type, reference name, instance sequence, position)
 * and two maps: reference properties and string attributes. Equality is decided only by the
 * document version id in compare. The remaining methods turn the two maps into per-key
 * DeltaAttribute lists, either one-sided for added or removed elements or two-sided against a
 * target entry. ComparableContentSet fills the auto instance sequence after construction, so
 * getInstanceSequence gives a usable value only once the entry has been added to a set.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.root.BaseAttrValue;
import com.dorviza.webcenter.textcontent.Delta.DeltaType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ComparableContentEntry {

  private final String docVersionId;
  private final String docRefId;
  private final String docType;
  private final String instanceSequence;

  /**
   * Fallback sequence written by ComparableContentSet.autoGenerateInstanceSequence; it is read
   * only through getInstanceSequence, when the explicit instanceSequence is not accepted.
   */
  private String autoInstanceSequence;
  private final String docRefName;
  /**
   * Zero-based position set by ComparableContentSet; depending on the constructor used there, it
   * counts within one document reference name or across all artwork elements.
   */
  private final int order;

  private Map<String, BaseAttrValue> refProps;
  private Map<String, String> attributes;

  public ComparableContentEntry(String docVersionId, String docRefId,
      String docType, String docRefName, String instanceSequence, int order, Map<String, BaseAttrValue> refProps,
      Map<String, String> attributes) {
    this.docVersionId = docVersionId;
    this.docRefId = docRefId;
    this.docType = docType;
    this.docRefName = docRefName;
    this.instanceSequence = instanceSequence;
    this.order = order;
    this.refProps = refProps;
    this.attributes = attributes;
  }

  public String getDocVersionId() {
    return docVersionId;
  }

  public String getDocRefId() {
    return docRefId;
  }

  public String getDocType() {
    return docType;
  }

  public int getOrder() {
    return order;
  }

  public String getInstanceSequence() {
    // The explicit sequence wins whenever StringUtils.checkForValue accepts it; otherwise the auto
    // value is returned, which is still null until ComparableContentSet has assigned it.
    if (StringUtils.checkForValue(instanceSequence)) {
      return instanceSequence;
    }
    return autoInstanceSequence;
  }

  public String getDocRefName() {
    return docRefName;
  }

  public void setAutoInstanceSequence(String autoInstanceSequence) {
    this.autoInstanceSequence = autoInstanceSequence;
  }

  public Map<String, BaseAttrValue> getRefProps() {
    return refProps;
  }

  public void setRefProps(Map<String, BaseAttrValue> refProps) {
    this.refProps = refProps;
  }

  public Map<String, String> getAttributes() {
    return attributes;
  }

  public void setAttributes(Map<String, String> attributes) {
    this.attributes = attributes;
  }


  /**
   * Lists the reference properties as attribute deltas for an added element (empty target value)
   * or a removed element (empty source value).
   */
  public List<DeltaAttribute> asRefPropDeltas(DeltaType deltaType) {
    // A null refProps map yields an empty list, and so does any delta type other than ADDED or
    // REMOVED, because neither branch matches.
    List<DeltaAttribute> attributeDeltas = new ArrayList<DeltaAttribute>();
    if (this.refProps != null) {
      for (Entry<String, BaseAttrValue> srcRefProp : this.refProps.entrySet()) {
        if (deltaType == DeltaType.ADDED) {
          attributeDeltas.add(new DeltaAttribute(srcRefProp.getKey(), srcRefProp.getValue().getValueAsString(), ""));
        } else if (deltaType == DeltaType.REMOVED) {
          attributeDeltas.add(new DeltaAttribute(srcRefProp.getKey(), "", srcRefProp.getValue().getValueAsString()));
        }
      }
    }
    return attributeDeltas;
  }

  /**
   * Lists the attributes as attribute deltas for an added element (empty target value)
   * or a removed element (empty source value).
   */
  public List<DeltaAttribute> asAttributeDeltas(DeltaType deltaType) {
    List<DeltaAttribute> attributeDeltas = new ArrayList<DeltaAttribute>();
    // Mirrors asRefPropDeltas for the plain string attributes, so there is no getValueAsString
    // conversion; a null map or another delta type gives an empty list.
    if (this.getAttributes() != null) {
      for (Entry<String, String> attribute : this.getAttributes().entrySet()) {
        if (deltaType == DeltaType.ADDED) {
          attributeDeltas.add(new DeltaAttribute(attribute.getKey(), attribute.getValue(), ""));
        } else if (deltaType == DeltaType.REMOVED) {
          attributeDeltas.add(new DeltaAttribute(attribute.getKey(), "", attribute.getValue()));
        }
      }
    }
    return attributeDeltas;
  }

  /**
   * Builds one delta per source key (shared keys included, even if their values are equal) and
   * then one per target-only key. Example: source {a:1, b:2} and target {b:3, c:4} give (a,1,""),
   * (b,2,3), (c,"",4).
   */
  public List<DeltaAttribute> compareRefPropsElements(ComparableContentEntry target) {
    List<DeltaAttribute> attributeDeltas = new ArrayList<DeltaAttribute>();
    Map<String, BaseAttrValue> targetRefProps = target.getRefProps();
    // If either side has no map at all, no deltas are produced, even when the other side has
    // properties.
    if (targetRefProps != null && this.refProps != null) {
      // iterate for all available attributes in source element
      for (Entry<String, BaseAttrValue> srcRefProp : this.refProps.entrySet()) {

        // Map.get also returns null for a key mapped to null, so such a key is reported as missing
        // in the target.
        BaseAttrValue targetRefPropValue = targetRefProps.get(srcRefProp.getKey());
        String srcRefPropValueString = srcRefProp.getValue().getValueAsString();
        // attribute missing in target element
        if (targetRefPropValue == null) {
          attributeDeltas.add(new DeltaAttribute(srcRefProp.getKey(), srcRefPropValueString, ""));
          continue;
        }
        String targetRefPropValueString = targetRefPropValue.getValueAsString();
        // this is changed or unchanged attribute.
        attributeDeltas.add(new DeltaAttribute(srcRefProp.getKey(), srcRefPropValueString,
            targetRefPropValueString));
      }
      // iterate for all available attributes in target element
      for (Entry<String, BaseAttrValue> targetRefProp : targetRefProps.entrySet()) {

        // This second pass adds only keys absent from the source, so keys present on both sides
        // are not reported twice.
        BaseAttrValue srcRefPropValue = this.refProps.get(targetRefProp.getKey());
        String targetRefPropValueString = targetRefProp.getValue().getValueAsString();
        // attribute missing in source element
        if (srcRefPropValue == null) {
          attributeDeltas.add(
              new DeltaAttribute(targetRefProp.getKey(), "", targetRefPropValueString));
        }
      }
    }
    return attributeDeltas;
  }

  /**
   * Compares the attributes of this entry with those of the target entry.
   */
  public List<DeltaAttribute> compareAttributes(ComparableContentEntry target) {
    // Same two-pass scheme as compareRefPropsElements, working on raw string values; a null map on
    // either side returns an empty list.
    List<DeltaAttribute> attributeDeltas = new ArrayList<DeltaAttribute>();
    Map<String, String> targetAttributes = target.getAttributes();
    if (targetAttributes != null && this.attributes != null) {
      // iterate for all available attributes in source element
      for (Entry<String, String> srcAttribute : this.attributes.entrySet()) {

        String targetAttributeValue = targetAttributes.get(srcAttribute.getKey());
        String srcAttributeValueString = srcAttribute.getValue();
        // attribute missing in target element
        if (targetAttributeValue == null) {
          attributeDeltas.add(new DeltaAttribute(srcAttribute.getKey(), srcAttributeValueString, ""));
          continue;
        }
        String targetRefPropValueString = targetAttributeValue;
        // this is changed or unchanged attribute.
        attributeDeltas.add(new DeltaAttribute(srcAttribute.getKey(), srcAttributeValueString,
            targetRefPropValueString));
      }
      // iterate for all available attributes in target element
      for (Entry<String, String> targetAttribute : targetAttributes.entrySet()) {

        String srcAttributeValue = this.attributes.get(targetAttribute.getKey());
        String targetAttributeValueString = targetAttribute.getValue();
        // attribute missing in source element
        if (srcAttributeValue == null) {
          attributeDeltas.add(
              new DeltaAttribute(targetAttribute.getKey(), "", targetAttributeValueString));
        }
      }
    }
    return attributeDeltas;
  }

  /**
   * Only docVersionId decides the result. A null target gives ADDED, and two null ids count as
   * equal. Example: "v1" against "v2" gives CHANGED, null against "v1" gives CHANGED, and "v1"
   * against "v1" gives UNCHANGED.
   */
  public DeltaType compare(ComparableContentEntry target) {
    if (target == null) {
      return DeltaType.ADDED;
    }
    if (docVersionId != null) {
      if (!docVersionId.equals(target.getDocVersionId())) {
        return DeltaType.CHANGED;
      }
    } else if (target.getDocVersionId() != null) {
      return DeltaType.CHANGED;
    }
    return DeltaType.UNCHANGED;
  }

}
