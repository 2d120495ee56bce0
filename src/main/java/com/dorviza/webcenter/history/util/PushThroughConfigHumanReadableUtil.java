/*
 * Turns push-through configuration values into English labels for history display: a file naming
 * pattern and a workflow type.
 */
package com.dorviza.webcenter.history.util;

import com.dorviza.webcenter.src.root.PushThroughconfig;

public class PushThroughConfigHumanReadableUtil {

	// "<documentname>", "<projectname>_<documentname>", "<customername>_<projectname>_<documentname>"
	public static String getPushThroughFileNaming(String filenaming) {
		
		// The patterns are matched as literal text, angle-bracket placeholders included, so any
		// other pattern is shown as stored.
		switch (filenaming) {
		case "<documentname>" : return "Document Name";
		case "<projectname>_<documentname>" : return "<Project Name>_<Document Name>";
		case "<customername>_<projectname>_<documentname>" : return "<Customer>_<Project Name>_<Document Name>";
		default : return filenaming;
		}
	}
	
	
	public static String getPushThroughWFType(short type) {
		
		// The type is matched against the PushThroughconfig.Types constants; an unknown type is
		// shown as its number, e.g. 9 gives "9".
		switch (type) {
		case PushThroughconfig.Types.NONE:
			return "None" ;
		case PushThroughconfig.Types.BACKSTAGE:
			return "Automation Engine (Backstage)" ;
		case PushThroughconfig.Types.NEXUS:
			return "Nexus" ;
		case PushThroughconfig.Types.ODYSTAR:
			return  "Odystar" ;
		case PushThroughconfig.Types.WORKFLOW:
			return "Workflow" ;
		default: return "" +type;
		}
	}
}
