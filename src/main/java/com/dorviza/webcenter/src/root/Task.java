/*
 * Holds a task definition (name, label tag, launch JSP, details JSP and executable name) on top of
 * BaseObject, and acts as a static dictionary between the XML tag names of task parameters and
 * their stored param IDs for four task types. The setters accept only non-null values and raise
 * the inherited _Modified flag only when the value really changes, while clear() and copy() reset
 * or duplicate all five fields. Each static lookup first picks a per-task table by comparing the
 * task ID case-insensitively, then walks an if-else chain to turn a tag into a param ID or back.
 * getStatus and getStatusName turn status IDs into the short codes and display names of the nested
 * Status class.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

/**
 * Instance state is five String fields that start as empty strings. Everything else here is static
 * constants and static lookups, so the tables can be used without creating a Task.
 */
public class Task extends BaseObject implements Serializable {

	/**
	 * Page name kept as a constant; no method in this class reads it.
	 */
	public static final String VIEW_RESULT_PAGE_NAME = "projdetails.jsp";
	
	// execution mode tags
	public static final String ID="task-id";
	/**
	 * These keys mix hyphen and underscore spellings (task-id and project-name next to project_id
	 * and folder_id), so each must be used exactly as written. No method in this class compares
	 * against them.
	 */
	public static final String PROJECT_ID="project_id";
	public static final String PROJECT_NAME="project-name";
	/**
	 * IS_RELAUNCH and XML_RELAUNCH_TAG hold the same string, so code that compares against either
	 * one matches the same key.
	 */
	public static final String IS_RELAUNCH="relaunch";
	public static final String LAST_LAUNCH_ID="last_launch_id"; // id of the last launch of this project
	public static final String XML_RELAUNCH_TAG="relaunch";
	public static final String FOLDER_ID="folder_id";
	public static final String FOLDER_NAME="folder_name";
	/**
	 * Key spelled with a hyphen, like ID and PROJECT_NAME above.
	 */
	public static final String WC_URL = "webcenter-url";
	
	// Name of the Task
	protected String		_Name="";
	
	// Tag of the label of current messages
	protected String		_Label_Tag="";
	
	// JSP file that launches the Task
	protected String		_Launch_JSP="";
	
	// JSP file that shows details
	protected String		_Details_JSP="";
	
	// EXE file that executes the Task
	protected String		_Task_EXE="";		
	
	//
	//	STATUS of the task as it Executes
	//
	public static class Status {
		/**
		 * Numeric status codes 1 to 5. getStatus maps the status IDs to these codes and returns
		 * -1, which is none of them, for an ID it does not know.
		 */
		public static final short Started=1;
		public static final short Running=2;
		public static final short Finished_Successfully=3;
		public static final short Finished_Warnings=4;
		public static final short Failed=5;
		/**
		 * Display strings paired with the codes above. getStatusName returns one of these, or an
		 * empty string for an unknown ID, so the text shown to users comes straight from these
		 * values.
		 */
		public static final String Started_Name="Started";
		public static final String Running_Name="Running";
		public static final String Finished_Successfully_Name="Finished Successfully";
		public static final String Finished_Warnings_Name="Winished with Warnings";
		public static final String Failed_Name="Failed";

	}			
	
	//
	//	Suffix added to the proxy document result
	//
	public static String	RESULT_DOC_PROXY_FILENAME_SUFFIX="(proxy)";
	/**
	 * RESULT_DOC_PROXY_FILENAME_SUFFIX and this extension are static but not final, so each is one
	 * value shared by every caller in the JVM, and a reassignment anywhere changes it for all.
	 * Being static, they are also not part of a serialized Task.
	 */
	public static String	RESULT_DOC_PROXY_FILENAME_EXT=".pdf";
	
	//
	//	Output formats
	//
	public static final String BS_SR_OUTPUT_FORMAT_PAF="PAF";
	/**
	 * Output format values kept as constants; none of the lookups in this class reads them.
	 */
	public static final String BS_SR_OUTPUT_FORMAT_PDF1_4="PDF1.4";
	public static final String BS_SR_OUTPUT_FORMAT_EPS="EPS";
	
	//
	//	Keys of the TABULAR_SR XML Tags
	//
	public static class TabularSRTag {
		/**
		 * TabularSRTag holds the tag names that getTabularParamID matches case-insensitively. Each
		 * one with a partner in TabularSRParamID maps to exactly one param ID. A new tag needs its
		 * ID constant and a branch in both getTabularParamID and getTabularParamLabel, or the
		 * tag-to-ID round trip stops working for it.
		 */
		public static final String PROJECT_ID_TAG="project_id";
		public static final String DOC_GRID_LIST_TAG="doc_grid_list";
		/**
		 * doc_grid and doc_grid_list are separate keys with separate param IDs. The per-grid keys
		 * that follow (offsets, steps, gaps, rotation, step positions) carry the XML_ prefix.
		 */
		public static final String XML_DOC_GRID_TAG="doc_grid";
		public static final String XML_OFFSET_HOR_TAG="offset_hor";
		public static final String XML_OFFSET_VER_TAG="offset_ver";
		public static final String XML_BASED_ON_GRID_NUM_TAG="based_on_grid_num";
		public static final String	XML_GRID_POS_TAG="grid_pos";
		public static final String	XML_STEPS_HOR_TAG="steps_hor";
		public static final String	XML_STEPS_VER_TAG="steps_ver";
		public static final String	XML_GAP_HOR_TAG="gap_hor";
		public static final String	XML_GAP_VER_TAG="gap_ver";
		public static final String	XML_ROTATION_TAG="rotation";
		public static final String	XML_STEP_POSITION_HOR_TAG="step_position_hor";
		public static final String	XML_STEP_POSITION_VER_TAG="step_position_ver";
		public static final String	PLATE_WIDTH_TAG="plate_width";
		public static final String	PLATE_HEIGHT_TAG="plate_height";
		public static final String PLATE_SHRINK_HOR_TAG="plate_shrink_hor";
		public static final String PLATE_SHRINK_VER_TAG="plate_shrink_ver";
		public static final String	SHEET_WIDTH_TAG="sheet_width";
		public static final String	SHEET_HEIGHT_TAG="sheet_height";
		public static final String SHEET_OFFSET_HOR_TAG="sheet_offset_hor";
		public static final String SHEET_OFFSET_VER_TAG="sheet_offset_ver";
		public static final String	SHEET_POSITION_TAG="sheet_position";
		public static final String OUTPUT_NAME_TAG="output_name";
		public static final String OUTPUT_FORMAT_TAG="output_format";
		public static final String SMARTMARKS_SET_TAG="smartmarks_set";
		/**
		 * The four FTP tag strings are the same in the Tabular, Template, FTP and Regenerate sets,
		 * but each set maps them to its own param ID, so the task ID alone decides the result. For
		 * example, ftp_server_name gives 00001_0000000015 for Tabular, 00001_0000000064 for
		 * Template, 00001_0000000030 for FTP and 00001_0000000035 for Generate.
		 */
		public static final String FTP_SERVER_NAME_TAG="ftp_server_name";
		public static final String FTP_SERVER_DIR_TAG="ftp_dir_name";
		public static final String FTP_USERNAME_TAG="ftp_username";
		public static final String FTP_PASSWORD_TAG="ftp_password";
		// support for SmartOrigin placement
		public static final String SMART_ORIGIN="smart_origin";
		// integration with webcenter
		public static final String XML_FOLDER_ID="folder_id";
		public static final String XML_FOLDER_NAME="folder_name";
	}
	
	/**
	 * Only IS_DIFFERENT_SHEET_SIZE_TAG here has a param ID and a branch in the tabular lookups.
	 * CUR_DOC_GRID_INDEX_TAG has no entry in either direction, so getParamID returns null for it
	 * under the tabular task.
	 */
	public static class TabularSRTagGUIOnly {
		public static final String CUR_DOC_GRID_INDEX_TAG="cur_doc_grid_index";
		public static final String IS_DIFFERENT_SHEET_SIZE_TAG="is_different_sheet_size";
	}
	
	//	Param_ID of the Tabular_SR Parameters
	public static class TabularSRParamID {
		/**
		 * Stored param IDs for the tabular task, none shared with the other three ID tables. The
		 * same text 00001_0000000001 is also the tabular task ID in getParamID and the Started
		 * status ID in getStatus, so what such a string means depends only on which method
		 * receives it.
		 */
		public static final String PROJECT_ID="00001_0000000001";
		public static final String DOC_GRID_LIST_ID="00001_0000000002";
		public static final String PLATE_WIDTH_ID="00001_0000000003";
		public static final String PLATE_HEIGHT_ID="00001_0000000004";
		public static final String PLATE_SHRINK_HOR_ID="00001_0000000005";
		public static final String PLATE_SHRINK_VER_ID="00001_0000000006";
		public static final String	SHEET_WIDTH_ID="00001_0000000007";
		public static final String	SHEET_HEIGHT_ID="00001_0000000008";
		public static final String SHEET_OFFSET_HOR_ID="00001_0000000009";
		public static final String SHEET_OFFSET_VER_ID="00001_0000000010";
		public static final String	SHEET_POSITION_ID="00001_0000000011";
		public static final String OUTPUT_NAME_ID="00001_0000000012";
		public static final String OUTPUT_FORMAT_ID="00001_0000000013";
		public static final String SMARTMARKS_SET_ID="00001_0000000014";
		public static final String FTP_SERVER_NAME_ID="00001_0000000015";
		public static final String FTP_SERVER_DIR_ID="00001_0000000016";
		public static final String FTP_USERNAME_ID="00001_0000000017";
		public static final String FTP_PASSWORD_ID="00001_0000000018";
		public static final String	XML_DOC_GRID_ID="00001_0000000019";
		public static final String	XML_OFFSET_HOR_ID="00001_0000000020";
		public static final String	XML_OFFSET_VER_ID="00001_0000000021";
		public static final String	XML_GRID_POS_ID="00001_0000000022";
		public static final String	XML_STEPS_HOR_ID="00001_0000000023";
		public static final String	XML_STEPS_VER_ID="00001_0000000024";
		public static final String	XML_GAP_HOR_ID="00001_0000000025";
		public static final String	XML_GAP_VER_ID="00001_0000000026";
		public static final String	XML_ROTATION_ID="00001_0000000027";
		public static final String	XML_BASED_ON_GRID_NUM_ID="00001_0000000028";
		// ids to support smart origin placement
		public static final String SMART_ORIGIN_ID="00001_0000000044";
		public static final String XML_STEP_POSITION_HOR_ID="00001_0000000045";
		public static final String XML_STEP_POSITION_VER_ID="00001_0000000046";
		public static final String IS_DIFFERENT_SHEET_SIZE_ID="00001_0000000047";
		// integration with webcenter
		public static final String FOLDER_ID="00001_0000000072";
		public static final String FOLDER_NAME="00001_0000000073";
	}

	//
	//	Keys of the TEMPLATE_SR XML Tags
	//
	public static class TemplateSRTag {
		/**
		 * Shares many tag strings with TabularSRTag (plate, sheet, output, FTP, smart origin,
		 * folder) but has print-item keys in place of grid keys. getTemplateParamID resolves all
		 * of them to TemplateSRParamID values.
		 */
		public static final String PROJECT_ID_TAG="project_id";
		public static final String PRINT_ITEM_LIST_TAG="print_item_list";
		public static final String XML_PRINT_ITEM_TAG="print_item";
		/**
		 * The string value is assigned_graphics_file, and incoming tags are compared against that
		 * value, not against the constant's name.
		 */
		public static final String XML_ASSIGNED_GRAPHIC_FILE_TAG="assigned_graphics_file";
		public static final String XML_CAD_FILE_TAG="cad_file";
		public static final String XML_DESIGN_NAME_TAG="design_name";
		public static final String PLATE_WIDTH_TAG="plate_width";
		public static final String PLATE_HEIGHT_TAG="plate_height";
		public static final String PLATE_SHRINK_HOR_TAG="plate_shrink_hor";
		public static final String PLATE_SHRINK_VER_TAG="plate_shrink_ver";
		public static final String	SHEET_WIDTH_TAG="sheet_width";
		public static final String	SHEET_HEIGHT_TAG="sheet_height";
		public static final String SHEET_OFFSET_HOR_TAG="sheet_offset_hor";
		public static final String SHEET_OFFSET_VER_TAG="sheet_offset_ver";
		public static final String	SHEET_POSITION_TAG="sheet_position";
		public static final String OUTPUT_NAME_TAG="output_name";
		public static final String OUTPUT_FORMAT_TAG="output_format";
		public static final String SMARTMARKS_SET_TAG="smartmarks_set";
		public static final String FTP_SERVER_NAME_TAG="ftp_server_name";
		public static final String FTP_SERVER_DIR_TAG="ftp_dir_name";
		public static final String FTP_USERNAME_TAG="ftp_username";
		public static final String FTP_PASSWORD_TAG="ftp_password";
		// support for SmartOrigin placement
		public static final String SMART_ORIGIN="smart_origin";
		// integration with webcenter
		public static final String XML_FOLDER_ID="folder_id";
		public static final String XML_FOLDER_NAME="folder_name";
	}
	
	/**
	 * CUR_DOC_GRID_INDEX_TAG here holds cur_print_item_index, not the tabular value of the same
	 * constant name. Only IS_DIFFERENT_SHEET_SIZE_TAG in this class is mapped by the template
	 * lookups; the other two return null from getTemplateParamID.
	 */
	public static class TemplateSRTagGUIOnly {
		public static final String CUR_DOC_GRID_INDEX_TAG="cur_print_item_index";
		public static final String IS_DIFFERENT_SHEET_SIZE_TAG="is_different_sheet_size";
		// name of the design
		public static final String XML_PRINT_ITEM_NAME_TAG="print_item_name";
	}
	
	//	Param_ID of the Template_SR Parameters
	public static class TemplateSRParamID {
		/**
		 * Template IDs run from 48 to 70 in order, then 71, 74 and 75 for FOLDER_ID, FOLDER_NAME
		 * and XML_DESIGN_NAME_ID. 72 and 73 belong to the tabular folder pair.
		 */
		public static final String PROJECT_ID="00001_0000000048";
		public static final String PRINT_ITEM_LIST_ID="00001_0000000049";
		public static final String PLATE_WIDTH_ID="00001_0000000050";
		public static final String PLATE_HEIGHT_ID="00001_0000000051";
		public static final String PLATE_SHRINK_HOR_ID="00001_0000000052";
		public static final String PLATE_SHRINK_VER_ID="00001_0000000053";
		public static final String	SHEET_WIDTH_ID="00001_0000000054";
		public static final String	SHEET_HEIGHT_ID="00001_0000000055";
		public static final String SHEET_OFFSET_HOR_ID="00001_0000000056";
		public static final String SHEET_OFFSET_VER_ID="00001_0000000057";
		public static final String	SHEET_POSITION_ID="00001_0000000058";
		// ids to support smart origin placement
		public static final String SMART_ORIGIN_ID="00001_0000000059";
		public static final String IS_DIFFERENT_SHEET_SIZE_ID="00001_0000000060";
		public static final String OUTPUT_NAME_ID="00001_0000000061";
		public static final String OUTPUT_FORMAT_ID="00001_0000000062";
		public static final String SMARTMARKS_SET_ID="00001_0000000063";
		public static final String FTP_SERVER_NAME_ID="00001_0000000064";
		public static final String FTP_SERVER_DIR_ID="00001_0000000065";
		public static final String FTP_USERNAME_ID="00001_0000000066";
		public static final String FTP_PASSWORD_ID="00001_0000000067";
		public static final String	XML_PRINT_ITEM_ID="00001_0000000068";
		public static final String XML_ASSIGNED_GRAPHIC_FILE_ID="00001_0000000069";
		public static final String XML_CAD_FILE_ID="00001_0000000070";
		/**
		 * FOLDER_ID and FOLDER_NAME are not adjacent numbers here, so reading one ID from the
		 * other by adding one would give a tabular ID.
		 */
		public static final String FOLDER_ID="00001_0000000071";
		public static final String FOLDER_NAME="00001_0000000074";
		public static final String XML_DESIGN_NAME_ID="00001_0000000075";
	}
	
	//
	//	Keys of the Save to FTP XML Tags
	//
	public static class FTPTag {
		/**
		 * The smallest tag set: the project, the document version list and the four FTP connection
		 * keys. getFtpParamID knows only these six.
		 */
		public static final String PROJECT_ID_TAG="project_id";
		public static final String DOC_VERSION_LIST_TAG="doc_version_list";
		public static final String FTP_SERVER_NAME_TAG="ftp_server_name";
		public static final String FTP_SERVER_DIR_TAG="ftp_dir_name";
		public static final String FTP_USERNAME_TAG="ftp_username";
		public static final String FTP_PASSWORD_TAG="ftp_password";
	}
	
	//
	// ParamID
	//
	public static class FTPParamID {
		/**
		 * FTP param IDs are 29 to 33 plus 42 for the project. They are reached through task ID
		 * 00001_0000000003.
		 */
		public static final String DOC_VERSION_LIST_ID="00001_0000000029";
		public static final String	FTP_SERVER_NAME_ID="00001_0000000030";
		public static final String FTP_SERVER_DIR_ID="00001_0000000031";
		public static final String FTP_USERNAME_ID="00001_0000000032";
		public static final String FTP_PASSWORD_ID="00001_0000000033";
		public static final String PROJECT_ID="00001_0000000042";
	}
	
	//
	//	Keys for the Re-Generate Task
	//
	public static class RegenerateTag {
		/**
		 * RegenerateTag repeats the six FTP keys and adds three output keys. A tag such as
		 * output_name therefore resolves under the Generate task but returns null under the FTP
		 * task.
		 */
		public static final String PROJECT_ID_TAG="project_id";
		public static final String DOC_VERSION_LIST_TAG="doc_version_list";
		public static final String FTP_SERVER_NAME_TAG="ftp_server_name";
		public static final String FTP_SERVER_DIR_TAG="ftp_dir_name";
		public static final String FTP_USERNAME_TAG="ftp_username";
		public static final String FTP_PASSWORD_TAG="ftp_password";
		public static final String OUTPUT_NAME_TAG="output_name";
		public static final String OUTPUT_FORMAT_TAG="output_format";
		public static final String SMARTMARKS_SET_TAG="smartmarks_set";
	}
	
	//
	//	Param_ID of the Re_Generate Task Parameters
	//
	public static class RegenerateParamID {
		/**
		 * Regenerate IDs are 34 to 41 plus 43 for the project. Both getParamID and getParamLabel
		 * reach them through task ID 00001_0000000004.
		 */
		public static final String DOC_VERSION_LIST_ID="00001_0000000034";
		public static final String	FTP_SERVER_NAME_ID="00001_0000000035";
		public static final String FTP_SERVER_DIR_ID="00001_0000000036";
		public static final String FTP_USERNAME_ID="00001_0000000037";
		public static final String FTP_PASSWORD_ID="00001_0000000038";
		public static final String OUTPUT_NAME_ID="00001_0000000039";
		public static final String OUTPUT_FORMAT_ID="00001_0000000040";
		public static final String SMARTMARKS_SET_ID="00001_0000000041";
		public static final String PROJECT_ID="00001_0000000043";
	}
	
	//
	// Methods
	////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void clear() {
		// The base state is reset first, then the five task strings return to the empty strings
		// the field declarations start with, so a cleared Task matches a new one in these fields.
		// The assignments bypass the setters, so these lines leave _Modified as super.clear() left
		// it.
		super.clear();
		_Name="";
		_Launch_JSP="";
		_Details_JSP="";
		_Task_EXE="";
		_Label_Tag="";
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public void	copy(Task sourceTask) {
		// copy super class
		super.copy(sourceTask);
		// Fields are assigned straight from the source's getters, not through the setters, so no
		// equality check runs and these five lines do not raise _Modified. sourceTask must be
		// non-null, since each getter call on it would throw NullPointerException. Strings are
		// immutable, so sharing the references with the source is enough.
		_Name=sourceTask.getName();
		_Launch_JSP = sourceTask.getLaunchJSP();
		_Details_JSP = sourceTask.getDetailsJSP();
		_Task_EXE = sourceTask.getTaskEXE();
		_Label_Tag = sourceTask.getLabelTag();
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public String getLabelTag() {
		// The field starts as an empty string and setLabelTag refuses null. Unless a subclass
		// writes the protected field directly, this never returns null.
		return _Label_Tag;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public String getDetailsJSP() {
		// Returns the stored reference as is; the same null reasoning as getLabelTag applies
		// through setDetailsJSP.
		return _Details_JSP;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public String getLaunchJSP() {
		// Returns the stored reference; setLaunchJSP is the only shown writer apart from clear()
		// and copy().
		return _Launch_JSP;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public String getName() {
		// Returns the stored reference, empty after clear() or on a new Task.
		return _Name;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public String getTaskEXE() {
		// Returns the stored reference; the value is never checked or resolved as a path here.
		return _Task_EXE;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public void setDetailsJSP(String detailsJSP) {
		// A null argument is ignored: the old value stays and _Modified is untouched. A caller
		// cannot blank the field with null, but an empty string is stored like any other differing
		// value.
		if (null == detailsJSP) {
			return;
		}
		// compareTo is case-sensitive, so a change only in letter case, such as a.jsp to A.jsp,
		// still counts as a change and sets _Modified. An equal value leaves the flag as it was,
		// so repeated identical sets do not mark the object changed.
		if (0 != detailsJSP.compareTo(_Details_JSP)) {
			_Details_JSP = detailsJSP;
			_Modified = true;
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public void setLaunchJSP(String launchJSP) {
		// Null is dropped before the comparison, which would otherwise throw NullPointerException
		// when called on null.
		if (null == launchJSP) {
			return;
		}
		// Trace: with _Launch_JSP equal to launch.jsp, setLaunchJSP("launch.jsp") does nothing,
		// while setLaunchJSP("run.jsp") stores run.jsp and sets _Modified to true. The setters
		// only ever set the flag to true; none of them clears it.
		if (0 != launchJSP.compareTo(_Launch_JSP)) {
			_Launch_JSP = launchJSP;
			_Modified = true;
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public void setName(String name) {
		// Same null rule as the other setters: the call is a no-op and returns quietly.
		if (null == name) {
			return;
		}
		// Only a real difference is stored and flagged. setName("Job") on a Task already named Job
		// leaves both the field and _Modified unchanged.
		if (0 != name.compareTo(_Name)) {
			_Name = name;
			_Modified = true;
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public void setTaskEXE(String taskEXE) {
		// A null executable name is ignored rather than stored, which keeps getTaskEXE free of
		// null as long as only the setter writes the field.
		if (null == taskEXE) {
			return;
		}
		// Any differing string, including an empty one, replaces the old value and marks the
		// object modified.
		if (0 != taskEXE.compareTo(_Task_EXE)) {
			_Task_EXE = taskEXE;
			_Modified = true;
		}
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public void setLabelTag(String labelTag) {
		// Null is rejected up front, as in the other four setters.
		if (null == labelTag) {
			return;
		}
		// Case-sensitive comparison, as in the other setters, decides whether the label tag
		// changed and _Modified is raised.
		if (0 != labelTag.compareTo(_Label_Tag)) {
			_Label_Tag = labelTag;
			_Modified = true;
		}
	}
	//
	//	STATIC GET METHODS
	//
	////////////////////////////////////////////////////////////////////////////////////////////
	public static String getStatusName(String statusID) {
		// Defaults to an empty string, so an unrecognised status ID yields an empty display name
		// rather than null. statusID must be non-null, since compareToIgnoreCase is called on it.
		String out="";
		// Matching ignores case, and because the five IDs are distinct, the order of the branches
		// does not change the result. For example, 00001_0000000003 fails the first test and then
		// returns the Finished Successfully name.
		if (0 == statusID.compareToIgnoreCase("00001_0000000005")) {
			out=Status.Failed_Name;
		} else if (0 == statusID.compareToIgnoreCase("00001_0000000003")) {
			out=Status.Finished_Successfully_Name;
		} else if (0 == statusID.compareToIgnoreCase("00001_0000000004")) {
			out=Status.Finished_Warnings_Name;
		} else if (0 == statusID.compareToIgnoreCase("00001_0000000002")) {
			out=Status.Running_Name;
		} else if (0 == statusID.compareToIgnoreCase("00001_0000000001")) {
			out=Status.Started_Name;
		}
		return out;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public static short getStatus(String statusID) {
		// -1 is the fallback when no ID matches. It lies outside the 1 to 5 range of the Status
		// codes, so callers can test for it.
		short out=-1;
		// Uses the same five IDs in the same order as getStatusName. For example, 00001_0000000004
		// gives code 4 here and the Finished_Warnings_Name string there. A new status has to be
		// added to both chains to keep them in step.
		if (0 == statusID.compareToIgnoreCase("00001_0000000005")) {
			out=Status.Failed;
		} else if (0 == statusID.compareToIgnoreCase("00001_0000000003")) {
			out=Status.Finished_Successfully;
		} else if (0 == statusID.compareToIgnoreCase("00001_0000000004")) {
			out=Status.Finished_Warnings;
		} else if (0 == statusID.compareToIgnoreCase("00001_0000000002")) {
			out=Status.Running;
		} else if (0 == statusID.compareToIgnoreCase("00001_0000000001")) {
			out=Status.Started;
		}
		return out;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	public static String getParamID(String taskID, String tagName) {
		// An unknown task ID leaves this empty string, while a known task ID with an unknown tag
		// gets null from the helper, so callers must check for both. Both arguments must be
		// non-null: taskID is dereferenced here and tagName inside the helper.
		String out="";
		// Example: getParamID("00001_0000000001", "Plate_Width") picks the tabular table, matches
		// plate_width ignoring case and returns 00001_0000000003. The same tag with task ID
		// 00001_0000000002 returns 00001_0000000050 instead.
		if (0 == taskID.compareToIgnoreCase("00001_0000000001")) {
			// Tabular Task
			out=getTabularParamID(tagName);
		} else if (0 == taskID.compareToIgnoreCase("00001_0000000002")) {
			// Template Task
			out=getTemplateParamID(tagName);
		} else if (0 == taskID.compareToIgnoreCase("00001_0000000003")) {
			// FTP Task
			out=getFtpParamID(tagName);
		} else if (0 == taskID.compareToIgnoreCase("00001_0000000004")) {
			// Generate Task
			out=getGenerateParamID(tagName);
		}
		// The result is whatever the chosen helper returned, passed through unchanged, including
		// null.
		return out;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	private static String getTabularParamID(String tagName) {
		// Linear if-else chain in which the first case-insensitive match wins. Every string in
		// TabularSRTag is distinct, so at most one branch can match. An unknown tag is compared
		// against every entry before falling through.
		if (0 == tagName.compareToIgnoreCase(TabularSRTag.PROJECT_ID_TAG)) {
			return TabularSRParamID.PROJECT_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.DOC_GRID_LIST_TAG)) {
			return TabularSRParamID.DOC_GRID_LIST_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.PLATE_WIDTH_TAG)) {
			return TabularSRParamID.PLATE_WIDTH_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.PLATE_HEIGHT_TAG)) {
			return TabularSRParamID.PLATE_HEIGHT_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.PLATE_SHRINK_HOR_TAG)) {
			return TabularSRParamID.PLATE_SHRINK_HOR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.PLATE_SHRINK_VER_TAG)) {
			return TabularSRParamID.PLATE_SHRINK_VER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.SHEET_WIDTH_TAG)) {
			return TabularSRParamID.SHEET_WIDTH_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.SHEET_HEIGHT_TAG)) {
			return TabularSRParamID.SHEET_HEIGHT_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.SHEET_OFFSET_HOR_TAG)) {
			return TabularSRParamID.SHEET_OFFSET_HOR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.SHEET_OFFSET_VER_TAG)) {
			return TabularSRParamID.SHEET_OFFSET_VER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.SHEET_POSITION_TAG)) {
			return TabularSRParamID.SHEET_POSITION_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.OUTPUT_NAME_TAG)) {
			return TabularSRParamID.OUTPUT_NAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.OUTPUT_FORMAT_TAG)) {
			return TabularSRParamID.OUTPUT_FORMAT_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.SMARTMARKS_SET_TAG)) {
			return TabularSRParamID.SMARTMARKS_SET_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.FTP_SERVER_NAME_TAG)) {
			return TabularSRParamID.FTP_SERVER_NAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.FTP_SERVER_DIR_TAG)) {
			return TabularSRParamID.FTP_SERVER_DIR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.FTP_USERNAME_TAG)) {
			return TabularSRParamID.FTP_USERNAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.FTP_PASSWORD_TAG)) {
			return TabularSRParamID.FTP_PASSWORD_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_DOC_GRID_TAG)) {
			return TabularSRParamID.XML_DOC_GRID_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_OFFSET_HOR_TAG)) {
			return TabularSRParamID.XML_OFFSET_HOR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_OFFSET_VER_TAG)) {
			return TabularSRParamID.XML_OFFSET_VER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_GRID_POS_TAG)) {
			return TabularSRParamID.XML_GRID_POS_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_STEPS_HOR_TAG)) {
			return TabularSRParamID.XML_STEPS_HOR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_STEPS_VER_TAG)) {
			return TabularSRParamID.XML_STEPS_VER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_GAP_HOR_TAG)) {
			return TabularSRParamID.XML_GAP_HOR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_GAP_VER_TAG)) {
			return TabularSRParamID.XML_GAP_VER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_ROTATION_TAG)) {
			return TabularSRParamID.XML_ROTATION_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_BASED_ON_GRID_NUM_TAG)) {
			return TabularSRParamID.XML_BASED_ON_GRID_NUM_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.SMART_ORIGIN)) {
			return TabularSRParamID.SMART_ORIGIN_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_STEP_POSITION_HOR_TAG)) {
			return TabularSRParamID.XML_STEP_POSITION_HOR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_STEP_POSITION_VER_TAG)) {
			return TabularSRParamID.XML_STEP_POSITION_VER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTagGUIOnly.IS_DIFFERENT_SHEET_SIZE_TAG)) {
			return TabularSRParamID.IS_DIFFERENT_SHEET_SIZE_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_FOLDER_ID)) {
			return TabularSRParamID.FOLDER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TabularSRTag.XML_FOLDER_NAME)) {
			return TabularSRParamID.FOLDER_NAME;
		}
		// null, not the empty string getParamID uses for an unknown task, marks an unknown tag.
		return null;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	private static String getTemplateParamID(String tagName) {
		// Same pattern as the tabular chain, over the template tags. Shared strings such as
		// plate_width resolve to template IDs here rather than the tabular ones.
		if (0 == tagName.compareToIgnoreCase(TemplateSRTag.PROJECT_ID_TAG)) {
			return TemplateSRParamID.PROJECT_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.PRINT_ITEM_LIST_TAG)) {
			return TemplateSRParamID.PRINT_ITEM_LIST_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.PLATE_WIDTH_TAG)) {
			return TemplateSRParamID.PLATE_WIDTH_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.PLATE_HEIGHT_TAG)) {
			return TemplateSRParamID.PLATE_HEIGHT_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.PLATE_SHRINK_HOR_TAG)) {
			return TemplateSRParamID.PLATE_SHRINK_HOR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.PLATE_SHRINK_VER_TAG)) {
			return TemplateSRParamID.PLATE_SHRINK_VER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.SHEET_WIDTH_TAG)) {
			return TemplateSRParamID.SHEET_WIDTH_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.SHEET_HEIGHT_TAG)) {
			return TemplateSRParamID.SHEET_HEIGHT_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.SHEET_OFFSET_HOR_TAG)) {
			return TemplateSRParamID.SHEET_OFFSET_HOR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.SHEET_OFFSET_VER_TAG)) {
			return TemplateSRParamID.SHEET_OFFSET_VER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.SHEET_POSITION_TAG)) {
			return TemplateSRParamID.SHEET_POSITION_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.OUTPUT_NAME_TAG)) {
			return TemplateSRParamID.OUTPUT_NAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.OUTPUT_FORMAT_TAG)) {
			return TemplateSRParamID.OUTPUT_FORMAT_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.SMARTMARKS_SET_TAG)) {
			return TemplateSRParamID.SMARTMARKS_SET_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.FTP_SERVER_NAME_TAG)) {
			return TemplateSRParamID.FTP_SERVER_NAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.FTP_SERVER_DIR_TAG)) {
			return TemplateSRParamID.FTP_SERVER_DIR_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.FTP_USERNAME_TAG)) {
			return TemplateSRParamID.FTP_USERNAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.FTP_PASSWORD_TAG)) {
			return TemplateSRParamID.FTP_PASSWORD_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.XML_PRINT_ITEM_TAG)) {
			return TemplateSRParamID.XML_PRINT_ITEM_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.SMART_ORIGIN)) {
			return TemplateSRParamID.SMART_ORIGIN_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTagGUIOnly.IS_DIFFERENT_SHEET_SIZE_TAG)) {
			// As in the tabular chain, the GUI-only sheet-size tag is the one GUI-only key that
			// has a stored ID.
			return TemplateSRParamID.IS_DIFFERENT_SHEET_SIZE_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.XML_ASSIGNED_GRAPHIC_FILE_TAG)) {
			return TemplateSRParamID.XML_ASSIGNED_GRAPHIC_FILE_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.XML_CAD_FILE_TAG)) {
			return TemplateSRParamID.XML_CAD_FILE_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.XML_FOLDER_ID)) {
			return TemplateSRParamID.FOLDER_ID;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.XML_FOLDER_NAME)) {
			return TemplateSRParamID.FOLDER_NAME;
		} else if (0 == tagName.compareToIgnoreCase(TemplateSRTag.XML_DESIGN_NAME_TAG)) {
			return TemplateSRParamID.XML_DESIGN_NAME_ID;
		}
		// Unknown template tags, including cur_print_item_index and print_item_name, end here with
		// null.
		return null;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	private static String getFtpParamID(String tagName) {
		// Only six tags are known. output_name, for example, reaches the final null even though
		// the Generate task maps it.
		if (0 == tagName.compareToIgnoreCase(FTPTag.PROJECT_ID_TAG)) {
			return FTPParamID.PROJECT_ID;
		} else if (0 == tagName.compareToIgnoreCase(FTPTag.DOC_VERSION_LIST_TAG)) {
			return FTPParamID.DOC_VERSION_LIST_ID;
		} else if (0 == tagName.compareToIgnoreCase(FTPTag.FTP_SERVER_NAME_TAG)) {
			return FTPParamID.FTP_SERVER_NAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(FTPTag.FTP_SERVER_DIR_TAG)) {
			return FTPParamID.FTP_SERVER_DIR_ID;
		} else if (0 == tagName.compareToIgnoreCase(FTPTag.FTP_USERNAME_TAG)) {
			return FTPParamID.FTP_USERNAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(FTPTag.FTP_PASSWORD_TAG)) {
			return FTPParamID.FTP_PASSWORD_ID;
		}
		// null for any tag outside FTPTag, matching the other helpers' contract.
		return null;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	private static String getGenerateParamID(String tagName) {
		// Task ID 00001_0000000004 routes here. The first six tags are the FTP strings but with
		// Regenerate IDs: ftp_username gives 00001_0000000037 here and 00001_0000000032 in the FTP
		// chain.
		if (0 == tagName.compareToIgnoreCase(RegenerateTag.PROJECT_ID_TAG)) {
			return RegenerateParamID.PROJECT_ID;
		} else if (0 == tagName.compareToIgnoreCase(RegenerateTag.DOC_VERSION_LIST_TAG)) {
			return RegenerateParamID.DOC_VERSION_LIST_ID;
		} else if (0 == tagName.compareToIgnoreCase(RegenerateTag.FTP_SERVER_NAME_TAG)) {
			return RegenerateParamID.FTP_SERVER_NAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(RegenerateTag.FTP_SERVER_DIR_TAG)) {
			return RegenerateParamID.FTP_SERVER_DIR_ID;
		} else if (0 == tagName.compareToIgnoreCase(RegenerateTag.FTP_USERNAME_TAG)) {
			return RegenerateParamID.FTP_USERNAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(RegenerateTag.FTP_PASSWORD_TAG)) {
			return RegenerateParamID.FTP_PASSWORD_ID;
		} else if (0 == tagName.compareToIgnoreCase(RegenerateTag.OUTPUT_NAME_TAG)) {
			return RegenerateParamID.OUTPUT_NAME_ID;
		} else if (0 == tagName.compareToIgnoreCase(RegenerateTag.OUTPUT_FORMAT_TAG)) {
			return RegenerateParamID.OUTPUT_FORMAT_ID;
		} else if (0 == tagName.compareToIgnoreCase(RegenerateTag.SMARTMARKS_SET_TAG)) {
			return RegenerateParamID.SMARTMARKS_SET_ID;
		}
		// null for any tag outside RegenerateTag.
		return null;
	}
	
	
	//
	//	STATIC GET TAG_NAME METHODS
	//
	////////////////////////////////////////////////////////////////////////////////////////////
	public static String getParamLabel(String taskID, String paramID) {
		// Inverse of getParamID: for every param ID a helper knows, it returns the tag that
		// getParamID maps to that ID. getParamLabel(t, getParamID(t, tag)) therefore gives back
		// the lower-case constant for any known tag, even if tag came in with other casing. It
		// yields an empty string for an unknown task ID and null for an unknown param ID.
		String out="";
		// Example: getParamLabel("00001_0000000003", "00001_0000000030") routes to the FTP table
		// and returns ftp_server_name. The same param ID under task 00001_0000000001 matches no
		// tabular ID and returns null.
		if (0 == taskID.compareToIgnoreCase("00001_0000000001")) {
			// Tabular Task
			out=getTabularParamLabel(paramID);
		} else if (0 == taskID.compareToIgnoreCase("00001_0000000002")) {
			// Template Task
			out=getTemplateParamLabel(paramID);
		} else if (0 == taskID.compareToIgnoreCase("00001_0000000003")) {
			// FTP Task
			out=getFtpParamLabel(paramID);
		} else if (0 == taskID.compareToIgnoreCase("00001_0000000004")) {
			// Generate Task
			out=getGenerateParamLabel(paramID);
		}
		// Passes the helper's result through, so null and the empty string keep their separate
		// meanings here too.
		return out;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	private static String getTabularParamLabel(String paramID) {
		// The branches mirror getTabularParamID pair by pair. Keeping each tag and its ID in
		// matching branches of both chains is what lets the round trip hold.
		if (0 == paramID.compareToIgnoreCase(TabularSRParamID.PROJECT_ID)) {
			return TabularSRTag.PROJECT_ID_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.DOC_GRID_LIST_ID)) {
			return TabularSRTag.DOC_GRID_LIST_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.PLATE_WIDTH_ID)) {
			return TabularSRTag.PLATE_WIDTH_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.PLATE_HEIGHT_ID)) {
			return TabularSRTag.PLATE_HEIGHT_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.PLATE_SHRINK_HOR_ID)) {
			return TabularSRTag.PLATE_SHRINK_HOR_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.PLATE_SHRINK_VER_ID)) {
			return TabularSRTag.PLATE_SHRINK_VER_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.SHEET_WIDTH_ID)) {
			return TabularSRTag.SHEET_WIDTH_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.SHEET_HEIGHT_ID)) {
			return TabularSRTag.SHEET_HEIGHT_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.SHEET_OFFSET_HOR_ID)) {
			return TabularSRTag.SHEET_OFFSET_HOR_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.SHEET_OFFSET_VER_ID)) {
			return TabularSRTag.SHEET_OFFSET_VER_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.SHEET_POSITION_ID)) {
			return TabularSRTag.SHEET_POSITION_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.OUTPUT_NAME_ID)) {
			return TabularSRTag.OUTPUT_NAME_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.OUTPUT_FORMAT_ID)) {
			return TabularSRTag.OUTPUT_FORMAT_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.SMARTMARKS_SET_ID)) {
			return TabularSRTag.SMARTMARKS_SET_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.FTP_SERVER_NAME_ID)) {
			return TabularSRTag.FTP_SERVER_NAME_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.FTP_SERVER_DIR_ID)) {
			return TabularSRTag.FTP_SERVER_DIR_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.FTP_USERNAME_ID)) {
			return TabularSRTag.FTP_USERNAME_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.FTP_PASSWORD_ID)) {
			return TabularSRTag.FTP_PASSWORD_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_DOC_GRID_ID)) {
			return TabularSRTag.XML_DOC_GRID_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_OFFSET_HOR_ID)) {
			return TabularSRTag.XML_OFFSET_HOR_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_OFFSET_VER_ID)) {
			return TabularSRTag.XML_OFFSET_VER_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_GRID_POS_ID)) {
			return TabularSRTag.XML_GRID_POS_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_STEPS_HOR_ID)) {
			return TabularSRTag.XML_STEPS_HOR_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_STEPS_VER_ID)) {
			return TabularSRTag.XML_STEPS_VER_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_GAP_HOR_ID)) {
			return TabularSRTag.XML_GAP_HOR_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_GAP_VER_ID)) {
			return TabularSRTag.XML_GAP_VER_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_ROTATION_ID)) {
			return TabularSRTag.XML_ROTATION_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_BASED_ON_GRID_NUM_ID)) {
			return TabularSRTag.XML_BASED_ON_GRID_NUM_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.SMART_ORIGIN_ID)) {
			return TabularSRTag.SMART_ORIGIN;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_STEP_POSITION_HOR_ID)) {
			return TabularSRTag.XML_STEP_POSITION_HOR_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.XML_STEP_POSITION_VER_ID)) {
			return TabularSRTag.XML_STEP_POSITION_VER_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.IS_DIFFERENT_SHEET_SIZE_ID)) {
			// The sheet-size ID resolves back to the GUI-only tag constant, mirroring the forward
			// lookup.
			return TabularSRTagGUIOnly.IS_DIFFERENT_SHEET_SIZE_TAG;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.FOLDER_ID)) {
			return TabularSRTag.XML_FOLDER_ID;
		} else if (0 == paramID.compareToIgnoreCase(TabularSRParamID.FOLDER_NAME)) {
			return TabularSRTag.XML_FOLDER_NAME;
		}
		// Reached when paramID belongs to another task table or to no table at all.
		return null;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	private static String getTemplateParamLabel(String paramID) {
		// The returned strings are TemplateSRTag constants, so a template ID never yields a
		// tabular constant, even where the two spellings agree.
		if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.PROJECT_ID)) {
				return TemplateSRTag.PROJECT_ID_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.PRINT_ITEM_LIST_ID)) {
				return TemplateSRTag.PRINT_ITEM_LIST_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.PLATE_WIDTH_ID)) {
				return TemplateSRTag.PLATE_WIDTH_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.PLATE_HEIGHT_ID)) {
				return TemplateSRTag.PLATE_HEIGHT_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.PLATE_SHRINK_HOR_ID)) {
				return TemplateSRTag.PLATE_SHRINK_HOR_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.PLATE_SHRINK_VER_ID)) {
				return TemplateSRTag.PLATE_SHRINK_VER_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.SHEET_WIDTH_ID)) {
				return TemplateSRTag.SHEET_WIDTH_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.SHEET_HEIGHT_ID)) {
				return TemplateSRTag.SHEET_HEIGHT_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.SHEET_OFFSET_HOR_ID)) {
				return TemplateSRTag.SHEET_OFFSET_HOR_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.SHEET_OFFSET_VER_ID)) {
				return TemplateSRTag.SHEET_OFFSET_VER_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.SHEET_POSITION_ID)) {
				return TemplateSRTag.SHEET_POSITION_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.OUTPUT_NAME_ID)) {
				return TemplateSRTag.OUTPUT_NAME_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.OUTPUT_FORMAT_ID)) {
				return TemplateSRTag.OUTPUT_FORMAT_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.SMARTMARKS_SET_ID)) {
				return TemplateSRTag.SMARTMARKS_SET_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.FTP_SERVER_NAME_ID)) {
				return TemplateSRTag.FTP_SERVER_NAME_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.FTP_SERVER_DIR_ID)) {
				return TemplateSRTag.FTP_SERVER_DIR_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.FTP_USERNAME_ID)) {
				return TemplateSRTag.FTP_USERNAME_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.FTP_PASSWORD_ID)) {
				return TemplateSRTag.FTP_PASSWORD_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.XML_PRINT_ITEM_ID)) {
				return TemplateSRTag.XML_PRINT_ITEM_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.SMART_ORIGIN_ID)) {
				return TemplateSRTag.SMART_ORIGIN;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.IS_DIFFERENT_SHEET_SIZE_ID)) {
				// Resolves to the GUI-only constant, as the forward chain does for the same key.
				return TemplateSRTagGUIOnly.IS_DIFFERENT_SHEET_SIZE_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.XML_ASSIGNED_GRAPHIC_FILE_ID)) {
				return TemplateSRTag.XML_ASSIGNED_GRAPHIC_FILE_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.XML_CAD_FILE_ID)) {
				return TemplateSRTag.XML_CAD_FILE_TAG;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.FOLDER_ID)) {
				return TemplateSRTag.XML_FOLDER_ID;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.FOLDER_NAME)) {
				return TemplateSRTag.XML_FOLDER_NAME;
			} else if (0 == paramID.compareToIgnoreCase(TemplateSRParamID.XML_DESIGN_NAME_ID)) {
				return TemplateSRTag.XML_DESIGN_NAME_TAG;
			}
		// An ID from the tabular range, such as 00001_0000000003, matches nothing here and returns
		// null.
		return null;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	private static String getFtpParamLabel(String paramID) {
		// Covers exactly the six IDs of FTPParamID, in the same order as getFtpParamID.
		if (0 == paramID.compareToIgnoreCase(FTPParamID.PROJECT_ID)) {
			return FTPTag.PROJECT_ID_TAG;
		} else if (0 == paramID.compareToIgnoreCase(FTPParamID.DOC_VERSION_LIST_ID)) {
			return FTPTag.DOC_VERSION_LIST_TAG;
		} else if (0 == paramID.compareToIgnoreCase(FTPParamID.FTP_SERVER_NAME_ID)) {
			return FTPTag.FTP_SERVER_NAME_TAG;
		} else if (0 == paramID.compareToIgnoreCase(FTPParamID.FTP_SERVER_DIR_ID)) {
			return FTPTag.FTP_SERVER_DIR_TAG;
		} else if (0 == paramID.compareToIgnoreCase(FTPParamID.FTP_USERNAME_ID)) {
			return FTPTag.FTP_USERNAME_TAG;
		} else if (0 == paramID.compareToIgnoreCase(FTPParamID.FTP_PASSWORD_ID)) {
			return FTPTag.FTP_PASSWORD_TAG;
		}
		// null for any ID outside FTPParamID, including the Regenerate IDs for the same FTP keys.
		return null;
	}
	////////////////////////////////////////////////////////////////////////////////////////////
	private static String getGenerateParamLabel(String paramID) {
		// Order here matches getGenerateParamID. An ID from another table, such as FTP's
		// 00001_0000000030, matches nothing and returns null.
		if (0 == paramID.compareToIgnoreCase(RegenerateParamID.PROJECT_ID)) {
			return RegenerateTag.PROJECT_ID_TAG;
		} else if (0 == paramID.compareToIgnoreCase(RegenerateParamID.DOC_VERSION_LIST_ID)) {
			return RegenerateTag.DOC_VERSION_LIST_TAG;
		} else if (0 == paramID.compareToIgnoreCase(RegenerateParamID.FTP_SERVER_NAME_ID)) {
			return RegenerateTag.FTP_SERVER_NAME_TAG;
		} else if (0 == paramID.compareToIgnoreCase(RegenerateParamID.FTP_SERVER_DIR_ID)) {
			return RegenerateTag.FTP_SERVER_DIR_TAG;
		} else if (0 == paramID.compareToIgnoreCase(RegenerateParamID.FTP_USERNAME_ID)) {
			return RegenerateTag.FTP_USERNAME_TAG;
		} else if (0 == paramID.compareToIgnoreCase(RegenerateParamID.FTP_PASSWORD_ID)) {
			return RegenerateTag.FTP_PASSWORD_TAG;
		} else if (0 == paramID.compareToIgnoreCase(RegenerateParamID.OUTPUT_NAME_ID)) {
			return RegenerateTag.OUTPUT_NAME_TAG;
		} else if (0 == paramID.compareToIgnoreCase(RegenerateParamID.OUTPUT_FORMAT_ID)) {
			return RegenerateTag.OUTPUT_FORMAT_TAG;
		} else if (0 == paramID.compareToIgnoreCase(RegenerateParamID.SMARTMARKS_SET_ID)) {
			return RegenerateTag.SMARTMARKS_SET_TAG;
		}
		// null for any ID outside RegenerateParamID, the same contract as the other label helpers.
		return null;
	}


}
