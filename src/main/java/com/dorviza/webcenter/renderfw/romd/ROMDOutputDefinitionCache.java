package com.dorviza.webcenter.renderfw.romd;

import com.dorviza.webcenter.log.LogMgr;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Lazily loads "search_displayluc_mapping.json" once and maps ROMD ids to output display keys.
 */
public class ROMDOutputDefinitionCache
{
	private static final Logger log = LogMgr.getLogger(ROMDOutputDefinitionCache.class);
	private static Map<String,JSONObject> data = null;

	/**
	 * If loading fails, data stays null, so each later call retries the read and logs again.
	 */
	private static synchronized void readConfig(){
		if(data != null){
			return;
		}
		try (InputStream is = ROMDOutputDefinitionCache.class.getClassLoader().getResourceAsStream("search/"+"search_displayluc_mapping.json"))
		{


			String fileContentsStr = IOUtils.toString(is, "UTF-8");
			// strip out all lines starting with //
			fileContentsStr = fileContentsStr.replaceAll("(^|\r?\n)[ \t]*//[^\r\n]*","");
			JSONObject fileContents = new JSONObject(fileContentsStr);
			data = new HashMap<>();//create map
			for(Object fieldDetailsObj: fileContents.getJSONArray("fields")){
				JSONObject fieldDetails = (JSONObject) fieldDetailsObj;
				String id = fieldDetails.getString("id");
				data.put(id,fieldDetails);//populate core map
			}

		}
		catch(Exception e)
		{
			log.log(Level.SEVERE , "Error while parsing config file \"/search/" + "search_displayluc_mapping.json" + "\".",	e);
		}
	}
	/**
	 * This unsynchronized check saves the lock once data is set. readConfig checks data again
	 * under the lock.
	 */
	private static void checkInit(){
		if (data == null){
			readConfig();
		}
	}
	private static JSONObject lookupRomdId(String romdId){
		checkInit();
		String key = romdId;
		// Only the part before the first "$" is the lookup key. For
		// "partno$luc_product_class_code" the key is "partno".
		if (romdId.contains("$")){//romd has $ for variable output
			key = romdId.substring(0,romdId.indexOf('$'));
		}
		JSONObject config = data == null ? null : data.get(key);
		//special handling if there are multiple variable outputs from the same $
		if (config != null && romdId.contains("$")) {
			//variable output example partno$luc_product_class_code
			//parse for the $n's and replace them with the matching parts of the id to build a new config object for use.
			String[] split = romdId.split("\\$");//e.g. ["partno","luc_product_class_code"]
			JSONObject baseConfig = config;
			//create a new config object to return
			config = new JSONObject();
			config.put("id",baseConfig.get("id"));
			config.put("doctypes",baseConfig.get("doctypes"));
			JSONObject output = new JSONObject(baseConfig.getJSONObject("output").toMap());//copy
			config.put("output",output);
			// "$n" in an output value becomes split[n]. For the example id, "$1" becomes
			// "luc_product_class_code" and "$0" becomes "partno". Out-of-range indexes are left as
			// written. The base config stays unchanged because the output map is copied.
			Pattern pattern = Pattern.compile("\\$([0-9]+)");
			for (String outputKey : output.keySet()){
				String value = output.getString(outputKey);
				Matcher m = pattern.matcher(value);
				StringBuffer sb = new StringBuffer();
				while(m.find()){
					int idx = Integer.parseInt(m.group(1));
					if (idx < split.length){
						// Replacement text is not quoted, so a "$" or "\" inside split[idx] would
						// be read as a group reference or escape.
						m.appendReplacement(sb,split[idx]);
					} else {
						m.appendReplacement(sb,Matcher.quoteReplacement(m.group()));//default handling
					}
				}
				m.appendTail(sb);
				output.put(outputKey,sb.toString());//set values
			}
		}
		return config;
	}
	/**
	 * Uses the given romd_ids, splits them into their appropriate configs, then moves the values from those configs to a filter set
	 */
	public static Set<String> toFilterSet(Set<String> romdIds, String docTypeID){
		Set<String> displayKeysFilterSet = new HashSet<>();
		for (String romdId : romdIds){
			JSONObject config = lookupRomdId(romdId);
			// An id with no config, or not listed for this doc type, adds nothing.
			if (config != null && config.getJSONArray("doctypes").toList().contains(docTypeID)) {
				config.getJSONObject("output").toMap().values().stream().forEach(k->displayKeysFilterSet.add(k.toString()));
			}
		}
		return displayKeysFilterSet;
	}
}
