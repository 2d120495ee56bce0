/*
 * Catalogues the SmartNames offered to users, grouped into sections that register themselves in
 * SECTIONS when constructed, so the list follows field declaration order. Most sections return
 * fixed lists. The two attribute sections build theirs from the attribute list in the database,
 * pairing a prefix ("DocAttr" or "ProjAttr") with each attribute name. getDetailedName walks
 * SECTIONS to find the first visible section that claims a SmartName and asks it for a display
 * label. getAllAvailableSmartNames merges the SmartNames of every visible section into one set.
 * Section visibility is either fixed or computed per AppContext.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.cache.PCMLicense;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.AttributeListDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.stream.Collectors;

/**
 * The dictionary of all known SmartNames.
 */
public final class SmartNameDictionary {

    /* ***************************************
     * SECTION DEFINITION LOGIC
     * 
     * The section definition is contained in this class, initialized when used for the first time.
     ***************************************** */

    public static final List<Section> SECTIONS = new ArrayList<>();

    /**
     * The constructors are private, so sections can only be declared as anonymous subclasses
     * inside this class. Every constructor path ends in one that adds the instance to SECTIONS,
     * which is why SECTIONS must be declared above all section fields.
     */
    public static abstract class Section {

        private final String name;
        private final String nameLangTag;
        private final Function<AppContext, Boolean> isVisibleFunc;

        /**
         * Reuses the name as the language tag and falls through to the always-visible constructor.
         */
        private Section(String name) {
            this(name, name);
        }

        private Section(String name, String nameLangTag, boolean isVisible) {
            this.name = name;
            this.nameLangTag = nameLangTag;
            // The flag is captured once, so visibility never depends on the context.
            // CONTENT_SMARTNAMES passes false and is therefore skipped by both static lookups at
            // the end of the class.
            this.isVisibleFunc = ctx -> isVisible;
            SECTIONS.add(this);
        }

        private Section(String name, String nameLangTag, Function<AppContext, Boolean> isVisibleFunc) {
            this.name = name;
            this.nameLangTag = nameLangTag;
            this.isVisibleFunc = isVisibleFunc;
            SECTIONS.add(this);
        }

        private Section(String name, String nameLangTag) {
            this(name, nameLangTag, ctx -> true);
        }

        /**
         * Should this section be displayed?
         */
        public boolean isVisible(AppContext ctx) {
            return isVisibleFunc.apply(ctx);
        }

        /**
         * Get all smartnames for this section
         */
        public abstract List<SmartName> getSmartNames(AppContext ctx);

        /**
         * @return true if a SmartName belongs to this section
         */
        public boolean isAssociatedWith(AppContext ctx, SmartName name) {
            // The default membership test compares names only, ignoring arguments, and calls
            // getSmartNames on every check. The attribute sections override it with a check on the
            // name alone, which avoids loading their attribute lists.
            for (SmartName smartName : getSmartNames(ctx)) {
                if (smartName.getName().equals(name.getName()))
                    return true;
            }
            return false;
        }

        /**
         * 
         * Get the detailed name corresponding to this SmartName. We can not simply do this via getSmartNames, because we
         * may have fixed SmartNames that contain parameters.
         * 
         * @param ctx
         * @param name,
         *            for which we expect to find a detailed name
         */
        public String getDetailedNameFor(AppContext ctx, SmartName name) {
            // The default label is the full encoded string; for example, name "Project Name" with
            // no arguments gives "Project Name".
            return name.getFullName();
        }

        /**
         * @return the name of this Section
         */
        public String getName() {
            return name;
        }

        /**
         * @return the language tag of this Section
         */
        public String getLangTag() {
            return nameLangTag;
        }
    }

    /* ***************************************
     * SMARTNAMES DEFINITION LOGIC 
     * 
     * The SmartName definition is contained in this class, initialized when used for the first time.
     ***************************************** */

    public static final SmartName REQUESTOR_USER_NAME = new SmartName("Requestor User Name");
    public static final SmartName REQUESTOR_FIRST_NAME = new SmartName("Requestor First Name");
    public static final SmartName REQUESTOR_LAST_NAME = new SmartName("Requestor Last Name");
    public static final SmartName REQUESTOR_LOCATION = new SmartName("Requestor Location");
    public static final SmartName REQUESTOR_COMPANY = new SmartName("Requestor Company");
    public static final SmartName REQUESTOR_COMPANY_LOCATION_CODE = new SmartName("Requestor Company Location Code");
    /**
     * USER is the first section registered, so getDetailedName checks it before any other.
     */
    public static final Section USER_SMARTNAMES = new Section("USER", "SMARTNAME_SEC_USER") {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            return Arrays.asList(REQUESTOR_USER_NAME, REQUESTOR_FIRST_NAME, REQUESTOR_LAST_NAME, REQUESTOR_LOCATION, REQUESTOR_COMPANY, REQUESTOR_COMPANY_LOCATION_CODE);
        }
    };

    public static final SmartName DOCUMENT_NAME = new SmartName("Document Name");
    public static final SmartName DOCUMENT_VERSION_ID = new SmartName("Document Version ID");
    public static final SmartName DOCUMENT_VERSION_ID_ALL_VERSIONS = new SmartName("All Document Version IDs of Document");
    public static final SmartName DOCUMENT_VERSION_ID_ALL_VERSIONS_EXCEPT_LATEST = new SmartName("All except Latest Document Version ID");
    public static final SmartName DOCUMENT_VERSION_NUMBER = new SmartName("Document Version Number");
    public static final SmartName DOCUMENT_VERSION_PROJECT = new SmartName("Document Version Project");
    public static final SmartName DOCUMENT_VERSION_REVISION = new SmartName("Document Version Revision");
    public static final Section DOCUMENT_SMARTNAMES = new Section("DOCUMENT", "SMARTNAME_SEC_DOCUMENT") {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            return Arrays.asList(   DOCUMENT_NAME,
                    DOCUMENT_VERSION_ID,
                    DOCUMENT_VERSION_ID_ALL_VERSIONS,
                    DOCUMENT_VERSION_ID_ALL_VERSIONS_EXCEPT_LATEST,
                    DOCUMENT_VERSION_NUMBER,
                    DOCUMENT_VERSION_REVISION,
                    DOCUMENT_VERSION_PROJECT);
        }

    };

    public static final String DOCUMENT_VERSION_ATTRIBUTE_PREFIX = "DocAttr";
    public static final Section DOCUMENT_ATTRIBUTE_SMARTNAMES = new Section("DOCUMENT_ATTRIBUTES", "SMARTNAME_SEC_DOCUMENT_ATTRIBUTES") {
        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            // This queries the database on every call, through generateAttributeSmartNames.
            return generateAttributeSmartNames(ctx, DOCUMENT_VERSION_ATTRIBUTE_PREFIX);
        }

        @Override
        public boolean isAssociatedWith(AppContext ctx, SmartName name) {
            // Membership is an exact match on the name "DocAttr", whatever the arguments, with no
            // attribute load. For example, "DocAttr:Language" has name "DocAttr" and argument
            // "Language", so it belongs here even if no such attribute exists.
            return name.getName().equals(DOCUMENT_VERSION_ATTRIBUTE_PREFIX);
        }

        @Override
        public String getDetailedNameFor(AppContext ctx, SmartName name) {
            // Only the first argument is used, so "DocAttr:Language" becomes "Document Attribute
            // Language". A bare "DocAttr" with no arguments falls back to the full string
            // "DocAttr".
            if (name.getName().equals(DOCUMENT_VERSION_ATTRIBUTE_PREFIX) && name.getArguments().size() > 0) {
                return "Document Attribute " + name.getArguments().get(0);
            }
            return super.getDetailedNameFor(ctx, name);
        }
    };

    public static final SmartName PROJECT_NAME = new SmartName("Project Name");
    public static final SmartName PROJECT_ID = new SmartName("Project ID");
    public static final SmartName PROJECT_TEMPLATE_NAME = new SmartName("Project Template Name");
    public static final SmartName PARENT_PROJECT_ID = new SmartName("Parent Project ID");
    public static final SmartName PROJECT_MANAGER_NAME = new SmartName("Project Manager Name");
    public static final SmartName PROJECT_MANAGER_LAST_NAME = new SmartName("Project Manager Last Name");
    public static final SmartName PROJECT_MANAGER_LOCATION = new SmartName("Project Manager Location");
    public static final SmartName PROJECT_MANAGER_LOCATION_CODE = new SmartName("Project Manager Location Code");
    public static final SmartName PROJECT_CUSTOMER_LOCATION = new SmartName("Project Customer Location");
    public static final SmartName PROJECT_CUSTOMER_LOCATION_CODE = new SmartName("Project Customer Location Code");
    public static final SmartName CUSTOMER_NAME = new SmartName("Customer Name");
    public static final Section PROJECT_SMARTNAMES = new Section("PROJECT", "SMARTNAME_SEC_PROJECT") {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            return Arrays.asList(PROJECT_NAME, PROJECT_ID, PROJECT_TEMPLATE_NAME, PARENT_PROJECT_ID, PROJECT_MANAGER_NAME,
                    PROJECT_MANAGER_LAST_NAME, PROJECT_MANAGER_LOCATION, PROJECT_MANAGER_LOCATION_CODE,
                    PROJECT_CUSTOMER_LOCATION, PROJECT_CUSTOMER_LOCATION_CODE, CUSTOMER_NAME);
        }
    };

    public static final SmartName LIST_LOOKUP = new SmartName("List");
    public static final Section OTHER_SMARTNAMES = new Section("OTHER", "SMARTNAME_SEC_OTHER") {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            return Arrays.asList(LIST_LOOKUP);
        }

    };

    public static final SmartName CONTENT_ELEMENT_TYPE = new SmartName("tcelementtype");
    public static final SmartName CONTENT_STATUS = new SmartName("tcstatus");
    public static final SmartName CONTENT_LANGUAGE_STATUS = new SmartName("tcelemstatus");
    public static final SmartName CONTENT_INVARIANT = new SmartName("tcinvariant");
    public static final SmartName CONTENT_APPROVALTYPE = new SmartName("tcapprovaltype");
    public static final SmartName CONTENT_MASTER_LANGUGAES = new SmartName("tcmasterlang");
    public static final SmartName CONTENT_TRANSLATION_LANGUGAES = new SmartName("tctranslang");
    public static final SmartName CONTENT_TEXT_VALUE = new SmartName("tctextvalue");
    public static final SmartName CONTENT_TABLE_VALUE = new SmartName("tctablevalue");
    public static final SmartName CONTENT_MAKE_SMART_REFERENCE = new SmartName("tcmakesmartreference");
    public static final SmartName CONTENT_SMART_REFERENCE = new SmartName("tcsmartreference");
    public static final SmartName CONTENT_DYNAMIC_SMART_REFERENCE = new SmartName("tcdynamicsmartreference");

    /**
     * Passing false hides this section in every context. Its SmartNames are therefore neither
     * listed by getAllAvailableSmartNames nor described by getDetailedName, because both check
     * visibility before anything else.
     */
    public static final Section CONTENT_SMARTNAMES = new Section("TEXTCONTENT", "SMARTNAME_SEC_TEXTCONTENT", false) {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            return Arrays.asList(CONTENT_ELEMENT_TYPE, CONTENT_STATUS, CONTENT_LANGUAGE_STATUS, CONTENT_INVARIANT,
                    CONTENT_APPROVALTYPE, CONTENT_MASTER_LANGUGAES, CONTENT_TRANSLATION_LANGUGAES, CONTENT_TEXT_VALUE,
                    CONTENT_TABLE_VALUE, CONTENT_MAKE_SMART_REFERENCE, CONTENT_SMART_REFERENCE,
                    CONTENT_DYNAMIC_SMART_REFERENCE);
        }

    };

    public static final SmartName CONTENT_ELEMENT_TYPE_SEARCH = new SmartName("Element Type");
    public static final SmartName CONTENT_MASTER_LANGUGAES_SEARCH = new SmartName("Master Languages");
    public static final SmartName CONTENT_TRANSLATION_LANGUGAES_SEARCH = new SmartName("Translation Languages");

    /**
     * This section shares its name and language tag with CONTENT_SMARTNAMES but is a separate
     * entry in SECTIONS. Its visibility is re-evaluated from PCMLicense.hasLicense() on each
     * isVisible call and ignores ctx.
     */
    public static final Section CONTENT_SMARTNAMES_SEARCH = new Section("TEXTCONTENT", "SMARTNAME_SEC_TEXTCONTENT", ctx -> PCMLicense.hasLicense()) {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            return Arrays.asList(CONTENT_ELEMENT_TYPE_SEARCH, CONTENT_MASTER_LANGUGAES_SEARCH, CONTENT_TRANSLATION_LANGUGAES_SEARCH);
        }

    };

    public static final String PROJECT_ATTRIBUTE_PREFIX = "ProjAttr";
    public static final Section PROJECT_ATTRIBUTE_SMARTNAMES = new Section("PROJECT_ATTRIBUTES", "SMARTNAME_SEC_PROJECT_ATTRIBUTES") {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            return generateAttributeSmartNames(ctx, PROJECT_ATTRIBUTE_PREFIX);
        }

        @Override
        public boolean isAssociatedWith(AppContext ctx, SmartName name) {
            // This accepts any name that begins with "ProjAttr", while getDetailedNameFor below
            // needs an exact match, so a name like "ProjAttrX" belongs here but gets the full-name
            // fallback as its label. Because this section is last in SECTIONS, it is only reached
            // when no earlier visible section claimed the name.
            return name.getName().startsWith(PROJECT_ATTRIBUTE_PREFIX);
        }

        @Override
        public String getDetailedNameFor(AppContext ctx, SmartName name) {
            if (name.getName().equals(PROJECT_ATTRIBUTE_PREFIX) && name.getArguments().size() > 0) {
                return "Project Attribute " + name.getArguments().get(0);
            }
            return super.getDetailedNameFor(ctx, name);
        }

    };

    /**
     * Loads the attribute list with the given context and a null second argument, then turns each
     * attribute into the prefix plus one argument. For example, prefix "ProjAttr" and attribute
     * "Language" give "ProjAttr:Language". Each call goes to the database again.
     */
    private static List<SmartName> generateAttributeSmartNames(AppContext ctx, String prefix) {
        try {
            return new AttributeListDB().loadList(ctx, null).stream()
                    .map(attribute -> new SmartName(prefix, attribute.getName()))
                    .collect(Collectors.toList());
        } catch (SQLException e) {
            // Only the message is logged, not the stack trace. The failure is rethrown as the
            // unchecked WebCenterRemoteException with the SQL error tag, so a caller such as
            // getAllAvailableSmartNames fails as a whole.
            LogMgr.getLogger(SmartNameDictionary.class).log(Level.SEVERE, e.getMessage());
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e.getMessage());
        } catch (Exception e) {
            // Any other failure, including runtime exceptions raised inside the stream, is wrapped
            // with the generic error tag.
            LogMgr.getLogger(SmartNameDictionary.class).log(Level.SEVERE, e.getMessage());
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e.getMessage());
        }
    }

    /**
     * Get the detailed name that corresponds to the given SmartName. If not found, the fullName builds the fallback
     */
    public static final String getDetailedName(AppContext ctx, SmartName name) {
        // Sections are tried in declaration order and the first match wins; isVisible is checked
        // first, so hidden sections are never asked. For example, with "DocAttr:Language", USER
        // and DOCUMENT compare against fixed names and fail, then DOCUMENT_ATTRIBUTES matches
        // "DocAttr" and yields "Document Attribute Language".
        for (Section section : SECTIONS) {
            if (section.isVisible(ctx) && section.isAssociatedWith(ctx, name)) {
                return section.getDetailedNameFor(ctx, name);
            }
        }
        // This is reached when no visible section claims the name; for example, "Current Date",
        // which no section here lists, comes back unchanged.
        return name.getFullName();
    }

    public static final Set<SmartName> getAllAvailableSmartNames(AppContext ctx) {
        // The HashSet drops duplicates using SmartName equality on name plus arguments and does
        // not keep section order, so a SmartName listed by two visible sections appears once.
        Set<SmartName> names = new HashSet<>();
        for (Section section : SECTIONS) {
            if (section.isVisible(ctx)) {
                // For the two attribute sections this loads from the database on every call, and a
                // failure there propagates and aborts the whole collection.
                names.addAll(section.getSmartNames(ctx));
            }
        }
        return names;
    }
}
