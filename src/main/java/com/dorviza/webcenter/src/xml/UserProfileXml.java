/*
 * Renders a user's profile settings as one user_profile element whose id attribute is the user id.
 * Each setting is looked up by a fixed WC_ key through getValue and written under its own tag only
 * when a value exists. The output therefore holds just the settings that are set, in the fixed
 * order of the code below. A profile that isEmpty reports as empty gives only the begin and end
 * tags, and the string ends in CRLF.
 */
package com.dorviza.webcenter.src.xml;

import com.dorviza.webcenter.profile.defaults.UserProfile;
import com.dorviza.webcenter.src.util.InvalidParameterException;
import com.dorviza.webcenter.src.util.Xml;
import com.dorviza.webcenter.src.util.XmlException;

public class UserProfileXml extends BaseObjectXml {

	/**
	 * Root element name; the remaining constants are child tag names, each paired in getInXml with
	 * one profile key, for example show_thumbnail with WC_SHOWTHUMBNAIL.
	 */
	public static final String XMLTAG            = "user_profile";
	public static final String XMLUNITTAG        = "units";
	public static final String XMLLANGUAGETAG    = "language";
	/**
	 * Declaration order here does not set output order; getInXml writes the project search
	 * settings before the document ones.
	 */
	public static final String XMLSEARCHCOUNTGRIDDOCSTAG	 = "search_count_grid_docs";
	public static final String XMLSEARCHCOUNTGRIDPROJSTAG     = "search_count_grid_projs";
	public static final String XMLSEARCHTYPEGRIDDOCSSTAG	 = "search_type_grid_docs";
	public static final String XMLSEARCHTYPEGRIDPROJSTAG     = "search_type_grid_projs";
	public static final String XMLLISTROWSTAG = "list_rows";
    public static final String XMLSHOWSTAG     = "show_thumbnail";
    public static final String XMLCLEARCARTONLOGOUTTAG     = "clear_cart_on_logout";
    public static final String XMLSHOWGRIDTAG     = "show_grid";
    public static final String XMLSHOWPROJECTGRIDTAG = "show_project_grid";
    public static final String XMLDOCSHOWGRIDTAG = "doc_show_grid";
    public static final String XMLDOCLISTROWSTAG = "doc_list_rows";
    public static final String XMLPROJECTLISTROWSTAG = "project_list_rows";
    public static final String XMLDOCGRIDROWSTAG = "doc_grid_rows";
    public static final String XMLDOCGRIDCOLSTAG = "doc_grid_cols";
    public static final String XMLDOCCARDCARDSTAG = "doc_card_cards";
    public static final String XMLHOMEPAGETAG = "homepage";
    public static final String XMLMENUTAG="menu";
    public static final String XMLVIEWERANNOTATIONCOLOR="viewer_annotationcolor";
    public static final String XMLVIEWERQUALITY="viewer_viewquality";
    public static final String XMLVIEWERTYPE="viewer_type";
    public static final String XMLVIEWERAPPLET="viewer_applet";
    public static final String XMLVIEWERSTYLE="viewer_style";
    public static final String XMLCOLLADAVIEWERTYPE="collada_viewer_type";
    public static final String XMLWORKFLOWEDITORTYPE="workflow_editor_type";
    public static final String XMLACADOPENTYPETAG="acad_open_type";
    public static final String XMLMULTIDOCUPLOADPAGETYPETAG="multidoc_upload_page_mode";
    public static final String XMLVIEWERWORKSPACE="viewer_workspace";
    
    
	UserProfileRecordXml profileRecordXml = new UserProfileRecordXml();

	/**
	 * Gives the default XML-representation of this object.
	 * 
	 * @return String is the XML
	 */
	public String getInXml(UserProfile userProfile) throws XmlException, InvalidParameterException {
		StringBuffer xmlBuffer = new StringBuffer();
		// Unlike the record renderers, the id attribute here is the user id rather than an object
		// id, and no inherited base fields are written.
		xmlBuffer.append(Xml.getBeginTagWithIdAttribute(XMLTAG,                 userProfile.getUserID()));
		// isEmpty is called on the profile with the profile itself as argument; when it returns
		// true every lookup is skipped and the element is left with no children.
		if (!userProfile.isEmpty(userProfile)) {
			// write all profile items.
	      	String unitStr = userProfile.getValue("WC_UNIT");	            		
			// A null from getValue means the key is absent and the element is omitted; an empty
			// string is not null, so it is still written as a field.
			if (unitStr != null) xmlBuffer.append(Xml.getFieldXml(XMLUNITTAG,		unitStr));
	      	String langStr = userProfile.getValue("WC_LANGUAGE");	            		
			if (langStr != null) xmlBuffer.append(Xml.getFieldXml(XMLLANGUAGETAG,	langStr));
	      	// Search grid settings: the item count and layout type for projects first, then the
	      	// same pair for documents.
	      	String countGridProjStr = userProfile.getValue("WC_SEARCH_GRID_LAYOUT_ITEMS_PROJ");
			if (countGridProjStr != null) xmlBuffer.append(Xml.getFieldXml(XMLSEARCHCOUNTGRIDPROJSTAG,	countGridProjStr));
	      	String typeGridProjStr = userProfile.getValue("WC_SEARCH_GRID_LAYOUT_TYPE_PROJ");
			if (typeGridProjStr != null) xmlBuffer.append(Xml.getFieldXml(XMLSEARCHTYPEGRIDPROJSTAG,	typeGridProjStr));
	      	String countGridDocsStr = userProfile.getValue("WC_SEARCH_GRID_LAYOUT_ITEMS_DOCS");
			if (countGridDocsStr != null) xmlBuffer.append(Xml.getFieldXml(XMLSEARCHCOUNTGRIDDOCSTAG,	countGridDocsStr));
	      	String typeGridDocsStr = userProfile.getValue("WC_SEARCH_GRID_LAYOUT_TYPE_DOCS");
			if (typeGridDocsStr != null) xmlBuffer.append(Xml.getFieldXml(XMLSEARCHTYPEGRIDDOCSSTAG,	typeGridDocsStr));
	      	// Each key maps to exactly one tag; for example, a profile whose only set key is
	      	// WC_LIST_LAYOUT_ROWS yields the begin tag, one list_rows field and the end tag.
	      	String listRowsStr = userProfile.getValue("WC_LIST_LAYOUT_ROWS");	            		
			if (listRowsStr != null) xmlBuffer.append(Xml.getFieldXml(XMLLISTROWSTAG,		listRowsStr));
	      	String showStr = userProfile.getValue("WC_SHOWTHUMBNAIL");            		
			if (showStr != null) xmlBuffer.append(Xml.getFieldXml(XMLSHOWSTAG,		showStr));
            String showCartStr = userProfile.getValue("WC_CLEAR_CART_ON_LOGOUT");
            if (showCartStr != null) xmlBuffer.append(Xml.getFieldXml(XMLCLEARCARTONLOGOUTTAG,      showCartStr));
            String showGridStr = userProfile.getValue("WC_SHOWGRID");
            if (showGridStr != null) xmlBuffer.append(Xml.getFieldXml(XMLSHOWGRIDTAG,      showGridStr));
            String showProjectGridStr = userProfile.getValue("WC_SHOWPROJECTGRID");
            if (showProjectGridStr != null) xmlBuffer.append(Xml.getFieldXml(XMLSHOWPROJECTGRIDTAG,      showProjectGridStr));
            // Document and project layout settings (grid toggles, list row counts, and document
            // grid and card sizes) are each copied as the raw string stored in the profile.
            String docShowGridStr = userProfile.getValue("WC_DOC_SHOW_GRID");
            if (docShowGridStr != null) xmlBuffer.append(Xml.getFieldXml(XMLDOCSHOWGRIDTAG,      docShowGridStr));
            String docListRowsStr = userProfile.getValue("WC_DOC_LIST_ROWS");
            if (docListRowsStr != null) xmlBuffer.append(Xml.getFieldXml(XMLDOCLISTROWSTAG,      docListRowsStr));
            String projectListRowsStr = userProfile.getValue("WC_PROJECT_LIST_ROWS");
            if (projectListRowsStr != null) xmlBuffer.append(Xml.getFieldXml(XMLPROJECTLISTROWSTAG,      projectListRowsStr));
            String docGridRowsStr = userProfile.getValue("WC_DOC_GRID_ROWS");
            if (docGridRowsStr != null) xmlBuffer.append(Xml.getFieldXml(XMLDOCGRIDROWSTAG,      docGridRowsStr));
            String docGridColsStr = userProfile.getValue("WC_DOC_GRID_COLS");
            if (docGridColsStr != null) xmlBuffer.append(Xml.getFieldXml(XMLDOCGRIDCOLSTAG,      docGridColsStr));
            String docCardCardsStr = userProfile.getValue("WC_DOC_CARD_CARDS");
            if (docCardCardsStr != null) xmlBuffer.append(Xml.getFieldXml(XMLDOCCARDCARDSTAG,      docCardCardsStr));
            // Homepage and menu configuration are passed through as stored strings, with no
            // parsing or checking here.
            String homepageStr = userProfile.getValue("WC_HOMEPAGE");
            if (homepageStr != null) xmlBuffer.append(Xml.getFieldXml(XMLHOMEPAGETAG,      homepageStr));
            String menu = userProfile.getValue("WC_MENU_CONFIG");
            if (menu != null) xmlBuffer.append(Xml.getFieldXml(XMLMENUTAG,      menu));
            // Viewer settings are grouped here: type, applet, style and workspace come first, then
            // annotation colour and quality, which differs from the constant order above.
            String viewerType= userProfile.getValue("WC_VIEWER_TYPE");
            if (viewerType != null) xmlBuffer.append(Xml.getFieldXml(XMLVIEWERTYPE,      viewerType));
            String viewerApplet= userProfile.getValue("WC_VIEWER_APPLET");
            if (viewerApplet != null) xmlBuffer.append(Xml.getFieldXml(XMLVIEWERAPPLET,      viewerApplet));
            String viewerStyle= userProfile.getValue("WC_VIEWER_STYLE");
            if (viewerStyle != null) xmlBuffer.append(Xml.getFieldXml(XMLVIEWERSTYLE,      viewerStyle));	                         
            String viewerWorkspace= userProfile.getValue("WC_VIEWER_WORKSPACE");
            if (viewerWorkspace != null) xmlBuffer.append(Xml.getFieldXml(XMLVIEWERWORKSPACE,      viewerWorkspace));
            String viewerAnnotationColor=userProfile.getValue("WC_VIEWER_ANNOTATION_COLOR");
            if (viewerAnnotationColor != null) xmlBuffer.append(Xml.getFieldXml(XMLVIEWERANNOTATIONCOLOR, viewerAnnotationColor));
            String viewerQuality=userProfile.getValue("WC_VIEWER_VIEW_QUALITY");
            if (viewerQuality != null) xmlBuffer.append(Xml.getFieldXml(XMLVIEWERQUALITY, viewerQuality));
            // The last four settings follow the same present-only pattern; adding a setting means
            // a new tag constant plus a lookup and null check here, placed where it should appear
            // in the output.
            String colladaViewerType = userProfile.getValue("WC_COLLADA_VIEWER_TYPE");
            if(colladaViewerType != null) xmlBuffer.append(Xml.getFieldXml(XMLCOLLADAVIEWERTYPE, colladaViewerType));
            String workflowEditorType = userProfile.getValue("WC_WORKFLOW_EDITOR_TYPE");
            if(workflowEditorType != null) xmlBuffer.append(Xml.getFieldXml(XMLWORKFLOWEDITORTYPE, workflowEditorType));
            String acadOpenType = userProfile.getValue("WC_ACAD_OPEN_TYPE");
            if (acadOpenType != null)
            	xmlBuffer.append(Xml.getFieldXml(XMLACADOPENTYPETAG, acadOpenType));
            String multiDocUploadPageType = userProfile.getValue("WC_MULTIDOC_UPLOAD_PAGE_MODE");
            if (multiDocUploadPageType != null)
            	xmlBuffer.append(Xml.getFieldXml(XMLMULTIDOCUPLOADPAGETYPETAG, multiDocUploadPageType));
		}
		// The end tag is written whether or not the profile is empty, so the result is a closed
		// element in either case.
		xmlBuffer.append(Xml.getEndTag(XMLTAG));
		xmlBuffer.append("\r\n");

		return xmlBuffer.toString();
	}
}
