/*
 * Keeps a theme's settings as one JSON text, stored on top of BaseObject, and reports changes
 * through the inherited _Modified flag. getButtonVariants parses that text again on each call and
 * returns its "ButtonBlock" object. ThemeDB calls setConfiguration when it loads a theme. The two
 * enums give readable labels for theme parameter names and preset values.
 */
package com.dorviza.webcenter.theme;

import com.dorviza.webcenter.src.root.BaseObject;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONObject;

public class Theme extends BaseObject implements Serializable {

    private static final long serialVersionUID = -5590494185499257411L;
    private static final String BUTTON_BLOCK = "ButtonBlock";
    /**
     * Raw JSON text, where null means the theme has no configuration; it is never kept in parsed
     * form.
     */
    private String configuration;

    /**
     * The constant name is the identifier and toString gives the label, so backgroundcolor prints
     * as "Background Color" while name() stays "backgroundcolor".
     */
    public enum ThemeParameterName {
        backgroundcolor("Background Color"),
        hoverColor("Hover Color"),
        color("Color"),
        style("Style"),
        alignment("Alignment"),
        border("Border"),
        borderColor("Border Color"),
        useContrastColor("Use Contrast Color"),
        padding("Padding");

        private String display;

        ThemeParameterName(String displayValue) {
            this.display = displayValue;
        }

        @Override
        public String toString() {
            return display;
        }
    }

    public enum ParameterPresetValues {
        iconOnly("Icon Only"),
        textOnly("Text Only"),
        iconText("Icon and Text"),
        left("Left Aligned"),
        center("Center"),
        none("No Border"),
        border("Border"),
        borderRounded("Border with Rounded Corners"),
        tabTop("Tab Style (Top)"),
        tabBottom("Tab Style (Bottom)"),
        tabLeft("Tab Style (Left)"),
        primary("Primary"),
        secondary("Secondary"),
        tertiary("Tertiary");

        private String display;

        ParameterPresetValues(String displayValue) {
            this.display = displayValue;
        }

        public String displayValue() {
            return display;
        }

        /**
         * Scans the constants and compares exact, case-sensitive names. Unlike valueOf, it returns
         * null for an unknown or null value instead of throwing: "center" gives center, but
         * "Center" or "Left Aligned" give null.
         */
        public static ParameterPresetValues valueOfOrNull(String value) {
            return Arrays.stream(ParameterPresetValues.values())
                         .filter(s -> s.name().equals(value)).findFirst().orElse(null);
        }
    }

    /**
     * @return the configuration
     */
    public String getConfiguration() {
        return configuration;
    }

    /**
     * Returns null when no configuration is set. org.json throws JSONException if the text is
     * malformed or has no "ButtonBlock" object.
     */
    public JSONObject getButtonVariants() {
        if (configuration != null) {
            var json = new JSONObject(configuration);
            return json.getJSONObject(BUTTON_BLOCK);
        }

        return null;
    }

    /**
     * @param configuration the configuration to set
     */
    public void setConfiguration(String configuration) {
        // Sets _Modified only on a real change, including non-null to null. Setting the same text
        // again, or null over null, leaves the flag as it is.
        if ((configuration != null && !configuration.equals(this.configuration)) ||
            (configuration == null && this.configuration != null)) {

            this.configuration = configuration;
            _Modified = true;
        }
    }
}
