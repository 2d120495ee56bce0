/*
 * Rebuilds action menus from an XML menu configuration. applyActionMenuXml first indexes each
 * identified menu's entries by menu item id and empties the menu, then parses the XML with SAX.
 * Inside each menuitem, element paths map to config keys, and their text (or, for "~" paths, their
 * child element names) fills a property map kept on a stack. When a menuitem nested in another
 * closes and the outer item's name equals a menu id, the entries indexed under its action type are
 * filtered by tag (builtin items excepted) and copied back into that menu carrying the item's
 * properties. Parse errors are rethrown as WebCenterRemoteException.
 */
package com.dorviza.webcenter.tablebuilder;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ActionMenuUtils
{

	public ActionMenuUtils()
	{
	}

	/**
	 * Menus with a menuId lose their current entries and get back only those the XML selects, so a
	 * menu the XML does not mention ends up empty; tags is a comma-separated list, or "*" to
	 * accept every tagged item.
	 */
	public static void applyActionMenuXml(final String menuXML, final List<ActionMenu> actionMenusList, final String tags)
	{
        // Maps menuId to a second map from menu item id to the entries with that id; duplicate ids
        // keep all their entries in list order.
        final Map<String, Map<String, List<ActionMenuEntry>>> actionMenus = new HashMap<String, Map<String, List<ActionMenuEntry>>>();
        final Map<String, ActionMenu> actionMenusUpdated = new HashMap<String, ActionMenu>();
        for (ActionMenu actionMenu : actionMenusList)
        {
            // Menus whose id fails checkForValue are skipped and keep their entries.
            if (StringUtils.checkForValue(actionMenu.menuId))
            {
                Map<String, List<ActionMenuEntry>> entriesLookup = new HashMap<String, List<ActionMenuEntry>>();
                List<ActionMenuEntry> entries = actionMenu.entries;
                for (ActionMenuEntry searchActionMenuEntry : entries)
                {
                    String key = searchActionMenuEntry.getMenuitemid();
                    if (!entriesLookup.containsKey(key))
                    {
                        entriesLookup.put(key, new ArrayList<ActionMenuEntry>());
                    }
                    entriesLookup.get(key).add(searchActionMenuEntry);
                }
                actionMenus.put(actionMenu.menuId, entriesLookup);
                // Clearing after indexing lets the XML decide which entries return and in what
                // order; the entry objects stay reachable through the index.
                actionMenu.entries.clear();
                actionMenusUpdated.put(actionMenu.menuId, actionMenu);
            }
        }
        if (actionMenusUpdated.size() == 0)
        {
            // no actionmenu to configure
            return;
        }
        final Set<String> tagsSet;
        if (StringUtils.checkForValue(tags))
        {
            // Trimmed, then split on commas with any spaces around them: "a , b,c" gives {a, b,
            // c}.
            tagsSet = new HashSet<String>(Arrays.asList(tags.trim().split(" *, *")));
        }
        else
        {
            tagsSet = new HashSet<String>();
        }

        try
        {
            SecureXmlProcessingFactoryProvider.parseDocumentSAX(new InputSource(new StringReader(menuXML)),
                new DefaultHandler() {
                    // One property map per open menuitem: the top is the item being read and the
                    // one below is its parent, whose name picks the menu.
                    private Deque<Map<String, String>> menuItemStack = new ArrayDeque<Map<String, String>>();
                    // Element path relative to the innermost menuitem, e.g. "/action/tag" while
                    // inside action and then tag.
                    private String currentItemPath = "";
                    // Relative path to config key; a path ending in "/~" stores the names of that
                    // element's children instead of its text.
                    private Map<String, String> propertiesConfig = new HashMap<String, String>();
                    // Collects character data; restarted when a mapped element opens so that its
                    // value excludes earlier whitespace.
                    StringBuilder textValue;
                    {
                        propertiesConfig.put("/name", "menuitemname");
                        propertiesConfig.put("/labeltag", "menuitemlabeltag");
                        propertiesConfig.put("/icon/icon_name", "menuitemiconname");
                        propertiesConfig.put("/icon/icon_family", "menuitemiconfamily");
                        propertiesConfig.put("/action/tag", "menuitemactiontag");
                        propertiesConfig.put("/action/actiontype/~", "menuitemactiontype");
                        propertiesConfig.put("/action/actionpriority", "menuitemactionpriority");
                        propertiesConfig.put("/action/renderingstyle/~", "menuitemactionrenderingstyle");
                        propertiesConfig.put("/action/selection/min", "menuitemactionselectionmin");
                        propertiesConfig.put("/action/selection/max", "menuitemactionselectionmax");
                        propertiesConfig.put("/action/actionclass", "menuitemactionclass");
                        propertiesConfig.put("/charvisibility", "menuitemcharvisibility");
                        propertiesConfig.put("/action/actiontype/builtin/builtin_name", "menuitemactionname");
                        propertiesConfig.put("/action/actiontype/start_workflow/bundle", "startworkflowbundle");
                        propertiesConfig.put("/action/actiontype/start_workflow/tasktype_name", "startworkflowtasktype");
                        propertiesConfig.put("/action/actiontype/javascript", "javascriptactionscript");
                        propertiesConfig.put("/action/actiontype/assistedqa", "assistedqatool");
                        propertiesConfig.put("/action/actiontype/create_task/tasktype_name", "starttaskactiontasktype");
                        propertiesConfig.put("/action/actiontype/create_task/start_task_option", "starttaskactionstartoption");
                        propertiesConfig.put("/action/actiontype/create_task/hidden_elements", "starttaskactionhiddenelements");
                        propertiesConfig.put("/action/actiontype/create_task/execute_on_create", "starttaskactionexecuteoncreate");
                        textValue = new StringBuilder();
                    }
                    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
                    {
                        if ("menus".equals(qName))
                        {
                            return;
                        }
                        else if ("menuitem".equals(qName))
                        {
                            // A new menuitem starts with an empty map and an empty path, even when
                            // it is nested in another.
                            menuItemStack.push(new HashMap<String, String>());
                            currentItemPath = "";
                            textValue = new StringBuilder();
                        }
                        else
                        {
                            currentItemPath = currentItemPath + '/' + qName;

                            if (propertiesConfig.get(currentItemPath) != null)
                            {
                                textValue = new StringBuilder();
                            }
                        }
                    }
                    public void endElement(String uri, String localName, String qName) throws SAXException
                    {
                        if ("menus".equals(qName))
                        {
                            return;
                        }
                        else if ("menuitem".equals(qName))
                        {
                            // A top-level menuitem has no parent map and adds nothing; its name
                            // only serves as the menu id for the items nested in it.
                            Map<String, String> closedMenuItem = menuItemStack.pop();
                            currentItemPath = "";
                            Map<String, String> parentMenuItem = menuItemStack.peek();
                            if (parentMenuItem != null && actionMenus.containsKey(parentMenuItem.get("menuitemname")))
                            {
                                Map<String, List<ActionMenuEntry>> actionMap = actionMenus.get(parentMenuItem.get("menuitemname"));
                                List<ActionMenuEntry> actions = null;
                                if (ActionMenuConfigConstants.ACTIONTYPE_VALUE_BUILTIN.equals(closedMenuItem.get(ActionMenuConfigConstants.ACTIONTYPE)))
                                {
                                    // Builtin items are looked up by "builtin:" plus the builtin
                                    // name, e.g. "builtin:delete", and skip the tag filter.
                                    actions = actionMap.get("builtin:" + closedMenuItem.get(ActionMenuConfigConstants.BUILTINACTION_ACTIONNAME));
                                }
                                else
                                {
                                    // Other items are looked up by the stored type string itself,
                                    // e.g. "javascript".
                                    actions = actionMap.get(closedMenuItem.get(ActionMenuConfigConstants.ACTIONTYPE));

                                    if (actions != null)
                                    {
                                        String menuitemtag = closedMenuItem.get(ActionMenuConfigConstants.ACTIONTAG);
                                        // Untagged items pass; a tagged item passes only if tags
                                        // is exactly "*", its tag is "*", or its tag is in
                                        // tagsSet, so with tags "a, b" an item tagged "c" is
                                        // dropped.
                                        if (StringUtils.checkForValue(menuitemtag) && !("*".equals(tags) || "*".equals(menuitemtag) || tagsSet.contains(menuitemtag)))
                                        {
                                            // this is tagged
                                            actions = null;
                                        }
                                    }
                                }
                                if (actions != null)
                                {
                                    for (ActionMenuEntry action : actions)
                                    {
                                        // Cloning lets one indexed entry be added once per
                                        // matching XML item without the copies sharing a config
                                        // map.
                                        action = action.cloneDeep();
                                        // Every XML-driven key is removed first so values the item
                                        // omits don't carry over from the entry; putAll then sets
                                        // the item's own values.
                                        for (String key : propertiesConfig.values())
                                        {
                                            action.getActionConfig().remove(key);
                                        }
                                        action.getActionConfig().putAll(closedMenuItem);
                                        // Entries are appended in XML document order.
                                        actionMenusUpdated.get(parentMenuItem.get("menuitemname")).add(action);
                                    }
                                }
                            }
                            textValue = new StringBuilder();
                        }
                        else
                        {
                            // Drops the last segment, e.g. "/action/actiontype/builtin" becomes
                            // "/action/actiontype".
                            String parentItemPath = currentItemPath.substring(0, currentItemPath.lastIndexOf('/'));

                            // If the parent path is a "~" path, this element's name is recorded:
                            // closing builtin under actiontype stores "builtin" as the action
                            // type.
                            String propSaveAsTagTo = propertiesConfig.get(parentItemPath + '/' + '~');

                            if (propSaveAsTagTo != null)
                            {
                                String previousValue = menuItemStack.peek().get(propSaveAsTagTo);
                                // Several children join with ';', e.g. "icon_style;label_style".
                                if (previousValue != null)
                                {
                                    previousValue += ';';
                                }
                                else
                                {
                                    previousValue = "";
                                }
                                menuItemStack.peek().put(propSaveAsTagTo, previousValue + qName);
                            }

                            String propSaveTo = propertiesConfig.get(currentItemPath);

                            if (propSaveTo != null)
                            {
                                // An empty mapped element stores an empty string.
                                menuItemStack.peek().put(propSaveTo, textValue.toString());
                                textValue = new StringBuilder();
                            }

                            // Both lookups above need the full path of the closing element, so the
                            // path is shortened only now.
                            currentItemPath = parentItemPath; // yup, you have to do this at the end
                        }
                    }
                    public void characters(char[] ch, int start, int length) throws SAXException
                    {
                        // SAX may deliver one text node in several chunks, so each chunk is
                        // appended.
                        textValue.append(ch, start, length);
                    }
                },
                null);
        }
        catch (ParserConfigurationException  | SAXException | IOException  e)
        {
            // this is unexpected and unexplainable. declare and rethrow
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
        }


	}

}
