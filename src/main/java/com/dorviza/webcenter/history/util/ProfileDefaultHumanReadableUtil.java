/*
 * Maps stored profile default option codes to English labels for history display. Each method
 * switches on the stored string and returns the code unchanged when it has no label for it;
 * getWeekDays instead indexes a fixed list. A null option throws NullPointerException, either from
 * the switch or from toLowerCase.
 */
package com.dorviza.webcenter.history.util;

import java.util.Arrays;
import java.util.List;

public class ProfileDefaultHumanReadableUtil {
	/**
	 * Case-sensitive: "Metric" is returned unchanged.
	 */
	public static String getUnits(String option) {
		switch(option) {
		case "imperial":
			return "Imperial (in, ft, yd)";
		case "metric":
			return "Metric (mm, cm, dm, m)";
		default:
			return option;
		}
	}
	public static String getSearchLayoutOption(String option) {
		
		// Lowercasing has no effect on the digit codes matched here; an unknown code is returned
		// without lowercasing.
		switch(option.toLowerCase()) {
		case "0":
			return "List";
		case "1":
			return "Grid";
		case "2":
			return "Card";
		default:
			return option;
		}
	}

	public static String getViewerQualityOption(String option) {
		
		// Splits the two camel-case codes into words; matching is case-sensitive.
		switch(option) {
		case "BestPerformance":
			return "Best Performance";
		case "BestQuality":
			return "Best Quality";
		default:
			return option;
		}
	}
	// "AllUsers", "AllApproversAndMaster", "AllApprovers", "PendingApproversAndMaster", "PendingApprovers";
	public static String getViewerAnnotateUnderApprovalOption(String option) {
		
		// Each code maps to a spaced version of itself, with "Master" spelled out as "Approval
		// Master".
		switch(option) {
		case "AllUsers":
			return "All Users";
		case "AllApproversAndMaster":
			return "All Approvers and Approval Master";
		case "AllApprovers":
			return "All Approvers";
		case "PendingApproversAndMaster":
			return "Pending Approvers and Approval Master";
		case "PendingApprovers":
			return "Pending Approvers";
		default:
			return option;
		}
	}
	//"Restricted","Simplified","Normal","Advanced";
	public static String getViewerStyleOption(String option) {
		
		switch(option) {
		case "Restricted":
			return "Restricted";
		case "Simplified":
			// The stored code Simplified is shown as "Restricted (New Look)", not under its own
			// name.
			return "Restricted (New Look)";
		case "Normal":
			return "Normal";
		case "Advanced":
			return  "Advanced (Java Viewer only)";
		default:
			return option;
		}
	}
	//"Unsigned", "SignedSandboxed", "SignedNotSandboxed";
	public static String getViewerAppletOption(String option) {
		
		// Unsigned keeps its name; the other two put the sandbox setting in parentheses.
		switch(option) {
		case "Unsigned":
			return "Unsigned";
		case "SignedSandboxed":
			return "Signed (sandboxed)";
		case "SignedNotSandboxed":
			return "Signed (not sandboxed)";
		default:
			return option;
		}
	}
	//"Java", "Web"
	public static String getViewerTypeOption(String option) {
		
		// Web is labelled as the HTML5 viewer.
		switch(option) {
		case "Java":
			return "Java Viewer";
		case "Web":
			return "HTML5 Viewer";
		default:
			return option;
		}
	}
	//"Enabled", "WarnApproved", "ReadOnlyApproved", "WarnApprovedRejected", "ReadOnlyApprovedRejected"
	public static String getViewerAnnotateOption(String option) {
		
		switch(option) {
		case "Enabled":
			return "Enabled";
		case "WarnApproved":
			return "Warn if Approved";
		case "ReadOnlyApproved":
			return "Read-only if Approved";
		case "WarnApprovedRejected":
			return "Warn if Approved or Rejected";
		case "ReadOnlyApprovedRejected":
			return "Read-only if Approved or Rejected";
		
		default:
			return option;
		}
	}
	//"thumbLeft", "thumbAbove"
	public static String getThumbnailPositionOption(String option) {
		
		// Matched case-insensitively, so "ThumbLeft" and "thumbleft" both give "Left"; an unknown
		// value keeps its original casing.
		switch(option.toLowerCase()) {
		case "thumbleft":
			return "Left";
		case "thumbabove":
			return "Top";
		default:
			return option;
		}
	}
	
	//"1", "2", "3"
	public static String getMyWorkFilterOption(String option) {
		
		// Code "2" combines the labels of "1" and "3".
		switch(option) {
		case "1":
			return "Me";
		case "2":
			return "Me or Group I Am In";
		case "3":
			return "A Group I Am In";
		default:
			return option;
		}
	}
	
	// "Default","#79b400","#d3d3d3","#f0e68c","#ffd700","#f79d00","#cd853f","#8b4513","#800000","#ff3000","#ff00ff","#ee82ee","#ffb6c1","#5a009c","#2e2eff","#6699ff","#87cefa","#56e756","#9acd32","#6b8e23","#056e05"
	public static String getViewerAnnotationColor(String hexColor) {
		
		// Matched case-insensitively, so "#FFD700" gives "Yellow" and "Default" gives "Viewer
		// Default"; an unmatched colour is returned exactly as passed.
		switch(hexColor.toLowerCase()) {
			case "default":
				return "Viewer Default";
			case "#79b400":
				return "Esko Green";
			case "#d3d3d3":
				return "Light Gray";
			case "#f0e68c":
				return "Khaki";
			case "#ffd700":
				return "Yellow";
			case "#f79d00":
				return "Orange";
			case "#cd853f":
				return "Sand";
			case "#8b4513":
				return "Brown";
			case "#800000":
				return "Dark Red";
			case "#ff3000":
				return "Red";
			case "#ff00ff":
				return "Magenta";
			case "#ee82ee":
				return "Violet";
			case "#ffb6c1":
				return "Pink";
			case "#5a009c":
				return "Indigo";
			case "#2e2eff":
				return "Blue";
			case "#6699ff":
				return "Medium Blue";
			case "#87cefa":
				return "Light Blue";
			case "#56e756":
				return "Lime";
			case "#9acd32":
				return "Green";
			case "#6b8e23":
				return "Olive";
			case "#056e05":
				return "Dark Green";
			default:
				return hexColor;
		}
	}
	// "0", "1", "2"
	public static String getApprovalRestartOnUploadOption(String option) {
		
		switch(option) {
		case "0":
			return "Start if previous version Approval on-going or finished";
		case "1":
			return "Always start (if Approval setup exists)";
		case "2":
			return "Never start";
			default:
				return option;
		}
	}
	//"Prompt","AnyAnnotation","UserAnnotation"
	public static String getViewerApprovalCommentTypesOption(String option) {
		
		// Prompt keeps its name; the two annotation codes are split into words.
		switch(option) {
		case "Prompt":
			return "Prompt";
		case "AnyAnnotation":
			return "Any Annotation";
		case "UserAnnotation":
			return "User Annotation";
			default:
				return option;
		}
	}
	//"None","Standard", "Enterprise"
	public static String getACADOpenTypeOption(String option) {
		
		
		// "None" becomes "No Application"; the other two codes each name an edition.
		switch(option) {
		case "None":
			return "No Application";
		case "Standard":
			return "ArtiosCAD Standard Edition";
		case "Enterprise":
			return "ArtiosCAD Enterprise Edition";
			default:
				return option;
		}
	}
	// "0", "1", "2", "4", "8"
	public static String getDelegationRestrictionOption(String option) {
		
		// Only these five exact codes are labelled; any other string, such as "6", is returned
		// unchanged.
		switch(option) {
		case "0":
			return "No Delegation";
		case "1":
			return "All visible Users";
		case "2":
			return "Users in the same Company";
		case "4":
			return "Users in the same Location";
		case "8":
			return "Users in the same Group(s)";
			default:
				return option;
		}
	}
	/**
	 * Weekdays given as an integer from 1 (Sunday) to 7 (Saturday).
	 */
	private static final List<String>  weekdays = Arrays.asList("Sunday" , "Monday" , "Tuesday" , "Wednesday", "Thursday", "Friday", "Saturday" );
	/**
	 * Maps 1 to Sunday through 7 to Saturday by indexing weekdays at weekday - 1; any value
	 * outside 1 to 7, including 0, makes List.get throw IndexOutOfBoundsException.
	 */
	public static String getWeekDays(int weekday) {
		return weekdays.get (weekday-1);
	}
}
