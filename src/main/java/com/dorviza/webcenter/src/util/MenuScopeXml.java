/*
 * Filters and merges menu XML for a single user. A MenuScopeXml instance holds a fixed snapshot of
 * the user's roles, group memberships, flexible admin rights and license or feature flags.
 * checkMenuXMLScope parses a menu document, walks its top-level menuItem elements from last to
 * first, and removes every item whose scope, roles or required license that snapshot does not
 * satisfy, recursing into the children of items it keeps. processMenuXMLAgainstProprietaryXML
 * indexes the menuItem elements of a second document by name, swaps same-named items into the
 * first document, and attaches the rest under the non-admin menu item or the root. Both public
 * methods serialize the changed DOM back to a string and wrap any failure in
 * IllegalStateException.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.cache.AdvancedConnectLicense;
import com.dorviza.webcenter.cache.AssistedQALicense;
import com.dorviza.webcenter.cache.ChiliLicense;
import com.dorviza.webcenter.cache.CloudColorLicense;
import com.dorviza.webcenter.cache.CloudOBGEPreviewLicense;
import com.dorviza.webcenter.cache.ForwardActionLicense;
import com.dorviza.webcenter.cache.PCMLicense;
import com.dorviza.webcenter.cache.SignedWorkflowCache;
import com.dorviza.webcenter.cache.StructuredContentLicense;
import com.dorviza.webcenter.cache.TaskManagementLicense;
import com.dorviza.webcenter.flexibleadmin.FlexibleAdminRight;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.menu.MenuItem;
import com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense;
import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.src.accesscontrol.AccessControlObject;
import com.dorviza.webcenter.src.root.UserInGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import static com.dorviza.util.CollectionUtils.checkForValue;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.ADMINUSERS;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.ADMIN_MENU;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.ALLPRIMARYUSERS;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.ALLUSERS;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.CREATETASKTYPERIGHTS;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.CREATEUSERRIGHTS;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.GROUPNAME;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.LABELTAG;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.MENUITEM;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.NAME;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.NON_ADMIN_MENU;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.NORMALUSERS;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.PROJECTCREATORS;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.PROJECTMANAGERS;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.THEADMIN;
import static com.dorviza.webcenter.menu.MenuItem.MenuScope.URL;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.ADVANCEDCONNECTLICENSE;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.ADVANCEDTASKLIC;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.ADVANCEDTASKLICENSEORSIGNEDWF;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.ASSISTEDQA;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.CHILILICENSE;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.CLOUDOBGE;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.CONTENTMAPPING_ENABLED;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.FORWARD_ACTION_LICENSE;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.LICENSE;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.MANAGE_RULEBOOKS;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.NOTIFICATION_OPT_OUT;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.PCMLICENSE;
import static com.dorviza.webcenter.menu.MenuItem.MenuScopeLicense.STRUCTUREDCONTENT;
import static com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags.WC_ENABLE_COMPLY_AI;
import static com.dorviza.webcenter.profile.defaults.ProfileDefaultFeatureFlags.WC_ENABLE_CONTENT_MAPPING;

/**
 * Instances are immutable: every field is final, is set once in the private constructor, and is
 * reached only through the two static factories.
 */
public class MenuScopeXml {
    private static final Logger log = LogMgr.getLogger(MenuScopeXml.class);

    private final boolean isTheAdmin;
    private final boolean isAdmin;
    private final boolean isProjectManager;
    private final boolean isProjectCreator;
    private final boolean taskTypeCreateRights;
    private final boolean userCreateRights;
    /**
     * Matched case-insensitively against groupName entries inside roles elements; isInGroup
     * iterates it, so it must not be null when an in-scope item declares roles.
     */
    private final List<UserInGroup> groups;
    /**
     * Checked with checkForValue before any URL of a menu item is tested against these rights.
     */
    private final Set<FlexibleAdminRight> flexibleAdminRights;
    private final boolean hasTaskManagementLicense;
    private final boolean hasAdvancedTaskManagementLicense;
    private final boolean hasChiliLicense;
    private final boolean hasPCMLicense;
    private final boolean hasAdvancedConnectLicense;
    private final boolean hasCloudColorLicense;
    /**
     * True when the delegate id passes IdGenerator.isIDFormat. In this mode an ALLPRIMARYUSERS
     * scope entry denies access, and scope scanning does not stop at the first match.
     */
    private final boolean isDelegationMode;
    private final boolean hasSignedWorkflows;
    private final boolean hasForwardActionLicense;
    private final boolean enableNotificationOptOut;
    private final boolean hasAssistedQALicense;
    private final boolean hasStructuredContentLicense;
    private final boolean hasCloudOBGELicense;
    private final boolean enableContentMapping;
    private final boolean hasComplyLicense;

    public static final String MENU_ROOT_ELEMENT_START = "<menus>";
    public static final String MENU_ROOT_ELEMENT_END = "</menus>";

    /**
     * Parameters are positional booleans in an order that differs from the field order:
     * isProjectCreator comes after userCreateRights, and isDelegationMode comes before the license
     * flags. Swapping two arguments still compiles, so callers must match this order exactly.
     */
    private MenuScopeXml(
            boolean isTheAdmin,
            boolean isAdmin,
            boolean isProjectManager,
            boolean taskTypeCreateRights,
            boolean userCreateRights,
            boolean isProjectCreator,
            List<UserInGroup> groups,
            Set<FlexibleAdminRight> flexibleAdminRights,
            boolean isDelegationMode,
            boolean hasTaskManagementLicense,
            boolean hasAdvancedTaskManagementLicense,
            boolean hasChiliLicense,
            boolean hasPCMLicense,
            boolean hasAdvancedConnectLicense,
            boolean hasCloudColorLicense,
            boolean hasSignedWorkflows,
            boolean hasForwardActionLicense,
            boolean enableNotificationOptOut,
            boolean hasAssistedQALicense,
            boolean hasStructuredContentLicense,
            boolean hasCloudOBGELicense,
            boolean enableContentMapping,
            boolean hasComplyLicense) {
        this.isTheAdmin = isTheAdmin;
        this.isAdmin = isAdmin;
        this.isProjectManager = isProjectManager;
        this.taskTypeCreateRights = taskTypeCreateRights;
        this.userCreateRights = userCreateRights;
        this.isProjectCreator = isProjectCreator;
        this.groups = groups;
        this.flexibleAdminRights = flexibleAdminRights;
        this.isDelegationMode = isDelegationMode;
        this.hasTaskManagementLicense = hasTaskManagementLicense;
        this.hasAdvancedTaskManagementLicense = hasAdvancedTaskManagementLicense;
        this.hasChiliLicense = hasChiliLicense;
        this.hasPCMLicense = hasPCMLicense;
        this.hasAdvancedConnectLicense = hasAdvancedConnectLicense;
        this.hasCloudColorLicense = hasCloudColorLicense;
        this.hasSignedWorkflows = hasSignedWorkflows;
        this.hasForwardActionLicense = hasForwardActionLicense;
        this.enableNotificationOptOut = enableNotificationOptOut;
        this.hasAssistedQALicense = hasAssistedQALicense;
        this.hasStructuredContentLicense = hasStructuredContentLicense;
        this.hasCloudOBGELicense = hasCloudOBGELicense;
        this.enableContentMapping = enableContentMapping;
        this.hasComplyLicense = hasComplyLicense;
    }

    /**
     * isTheAdmin is true only when the user id equals the fixed literal and the access control
     * object also reports admin. License and feature flags are read from their static caches at
     * call time, so later license changes do not reach an instance that already exists.
     */
    public static MenuScopeXml getMenuScopeXml(
            boolean taskTypeCreateRights,
            boolean userCreateRights,
            List<UserInGroup> groups,
            AccessControlObject aco,
            Set<FlexibleAdminRight> flexibleAdminRights,
            ProfileDefault profileDefault) {
        return new MenuScopeXml("00001_0000000001".equals(aco.getUserId()) && aco.isAdmin(),
                aco.isAdmin(),
                aco.isMgr(),
                taskTypeCreateRights,
                userCreateRights,
                aco.isProjectCreator(),
                groups,
                flexibleAdminRights,
                IdGenerator.isIDFormat(aco.getDelegateID()),
                TaskManagementLicense.hasTaskManagementLicense(),
                TaskManagementLicense.hasAdvancedTaskManagementLicense(),
                ChiliLicense.hasLicense(),
                PCMLicense.hasLicense(),
                AdvancedConnectLicense.hasLicense(),
                CloudColorLicense.hasBasicLicense(),
                SignedWorkflowCache.hasSignedWorkflows(),
                ForwardActionLicense.hasLicense(),
                profileDefault.optOutOfEmailsIsAllowed(),
                AssistedQALicense.hasLicense(),
                StructuredContentLicense.hasLicense(),
                CloudOBGEPreviewLicense.hasLicense(),
                WC_ENABLE_CONTENT_MAPPING.value(),
                WC_ENABLE_COMPLY_AI.value());
    }

    /**
     * Every role and license flag is true except isDelegationMode and hasStructuredContentLicense,
     * which are false. Because the group list is empty, any in-scope item whose roles element
     * lists groupName entries fails isInGroup and is removed.
     */
    public static MenuScopeXml getMenuScopeXmlForAdmin() {
        return new MenuScopeXml(true,
                true,
                true,
                true,
                true,
                true,
                Collections.emptyList(),
                Collections.emptySet(),
                false,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                true,
                false,
                true,
                true, true);
    }

    /**
     * The new document is indexed first. The replacement pass then consumes entries from that map,
     * and only what is left over is attached afterwards.
     */
    public String processMenuXMLAgainstProprietaryXML(String oldMenuXML, String newMenuXML) {
        final Map<String, Element> newMenuElements = getNewMenuElements(newMenuXML);
        return processOldMenuWithNewMenuReplacements(oldMenuXML, newMenuElements);
    }

    private String processOldMenuWithNewMenuReplacements(String oldMenuXML, Map<String, Element> newMenuElements) {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(oldMenuXML.getBytes(StandardCharsets.UTF_8));
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {

            // Parse errors and any later DOM or transform failure all reach the catch block below.
            Document document = SecureXmlProcessingFactoryProvider.parseXMLDocument(new InputSource(inputStream));
            Element rootElement = document.getDocumentElement();

            NodeList menuItems = rootElement.getChildNodes();
            // Para todos os menus custom que têm os mesmos "names" dos que estão no xml atual trocar esses elementos
            for (int i = 0; i < menuItems.getLength(); i++) {
                Node menuItem = menuItems.item(i);
                if (menuItem instanceof Element) {

                    Element menuItemElement = (Element) menuItem;
                    if (MENUITEM.nodeNamesMatch(menuItemElement)) {

                        checkAndReplaceMenuItem(newMenuElements, menuItemElement, rootElement, document);
                    }
                }
            }

            // Verificar se existe algum item sem match. Se tiver o root non_admin_menu deve ser adicionado diretamente
            // Senão não precisamos fazer nada porque esse menu vai aparecer
            final HashSet<Element> remainingCustomMenuItemElements = new HashSet<>();
            // Skipped when the first pass consumed every new item by name.
            if (!newMenuElements.isEmpty()) {

                menuItems = rootElement.getChildNodes();

                for (int i = 0; i < menuItems.getLength(); i++) {
                    Node menuItem = menuItems.item(i);
                    if (menuItem instanceof Element) {
                        Element menuItemElement = (Element) menuItem;
                        if (MENUITEM.nodeNamesMatch(menuItemElement)) {
                            NodeList menuItemContents = menuItemElement.getChildNodes();
                            for (int g = 0; g < menuItemContents.getLength(); g++) {
                                Node menuItemContent = menuItemContents.item(g);

                                if (menuItemContent instanceof Element) {
                                    final Element menuItemContentElement = (Element) menuItemContent;

                                    final Optional<String> elementValue = getElementValue(menuItemContentElement);
                                    if (NAME.nodeNamesMatch(menuItemContentElement) && elementValue.isPresent()) {
                                        // The name text is compared untrimmed, so whitespace
                                        // around the name inside the element prevents a match.
                                        if (elementValue.get().equalsIgnoreCase(NON_ADMIN_MENU.nodeName())) {

                                            // Runs once for each top-level item with this name. If
                                            // two such items exist, labelled leftovers are
                                            // appended under both, and unlabelled ones are added
                                            // to the set again.
                                            addLeftOverNonAdminMenuElements(newMenuElements, document, remainingCustomMenuItemElements, menuItemElement);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // Aqui adicionamos todos os elementos sobrantes ao root do xml
            for (Element customElem : remainingCustomMenuItemElements) {
                // The set holds elements owned by the new document, so they must be imported
                // before appending. The set is filled only when a non-admin menu item was found;
                // without one, unmatched new items are not added anywhere.
                rootElement.appendChild(document.importNode(customElem, true));
            }

            XMLUtils.transformWithSurrogateCharactersWorkaround(
                    new DOMSource(document),
                    new StreamResult(outputStream),
                    XMLUtils.getXMLOutputProperties());
            return outputStream.toString(StandardCharsets.UTF_8.toString());
        } catch (Exception e) {
            log.log(Level.SEVERE, "something went wrong processing the old menu xml", e);
            throw new IllegalStateException(e.getMessage(), e);
        }

    }

    /**
     * Only direct menuItem children of the root are indexed; nested menuItem elements are not. The
     * stored elements still belong to the parsed new document, which is why every insertion into
     * the old document goes through importNode.
     */
    private Map<String, Element> getNewMenuElements(String newMenuXML) {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(newMenuXML.getBytes(StandardCharsets.UTF_8))) {
            final Map<String, Element> newMenuElements = new HashMap<>();
            Document document = SecureXmlProcessingFactoryProvider.parseXMLDocument(new InputSource(inputStream));
            Element rootElement = document.getDocumentElement();

            NodeList menuItems = rootElement.getChildNodes();

            for (int i = 0; i < menuItems.getLength(); i++) {
                Node menuItem = menuItems.item(i);
                if (menuItem instanceof Element) {
                    Element menuItemElement = (Element) menuItem;
                    if (MENUITEM.nodeNamesMatch(menuItemElement)) {
                        addMenuItem(newMenuElements, menuItemElement);
                    }
                }
            }
            return newMenuElements;
        } catch (Exception e) {
            log.log(Level.SEVERE, "something went wrong processing the new menu xml", e);
            throw new IllegalStateException(e.getMessage(), e);
        }

    }

    /**
     * A new item counts as labelled when it has a label child whose first text value is non-blank
     * after trimming. Labelled items are nested inside menuItemElement, and the rest are collected
     * for the root. For example, an item whose label holds only spaces trims to length 0 and goes
     * to the root set.
     */
    private static void addLeftOverNonAdminMenuElements(
            Map<String, Element> newMenuElements,
            Document document,
            HashSet<Element> remainingCustomMenuItemElements,
            Element menuItemElement) {
        for (Element newMenuElement : newMenuElements.values()) {
            boolean hasLabel = false;
            final NodeList childNodes = newMenuElement.getChildNodes();
            for (int l = 0; l < childNodes.getLength(); l++) {
                Node childNode = childNodes.item(l);
                if (!(childNode instanceof Element)) {
                    continue;
                }

                final Element childElement = (Element) childNode;
                final Optional<String> childElementValue = getElementValue(childElement);
                if (LABELTAG.nodeNamesMatch(childElement)
                        && childElementValue.isPresent()
                        && childElementValue.get().trim().length() > 0) {
                    hasLabel = true;
                    break;
                }
            }
            if (hasLabel) {
                menuItemElement.appendChild(document.importNode(newMenuElement, true));
            } else {
                remainingCustomMenuItemElements.add(newMenuElement);
            }
        }
    }

    /**
     * Keys each item by the text of its first name child and stops there. A later item with the
     * same name overwrites the earlier one in the map. An item whose name has no text node is not
     * indexed.
     */
    private void addMenuItem(Map<String, Element> menuItemObjects, Element menuItemElement) {
        NodeList menuItemContents = menuItemElement.getChildNodes();
        for (int g = 0; g < menuItemContents.getLength(); g++) {
            Node menuItemContent = menuItemContents.item(g);

            if (menuItemContent instanceof Element) {
                final Element menuItemContentElement = (Element) menuItemContent;

                if (NAME.nodeNamesMatch(menuItemContentElement)) {
                    getElementValue(menuItemContentElement).ifPresent(menuName -> menuItemObjects.put(menuName, menuItemElement));
                    break;
                }
            }
        }
    }

    // Procurar na <menuItem></menuItem> o <name></name> e usar a Hash map com esse nome para saber se podemos substituir o menu
    private void checkAndReplaceMenuItem(Map<String, Element> menuItemObjects, Element menuItemElement, Element rootElement, Document document) {
        NodeList menuItemContents = menuItemElement.getChildNodes();
        for (int g = 0; g < menuItemContents.getLength(); g++) {
            Node menuItemContent = menuItemContents.item(g);

            if (menuItemContent instanceof Element) {
                final Element menuItemContentElement = (Element) menuItemContent;

                if (NAME.nodeNamesMatch(menuItemContentElement)) {
                    getElementValue(menuItemContentElement).ifPresent(elementName -> {
                        final Element newMenuItem = menuItemObjects.get(elementName);

                        if (newMenuItem != null) {
                            // An imported deep copy takes the old node's position, and the old
                            // menuItemElement is detached from the document.
                            rootElement.replaceChild(document.importNode(newMenuItem, true), menuItemElement);
                            // Depois de colocado o elemento removê-lo da lista para não ficar colocado duas vezes.
                            menuItemObjects.remove(elementName);

                        }
                    });
                    break;
                }
            }
        }
    }

    /**
     * All filtering rules are applied to every top-level menuItem, and the pruned document is
     * returned as a string.
     */
    public String checkMenuXMLScope(String menuXML) {
        try (ByteArrayInputStream inputStream = new ByteArrayInputStream(menuXML.getBytes(StandardCharsets.UTF_8));
             ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
            Document document = SecureXmlProcessingFactoryProvider.parseXMLDocument(new InputSource(inputStream));
            Element rootElement = document.getDocumentElement();

            NodeList menuItems = rootElement.getChildNodes();

            // Iterates backwards because evaluateMenuItemObject may remove the current node from
            // the live list. A removal then shifts only indices that have already been visited.
            for (int i = menuItems.getLength() - 1; i >= 0; i--) {
                Node menuItem = menuItems.item(i);
                if (menuItem instanceof Element) {
                    Element menuItemElement = (Element) menuItem;
                    if (MENUITEM.nodeNamesMatch(menuItemElement)) {
                        // The admin-menu flag is decided once per top-level item and passed
                        // unchanged to all of its descendants.
                        evaluateMenuItemObject(menuItemElement, rootElement, isAdminMenu(menuItemElement));
                    }
                }
            }
            XMLUtils.transformWithSurrogateCharactersWorkaround(
                    new DOMSource(document),
                    new StreamResult(outputStream),
                    XMLUtils.getXMLOutputProperties());
            return outputStream.toString(StandardCharsets.UTF_8.name());
        } catch (Exception ex) {
            log.log(Level.SEVERE, "something went wrong", ex);
            throw new IllegalStateException(ex.getMessage(), ex);
        }
    }

    /**
     * Compares the full text content of each child node, including whitespace text nodes and all
     * descendant text, case-insensitively with the admin menu node name. A name child whose entire
     * text is that value makes the item an admin menu.
     */
    private static boolean isAdminMenu(Element menuItemElement) {
        NodeList childNodes = menuItemElement.getChildNodes();
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node childNode = childNodes.item(j);
            if (ADMIN_MENU.nodeName().equalsIgnoreCase(childNode.getTextContent())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order matters. The license check can remove the item outright. Otherwise children are
     * pruned first, so handleFlexAllowedChildMenus sees only the child menus that survived.
     */
    private void evaluateMenuItemObject(Element menuItemElement, Element parentElement, boolean isAdminMenu) {
        MenuItem menuItem = new MenuItem(menuItemElement);
        final boolean isInFlexAdmin = hasFlexibleAdminRightsForMenu(menuItem);
        final boolean isInScope = isInScope(menuItem, isInFlexAdmin, isAdminMenu);
        final boolean isInGroup = isInGroup(menuItem, isInScope);

        // A license failure removes the item even where the flex-admin path would otherwise keep
        // it.
        if (!hasValidLicense(isInScope, isInGroup, menuItem)) {
            parentElement.removeChild(menuItemElement);
            return;
        }
        if (isInScope && isInGroup) {
            // Children are evaluated only for items that pass scope and group checks; children of
            // items about to be removed are not visited.
            menuItem.getChildren().forEach(element -> evaluateMenuItemObject(element, menuItemElement, isAdminMenu));
        }

        // Removal applies when the item is out of scope, outside the user's groups, or is an admin
        // menu the user may not see. In the last case it can be kept if a child menu survived.
        if (verifyRemoveNode(isAdminMenu, isInFlexAdmin, isInScope, isInGroup)) {
            if (verifyFlexAdminMenuElement(isAdminMenu, isInFlexAdmin)) {
                handleFlexAllowedChildMenus(menuItemElement, parentElement);
            } else {
                parentElement.removeChild(menuItemElement);
            }
        }
    }

    /**
     * Keeps the item only if at least one child menuItem survived pruning, and then points the
     * item's url at that first child's url; otherwise the item is removed.
     */
    private void handleFlexAllowedChildMenus(Element menuItemElement, Element parentElement) {
        final Optional<Element> optChildMenuElement = getFirstElementOfMenuScope(menuItemElement, MENUITEM);
        if (optChildMenuElement.isPresent()) {
            flexReplaceParentUrl(menuItemElement, optChildMenuElement.get());
        } else {
            parentElement.removeChild(menuItemElement);
        }
    }

    private void flexReplaceParentUrl(Element parentMenuElement, Element childMenuElement) {
        final Optional<Element> optParentUrlElement = getFirstElementOfMenuScope(parentMenuElement, URL);
        final Optional<Element> optChildUrlElement = getFirstElementOfMenuScope(childMenuElement, URL);
        // Both elements must have a url child. Otherwise only a warning is logged, and the parent
        // keeps its own url.
        if (optParentUrlElement.isPresent() && optChildUrlElement.isPresent()) {
            optParentUrlElement.get().setTextContent(optChildUrlElement.get().getTextContent());
        } else {
            log.log(Level.WARNING, "Unable to replace parent url with child url");
        }
    }

    /**
     * True for an admin-menu item when the user is neither an admin nor holds a matching flexible
     * admin right.
     */
    private boolean verifyFlexAdminMenuElement(boolean isAdminMenu, boolean isInFlexAdmin) {
        return isAdminMenu
                && !isAdmin
                && !isInFlexAdmin;
    }

    /**
     * Looks only at direct child elements and returns the first whose node name matches, not
     * deeper descendants.
     */
    private Optional<Element> getFirstElementOfMenuScope(Element menuItemElement, MenuItem.MenuScope menuScope) {
        NodeList childNodes = menuItemElement.getChildNodes();
        for (int j = 0; j < childNodes.getLength(); j++) {
            Node childNode = childNodes.item(j);
            if (childNode instanceof Element) {
                Element childElement = (Element) childNode;
                if (menuScope.nodeNamesMatch(childElement)) {
                    return Optional.of(childElement);
                }
            }
        }
        return Optional.empty();
    }

    /**
     * True only when the rights set passes checkForValue and the item is either the admin menu
     * root or has a URL that FlexibleAdminRight accepts for those rights.
     */
    private boolean hasFlexibleAdminRightsForMenu(MenuItem menuItem) {
        return checkForValue(flexibleAdminRights)
                && (isAdminMenuRoot(menuItem) || isURIAllowedForRights(menuItem));
    }

    private static boolean isAdminMenuRoot(MenuItem menuItem) {
        return menuItem.hasName(ADMIN_MENU.nodeName());
    }

    private boolean isURIAllowedForRights(MenuItem menuItem) {
        return menuItem.isURLAllowed(ele -> FlexibleAdminRight.isURIAllowedForRights(ele.getTextContent(), flexibleAdminRights));
    }

    /**
     * An item with no scope elements is visible to everyone. Each scope element is evaluated on
     * its own, and any one evaluating true is enough. Within one element, the entries are combined
     * in document order by the rules below.
     */
    private boolean isInScope(MenuItem menuItem, boolean isInFlexAdmin, boolean isAdminMenu) {
        final List<Element> scopes = menuItem.getScopes();
        if (scopes.isEmpty()) {
            return true;
        }
        return menuItem.getScopes().stream()
                .anyMatch(menuItemContentElement -> {
                    boolean isInScope = false;
                    NodeList scopeContents = menuItemContentElement.getChildNodes();
                    // Outside delegation mode the scan stops at the first entry that grants
                    // access. In delegation mode it keeps going, so a later ALLPRIMARYUSERS entry
                    // can reset the result. Example: an ALLUSERS entry followed by an
                    // ALLPRIMARYUSERS entry yields true normally, but in delegation mode the
                    // second entry sets false and breaks.
                    for (int h = 0; h < scopeContents.getLength() && !(!isDelegationMode && isInScope); h++) {
                        Node scopeContent = scopeContents.item(h);
                        if (scopeContent instanceof Element) {
                            Element scopeContentElement = (Element) scopeContent;
                            if (THEADMIN.nodeNamesMatch(scopeContentElement)) {
                                if (isTheAdmin) {
                                    isInScope = true;
                                }
                            } else if (ADMINUSERS.nodeNamesMatch(scopeContentElement)) {
                                if (isAdmin || isInFlexAdmin) {
                                    isInScope = true;
                                }
                                // Cancels only this ADMINUSERS entry, and it applies even when
                                // access came from flexible admin rights. A later entry in the
                                // same scope can still grant access, because the loop continues
                                // once the flag is false.
                                if (!isAdmin && !isAdminMenu && menuItem.hasName("CREATE_USER")) {
                                    isInScope = false;
                                }
                            } else if (PROJECTMANAGERS.nodeNamesMatch(scopeContentElement)) {
                                if (isProjectManager) {
                                    isInScope = true;
                                }
                            } else if (CREATETASKTYPERIGHTS.nodeNamesMatch(scopeContentElement)) {
                                if (isProjectManager && taskTypeCreateRights) {
                                    isInScope = true;
                                }
                            } else if (CREATEUSERRIGHTS.nodeNamesMatch(scopeContentElement)) {
                                // Admins never qualify through this entry; it applies only to
                                // project managers who hold user-create rights.
                                if (!isAdmin && isProjectManager && userCreateRights) {
                                    isInScope = true;
                                }
                            } else if (PROJECTCREATORS.nodeNamesMatch(scopeContentElement)) {
                                if (isProjectCreator) {
                                    isInScope = true;
                                }
                            } else if (NORMALUSERS.nodeNamesMatch(scopeContentElement)) {
                                // Matches users who are neither admin, project manager nor project
                                // creator.
                                if (!isAdmin && !isProjectManager && !isProjectCreator) {
                                    isInScope = true;
                                }
                            } else if (ALLUSERS.nodeNamesMatch(scopeContentElement)) {
                                // Grants access unconditionally. In delegation mode a later
                                // ALLPRIMARYUSERS entry can still revoke it.
                                isInScope = true;
                            } else if (ALLPRIMARYUSERS.nodeNamesMatch(scopeContentElement)) {
                                if (isDelegationMode) {
                                    isInScope = false;
                                    break;
                                }
                                // ALLPRIMARYUSERS grants access only when it is the sole element
                                // child of the scope. Only Node.ELEMENT_NODE children are counted,
                                // so whitespace text nodes are not counted. For example,
                                // <scope><allPrimaryUsers/></scope> counts 1 and matches, while
                                // adding a second entry makes the count 2, so this entry alone
                                // grants nothing.
                                int amountOfScopeElements = 0;
                                for (int i = 0; i < scopeContents.getLength(); i++) {
                                    if (scopeContents.item(i).getNodeType() == Node.ELEMENT_NODE) {
                                        amountOfScopeElements++;
                                    }
                                }
                                if (amountOfScopeElements == 1) {
                                    isInScope = true;
                                }
                            }
                        }
                    }
                    return isInScope;
                });
    }

    /**
     * Returns true for out-of-scope items so that group checks add no second reason to remove
     * them. An item without roles elements is unrestricted.
     */
    private boolean isInGroup(MenuItem menuItem, boolean isInScope) {
        if (!isInScope || menuItem.getRoles().isEmpty()) {
            return true;
        }
        return menuItem.getRoles().stream()
                .anyMatch(menuItemContentElement -> {
                    boolean isInGroup = true;
                    NodeList rolesContents = menuItemContentElement.getChildNodes();
                    // Counts every child node, including whitespace text. A roles element with no
                    // children therefore passes, while one that contains only whitespace fails
                    // because it has no groupName match.
                    if (rolesContents.getLength() > 0) {
                        isInGroup = false;
                    }
                    for (int h = 0; h < rolesContents.getLength() && !isInGroup; h++) {
                        Node rolesContent = rolesContents.item(h);
                        if (rolesContent instanceof Element) {
                            Element rolesContentElement = (Element) rolesContent;
                            if (GROUPNAME.nodeNamesMatch(rolesContentElement)) {
                                Optional<String> groupname = getElementValue(rolesContentElement);
                                if (groupname.isPresent()) {
                                    // The element loop stops on the next iteration once a group
                                    // matches, because isInGroup is part of the loop condition.
                                    for (UserInGroup userInGroup : groups) {
                                        if (groupname.get().equalsIgnoreCase(userInGroup.getGroupName())) {
                                            isInGroup = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return isInGroup;
                });
    }

    /**
     * Removal is needed when any check fails, or when the item is an admin menu the user may not
     * see.
     */
    private boolean verifyRemoveNode(boolean isAdminMenu, boolean isInFlexAdmin, boolean isInScope, boolean isInGroup) {
        return !isInScope || !isInGroup || verifyFlexAdminMenuElement(isAdminMenu, isInFlexAdmin);
    }

    /**
     * Each license kind is checked independently, and any single failure makes the result false.
     * Items out of scope or group always pass here and are removed later by verifyRemoveNode
     * instead.
     */
    private boolean hasValidLicense(boolean isInScope, boolean isInGroup, MenuItem menuItem) {
        boolean hasValidLicense = !hasInvalidLicense(isInScope, isInGroup, menuItem, LICENSE, hasTaskManagementLicense);
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, ADVANCEDTASKLIC, hasAdvancedTaskManagementLicense)) {
            hasValidLicense = false;
        }
        // Satisfied when either the advanced task management license or signed workflows are
        // present.
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, ADVANCEDTASKLICENSEORSIGNEDWF, hasAdvancedTaskManagementLicense, hasSignedWorkflows)) {
            hasValidLicense = false;
        }
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, CHILILICENSE, hasChiliLicense)) {
            hasValidLicense = false;
        }
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, PCMLICENSE, hasPCMLicense)) {
            hasValidLicense = false;
        }
        // Satisfied when either the advanced connect license or the basic cloud color license is
        // present.
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, ADVANCEDCONNECTLICENSE, hasAdvancedConnectLicense, hasCloudColorLicense)) {
            hasValidLicense = false;
        }
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, FORWARD_ACTION_LICENSE, hasForwardActionLicense)) {
            hasValidLicense = false;
        }
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, NOTIFICATION_OPT_OUT, enableNotificationOptOut)) {
            hasValidLicense = false;
        }
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, CONTENTMAPPING_ENABLED, enableContentMapping)) {
            hasValidLicense = false;
        }
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, MANAGE_RULEBOOKS, hasComplyLicense)) {
            hasValidLicense = false;
        }
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, ASSISTEDQA, hasAssistedQALicense)) {
            hasValidLicense = false;
        }
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, STRUCTUREDCONTENT, hasStructuredContentLicense)) {
            hasValidLicense = false;
        }
        if (hasInvalidLicense(isInScope, isInGroup, menuItem, CLOUDOBGE, hasCloudOBGELicense)) {
            hasValidLicense = false;
        }
        return hasValidLicense;
    }

    /**
     * Flags a missing license only for visible items that declare this requirement and only when
     * every listed flag is false. For example, flags (false, true) make allMatch false, so the
     * requirement is met.
     */
    private static boolean hasInvalidLicense(boolean isInScope, boolean isInGroup, MenuItem menuItem, MenuScopeLicense menuScopeString, Boolean... requiredLicenses) {
        return isInScope && isInGroup && menuItem.requiresLicense(menuScopeString) && Arrays.stream(requiredLicenses).allMatch(Boolean.FALSE::equals);
    }

    /**
     * Returns the value of the first text node child, untrimmed. CDATA sections are a different
     * node type and are skipped. An element with no text child, such as an empty element, yields
     * an empty Optional.
     */
    private static Optional<String> getElementValue(Element element) {
        NodeList nodeValues = element.getChildNodes();
        for (int k = 0; k < nodeValues.getLength(); k++) {
            Node nodeValue = nodeValues.item(k);
            if (nodeValue.getNodeType() == Node.TEXT_NODE) {
                return Optional.of(nodeValue.getNodeValue());
            }
        }
        return Optional.empty();
    }
}
