/*
 * Parses a JSON string into a ContentSheetReportSetup with Gson, routing every
 * ExcelReportSheetSetup value in the object graph, such as each entry of a layout's sheets list,
 * through ExcelReportSheetSetupDeserializer so that each sheet becomes its concrete subclass.
 */
package com.dorviza.webcenter.pcm.report.excel.setup.json;

import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.json.deserial.ExcelReportSheetSetupDeserializer;
import com.dorviza.webcenter.pcm.report.setup.ContentSheetReportSetup;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;

public class ContentSheetReportSetupLoader {

	public static ContentSheetReportSetup load(String contentAsJsonString) throws IOException {

		final Gson gson = new GsonBuilder()
				.registerTypeAdapter(ExcelReportSheetSetup.class, new ExcelReportSheetSetupDeserializer()).create();

		return gson.fromJson(contentAsJsonString, ContentSheetReportSetup.class);
	}
}
