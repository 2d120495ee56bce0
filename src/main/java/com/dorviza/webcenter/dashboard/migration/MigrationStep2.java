/*
 * Converts a dashboard configuration below version 2, or one marked version 10, into the version-2
 * shape: a flat blocks map keyed by block id, plus top-level dashboardId and rootBlockId and a
 * settings object. migrate runs a fixed sequence. It copies the top-level fields and creates an
 * empty blocks map. It then walks the layout tree and the config.blocks list through
 * migrateLayout, which maps each block's type and parameters and merges the block into the map
 * through addBlockToBlocksSafe. FlexColumnParameter values become column blocks, either by
 * converting a referenced list layout or by generating a wrapper column, and each records a
 * temporary parentBlockId that postprocessing reads and then removes. JSONExceptions are mostly
 * caught per block or per parameter, logged, and collected in migrationInfo as timestamped stack
 * traces.
 */
package com.dorviza.webcenter.dashboard.migration;

import com.dorviza.webcenter.log.LogMgr;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MigrationStep2 implements DashboardMigration.MigrationStep
{
	/**
	 * Counter behind generated column ids; migrate resets it to 0 and getNextUniqueBlockNumber
	 * increments before returning, so the first generated id of a run ends in 1.
	 */
	private int uniqueBlockNumber = 0;
	/**
	 * Error reports gathered by addError; when it holds at least one entry, migrate stores it in
	 * the result together with the unmodified source.
	 */
	private List<String> migrationInfo = new ArrayList<>();
	private static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

	private int getNextUniqueBlockNumber()
	{
		uniqueBlockNumber++;
		return uniqueBlockNumber;
	}

	private void resetUniqueBlockNumber()
	{
		uniqueBlockNumber = 0;
	}

	@Override
	public JSONObject migrate(JSONObject source)
	{
		// Restarting the counter makes generated column ids start again at _1 for every dashboard
		// migrated.
		resetUniqueBlockNumber();

		JSONObject target = new JSONObject();
		try
		{
			// A config without a version, or at version 2 or above other than 10, yields an empty
			// JSONObject rather than the source; e.g. versions 1 and 10 are migrated, versions 2
			// and 11 are not.
			if (!source.has("version") || (source.getInt("version") >= 2 && source.getInt("version") != 10))
			{
				return target;
			}

			copyUnchangedElements(source, target);
			migrateDashboardId(source, target);
			migrateShowSimpleGUI(source, target);
			migrateDashboardTitle(source, target);
			// Throws when config or layout is missing; the catch below then returns the partial
			// target holding only the fields copied so far.
			migrateRootBlockId(source, target);
			// The blocks map must exist before migrateLayout, because addBlockToBlocksSafe and the
			// column handling read it with getJSONObject, which throws when the key is absent.
			addBlocksPlaceholder(target);

			migrateLayout(source.getJSONObject("config").getJSONObject("layout"), target);
			migrateBlocks(source, target);
			// Runs only after both walks, because a column's parentBlockId names a layout block
			// that is stored in the map only after its own parameters are finished.
			postprocessing(target);


			target.put("version", 2);

			// The source is attached only when some error was recorded; an error-free result
			// carries neither key.
			if (migrationInfo.size() >= 1)
			{
				target.put("migrationInfoStep2", new JSONArray(migrationInfo));
				target.put("configPreMigrationStep2", source);
			}
			return target;
		} catch (JSONException e)
		{
			LogMgr.getLogger(MigrationStep2.class).log(Level.SEVERE, "A JSONException occurred when trying to migrate Dashboard, this could indicate a corrupted dashboard json. " + e.getMessage(), e);
			addError(e);
			// On this path the errors go under migrationInfo rather than migrationInfoStep2,
			// version is not set to 2 and no copy of the source is attached.
			target.put("migrationInfo", new JSONArray(migrationInfo));
			return target;
		}
	}

	public void copyUnchangedElements(JSONObject source, JSONObject target)
	{
		if (source.has("type"))
		{
			target.put("type", source.getString("type"));
		}
	}

	public void migrateDashboardId(JSONObject source, JSONObject target)
	{
		if (source.has("id"))
		{
			target.put("dashboardId", source.getString("id"));
		}
	}

	public void migrateRootBlockId(JSONObject source, JSONObject target)
	{
		JSONObject rootBlock = source.getJSONObject("config").getJSONObject("layout");

		if (rootBlock.has("id"))
		{
			target.put("rootBlockId", rootBlock.getString("id"));
		}
	}

	public void migrateShowSimpleGUI(JSONObject source, JSONObject target)
	{
		if (source.has("showSimpleGUI"))
		{
			setDashboardSetting(target, "showSimpleGUI", source.getBoolean("showSimpleGUI"));
		}
	}

	public void migrateDashboardTitle(JSONObject source, JSONObject target)
	{
		if (source.has("dashboardName"))
		{
			setDashboardSetting(target, "dashboardTitle", source.getString("dashboardName"));
		}
	}

	/**
	 * Creates settings on first use and adds to it afterwards, so showSimpleGUI and dashboardTitle
	 * end up in one object whichever of them is present.
	 */
	private void setDashboardSetting(JSONObject target, String key, Object value)
	{
		if (target.has("settings"))
		{
			target.getJSONObject("settings").put(key, value);
		} else
		{
			target.put("settings", new JSONObject().put(key, value));
		}
	}

	public void addBlocksPlaceholder(JSONObject target)
	{
		target.put("blocks", new JSONObject());
	}

	/**
	 * Migrates one block and then, depth first, every block in its config.blocks list. The outer
	 * try keeps a failure in this block from stopping its siblings in the caller's loop, and the
	 * inner try does the same for the child walk. A block without an id is not stored, but its
	 * children are still visited.
	 */
	public void migrateLayout(JSONObject block, JSONObject target)
	{
		try
		{

			if (block.has("id"))
			{
				JSONObject newBlock = new JSONObject();

				// The type is set before the parameters, because migrateParameters and
				// migrateParameter choose defaults and collapsible handling by the new type.
				if (block.has("type"))
					migrateBlockType(block, newBlock);

				if (block.has("config"))
				{
					JSONObject oldConfig = block.getJSONObject("config");
					migrateParameters(oldConfig, newBlock, target, block.getString("id"));

					// Parameters may already have added childBlockIds for columns; item ids are
					// appended after them, and duplicates are skipped.
					if (oldConfig.has("items"))
					{
						if (!newBlock.has("childBlockIds"))
							newBlock.put("childBlockIds", new JSONArray());

						JSONArray items = oldConfig.getJSONArray("items");

						for (int i = 0; i < items.length(); i++)
						{
							// An item without an id throws and ends this whole block, which is
							// then neither stored nor walked for children.
							String id = items.getJSONObject(i).getString("id");
							addChildBlockIdToBlock(newBlock, id);
						}
					}
				}

				// Merges with any placeholder that a column reference elsewhere in the tree has
				// already created for this id.
				addBlockToBlocksSafe(block.getString("id"), newBlock, target);

			}

			//recursively process other blocks (children)
			try
			{

				// A block with no config throws here, which is logged and recorded as an error
				// even when the block has no children.
				JSONArray blocks = block.getJSONObject("config").optJSONArray("blocks");

				if (blocks != null)
				{

					for (int i = 0; i < blocks.length(); i++)
					{
						this.migrateLayout(blocks.getJSONObject(i), target);
					}

				}
			} catch (JSONException e)
			{
				LogMgr.getLogger(MigrationStep2.class).log(Level.SEVERE, "A JSONException occurred when trying to migrate Dashboard, this could indicate a corrupted dashboard json. " + e.getMessage(), e);
				addError(e);
			}

		} catch (JSONException e)
		{
			LogMgr.getLogger(MigrationStep2.class).log(Level.SEVERE, "A JSONException occurred when trying to migrate Dashboard, this could indicate a corrupted dashboard json. " + e.getMessage(), e);
			addError(e);
		}


	}

	/**
	 * Stores newBlock under id, or merges its keys into the block already there with newBlock
	 * winning; the merge is shallow, so a whole value such as childBlockIds is replaced. Two keys
	 * are guarded so that a list layout already turned into a column keeps that form: a
	 * ColumnLayoutColumn type is never overwritten, and a Column title survives an incoming
	 * default List Layout title. Example: conversion makes block L {type: ColumnLayoutColumn,
	 * blockTitle: Column}; when L itself is later migrated as a ListLayout with the default title,
	 * both values stay and its other keys are copied in.
	 */
	public void addBlockToBlocksSafe(String id, JSONObject newBlock, JSONObject target)
	{
		if (!target.getJSONObject("blocks").has(id))
			target.getJSONObject("blocks").put(id, newBlock);
		else
		{
			JSONObject block = target.getJSONObject("blocks").getJSONObject(id);

			// getNames returns null for an empty object, so there is nothing to merge then
			String[] keys = JSONObject.getNames(newBlock);
			if (keys == null)
				return;

			for (String key : keys)
			{
				if (key.equals("type"))
				{
					if ("dashboard/layout/ColumnLayoutColumn".equals(block.optString("type")))
					{
						//do not overwrite type dashboard/layout/ColumnLayoutColumn
					} else
						block.put(key, newBlock.get(key));
				} else if (key.equals("blockTitle"))
				{
					if ("i18n!{T:SharedLabels:DSH_LIST_LAYOUT:List Layout}".equals(newBlock.optString("blockTitle")))
					{
						//do not overwrite blocktitle List Layout for Columns
						if ("i18n!{T:SharedLabels:DSH_COLUMN:Column}".equals(block.optString("blockTitle")))
						{
							//do nothing
						} else
							block.put(key, newBlock.get(key));
					} else
					{
						block.put(key, newBlock.get(key));
					}
				} else
				{
					block.put(key, newBlock.get(key));
				}
			}
		}
	}

	public void migrateBlocks(JSONObject source, JSONObject target)
	{
		try
		{

			// A missing top-level blocks list throws and is recorded as an error; a failing entry
			// is handled inside migrateLayout and the loop goes on.
			JSONArray blocks = source.getJSONObject("config").getJSONArray("blocks");

			for (int i = 0; i < blocks.length(); i++)
			{
				this.migrateLayout(blocks.getJSONObject(i), target);
			}
		} catch (JSONException e)
		{
			LogMgr.getLogger(MigrationStep2.class).log(Level.SEVERE, "A JSONException occurred when trying to migrate Dashboard, this could indicate a corrupted dashboard json. " + e.getMessage(), e);
			addError(e);
		}

	}

	/**
	 * Maps an old type name to its new one and sets the display defaults that go with it; any type
	 * not listed is copied unchanged. Example: FacetGraphBlock becomes
	 * dashboard/blocks/SearchFacetBlock with backgroundColor #ffffff.
	 */
	public void migrateBlockType(JSONObject oldBlock, JSONObject newBlock)
	{
		String oldType = oldBlock.getString("type");

		if ("dashboard/layout/flex/FlexLayout".equals(oldType))
		{
			newBlock.put("type", "dashboard/layout/ColumnLayout");
			// Wrapping starts off for every former flex layout; postprocessing turns it on when
			// one of its columns has a minWidth.
			this.toggleCollumnWrapping(newBlock, false);
		} else if ("component/searchresults/dashboard/blocks/SavedSearchCounterBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/SavedSearchCounterBlock");
		} else if ("component/searchresults/dashboard/blocks/FacetListBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/SearchFacetBlock");
			this.setBackgroundColor(newBlock, "#ffffff");
		} else if ("component/searchresults/dashboard/blocks/FacetCounterBarBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/SearchFacetBlock");
			this.setBackgroundColor(newBlock, "#ffffff");
		} else if ("component/searchresults/dashboard/blocks/FacetGraphBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/SearchFacetBlock");
			this.setBackgroundColor(newBlock, "#ffffff");
		} else if ("component/searchresults/dashboard/blocks/SearchParameterPanelBlock".equals(oldType))
		{
			newBlock.put("type", "component/searchresults/dashboard/blocks/SearchDesignPanelBlock");
			this.setBackgroundColor(newBlock, "#ffffff");
		} else if ("component/searchresults/dashboard/blocks/SearchAssetBrowserSidePanel".equals(oldType))
		{
			newBlock.put("type", "component/searchresults/dashboard/blocks/SearchAssetBrowserSidePanel");
			this.setBackgroundColor(newBlock, "#ffffff");
		} else if ("component/searchresults/dashboard/blocks/SearchAssetBrowserImagePanel".equals(oldType))
		{
			newBlock.put("type", "component/searchresults/dashboard/blocks/SearchAssetBrowserImagePanel");
			this.setBackgroundColor(newBlock, "#ffffff");
		} else if ("dashboard/blocks/HTMLBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/HTMLBlock");
			this.enablePadding(newBlock);
		} else if ("component/dashboard/blocks/LegacyMyWorkSectionBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/LegacyMyWorkSectionBlock");
		} else if ("component/dashboard/blocks/MyTodoListBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/MyTodoListBlock");
			this.makeCollapsible(newBlock);
		} else if ("component/dashboard/blocks/DocumentAttributesBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/DocumentAttributesBlock");
		} else if ("component/dashboard/blocks/ProjectAttributesBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/ProjectAttributesBlock");
		} else if ("component/dashboard/blocks/TaskSpecificationsBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/TaskSpecificationsBlock");
		} else if ("component/dashboard/blocks/DiscussionBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/DiscussionBlock");
		} else if ("component/searchresults/dashboard/blocks/SavedSearchCounterBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/SavedSearchCounterBlock");
		} else if ("component/searchresults/dashboard/blocks/SavedSearchImageSpinnerBlock".equals(oldType))
		{
			newBlock.put("type", "dashboard/blocks/SavedSearchImageSpinnerBlock");
		} else
			newBlock.put("type", oldType);
	}

	public void makeCollapsible(JSONObject block)
	{
		block.put("collapsible", true);
	}

	public void toggleCollumnWrapping(JSONObject block, boolean toggle)
	{
		block.put("allowWrap", toggle);
	}

	public void enablePadding(JSONObject block)
	{
		block.put("enablePadding", true);
	}

	public void setBackgroundColor(JSONObject block, String color)
	{
		block.put("backgroundColor", color);
	}

	/**
	 * Blocks without a parameters array get neither the migrated values nor the frameColor and
	 * showFrame defaults below.
	 */
	public void migrateParameters(JSONObject oldConfig, JSONObject newBlock, JSONObject target, String blockId)
	{
		if (oldConfig.has("parameters"))
		{
			JSONArray parameters = oldConfig.getJSONArray("parameters");

			for (int i = 0; i < parameters.length(); i++)
			{
				this.migrateParameter(parameters.getJSONObject(i), newBlock, target, blockId);
			}

			// Defaults only fill gaps left by blockFrameColor and blockShowFrame, so explicit
			// values win; e.g. a ColumnLayout without blockFrameColor gets #ececec, while a
			// DiscussionBlock gets #dedede.
			if (!newBlock.has("frameColor"))
			{
				if (
					"dashboard/layout/ColumnLayout".equals(newBlock.optString("type")) ||
						"dashboard/layout/ListLayout".equals(newBlock.optString("type")) ||
						"dashboard/layout/ColumnLayoutColumn".equals(newBlock.optString("type")))
				{
					newBlock.put("frameColor", "#ececec");
				} else
				{
					newBlock.put("frameColor", "#dedede");
				}
			}

			if (!newBlock.has("showFrame"))
			{
				// Only LegacyMyWorkSectionBlock and MyTodoListBlock default to a shown frame;
				// every other type defaults to false.
				if (
					"dashboard/blocks/LegacyMyWorkSectionBlock".equals(newBlock.optString("type")) ||
						"dashboard/blocks/MyTodoListBlock".equals(newBlock.optString("type"))
				)
				{
					newBlock.put("showFrame", true);
				} else
				{
					newBlock.put("showFrame", false);
				}
			}
		}

	}

	/**
	 * Translates one old parameter entry into keys on newBlock, or into extra column blocks in
	 * target. Its own catch means a broken parameter is recorded and the remaining parameters
	 * still run.
	 */
	public void migrateParameter(JSONObject parameter, JSONObject newBlock, JSONObject target, String blockId)
	{
		try
		{
			if (parameter.has("name"))
			{
				String paramName = parameter.getString("name");
				// opt yields null when config has no value; org.json's put with a null value
				// removes the key instead of storing it, so the margin, frameColor and generic
				// branches then leave no key.
				Object paramValue = parameter.getJSONObject("config").opt("value");

				// Branches are tried in order. A blockShowFrame that is not a Boolean, or a
				// FlexColumnParameter whose value is not an object, falls through to the generic
				// put at the end under the parameter's own name.
				if ("CssSizeParameter".equals(paramName))
				{
					newBlock.put("margin", paramValue);
				} else if ("blockShowFrame".equals(paramName) && paramValue instanceof Boolean)
				{
					newBlock.put("showFrame", (Boolean) paramValue);

					// These two types become collapsible whenever blockShowFrame is a Boolean,
					// even false.
					if ("dashboard/blocks/DiscussionBlock".equals(newBlock.optString("type")) ||
						"dashboard/blocks/LegacyMyWorkSectionBlock".equals(newBlock.optString("type")))
						this.makeCollapsible(newBlock);
				} else if ("blockFrameColor".equals(paramName))
				{
					newBlock.put("frameColor", paramValue);
				} else if ("HTMLContent".equals(paramName))
				{
					newBlock.put("html", paramValue);

					if (parameter.getJSONObject("config").has("i18n"))
					{
						// Example: {"en": "<p>Hi</p>"} becomes [{"lang": "en", "html":
						// "<p>Hi</p>"}]; a non-string value makes getString throw, which aborts
						// the parameter after html is already set.
						JSONObject oldi18n = parameter.getJSONObject("config").getJSONObject("i18n");

						JSONArray newi18n = new JSONArray();

						// Turns the language-keyed map into an array of {lang, html}. An empty i18n
						// object has an empty key set, so that case gives an empty array.
						for (String key : oldi18n.keySet())
						{
							JSONObject langConf = new JSONObject();
							langConf.put("lang", key);
							langConf.put("html", oldi18n.getString(key));
							newi18n.put(langConf);
						}

						newBlock.put("i18n", newi18n);
					}

				} else if ("FlexColumnParameter".equals(paramName) && paramValue instanceof JSONObject)
				{
					JSONArray columns = ((JSONObject) paramValue).getJSONArray("columns");

					for (int i = 0; i < columns.length(); i++)
					{
						JSONObject column = columns.getJSONObject(i);
						// optString gives an empty string for a missing blockid, so no placeholder
						// is made and a generated column without children follows.
						String blockIdChild = column.optString("blockid");
						if (!"".equals(blockIdChild))
						{
							// An empty placeholder reserves the id. If the block was migrated
							// earlier, the merge is a no-op because getNames is null; if it comes
							// later, its content is merged into this same object.
							this.addBlockToBlocksSafe(blockIdChild, new JSONObject(), target);
						}
						JSONObject finalColumn;
						// A referenced list layout is reused as the column itself and becomes a
						// direct child; any other block is wrapped in a newly generated column,
						// which becomes the child instead. Example for a fresh run: columns
						// [dashboard_layout_ListLayout_1, X] give childBlockIds
						// [dashboard_layout_ListLayout_1,
						// dashboard_column_generated_by_migration_1], and the second entry holds
						// X.
						if (blockIdChild.startsWith("dashboard_layout_ListLayout"))
						{
							this.addChildBlockIdToBlock(newBlock, blockIdChild);
							JSONObject listLayout = target.getJSONObject("blocks").getJSONObject(blockIdChild);
							convertListLayoutToColumn(listLayout, column);
							finalColumn = listLayout;
						} else
						{
							finalColumn = insertColumnBlock(newBlock, column, target);
						}
						// Temporary link to the owning layout block, read by postprocessing and
						// removed there.
						finalColumn.put("parentBlockId", blockId);
					}
				} else if ("FacetParameter".equals(paramName))
				{
					// The facet id comes from config.instanceId rather than config.value; get
					// throws when it is missing.
					newBlock.put("facetInstanceId", parameter.getJSONObject("config").get("instanceId"));
				} else if (paramValue instanceof Boolean)
				{
					newBlock.put(paramName, (Boolean) paramValue);
				} else
				{
					newBlock.put(paramName, paramValue);
				}
			}
		} catch (JSONException e)
		{
			LogMgr.getLogger(MigrationStep2.class).log(Level.SEVERE, "A JSONException occurred when trying to migrate Dashboard, this could indicate a corrupted dashboard json. " + e.getMessage(), e);
			addError(e);
		}
	}

	/**
	 * Turns an existing list layout block into a column in place. Its items are not stretched, a
	 * missing or default List Layout title becomes Column while a custom title stays, and the
	 * column settings go under column.
	 */
	public void convertListLayoutToColumn(JSONObject listLayout, JSONObject columnConfig)
	{
		listLayout.put("type", "dashboard/layout/ColumnLayoutColumn");
		listLayout.put("stretchItems", false);
		if (listLayout.has("blockTitle"))
		{
			//replace the default List Layout title by the Column title
			if ("i18n!{T:SharedLabels:DSH_LIST_LAYOUT:List Layout}".equals(listLayout.getString("blockTitle")))
			{
				listLayout.put("blockTitle", "i18n!{T:SharedLabels:DSH_COLUMN:Column}");
			}
		} else
			listLayout.put("blockTitle", "i18n!{T:SharedLabels:DSH_COLUMN:Column}");
		addColumnParametersToBlock(listLayout, columnConfig);
	}

	/**
	 * Creates a stretching column block under a generated id, places the referenced block inside
	 * it and appends the new id to the layout block's children. The returned object is the one
	 * stored in blocks when the generated id was not there yet, so the caller's parentBlockId
	 * lands in the map.
	 */
	private JSONObject insertColumnBlock(JSONObject columnLayoutBlock, JSONObject columnConfig, JSONObject target)
	{
		String generatedColumnBlockId = "dashboard_column_generated_by_migration_" + this.getNextUniqueBlockNumber();

		//prepare the column block
		JSONObject newColumnBlock = new JSONObject();
		newColumnBlock.put("type", "dashboard/layout/ColumnLayoutColumn");
		newColumnBlock.put("blockTitle", "i18n!{T:SharedLabels:DSH_COLUMN:Column}");
		newColumnBlock.put("stretchItems", true);
		newColumnBlock.put("frameColor", "#ececec"); //set initial framecolor

		if (columnConfig.has("blockid"))
		{
			addChildBlockIdToBlock(newColumnBlock, columnConfig.getString("blockid"));
		}

		addChildBlockIdToBlock(columnLayoutBlock, generatedColumnBlockId);
		addColumnParametersToBlock(newColumnBlock, columnConfig);
		addBlockToBlocksSafe(generatedColumnBlockId, newColumnBlock, target);

		return newColumnBlock;
	}

	/**
	 * Copies every column setting except blockid into a fresh column object, replacing any earlier
	 * one; e.g. {blockid, minWidth} leaves column holding only minWidth.
	 */
	public void addColumnParametersToBlock(JSONObject newBlock, JSONObject columnConfig)
	{
		JSONObject columnParam = new JSONObject();

		for (String key : JSONObject.getNames(columnConfig))
		{
			if (!"blockid".equals(key))
				columnParam.put(key, columnConfig.get(key));
		}

		newBlock.put("column", columnParam);
	}

	/**
	 * Appends id to childBlockIds, creating the array first; the linear scan keeps ids unique and
	 * preserves insertion order, so calls from both items and columns never duplicate a child.
	 */
	public void addChildBlockIdToBlock(JSONObject block, String id)
	{
		if (!block.has("childBlockIds"))
			block.put("childBlockIds", new JSONArray());

		JSONArray childBlockIds = block.getJSONArray("childBlockIds");

		for (int i = 0; i < childBlockIds.length(); i++)
		{
			String existingId = childBlockIds.getString(i);
			//do not add when the id already exist
			if (id.equals(existingId))
				return;
		}

		childBlockIds.put(id);
	}

	private void postprocessing(JSONObject target)
	{
		try
		{
			if (target.has("blocks"))
			{
				JSONObject blocks = target.getJSONObject("blocks");

				for (String blockId : JSONObject.getNames(blocks))
				{
					JSONObject block = blocks.getJSONObject(blockId);
					if (block.has("column"))
					{
						// a column with a minimum width lets its parent layout wrap
						JSONObject columnConfig = block.getJSONObject("column");

						// The parent is the layout block whose FlexColumnParameter made this
						// column, and a minWidth on any one of its columns sets allowWrap to true.
						// A parentBlockId missing from blocks throws, and because the try wraps
						// the whole loop, blocks visited after it keep their parentBlockId.
						if (columnConfig.has("minWidth") && block.has("parentBlockId"))
						{
							JSONObject parentBlock = blocks.getJSONObject(block.getString("parentBlockId"));
							this.toggleCollumnWrapping(parentBlock, true);
						}

					}
					if (block.has("parentBlockId"))
					{
						// the parent block id is not longer required from this point.
						block.remove("parentBlockId");
					}
				}
			}
		} catch (JSONException e)
		{
			LogMgr.getLogger(MigrationStep2.class).log(Level.SEVERE, "A JSONException occurred when trying to migrate Dashboard, this could indicate a corrupted dashboard json. " + e.getMessage(), e);
			addError(e);
		}
	}

	/**
	 * Records the full stack trace, prefixed with a bracketed local date, time and zone offset, in
	 * migrationInfo; nothing is thrown back to the caller.
	 */
	private void addError(Exception e)
	{
		StringWriter outError = new StringWriter();
		e.printStackTrace(new PrintWriter(outError));
		Date date = new Date();
		String dateFormatted = DATE_FORMAT.format(date);
		String errorString = "[" + dateFormatted + "] " + outError.toString();
		migrationInfo.add(errorString);
	}

}
