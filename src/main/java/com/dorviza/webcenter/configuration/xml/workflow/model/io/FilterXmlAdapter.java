/*
 * Maps a filter element onto a Filter. The class attribute sets the filter class. Children are
 * routed by name into three kinds of targets. The outputs, rss and subparameters children become
 * lists that are created new and filled in place. Enum, string and numeric rule children are
 * appended one per element. Unmatched and the remaining text children are set as single values,
 * with a later duplicate overwriting an earlier one. Unrecognised attributes and children go to
 * the XmlAdapter superclass.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Filter;
import com.google.inject.Singleton;

import java.util.ArrayList;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

@Singleton
public class FilterXmlAdapter extends XmlAdapter<Filter> {

    public final static String TAG = "filter";

    public final static String CLASS_ATTR = "class";

    public final static String PARAMETER_TAG = "parameter";
    public final static String TYPE_TAG = "type";
    public final static String HANDLE_PIPES_SEPERATELY_TAG = "handlepipesseperately";
    public final static String HANDLE_REASONS_ALLSTAGES_TAG = "handlereasonsallstages";
    public final static String INCLUDEEXTENSION_TAG = "includeextension";
    public final static String SUBPARAMETERS_TAG = "subparameters";

    public FilterXmlAdapter() {
        super(TAG, Filter.class);
    }

    @Override
    protected void deserializeAttribute(Filter data, Attr attribute, XmlContext context) {
        String tag = attribute.getName();
        // Only the class attribute is consumed here; every other attribute name goes to the
        // superclass.
        if(CLASS_ATTR.equals(tag))
            data.setFilterClass(attribute.getValue());
        else
            super.deserializeAttribute(data, attribute, context);
    }

    @Override
    protected void deserializeChild(Filter data, Element child, XmlContext context) {

        String childName = child.getNodeName();

        if(OutputXmlAdapter.LIST_TAG.equals(childName)) {
            // Each outputs child replaces any previous list, so only the entries of the last
            // occurrence are kept; OutputXmlAdapter fills the list.
            data.setOutputs(new ArrayList<>());
            context.deserialize(data.getOutputs(), child, OutputXmlAdapter.class);
        }
        else if("rss".equals(childName)) {
            // Each rs entry inside rss becomes one RestrictedSetValue holding that entry's text.
            data.setRestrictedSet(new ArrayList<>());
            context.deserialize(data.getRestrictedSet(), child, RestrictedSetValueXmlAdapter.class);
        }
        else if(SUBPARAMETERS_TAG.equals(childName)) {
            data.setSubparameters(new ArrayList<>());
            // This overload also receives SUBPARAMETERS_TAG because the element is named
            // subparameters, not ParameterXmlAdapter.LIST_TAG (parameters).
            context.deserialize(data.getSubparameters(), SUBPARAMETERS_TAG, child, ParameterXmlAdapter.class);
        } else if(EnumRuleXmlAdapter.TAG.equals(childName))
            context.deserialize(child, EnumRuleXmlAdapter.class).ifPresent(data::addEnumRule);
        else if("stringrule".equals(childName))
            context.deserialize(child, StringRuleXmlAdapter.class).ifPresent(data::addStringRule);
        else if(NumericRuleXmlAdapter.TAG.equals(childName))
            context.deserialize(child, NumericRuleXmlAdapter.class).ifPresent(data::addNumericRule);
        else if("unmatched".equals(childName))
            context.deserialize(child, UnmatchedXmlAdapter.class).ifPresent(data::setUnmatched);
        else if(TYPE_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setType);
        else if(PARAMETER_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setParameter);
        else if(HANDLE_PIPES_SEPERATELY_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setHandlepipesseperately);
        else if(HANDLE_REASONS_ALLSTAGES_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setHandlereasonsallstages);
        else if(INCLUDEEXTENSION_TAG.equals(childName))
            context.validateTextOnly(child).ifPresent(data::setIncludeextension);
        else
            super.deserializeChild(data, child, context);
    }
}
