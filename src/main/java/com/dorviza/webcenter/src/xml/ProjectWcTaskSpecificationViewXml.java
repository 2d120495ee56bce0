package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.src.documentreference.DocRefHierarchyDataHelper;
import com.dorviza.webcenter.src.root.ProjectWcTaskSpecificationView;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

import java.util.Set;
import java.util.Vector;

/**
 * This class encapsulates methods to convert a spec value view in Xml format.
 */
public class ProjectWcTaskSpecificationViewXml extends BaseObjectXml
{
    // Tag definitions //
    public static final String XMLTAG                   = "specification_value_view";
    public static final String XMLLISTTAG               = "specification_value_view_list";
    public static final String XMLTASKIDTAG             = "task_id";
    public static final String XMLPROJECTIDTAG          = "project_id";
    public static final String XMLISREQUIREDTAG         = "is_required";
    public static final String XMLINHERITEDTAG          = "inherited";
    public static final String XMLDISPLAYORDERTAG       = "display_order";
    
    // data object for attributes
    private static AttributeXml _attributeXml           = new AttributeXml();
    // data object for attribute value
    private static BaseAttrValueXml _baseAttrValueXml   = new BaseAttrValueXml();
//-----------------------------------------------------------------------------//

    public class InfoLevel 
    {
        public static final int Minimal    = 1;     // just the value
        public static final int Moderate 	 = 5;     // attribute + value
        public static final int ArtiosCAD = 10;
        public static final int All        = 20;    // All info
    }
//-----------------------------------------------------------------------------//

    public String getInXml(ProjectWcTaskSpecificationView specValueView)
        throws XmlException, InvalidParameterException
    {
        // The one-argument form emits only the value and the required flag: no attribute, no
        // inherited marker and no task, project or display order fields.
        return getInXml(specValueView, null, InfoLevel.Minimal, null);
    }
//-----------------------------------------------------------------------------//

    /** 
     * Dump the information of a spec value view as XML code. If inheritedSpecs
     * is not null and contains the attribute of the spec value view, mark the
     * spec value view as inherited
     */
    public String getInXml(ProjectWcTaskSpecificationView specValueView,
    	                   Set<String> inheritedSpecs,
                           int infoLevel,
                           DocRefHierarchyDataHelper referencedDocuments)
        throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        xmlBuffer.append(Xml.getBeginTag(XMLTAG));

        // the attribute behind the spec value view
        if ( infoLevel == InfoLevel.All || infoLevel == InfoLevel.Moderate )
        {
            xmlBuffer.append(_attributeXml.getInXml(specValueView.getAttribute()));
        }
        // the base attribute value
        xmlBuffer.append(_baseAttrValueXml.getInXml(specValueView, referencedDocuments));
        xmlBuffer.append(Xml.getFieldXml(XMLISREQUIREDTAG, specValueView.isRequired()));

        // inherited information
        if ( inheritedSpecs != null && inheritedSpecs.contains(specValueView.getAttribute().getObjectID()) )
        {
            // The inherited field is written only when true; readers must treat its absence as not
            // inherited.
            xmlBuffer.append(Xml.getFieldXml(XMLINHERITEDTAG, 1));
        }

        // All other info
        if (infoLevel == InfoLevel.All)
        {
            xmlBuffer.append(Xml.getFieldXml(XMLTASKIDTAG, specValueView.getTaskID()));
            xmlBuffer.append(Xml.getFieldXml(XMLPROJECTIDTAG, specValueView.getProjectID()));
            xmlBuffer.append(Xml.getFieldXml(XMLDISPLAYORDERTAG, specValueView.getDisplayOrder()));
        }
        xmlBuffer.append(Xml.getEndTag(XMLTAG));
        // Each view ends with CRLF so list output has one view per line.
        xmlBuffer.append("\r\n");
        return xmlBuffer.toString();
    }
//-----------------------------------------------------------------------------//

    /** 
     * Dump the information of a list of spec value views as XML code 
     */
    public String getListInXml(Vector<ProjectWcTaskSpecificationView> specValueViewList,                               
                               Set<String> inheritedSpecs,
                               int infoLevel,
                               DocRefHierarchyDataHelper referencedDocuments)
        throws XmlException, InvalidParameterException
    {
        StringBuffer xmlBuffer = new StringBuffer();
        // An empty list still yields the begin and end list tags.
        xmlBuffer.append(Xml.getBeginTag(XMLLISTTAG)).append("\r\n");
        // A null list throws here; the same inheritedSpecs, level and referenced documents apply
        // to every item.
        for ( ProjectWcTaskSpecificationView specValueView : specValueViewList )
        {
            xmlBuffer.append(getInXml(specValueView, inheritedSpecs, infoLevel, referencedDocuments));
        }
        xmlBuffer.append(Xml.getEndTag(XMLLISTTAG)).append("\r\n");
        return xmlBuffer.toString();
    }
//-----------------------------------------------------------------------------//

}
