/*
 * Defines a fixed catalogue of SmartNames for proof reports, grouped into sections. Each section
 * is an anonymous subclass that supplies its own SmartNames, and each one registers itself in the
 * shared static SECTIONS list when it is constructed. Because of that, SECTIONS holds the sections
 * in field declaration order: DOCUMENT, PROJECT, then OTHER. Callers walk SECTIONS and query each
 * section with an AppContext for its visibility, its SmartNames or its membership.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.src.util.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

public class ProofReportSmartNamesDictionary {

    /**
     * This must stay declared before every Section field, because static fields initialize top to
     * bottom and each Section constructor adds itself here; declared later, it would still be null
     * when the first section registers. This list is separate from the one in SmartNameDictionary.
     */
    public static final List<Section> SECTIONS = new ArrayList<>();

    /**
     * The constructors are private, so sections can only be created as anonymous subclasses inside
     * this outer class, and each one must implement getSmartNames.
     */
    public static abstract class Section {
        
        private final String name;
        private final String nameLangTag;
        private final Function<AppContext, Boolean> isVisibleFunc;

        private Section(String name, String nameLangTag, Function<AppContext, Boolean> isVisibleFunc) {
            this.name = name;
            this.nameLangTag = nameLangTag;
            this.isVisibleFunc = isVisibleFunc;
            // Registration has no duplicate check, so the list gets one entry per constructed
            // section.
            SECTIONS.add(this);
        }

        private Section(String name, String nameLangTag) {
            // By default the section is shown for any context.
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
            // This matches on the name alone and ignores arguments, so a SmartName with name
            // "Document Name" and argument "x" still belongs to DOCUMENT. The list is rebuilt by
            // getSmartNames on every call.
            for (SmartName smartName: getSmartNames(ctx)) {
                if (smartName.getName().equals(name.getName())) return true;
            }
            return false;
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

    /**
     * The single-string constructor splits on ':' with '\' as the escape character. So "Document
     * Name" yields the name "Document Name" with no arguments, while a label containing an
     * unescaped ':' would be split into a name and arguments.
     */
    public static final SmartName DOCUMENT_NAME = new SmartName("Document Name");
    public static final SmartName DOCUMENT_VERSION_ID = new SmartName("Document Version ID");
    public static final SmartName DOCUMENT_VERSION_NUMBER = new SmartName("Document Version Number");
    public static final SmartName DOCUMENT_ID = new SmartName("Document ID");
    public static final SmartName DOCUMENT_DESCRIPTION = new SmartName("Document Description");
    public static final SmartName DOCUMENT_EXTENSION = new SmartName("Document Extension");
    public static final SmartName SELECTED_VERSION_NUMBERS = new SmartName("Selected Version Numbers");


    public static final Section DOCUMENT_SMARTNAMES = new Section("DOCUMENT", "SMARTNAME_SEC_DOCUMENT") {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            // Each call returns a new fixed-size list that does not depend on ctx, and callers
            // receive the entries in the order written here.
            return Arrays.asList(DOCUMENT_NAME, 
                                DOCUMENT_VERSION_ID, 
                                DOCUMENT_VERSION_NUMBER,
                                DOCUMENT_ID,
                                DOCUMENT_DESCRIPTION,
                                DOCUMENT_EXTENSION,
                                SELECTED_VERSION_NUMBERS);
        }
    };

    public static final SmartName PROJECT_NAME = new SmartName("Project Name");
    public static final SmartName PROJECT_ID = new SmartName("Project ID");
    public static final SmartName PROJECT_MANAGER_LAST_NAME = new SmartName("Project Manager Last Name");
    public static final SmartName PROJECT_MANAGER_NAME = new SmartName("Project Manager Name");
    public static final SmartName CUSTOMER_NAME = new SmartName("Customer Name");
    public static final SmartName PROJECT_DUE_DATE = new SmartName("Project Due Date");
    public static final SmartName PROJECT_DESCRIPTION = new SmartName("Project Description");

    public static final Section PROJECT_SMARTNAMES = new Section("PROJECT", "SMARTNAME_SEC_PROJECT") {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            return Arrays.asList(PROJECT_NAME, PROJECT_ID,
                CUSTOMER_NAME, PROJECT_DUE_DATE, PROJECT_DESCRIPTION, PROJECT_MANAGER_LAST_NAME, PROJECT_MANAGER_NAME);
        }
    };


    public static final SmartName CURRENT_DATE = new SmartName("Current Date");
    public static final SmartName CURRENT_DATETIME = new SmartName("Current Date and Time");

    public static final Section OTHER_SMARTNAMES = new Section("OTHER", "SMARTNAME_SEC_OTHER") {

        @Override
        public List<SmartName> getSmartNames(AppContext ctx) {
            return Arrays.asList(CURRENT_DATE, CURRENT_DATETIME);
        }
        
    };
}
