/*
 * Turns one JSON object into the concrete ExcelReportSheetSetup subclass named by its "type"
 * property; ContentSheetReportSetupLoader registers it so that Gson calls it for each sheet entry.
 */
package com.dorviza.webcenter.pcm.report.excel.setup.json.deserial;

import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportBarcodeSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportDocSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportImageSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportInfoSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportSheetSetup.ExcelReportSheetSetupType;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTableContentSheetSetup;
import com.dorviza.webcenter.pcm.report.excel.setup.ExcelReportTextSheetSetup;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ExcelReportSheetSetupDeserializer implements JsonDeserializer<ExcelReportSheetSetup> {
	@Override
	public ExcelReportSheetSetup deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {

		// getAsJsonObject throws IllegalStateException if the element is not an object, for
		// example a sheet written as a bare string.
		final JsonObject tabSetupJsonObject = json.getAsJsonObject();
		// The "type" value must match an enum constant name exactly, case included: "TABLE" works,
		// "table" makes valueOf throw IllegalArgumentException, and a missing property makes get
		// return null, so getAsString throws NullPointerException.
		final ExcelReportSheetSetupType tabSetupType = ExcelReportSheetSetupType
				.valueOf(tabSetupJsonObject.get("type").getAsString());
		ExcelReportSheetSetup sheetSetup;

		switch (tabSetupType) {
		case INFO:
			// Each branch parses with a fresh default Gson rather than the context, so this
			// deserializer is not applied to any ExcelReportSheetSetup nested inside the sheet
			// being read.
			sheetSetup = new Gson().fromJson(json, ExcelReportInfoSheetSetup.class);
			break;
		case TEXT:
			sheetSetup = new Gson().fromJson(json, ExcelReportTextSheetSetup.class);
			break;
		case TABLE:
			sheetSetup = new Gson().fromJson(json, ExcelReportTableContentSheetSetup.class);
			break;
		case IMAGE:
			sheetSetup = new Gson().fromJson(json, ExcelReportImageSheetSetup.class);
			break;
		case BARCODE:
			sheetSetup = new Gson().fromJson(json, ExcelReportBarcodeSheetSetup.class);
			break;
		case DOC:
			sheetSetup = new Gson().fromJson(json, ExcelReportDocSheetSetup.class);
			break;
		default:
			// Any enum constant not handled above yields a null sheet setup.
			sheetSetup = null;
		}

		return sheetSetup;
	}
}
