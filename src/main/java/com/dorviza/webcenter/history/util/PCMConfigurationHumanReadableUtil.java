/*
 * Maps stored configuration option codes to English labels for history display; each method
 * returns the code itself when it does not recognize it.
 */
package com.dorviza.webcenter.history.util;

public class PCMConfigurationHumanReadableUtil {
	public static String getPCMWhenCopyingContentDocumentOption(String option) {
		// A null option throws NullPointerException, as switching on a null String does in every
		// method here.
		switch (option) {
		case "1":
			return "Keep Comments";
		case "2":
			return "Remove Comments if state reverted to Draft";
		case "3":
			return "Remove Comments always";
		default:
			return option;
		}
	}


	public static String getPCMRevisionRaiseOption(String option) {
		switch (option) {
		case "1":
			return  "Never raise revision";
		case "2":
			return "Raise revision when Master Text Contents are updated";
		default:
			return option;
		}
	}

	public static String getPCMAutoAdditionLangOption(String option) {
		switch (option) {	
		// This option counts from "0", unlike the two above, which start at "1".
		case "0":
			return "Do not automatically add missing languages to documents on document table";
		case "1":
			return "Automatically add missing languages to documents on document table";
		default:
			return option;

		}
	}
	
	public static String getPCMPermissionOption(String option) {
		
		// Matching is case-sensitive, so "Local" is returned unchanged.
		switch (option ) {
		case "local":
			return "Only use local permissions";
		case "global":
			return "Only use global permissions";
		case "localandglobal":
			return "Allow both global and local permissions";
			default:
				return option;
		}
		
	}
	
	public static String getEnableSpellCheckOption(String option) {
		switch (option ) {
		case "0":
			return "Disabled";
		case "1":
			return "Enabled";
			default:
				return option;
		}
	}
}
