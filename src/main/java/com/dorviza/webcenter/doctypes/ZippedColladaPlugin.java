package com.dorviza.webcenter.doctypes;

/**
 * <p>
 * This plugin can be used for 'Zipped Collada' document types.
 * </p>
 * 
 */

public class ZippedColladaPlugin extends ColladaPlugin implements DocTypePlugin
{
    /**
     * Get the name of this plugin
     * 
     * @return Name of this plugin
     */
    @Override
    public String getPluginName()
    {
        // Inherits all behaviour from ColladaPlugin and changes only the reported name.
        return "Zipped Collada plugin";
    }
}
