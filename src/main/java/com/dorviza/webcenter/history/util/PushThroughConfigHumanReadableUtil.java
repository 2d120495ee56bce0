package com.dorviza.webcenter.history.util;

public class PushThroughConfigHumanReadableUtil {

	// "<documentname>", "<projectname>_<documentname>", "<customername>_<projectname>_<documentname>"
	public static String getPushThroughFileNaming(String filenaming) {
		
		switch (filenaming) {
		case "<documentname>" : return "Document Name";
		case "<projectname>_<documentname>" : return "<Project Name>_<Document Name>";
		case "<customername>_<projectname>_<documentname>" : return "<Customer>_<Project Name>_<Document Name>";
		default : return filenaming;
		}
	}
	
	
	/**
	 * Unknown types are shown as their number, for example 7 gives "7".
	 */
	public static String getPushThroughWFType(short type) {
		
		switch (type) {
		case 0:
			return "None" ;
		case 1:
			return "Automation Engine (Backstage)" ;
		case 2:
			return "Nexus" ;
		case 3:
			return  "Odystar" ;
		case 4:
			return "Workflow" ;
		default: return "" +type;
		}
	}
}
