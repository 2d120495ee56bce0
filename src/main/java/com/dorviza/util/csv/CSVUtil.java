package com.dorviza.util.csv;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.range.Range;
import com.dorviza.util.range.RangeParser;
import com.univocity.parsers.csv.CsvFormat;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;
import com.univocity.parsers.csv.CsvWriter;
import com.univocity.parsers.csv.CsvWriterSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

/**
 * Util methods for CSV handling
 *
 */
public class CSVUtil {

    private CSVUtil() {

    }

    /**
     * Return settings for automatic parse format settings detection by default delimiters.
     * 
     * @return the settings
     * @see CsvParserSettings#detectFormatAutomatically()
     */
    public static CsvParserSettings autodetectSettings() {
        // Detection picks one of semicolon, comma, tab or space as the delimiter.
        return autodetectSettings(';', ',', '\t', ' ');
    }

    /**
     * Return settings for automatic parse format settings detection, restricted to the given delimiters.
     * 
     * @param allowedDelimiters delimiters to use
     */
    public static CsvParserSettings autodetectSettings(final char... allowedDelimiters) {
        final CsvParserSettings settings = new CsvParserSettings();
        settings.detectFormatAutomatically(allowedDelimiters);
        return settings;
    }

    /**
     * Stream lines from the input, Without building whole model.
     * 
     * @param settings
     * @param inputReader
     * @param lines
     */
    public static void streamCsv(CsvParserSettings settings, Reader inputReader, Consumer<String[]> lines) {
        // The parser is not stopped here, so the reader is read to its end and each row goes to
        // the consumer in file order.
        CsvParser parser = new CsvParser(settings);
        parser.beginParsing(inputReader);
        String[] nextLine;
        while ((nextLine = parser.parseNext()) != null) {
            lines.accept(nextLine);
        }
    }

    /**
     * Parse the CSV model with detected settings.
     * 
     * @param input
     * @param options
     * @return
     * @see CSVModelOptions#isParseHeaders()
     */
    public static CSVModel parseModel(String input, CSVModelOptions options) {
        return parseModel(new StringReader(input), options);
    }

    /**
     * Parse the CSV model with detected settings.
     * 
     * @param inputReader
     * @param options
     * @return
     * @see CSVModelOptions#isParseHeaders()
     */
    public static CSVModel parseModel(Reader inputReader, CSVModelOptions options) {
        return parseModel(autodetectSettings(), inputReader, options);
    }

    /**
     * Parse the CSV model with detected settings.
     * 
     * @param inputStream
     * @param options
     * @return
     * @see CSVModelOptions#isParseHeaders()
     */
    public static CSVModel parseModel(InputStream inputStream, CSVModelOptions options) {
        return parseModel(autodetectSettings(), inputStream, options);
    }

    /**
     * Write back the model
     * 
     * @param model
     * @param out
     */
    public static void writeModel(CSVModel model, OutputStream out) {

        CsvFormat format = new CsvFormat();
        if (model.getDelimiter() != null) {
            format.setDelimiter(model.getDelimiter());
        }
        if (model.getQuote() != null) {
            format.setQuote(model.getQuote());
        }
        CsvWriterSettings settings = new CsvWriterSettings();
        settings.setFormat(format);
        // Output is always UTF-8, whatever charset the source had.
        CsvWriter writer = new CsvWriter(out, StandardCharsets.UTF_8, settings);
        if (model.getHeaders() != null) {
            writer.writeHeaders(model.getHeaders());
        }
        for (String[] row : model.getData()) {
            writer.writeRow(row);
        }
        // Flushing before close makes sure buffered rows reach the stream.
        writer.flush();
        writer.close();
    }

    private static void parseModel(CsvParser parser, CSVModel model, CSVModelOptions options) {
        int lineCount = 0;
        List<Integer> filteredHeaderIndices = null;
        String[] nextLine;
        while ((nextLine = parser.parseNext()) != null) {
            // Only the first line can be headers; lineCount is still increased when headers are
            // not parsed, so later lines never match.
            if (lineCount++ == 0 && options.isParseHeaders()) {
                /* First line contains headers */
                filteredHeaderIndices = parseHeaders(nextLine, model, options);
            } else {
                parseRow(nextLine, model, filteredHeaderIndices);
            }
        }
        // Delimiter and quote are stored so writeModel writes the same format back.
        CsvFormat format = parser.getDetectedFormat();
        // No detected format when the settings do not enable format detection
        if (format != null) {
            model.setDelimiter(format.getDelimiter());
            model.setQuote(format.getQuote());
        }
    }

    /**
     * Parse the model with specific setting.
     * 
     * @param settings
     * @param inputStream
     * @param options
     * @return
     */
    public static CSVModel parseModel(CsvParserSettings settings, InputStream inputStream, CSVModelOptions options) {
        CSVModel model = new CSVModel();
        CsvParser parser = new CsvParser(settings);
        parser.beginParsing(inputStream);
        parseModel(parser, model, options);
        return model;
    }

    /**
     * Parse the model with specific setting.
     * 
     * @param settings
     * @param inputReader
     * @param options
     * @return
     */
    public static CSVModel parseModel(CsvParserSettings settings, Reader inputReader, CSVModelOptions options) {
        CSVModel model = new CSVModel();
        CsvParser parser = new CsvParser(settings);
        parser.beginParsing(inputReader);
        parseModel(parser, model, options);
        return model;
    }

    /**
     * Create the input stream from this CSV. Converts model back to CSV and returns {@link InputStream} of it.
     * 
     * @return
     */
    public static ByteArrayInputStream createInputStream(CSVModel model) {
        byte[] data = null;
        // Closing a ByteArrayOutputStream has no effect, so the bytes are still read after
        // writeModel closes the writer.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            writeModel(model, out);
            data = out.toByteArray();
        } catch (IOException ex) {
            throw new RuntimeException("Failed to write the csv model", ex);
        }
        return new ByteArrayInputStream(data);
    }

    private static void parseRow(String[] line, CSVModel model, List<Integer> filteredHeaderIndices) {
        if (filteredHeaderIndices != null) {
            final String[] filteredLine = new String[filteredHeaderIndices.size()];
            int idx = 0;
            for (Integer headerIdx : filteredHeaderIndices) {
                // Short rows get null for missing columns; with indices [0, 3] the row a,b gives
                // [a, null].
                filteredLine[idx++] = line.length <= headerIdx ? null : line[headerIdx];
            }
            model.addData(filteredLine);
        } else {
            // Without a header limit the row keeps all its columns, even when its length differs
            // from the headers.
            model.addData(line);
        }
    }

    private static List<Integer> parseHeaders(String[] line, CSVModel model, CSVModelOptions options) {
        List<Integer> filteredHeaderIndices = null;
        // Kept columns follow file order, not the order of the limit list; limit headers that are
        // missing from the file give no column.
        if (!options.getLimitHeaders().isEmpty()) {
            List<String> filteredHeaders = new ArrayList<>();
            filteredHeaderIndices = new ArrayList<>();
            for (int i = 0; i < line.length; i++) {
                String header = line[i];
                if (options.getLimitHeaders().contains(header)) {
                    filteredHeaderIndices.add(i);
                    filteredHeaders.add(header);
                }
            }
            // Only headers that matched are stored, so their order and count match the filtered
            // rows.
            model.setHeaders(filteredHeaders.toArray(new String[0]));
        } else {
            model.setHeaders(line);
        }
        return filteredHeaderIndices;
    }

    
    /**
     * Creates a copy of the model holding only the rows within the given ranges notation (1 based notation).
     * @param sourceModel
     * @param selectedRows
     * @return the filtered copy of the model
     */
    public static CSVModel filter(CSVModel sourceModel, String selectedRows) {
        // Row numbers here count data rows from 1, leaving out the header line.
        return sourceModel.cloneModel(rangeFilter(RangeParser.parseRanges(selectedRows)));
    }

    /**
     * Filter the tabular data by checking the rows in the ranges specified
     * (1 based notation)
     * @param ranges
     * @return {@link BiPredicate} for the 
     * <code>dataFilter.test(1, new String[]{"header1", "header1"}</code> in the example
     * 
     */
    public static BiPredicate<Integer, String[]> rangeFilter(List<Range> ranges) {
        // No ranges specified - no filtering
        return (rowNumber, data) -> !CollectionUtils.checkForValue(ranges) 
                        || ranges.stream().anyMatch(range -> range.contains(rowNumber));
    }
}
