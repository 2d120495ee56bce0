/*
 * Names the customizable color settings, pairing each with the id used to look it up and a
 * readable label. valueOfId maps an id to its constant, and getLabelById builds on it to give
 * display text for any id.
 */
package com.dorviza.webcenter.enums;

public enum CustomizationColorOptions {
    SELECTED_FOLDER_COLOR("8", "Selected Folder Color"),
    MENU_COLOR("13", "Menu Color"),
    FOOTER_COLOR("15", "Footer Color"),
    LOGIN_FOOTER_COLOR("16", "Login Footer Color"),
    PRIMARY_BUTTON_COLOR("18", "Primary Button Color"),
    DEFAULT_BUTTON_COLOR("19", "Default Button Color"),
    LINK_COLOR("20", "Link Color"),
    LINK_HOVER_COLOR("21", "Link Hover Color"),
    ACTIVE_MENU_COLOR("22", "Active Menu Color"),
    PAGEBUILDER_MENU_COLOR("pageBuilderMenuColor", "Page Builder Menu Color");

    private final String id;
    private final String label;

    private CustomizationColorOptions(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the bare constant name, e.g. "MENU_COLOR", with no prefix, unlike the comparison
     * tags of DashboardContext and DashboardScriptType.
     */
    public String getComparisonTag() {
        return this.name();
    }

    public static CustomizationColorOptions valueOfId(String id) {
        // Ids are matched exactly and an unknown id returns null; a null id makes the string
        // switch throw NullPointerException.
        return switch (id) {
            case "8" -> SELECTED_FOLDER_COLOR;
            case "13" -> MENU_COLOR;
            case "15" -> FOOTER_COLOR;
            case "16" -> LOGIN_FOOTER_COLOR;
            case "18" -> PRIMARY_BUTTON_COLOR;
            case "19" -> DEFAULT_BUTTON_COLOR;
            case "20" -> LINK_COLOR;
            case "21" -> LINK_HOVER_COLOR;
            case "22" -> ACTIVE_MENU_COLOR;
            case "pageBuilderMenuColor" -> PAGEBUILDER_MENU_COLOR;
            default -> null;
        };
    }

    public static String getLabelById(String id) {
        CustomizationColorOptions option = CustomizationColorOptions.valueOfId(id);
        // Unknown ids come back unchanged as their own label, so "13" gives "Menu Color" while
        // "99" gives "99".
        return (option != null) ? option.label : id;
    }
}
