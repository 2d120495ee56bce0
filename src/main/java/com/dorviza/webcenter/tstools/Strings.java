/*
 * Loads message texts for the tool tests once, in a static initializer, from strings.properties.
 * Each Key constant maps to its property value. get looks up a key and replaces positional
 * placeholders "$0", "$1" and so on with the given arguments' toString values. Utilities and the
 * test code use these texts to build Result descriptions.
 */
package com.dorviza.webcenter.tstools;

import com.dorviza.webcenter.log.LogMgr;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Strings {
	private static final Logger log = LogMgr.getLogger(Strings.class);

	/**
	 * Read with getResourceAsStream relative to this class's package, so the file must sit beside
	 * Strings on the classpath.
	 */
	private static final String FILE = "strings.properties";

	/**
	 * keys to request strings from the Strings class. Each key is named after its source.
	 *
	 * <pre>
	 *     SOURCE_stringname
	 * </pre>
	 */
	public enum Key {
		// all
		ALL_install_drive,
		ALL_error,
		ALL_failed,
		ALL_require_admin,
		ALL_require_login,
		ALL_require_task_management_license,

		// shared utils
		UTIL_nodata,
		UTIL_unaccessible,
		UTIL_remain,
		UTIL_less,
		UTIL_more,

		/**
		 * Each property key must equal the constant name exactly, since lookup uses k.toString().
		 * Renaming a constant without renaming its property silently gives an empty string.
		 */
		WCR121_TST_100_title,
		WCR121_TST_100_fail1,
		WCR121_TST_100_success,

		WCR141_TST_110_title,
		WCR141_TST_110_fail1,
		WCR141_TST_110_bad1,
		WCR141_TST_110_success,

		WCR141_TST_120_title,
		WCR141_TST_120_fail1,
		WCR141_TST_120_bad1,
		WCR141_TST_120_success,

		WCR121_TST_200_title,
		WCR121_TST_200_fail1,
		WCR121_TST_200_fail2,
		WCR121_TST_200_success,

		WCR121_TST_210_title,
		WCR121_TST_210_fail1,
		WCR121_TST_210_fail2,
		WCR121_TST_210_fail3,
		WCR121_TST_210_fail4,
		WCR141_TST_220_title,
		WCR141_TST_220_fail1,
		WCR141_TST_220_fail2,
		WCR141_TST_220_success,
		WCR121_TST_210_fail5,
		WCR121_TST_210_fail6,
		WCR121_TST_210_fail7,
		WCR121_TST_210_fail8,
		WCR121_TST_210_fail9,
		WCR121_TST_210_fail10,
		WCR121_TST_210_success,

		WCR121_TST_300_title,
		WCR121_TST_310_title,
		WCR121_TST_320_title,
		WCR121_TST_320_S3,
		WCR121_TST_320_fail1,
		WCR121_TST_320_success,

		WCR121_TST_400_title,
		WCR121_TST_400_fail1,
		WCR121_TST_400_fail2,
		WCR121_TST_400_fail3,
		WCR121_TST_400_succes,

		WCR121_TST_500_title,
		WCR121_TST_500_fail1,
		WCR121_TST_500_fail2,
		WCR121_TST_500_success,

		WCR121_TST_600_title,
		WCR121_TST_600_disabled,
		WCR121_TST_600_failed,
		WCR121_TST_600_zero,
		WCR121_TST_600_bad,
		WCR121_TST_600_success,

		WCR121_TST_700_title,
		WCR121_TST_700_succes1,
		WCR121_TST_700_succes2,
		WCR121_TST_700_fail1,
		WCR121_TST_700_bad1,
		WCR121_TST_700_counted_lics,
		WCR121_TST_700_counted_lic_error,
		WCR121_TST_700_users,
		WCR121_TST_700_counted_PCM_violation,
		WCR121_TST_700_number_PCM,
		WCR121_TST_700_wf_connections,
		WCR121_TST_700_lICMODOVERVIEW,

		WCR14_TST_800_title,
		WCR14_TST_800_succes,
		WCR14_TST_800_running_workflows,
		WCR14_TST_800_tokens_in_workflows,
		WCR14_TST_800_triggers_in_workflows,
		WCR14_TST_800_wait_triggers_in_workflows,
		WCR14_TST_800_extra_token_data_entries,
		WCR14_TST_800_events_per_second,
		WCR14_TST_800_failed1,
		WCR14_TST_800_failed2,
		WCR14_TST_800_failed3,

		WCR181_TST_900_title,
		WCR181_TST_900_succes,
		WCR181_TST_900_bad1,
		WCR181_TST_900_failed1,
		WCR181_TST_900_failed2,

		WCR181_TST_1000_title,
		WCR181_TST_1000_success1,
		WCR181_TST_1000_success2,
		WCR181_TST_1000_failed1,
		WCR181_TST_1000_failed2,

		WCR14_WFEngineTS_project,
		WCR14_WFEngineTS_task,
		WCR14_WFEngineTS_task_id,
		WCR14_WFEngineTS_workflow,
		WCR14_WFEngineTS_workflow_id,
		WCR14_WFEngineTS_document,
		WCR14_WFEngineTS_document_version_id,
		WCR14_WFEngineTS_count,
		WCR14_WFEngineTS_deleted,
		WCR14_WFEngineTS_problems,
		WCR14_WFEngineTS_wf_problems,
		WCR14_WFEngineTS_task_problems,

		WCR14_WFEngineTS_100_title,
		WCR14_WFEngineTS_100_bad,

		WCR14_WFEngineTS_110_title,
		WCR14_WFEngineTS_110_bad,

		WCR14_WFEngineTS_120_title,
		WCR14_WFEngineTS_120_bad,

		WCR14_WFEngineTS_200_title,
		WCR14_WFEngineTS_200_bad,

		WCR14_WFEngineTS_210_title,
		WCR14_WFEngineTS_210_bad,

		WCR14_WFEngineTS_220_title,
		WCR14_WFEngineTS_220_bad,

		WCR141_WFEngineTS_230_title,
		WCR141_WFEngineTS_230_bad,

		WCR14_WFEngineTS_300_title,
		WCR14_WFEngineTS_300_bad,

		WCR14_WFEngineTS_310_title,
		WCR14_WFEngineTS_310_bad,

		WCR14_WFEngineTS_400_title,
		WCR14_WFEngineTS_400_bad,

		WCR14_WFEngineTS_410_title,
		WCR14_WFEngineTS_410_bad,

		WCR18_WFEngineTS_411_title,
		WCR18_WFEngineTS_411_bad,

		WCR181_WFEngineTS_415_title,
		WCR181_WFEngineTS_415_bad,

		WCR14_WFEngineTS_420_title,
		WCR14_WFEngineTS_420_bad,

		WCR14_WFEngineTS_500_title,
		WCR14_WFEngineTS_500_bad,

		WCR2111_TST_710_title,
		WCR2111_TST_710_skip,
		WCR2111_TST_710_success,
		WCR2111_TST_710_failed1,
		WCR2111_TST_710_bad1,

		WCR2407_TST_510_title,
		WCR2407_TST_510_skip1,
		WCR2407_TST_510_skip2,
		WCR2407_TST_510_success,
		WCR2407_TST_510_bad1,
	}

	/**
	 * Filled only in the static block below. Every Key is put in, so a property missing from the
	 * file maps to "" rather than being absent.
	 */
	private static final Map<Key, String> stringMap = new HashMap<>();

	static {
		// A missing or unreadable file is logged rather than thrown, so class initialization still
		// completes and the map may be left empty.
		try {
			Properties p = new Properties();
			p.load(Strings.class.getResourceAsStream(FILE));

			for (Key k : Key.values())
				stringMap.put(k, p.getProperty(k.toString(), ""));

		} catch (Exception e) {
			log.log(Level.SEVERE, "Failed to load TSTool strings!", e);
		}
	}

	/**
	 * Uses literal text replacement, not regex. For "$0 of $1" with arguments (3, 10), i=1 runs
	 * first and gives "$0 of 10", then i=0 gives "3 of 10". Placeholders with no matching argument
	 * stay as written.
	 */
	public static String get(Key key, Object... insert) {
		String out = stringMap.get(key);
		// replace from the highest index down so "$1" doesn't clobber "$10"
		for (int i = insert.length - 1; i >= 0; i--)
			out = out.replace("$" + i, insert[i].toString());

		return out;
	}

}
