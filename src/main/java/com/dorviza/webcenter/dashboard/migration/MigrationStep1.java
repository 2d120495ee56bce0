/*
 * Gives an unversioned dashboard version 1 and copies each flex layout's column list into a
 * parameter entry. migrate starts at config.layout; changeFlexLayoutColumn recurses through every
 * nested config.blocks array and hands each FlexLayout block that has columns to
 * addColumnsToParameter.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.log.LogMgr;

import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MigrationStep1 implements DashboardMigration.MigrationStep {

    @Override
    public JSONObject migrate(JSONObject json) {

        // Any version property, whatever its value, marks the dashboard as past this step.
        if(json.has("version")) {
            return json;
        }

        try {
            JSONObject config = json.getJSONObject("config");
            JSONObject layoutBlock = config.getJSONObject("layout");
            changeFlexLayoutColumn(layoutBlock);
            // Reached only when config and layout exist; otherwise the dashboard stays
            // unversioned, and steps 10 to 17, which require a version, leave it alone.
            json.put("version", 1);

        } catch (JSONException e) {
            return json;
        }

        return json;

    }

    public JSONObject changeFlexLayoutColumn(JSONObject block) {
        try {
            if(block.has("type") && "dashboard/layout/flex/FlexLayout".equals(block.getString("type"))) {
                if (block.getJSONObject("config").has("columns")) {
                    addColumnsToParameter(block.getJSONObject("config"));
                }
            }
            // This recursion sits inside the outer try, so if handling this block's FlexLayout
            // settings throws, its children are skipped.
            try{
                JSONObject config = block.getJSONObject("config");
                JSONArray blocks = config.getJSONArray("blocks");
                for (int i = 0; i < blocks.length(); i++) {
                    changeFlexLayoutColumn(blocks.getJSONObject(i));
                }
            }
            catch (JSONException e) {
                //block has no blocks
            }
        } catch (JSONException e) {
            LogMgr.getLogger(MigrationStep1.class).log(Level.SEVERE, "A JSONException occurred when trying to migrate Dashboard, this could indicate a corrupted dashboard json. " + e.getMessage());
        }
        return block;
    }

    /**
     * Example: config {columns:[c]} gains parameters [{type the ColumnParameter type, name
     * FlexColumnParameter, config {value {columns:[c]}}}]; an existing parameters array is
     * appended to rather than replaced.
     */
    public void addColumnsToParameter(JSONObject config) throws JSONException {
        JSONArray parameters = null;
        try{
            parameters = config.getJSONArray("parameters");
        }
        catch (JSONException e) {
            //block has no parameters
            parameters = new JSONArray();
            config.put("parameters", parameters);
        }
        JSONArray columns = config.getJSONArray("columns");
        JSONObject flexColumnParameter = new JSONObject();
        flexColumnParameter.put("type", "dashboard/layout/flex/ColumnParameter")
                .put("name", "FlexColumnParameter")
                .put("config", new JSONObject().put("value", new JSONObject().put("columns", columns)));
        parameters.put(flexColumnParameter);
    }
}
