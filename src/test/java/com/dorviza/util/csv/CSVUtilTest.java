package com.dorviza.util.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * A semicolon CSV is parsed with detected settings, filtered by a row selection and written back
 * in its own format.
 */
class CSVUtilTest
{
	@Test
	void parseFilterByRowRangesAndWriteBack()
	{
		String csv = "name;qty\na;1\nb;2\nc;3\nd;4\ne;5\n";
		// The semicolon separator is detected, not given. With parsed headers, the header line is
		// not counted among the 5 data rows.
		CSVModel model = CSVUtil.parseModel(csv, CSVModelOptions.builder().parseHeaders().build());
		assertEquals(5, model.getData().size());

		// data rows count from 1; a reverse range is normalised and the upper bound is inclusive
		CSVModel filtered = CSVUtil.filter(model, "4-2;5");

		assertArrayEquals(new String[] { "name", "qty" }, filtered.getHeaders());
		// "4-2" selects rows 2, 3 and 4 and ";5" adds row 5, giving b, c, d, e. Row 1 ("a") is
		// left out.
		assertEquals(4, filtered.getData().size());
		assertArrayEquals(new String[] { "b", "2" }, filtered.getData().get(0));
		assertArrayEquals(new String[] { "e", "5" }, filtered.getData().get(3));
		// Filtering builds a new model; the parsed one keeps all its rows.
		assertEquals(5, model.getData().size());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		CSVUtil.writeModel(filtered, out);
		// Line endings are normalised so the check holds whichever line separator the writer uses.
		// The separator must match the input's.
		assertEquals("name;qty\nb;2\nc;3\nd;4\ne;5\n", out.toString(StandardCharsets.UTF_8).replace("\r\n", "\n"));
	}

	@Test
	void emptySelectionKeepsAllRows()
	{
		CSVModel model = CSVUtil.parseModel("x,y\n1,2\n3,4\n", CSVModelOptions.builder().parseHeaders().build());
		// With comma input and an empty selection, nothing is filtered out.
		assertEquals(2, CSVUtil.filter(model, "").getData().size());
	}
}
