package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Utility that copies colgroup col widths onto table cells as data-width, walking rowspans and
 * colspans so each cell lines up with its actual grid column.
 */
public class ColGroupStyleExtractor {

  /**
   * Trailing '%' is a quoted literal, so the number is not multiplied by 100: 33.3333 formats as
   * "33.333%".
   */
  private static final DecimalFormat PERCENT_FORMATTER = new DecimalFormat("##.###'%'");
  private static final DecimalFormat FORMATTER = new DecimalFormat("##.###");

  /**
   * Private constructor. No instances of this class should be created. Use
   * {@link #redistributeColStyles} instead.
   */
  private ColGroupStyleExtractor() {
    // private constructor
  }

  /**
   * Extracts the style information from the colgroup element, and puts it in the
   * data-width attribute on the td or th. This method is based on the column
   * widths as defined in the colgroup. Not all tables will define a colgroup.
   * This approach is therefore not bulletproof.
   *
   * Also adds the <code>data-col-widths</code> attribute with a list of the col
   * widths in percent (without percent sign), separated by a space.
   *
   * @param document the document to be processed
   */
  public static void redistributeColStyles(Document document) {
    Elements tableElements = document.getElementsByTag("table");
    tableElements.forEach(ColGroupStyleExtractor::processTable);
  }

  /**
   * Extracts the style information from the colgroup element, and puts it
   * in the data-width attribute on the td or th.
   *
   * @param tableElement the table to be processed
   */
  private static void processTable(Element tableElement) {

    // Only a direct colgroup child counts, so colgroups in nested tables don't leak into the outer
    // table.
    Element colgroupElement = tableElement.selectFirst("> colgroup");

    if (colgroupElement != null) {

      // Get the col elements
      Elements colElements = colgroupElement.select("col");
      List<Double> widthList = new ArrayList<>();
      colElements.forEach(colElement -> {
        String widthStyle = "";
        if (colElement.hasAttr("style")) {
          // Strips units and anything else non-numeric, so "25.5%" and "25.5px" both become 25.5;
          // the unit is discarded.
          widthStyle = extractWidth(colElement.attr("style")).replaceAll("[^0-9.]", "");
        }
        // A col with no style or no width still takes a 0 slot, keeping later widths aligned with
        // their column index.
        double width = StringUtils.checkForValue(widthStyle) ? Double.valueOf(widthStyle) : 0;
        // Round off - 56.47400000000001 => 56.474
        width = Math.round(width * 10000d) / 10000d;
        widthList.add(width);
      });

      // Transform to a double array, because I need this for calculations for
      // colspans.
      double[] widths = widthList.stream().mapToDouble(Double::doubleValue).toArray();

      // Get all rows
      Elements rowElements = tableElement.select("> thead > tr, > tbody > tr, > tfoot > tr");

      // Handle all cells.
      int maxColumns = Math.max(widths.length,
        rowElements.stream().mapToInt(row -> row.select("> th, > td").size()).max().orElse(0));
      // One counter per grid column holding how many more rows a rowspan still covers; shared
      // across all rows of the table.
      int[] rowSpanTracker = new int[maxColumns];
      rowElements.forEach(rowElement -> processRow(rowElement, widths, rowSpanTracker));

      // Set the data-col-widths attribute on the table
      tableElement.attr("data-col-widths", Arrays.stream(widths).mapToObj(FORMATTER::format).collect(Collectors.joining(" ")));
    }
  }

  /**
   * Cells are placed left to right, skipping columns still covered by a rowspan from an earlier
   * row.
   */
  private static void processRow(Element rowElement, double[] widths, int[] rowSpanTracker) {

    Elements cellElements = rowElement.select("> th, > td");
    int colIndex = 0;
    for (Element cellElement : cellElements) {
      // handle previous row span
      while (colIndex < rowSpanTracker.length && rowSpanTracker[colIndex] > 0) {
        rowSpanTracker[colIndex]--;
        colIndex++;
      }
      // Clamps so the tracker index below stays in bounds when cells overflow the grid; such cells
      // then share the last column.
      colIndex = Math.min(colIndex, rowSpanTracker.length - 1);

      // Handle current span
      int colSpan = parseIntAttr(cellElement, "colspan");
      // Cells beyond the defined cols get no data-width.
      if (colIndex < widths.length) {
        double width = widths[colIndex];
        // A colspan sums its covered widths: colspan=2 over 20 and 30 gives "50%". Spans past the
        // last col only add what exists.
        for (int i = 1; i < colSpan && (colIndex + i) < widths.length; i++) {
          width = width + widths[colIndex + i];
        }
        // Zero width means no usable col width, so the attribute is left off.
        if (width>0)
          cellElement.attr("data-width", PERCENT_FORMATTER.format(width));
      }

      int rowSpan = parseIntAttr(cellElement, "rowspan");
      // rowspan=3 leaves 2 for the following rows; missing rowspan (0) or 1 add nothing.
      for (int i = 0; i < Math.max(colSpan, 1) && (colIndex + i) < rowSpanTracker.length; i++) {
        rowSpanTracker[colIndex + i] += Math.max(rowSpan - 1, 0);
      }

      // Update column index
      colIndex++;
      // Missing colspan parses as 0 and counts as a single column, like colspan=1.
      colIndex += Math.max(colSpan - 1, 0);
    }
    // Columns to the right of the last cell are still covered by this row.
    for (int i = colIndex; i < rowSpanTracker.length; i++) {
      if (rowSpanTracker[i] > 0) {
        rowSpanTracker[i]--;
      }
    }
  }

  private static String extractWidth(String style) {
    return parseStyles(style).getOrDefault("width", "");
  }

  /**
   * Returns 0 when the attribute is absent but 1 when it is present and not an integer; callers
   * treat both as a single span.
   */
  private static int parseIntAttr(Element cellElement, String attr) {
    try {
      if (!cellElement.hasAttr(attr)) {
        return 0;
      }
      String rowspan = cellElement.attr(attr);
      return Integer.parseInt(rowspan);
    } catch (NumberFormatException ex) {
      return 1;
    }
  }

  private static HashMap<String, String> parseStyles(String style) {
    HashMap<String, String> styles = new HashMap<>();
    if (StringUtils.checkForValue(style)) {
      String[] styleTokens = style.split(";");
      for (String token : styleTokens) {
        // Declarations whose value contains a colon split into more than two parts and are
        // dropped.
        String[] keyValue = token.split(":");
        if (keyValue.length == 2) {
          styles.put(keyValue[0].trim(), keyValue[1].trim());
        }
      }
    }
    return styles;
  }

}
