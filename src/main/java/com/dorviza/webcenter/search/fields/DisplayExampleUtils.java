/*
 * Fills a ValueData with sample values for one kind of search field per method. Each builder
 * writes fixed keys through setValue; some values are literals and some come from the
 * TranslationProvider by message key, so that text follows what the provider returns. Builders
 * that carry object identity get a typed id from getExampleUid, and the bill-of-materials builder
 * also adds a list of nested items.
 */
package com.dorviza.webcenter.search.fields;

import com.dorviza.webcenter.search.RFDataObjectTypeEnum;
import com.dorviza.webcenter.search.fields.SearchFieldDataDescription.TranslationProvider;
import com.dorviza.webcenter.search.model.dataobjects.ValueData;

public class DisplayExampleUtils {
    
    /**
     * Builds the same placeholder id string on every call and lets the given type turn it into a
     * typed id, so the project, template and document examples differ only by the type passed in.
     */
    private static String getExampleUid(RFDataObjectTypeEnum type){
        String exampleDataObjectId = "{\"EXAMPLE\":\"1\"}";
        return type.toTypedId(exampleDataObjectId);
    }
	
	public static void buildDateExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	"EXAMPLE");
	}
	
	public static void buildRevisionExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	"A");
	}
	
	public static void buildVersionNumberExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	"1");
	}
	
	public static void buildVersionSizeExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	"76");
	}
	
	public static void buildCheckAndRegisterStatusExample(ValueData example, TranslationProvider i18n){
		// Only the status name is translated; the icon name is passed as a fixed literal.
		example.setValue("statusName",			i18n.t("DONE_SUCCESS_TASK_STATUS"));
		example.setValue("statusIconName",		"icon-WCR_ViewStatus-Success-sub12");
	}
	
	public static void buildNumberExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	"0");
	}

	public static void buildTextExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	i18n.t("EXAMPLE_TEXT"));
	}

	public static void buildYesNoExample(ValueData example, TranslationProvider i18n){
		// The raw literal is used here, not a translated label.
		example.setValue("value",	"no");
	}
	
	public static void buildRichTextExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",		i18n.t("EXAMPLE_HTML"));
	}
	
	public static void buildProjectThumbnailExample(ValueData example, TranslationProvider i18n){
		// Thumbnail URL and name both come from translation keys, so the sample image location is
		// set through the provider; the id is a literal.
		example.setValue("thumbnail_url",		i18n.t("EXAMPLE_PROJECT_THUMBNAIL"));
		example.setValue("name",				i18n.t("EXAMPLE_PROJECT_NAME"));
		example.setValue("id",					"EXAMPLE");
	}
	
	public static void buildDocumentThumbnailExample(ValueData example, TranslationProvider i18n){
		example.setValue("thumbnail_url",		i18n.t("EXAMPLE_DOCUMENT_THUMBNAIL"));
		example.setValue("name",				i18n.t("EXAMPLE_DOCUMENT_NAME"));
		example.setValue("id",					"EXAMPLE");
	}
	
	public static void buildCompanyLocationExample(ValueData example, TranslationProvider i18n){
		example.setValue("location_id",			"EXAMPLE");
		example.setValue("location_name",		i18n.t("EXAMPLE_LOCATION_NAME"));
		example.setValue("company_name",		i18n.t("EXAMPLE_COMPANY_NAME"));
	}

	public static void buildDescriptionExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	i18n.t("EXAMPLE_DESCRIPTION"));
	}

	public static void buildProjectListExample(ValueData example, TranslationProvider i18n){
        example.setValue("value",               i18n.t("EXAMPLE_PROJECT_NAME"));
        example.setValue("id",                  "EXAMPLE");
        // uid is a typed id made with the PROJECTS type, while id keeps the plain literal.
        example.setValue("uid",                 getExampleUid(RFDataObjectTypeEnum.PROJECTS));
	}

    public static void buildTemplateListExample(ValueData example, TranslationProvider i18n){
        example.setValue("value",               i18n.t("EXAMPLE_TEMPLATE_NAME"));
        example.setValue("id",                  "EXAMPLE");
        // Uses the PROJECTS type, so this uid is the same string as the one from
        // buildProjectListExample.
        example.setValue("uid",                 getExampleUid(RFDataObjectTypeEnum.PROJECTS));
    }
    
    public static void buildDocumentListExample(ValueData example, TranslationProvider i18n){
        example.setValue("value",               i18n.t("EXAMPLE_DOCUMENT_NAME"));
        example.setValue("docversionid",        "EXAMPLE");
        // The version uid and the document uid are built from the same placeholder id but with
        // different types, DOCVERSIONS and DOCUMENTS.
        example.setValue("uid",                 getExampleUid(RFDataObjectTypeEnum.DOCVERSIONS));
        example.setValue("docuid",              getExampleUid(RFDataObjectTypeEnum.DOCUMENTS));
    }
	
	public static void buildTaskIconExample(ValueData example, TranslationProvider i18n){
		example.setValue("icon",	i18n.t("EXAMPLE_TASK_ICON"));
	}
	
	public static void buildTaskNameExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	i18n.t("EXAMPLE_TASK_NAME"));
	}
	
	public static void buildTaskTypeExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	i18n.t("EXAMPLE_TASK_TYPE"));
	}
	
	public static void buildStageExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	i18n.t("EXAMPLE_STAGE"));
	}
	
	public static void buildAttributeCategoryExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	i18n.t("EXAMPLE_ATTRIBUTE_CATEGORY"));
	}
	
	public static void buildApprovalCommentExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	i18n.t("EXAMPLE_APPROVALCOMMENT"));
	}

	public static void buildVersionCommentExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	i18n.t("EXAMPLE_VERSIONCOMMENT"));
	}
	
	public static void buildRejectionReasonExample(ValueData example, TranslationProvider i18n){
		example.setValue("category",	i18n.t("EXAMPLE_REJECTIONREASON_CATEGORY"));
		example.setValue("reason",		i18n.t("EXAMPLE_REJECTIONREASON_REASON"));
	}
	
	public static void buildTaskStatusExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",				i18n.t("EXAMPLE_TASKSTATUS"));
		// icon_available is a fixed literal, not a translated value.
		example.setValue("icon_available",		"EXAMPLE");
	}
	
	public static void buildUserExample(ValueData example, TranslationProvider i18n){
		// obj_type marks the sample as a user; the two flags below are the strings "true", since
		// every value given to setValue here is a string.
		example.setValue("obj_type",			"user");
		example.setValue("id",                    "EXAMPLE");
		example.setValue("user_lastname",		i18n.t("EXAMPLE_USER_LASTNAME"));
		example.setValue("user_firstname",      i18n.t("EXAMPLE_USER_FIRSTNAME"));
		example.setValue("user_loginname",		i18n.t("EXAMPLE_USER_LOGINNAME"));
		example.setValue("user_email",			i18n.t("EXAMPLE_USER_EMAIL"));
		example.setValue("user_is_active",		"true");
		example.setValue("user_is_registered",	"true");
	}
	public static void buildFolderExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",	i18n.t("EXAMPLE_FOLDER_NAME"));
	}
	
	public static void buildProjStatusExample(ValueData example, TranslationProvider i18n){
		// The id is a fixed literal, while label, icon and colour all come from translation keys.
		example.setValue("id",              "00001_0000000001");
		example.setValue("translation",     i18n.t("EXAMPLE_PROJECTSTATUSLABEL"));
		example.setValue("icon_url",        i18n.t("EXAMPLE_PROJECTSTATUSICON"));
		example.setValue("color_rgb",       i18n.t("EXAMPLE_PROJECTSTATUSCOLOR"));
	}
	
	public static void buildDurationExample(ValueData example, TranslationProvider i18n){
		// Numeric samples are passed as decimal strings, not as numbers.
		example.setValue("value",		"6.5");
	}
	
	public static void buildLeadTimeExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",		"3.0833333333333335");
	}
	
	public static void buildCharacteristicsExample(ValueData example, TranslationProvider i18n){
		example.setValue("value",		i18n.t("EXAMPLE_CHARACTERISTIC"));
	}
	
	public static void buildApprovalStatusExample(ValueData example, TranslationProvider i18n) {
		// No example values are provided for this field.
	}
	
	public static void buildVersionUsedInExample(ValueData example, TranslationProvider i18n) {
		// value holds the raw code, while translation holds its display label from the provider.
		example.setValue("value",		"project");
		example.setValue("translation",	i18n.t("SEARCH_VERSIONUSEDIN_RESULTS_PROJECT"));
	}
	
	public static void buildBillOfMaterialsExample(ValueData example, TranslationProvider i18n){
		// The counts satisfy approved + pending + rejected = 3 + 1 + 1 = total 5. The total is
		// written separately below and is not summed from the items, so changing one count needs
		// the total changed too.
		int total	= 5;
		int approved = 3; 
		int pending  = 1;
		int rejected = 1;
		
		// Each call appends a new nested item to the deliverables list, so the items appear in
		// call order: approved, pending, rejected.
		ValueData deliverableItem = example.addNewItemToList("deliverables");
		// ""+approved turns the int into its decimal string, here "3".
		deliverableItem.setValue("count",	""+approved);
		deliverableItem.setValue("icon",	"approved.gif");
		deliverableItem.setValue("label",	i18n.t("APPROVAL_APPROVED"));
		
		deliverableItem = example.addNewItemToList("deliverables");
		deliverableItem.setValue("count",	""+pending);
		deliverableItem.setValue("icon",	"pending.gif");
		deliverableItem.setValue("label",	i18n.t("APPROVAL_PENDING"));
		
		deliverableItem = example.addNewItemToList("deliverables");
		deliverableItem.setValue("count",	""+rejected);
		deliverableItem.setValue("icon",	"rejected.gif");
		deliverableItem.setValue("label",	i18n.t("APPROVAL_REJECTED"));
		
		// Written as "5", with show_all set to "1" alongside it.
		example.setValue("deliverables_total",	""+total);
		example.setValue("show_all",			"1");
	}

	public static void buildVersionsExample(ValueData example, TranslationProvider i18n) {
		example.setValue("value",			"");
	}
	
	public static void buildActionTagsExample(ValueData example, TranslationProvider i18n) {
		example.setValue("tags",			"");
	}
	
	public static void buildPCMDocumentStatusExample(ValueData example, TranslationProvider i18n) {
		// A literal status code, not translated.
		example.setValue("value",			"draft");
	}

	public static void buildPCMElementTypeExample(ValueData example, TranslationProvider i18n) {
		// Reuses the generic EXAMPLE_TEXT key, the same one as buildTextExample.
		example.setValue("value",			i18n.t("EXAMPLE_TEXT"));
	}
}
