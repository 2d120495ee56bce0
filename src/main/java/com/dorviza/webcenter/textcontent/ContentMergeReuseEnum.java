/*
 * Pairs each constant with a string key. The keys mix status and error codes, such as
 * NO_MASTER_TEXT or merge.failed, with field names, such as docname, code and message. They follow
 * several spellings: lower case with underscores or dots, and upper case. getValue returns the
 * key, and no reverse lookup is declared, so valueOf maps a key back to its constant only where
 * the key equals the constant name.
 */
package com.dorviza.webcenter.textcontent;

public enum ContentMergeReuseEnum {
	/**
	 * Several keys differ from their constant names; for example, ARTWORK_CONTENT gives "content",
	 * ERROR_CODE gives "code" and INVARIANT_DOC gives "INVARIANT". Compare against getValue, not
	 * name().
	 */
	CANNOT_PROCESS_OLDER_VER_DOCS("cannot_process_older_documents"), NO_ATTRIBUTES(
			"no.attributes"), CANNOT_PROCESS_INPUT_FILE("cannot_process_input_file"), CREATE_SMART_CONTENT_ERROR(
					"create_smart_content_error"), NEW_TRANSLATIONS_AVAIL(
							"new.translations"), NO_TEXT_DOCS_REF("no_text_doc_refs"), NO_SMART_TEXT_REF_ATTR(
									"no_smart_ref_attr"), RESULT("result"), ERROR("error"), ARTWORK_DOCVERID(
											"artworkdocversionid"), ERROR_CODE("code"), ERROR_MESSAGE(
													"message"), ERROR_DETAILS("details"), ATTRIBUTE(
															"attribute"), DOCUMENT_NAME("docname"), DOCUMENT_VERSION_ID(
																	"docversionid"), ARTWORK_CONTENT(
																			"content"), LIBRARY_CONTENT(
																					"library_content"), DUPLICATE_CONTENT(
																							"duplicate"), NAME(
																									"name"), SAVE_ERROR(
																											"save_error"), NO_MASTER_TEXT(
																													"NO_MASTER_TEXT"), NO_TRANSLATION_TEXT(
																															"NO_TRANSLATION_TEXT"), MULTIPLE_MASTER_TEXT(
																																	"MULTIPLE_MASTER_TEXT"), DUPLICATE_MASTER_TEXT(
																																			"DUPLICATE_MASTER_TEXT"), INCONSISTENT_LIBRARY_TRANSLATION(
																																					"INCONSISTENT_LIBRARY_TRANSLATION"), DUPLICATE_LIBRARY_TEXT(
																																							"DUPLICATE_LIBRARY_TEXT"), FAILED_COPY_CONTENT_TO_LIBRARY(
																																									"FAILED_COPY_CONTENT_TO_LIBRARY"), FAILED_UPDATE_CONTENT_IN_LIBRARY(
																																											"FAILED_UPDATE_CONTENT_IN_LIBRARY"), MASTER_NOT_APPROVED_IN_LIBRARY(
																																													"MASTER_NOT_APPROVED_IN_LIBRARY"), ERROR_INFO(
																																															"info"), NO_ERROR(
																																																	"NO_ERROR"), INVARIANT_DOC(
																																																			"INVARIANT"), UNKNOWN_ERROR(
																																																					"UNKNOWN_ERROR"), COPY_CONTENT(
																																																							"COPY_CONTENT"), UPDATE_LIB_CONTENT(
																																																									"UPDATE_LIB_CONTENT"), NON_TEXTCONTENT_FILE(
																																																											"non.textcontent.file"), FAILED_TO_MERGE(
																																																													"merge.failed"), RESOLVE_FAILED(
																																																															"resolve.failed"), NO_MATCH(
																																																																	"no.match");
	/**
	 * Set once by the constructor for each constant and read only through getValue.
	 */
	private String value;

	ContentMergeReuseEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

}
