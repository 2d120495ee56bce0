/*
 * Maps an action XML element onto an Action. The class and event attributes are read directly, and
 * each recognised child element is routed to a setter, either as validated text or through another
 * adapter obtained from the XmlContext. Anything not matched here is passed to the XmlAdapter
 * superclass. The parameters child is rebuilt into a new list and, in COMPARE mode, sorted so that
 * the list order does not follow document order.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Action;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;

@Singleton
public class ActionXmlAdapter extends XmlAdapter<Action> {

    public final static String TAG = "action";
    public final static String CLASS_ATTR = "class";
    public final static String EVENT_ATTR = "event";

    public final static String RESOURCEREF_TAG = "resourceref";
    public final static String WARNING_POLICY_TAG = "warningpolicy";
    public final static String ERROR_POLICY_TAG = "errorpolicy";
    public final static String UIIMPL_TAG = "uiImpl";
    public final static String SRVIMPL_TAG = "srvImpl";
    public final static String MARK_TAG = "mark";
    public final static String GROUPED_TAG = "grouped";

    public final static String MARK_FLAVOUR_ATT = "flavour";

    public ActionXmlAdapter() {
        super(TAG, Action.class);
    }

    @Override
    protected void deserializeAttribute(Action data, Attr attribute, XmlContext context) {
        String tag = attribute.getName();
        // Attribute names are compared case-sensitively; only class and event are consumed here.
        if(CLASS_ATTR.equals(tag))
            data.setActionClass(attribute.getValue());
        else if(EVENT_ATTR.equals(tag))
            data.setEvent(attribute.getValue());
        else
            super.deserializeAttribute(data, attribute, context);
    }

    @Override
    protected void deserializeChild(Action data, Element child, XmlContext context) {
        String childName = child.getNodeName();

        switch (childName) {
            case ParameterXmlAdapter.LIST_TAG:
                // A new list is set before the context fills it in place, so a second parameters
                // child replaces the first one's entries.
                data.setParameters(new ArrayList<>());
                context.deserialize(data.getParameters(), child, ParameterXmlAdapter.class);
                // The isEmpty check skips sorting an empty list; sorting relies on Parameter being
                // comparable.
                if(context.getMode() == XmlContext.Mode.COMPARE && !data.getParameters().isEmpty())
                    Collections.sort(data.getParameters());
                break;
            case RESOURCEREF_TAG:
                // resourceref and wctask_type are only applied when validateUndefined returns true
                // for the getter's current value and the child; the plain text children below have
                // no such check, so a repeated one overwrites the earlier value.
                if(context.validateUndefined(data::getResourceref, child))
                    context.validateTextOnly(child).ifPresent(data::setResourceref);
                break;
            case "wctask_type":
                if(context.validateUndefined(data::getTasktype, child))
                    context.deserialize(child, WcTaskTypeReferenceXmlAdapter.class).ifPresent(data::setTasktype);
                break;
            case WARNING_POLICY_TAG:
                context.validateTextOnly(child).ifPresent(data::setWarningPolicy);
                break;
            case ERROR_POLICY_TAG:
                context.validateTextOnly(child).ifPresent(data::setErrorPolicy);
                break;
            case UIIMPL_TAG:
                context.validateTextOnly(child).ifPresent(data::setUiImpl);
                break;
            case SRVIMPL_TAG:
                context.validateTextOnly(child).ifPresent(data::setSrvImpl);
                break;
            case GROUPED_TAG:
                context.validateTextOnly(child).ifPresent(data::setGrouped);
                break;
            case MARK_TAG: {
                // mark takes raw text through XMLUtils instead of validateTextOnly, and reads
                // flavour from an attribute on the mark element itself; only the first attribute
                // named flavour is used, and either part is skipped when absent.
                XMLUtils.text(child).ifPresent(data::setMark);
                XMLUtils.attributes(child).filter(attr -> MARK_FLAVOUR_ATT.equals(attr.getName())).findFirst().
                        ifPresent(attr -> data.setMarkFlavour(attr.getValue()));
                break;
            }
            default:
                super.deserializeChild(data, child, context);
                break;
        }
    }
}
