package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.root.view.WcTaskTypeSpecificationView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Hashtable;

/**
 * Converter for an Attribute Layout to an XML representation. An attributelist layout shows how a set of attribute are
 * displayed within a given task. If contains among other things the display order and the Requiredness of the
 * attribute.
 */
public class SpecificationLayoutXml extends BaseObjectXml {

    /** The Attribute tag */
    public static final String XMLTAG = "attribute";
    /** The Attribute id tag */
    public static final String XMLATTRIDTAG = "attr_id";
    /** The Layout id tag */
    public static final String XMLLAYOUTIDTAG = "category_id";
    /** The Display order tag */
    public static final String XMLDISPLAYTAG = "display_order";
    /** The is required tag */
    public static final String XMLISREQUIREDTAG = "is_required";
    /** The Name tag */
    public static final String XMLNAMETAG = "name";
    /** The Description tag */
    public static final String XMLDESCRIPTIONTTAG = "description";
    /** The unit type of the unit attribute */
    public static final String XMLUNITTYPETTAG = "attribute_unit_id";
    /** The id of the associated restricted set (if any) */
    public static final String XMLRESTRICTEDIDTAG = "restricted_set_id";
    /** The default expression of the attribute */
    public static final String XMLDEFEXPRESSIONTAG = "default_expression";

    /**
     * Serialise the WcAttrLayout object into XML
     *
     * @param sb
     *            the builder the XML is appended to
     * @param propertyLayoutView
     *            the attribute layout to write out
     * @param categoryList
     *            a list with categories
     * @throws XmlException
     * @throws InvalidParameterException
     */
    public void getInXml(StringBuilder sb, WcTaskTypeSpecificationView propertyLayoutView,
            Hashtable<String, Category> categoryList) throws XmlException, InvalidParameterException {

        // The layout supplies the id, task type, order and required flag; the attribute itself
        // supplies the nested attribute fields.
        WcTaskTypeSpecification wcAttrLay = propertyLayoutView.getTaskTypeSpecification();
        Attribute wcAttr = propertyLayoutView.getSpecification();

        // The element id and the attr_id field both carry the specification id, so they are always
        // equal.
        sb.append(Xml.getBeginTagWithIdAttribute(XMLTAG, wcAttrLay.getSpecificationID()));

        // Dump the Attribute Layout structure inside
        // First the properties of the layout
        sb.append(Xml.getFieldXml(XMLATTRIDTAG, wcAttrLay.getSpecificationID()));
        // The task type id is written under the category_id tag.
        sb.append(Xml.getFieldXml(XMLLAYOUTIDTAG, wcAttrLay.getTaskTypeID()));
        sb.append(Xml.getFieldXml(XMLDISPLAYTAG, wcAttrLay.getDisplayOrder()));
        sb.append(Xml.getFieldXml(XMLISREQUIREDTAG, wcAttrLay.isRequired()));

        // Dump the own Attribute
        AttributeXml attributeXml = new AttributeXml();
        // The nested attribute fields are appended directly into the same builder, so they sit
        // inside this element after the layout fields.
        attributeXml.getInXml(sb, wcAttr, true, categoryList, false);

        sb.append(Xml.getEndTag(XMLTAG));
        // A line break follows each element so that lists of attributes are written one per line.
        sb.append("\r\n");
    }
}
