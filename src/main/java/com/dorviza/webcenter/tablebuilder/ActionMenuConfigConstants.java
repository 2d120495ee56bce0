/*
 * Names the keys of an action menu entry's config map, plus the values some of those keys can
 * take; ActionMenuUtils fills most of these keys from menu XML, using the same strings as
 * literals.
 */
package com.dorviza.webcenter.tablebuilder;

public class ActionMenuConfigConstants
{
    /**
     * Most keys here are written from an element path inside a menuitem, e.g. ACTIONTAG from
     * /action/tag; the ITEMNAME value of an outer menuitem is also matched against menu ids to
     * choose the menu.
     */
    public static final String ITEMNAME                     = "menuitemname";
    public static final String LABELTAG                     = "menuitemlabeltag";
    /**
     * No XML path maps to this key, so applyActionMenuXml neither sets nor clears it and an entry
     * keeps whatever value it already had.
     */
    public static final String LABEL                        = "menuitemlabel";
    public static final String ICONNAME                     = "menuitemiconname";
    public static final String ICONFAMILY                   = "menuitemiconfamily";
    public static final String ACTIONTAG                    = "menuitemactiontag";
    public static final String ACTIONTYPE                   = "menuitemactiontype";
        /**
         * Values of ACTIONTYPE; each is the element name placed under actiontype in the XML, e.g.
         * a builtin element stores "builtin".
         */
        public static final String ACTIONTYPE_VALUE_BUILTIN = "builtin";
        public static final String ACTIONTYPE_VALUE_JAVASCRIPT = "javascript";
        public static final String ACTIONTYPE_VALUE_STARTWORKFLOW = "start_workflow";
        public static final String ACTIONTYPE_VALUE_ASSISTEDQA = "assistedqa";
        public static final String ACTIONTYPE_VALUE_CREATETASKACTION = "create_task";
    public static final String DISPLAYPRIORITY              = "menuitemactionpriority";
        /**
         * Values of DISPLAYPRIORITY, numeric strings running from primary (2) down to
         * more-actions-only (-1).
         */
        public static final String DISPLAYPRIORITY_PRIMARY              = "2";
        public static final String DISPLAYPRIORITY_SECONDARY    = "1";
        public static final String DISPLAYPRIORITY_NORMAL       = "0";
        public static final String DISPLAYPRIORITY_MORE_ACTIONS_ONLY  = "-1";
    public static final String RENDERINGSTYLE               = "menuitemactionrenderingstyle";
        /**
         * Values of RENDERINGSTYLE, matching the child element names read under renderingstyle;
         * several children are joined with ';'.
         */
        public static final String RENDERINGSTYLE_ICON          = "icon_style";
        public static final String RENDERINGSTYLE_LABEL         = "label_style";
        public static final String RENDERINGSTYLE_ICONANDLABEL  = "iconlabel_style";
    public static final String MINSELECTION                 = "menuitemactionselectionmin";
    public static final String MAXSELECTION                 = "menuitemactionselectionmax";
    public static final String CSSCLASSNAME                 = "menuitemactionclass";
    public static final String CHARVISIBILITY               = "menuitemcharvisibility";
    
    // builtin
    public static final String BUILTINACTION_ACTIONNAME     = "menuitemactionname";
    
    // Start Workflow
    public static final String WORKFLOWACTION_BUNDLE        = "startworkflowbundle";
    public static final String WORKFLOWACTION_TASKTYPE      = "startworkflowtasktype";
    
    // JavaScript
    public static final String JAVASCRIPTACTION_SCRIPT      = "javascriptactionscript";
    
    // AssistedQA
    public static final String ASSISTEDQA_TOOL        = "assistedqatool";
    
    // Create Task
    public static final String CREATETASKACTION_TASKTYPE          = "starttaskactiontasktype";
    public static final String CREATETASKACTION_STARTOPTION       = "starttaskactionstartoption";
    public static final String CREATETASKACTION_HIDDENELEMENTS    = "starttaskactionhiddenelements";
    public static final String CREATETASKACTION_EXECUTEONCREATE   = "starttaskactionexecuteoncreate";
    /**
     * Unlike its neighbours this key has no path in the ActionMenuUtils mapping, so the XML parse
     * leaves an entry's own value untouched.
     */
    public static final String CREATETASKACTION_AUTOALLOWDOCS     = "createTaskAutoAllowDocs";
}
