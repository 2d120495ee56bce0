package com.dorviza.util.csv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

/**
 * CSV model object. Has support for headers
 *
 */
public class CSVModel implements Serializable {
    
    
    private static final long serialVersionUID = 1L;
    /**
     * Null delimiter or quote means the writer keeps the default of its CSV format.
     */
    private Character quote;
    private Character delimiter;
    private String[] headers;
    private List<String[]> data;

    public void setHeaders(final String[] headers) {
        this.headers = headers;
    }

    /**
     * The array is stored as given, so later changes by the caller are visible in the model.
     */
    public void addData(final String[] data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.add(data);
    }

    protected void addData(final List<String[]> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(data);
    }

    /**
     * When headers used, used headers. Can also be accessed by the first row. Rather internal information.
     * @return the headers 
     */
    public String[] getHeaders() {
        return headers;
    }

    /**
     * The empty list returned for no data cannot be modified; rows must be added through addData.
     */
    public List<String[]> getData() {
        if (data == null) {
            return Collections.emptyList();
        }
        return data;
    }

    /**
     * Passing a list that cannot be modified makes later addData and filterModel calls fail.
     */
    public void setData(List<String[]> data) {
        this.data = data;
    }

    public void setDelimiter(Character delimiter) {
        this.delimiter = delimiter;
    }

    public void setQuote(Character quote) {
        this.quote = quote;
    }

    public Character getDelimiter() {
        return delimiter;
    }

    public Character getQuote() {
        return quote;
    }

    /**
     * Create the new CSVModel from the existing one.
     * @param dataFilter the bi predicate in the form of
     * <code>dataFilter.test(1, new String[]{"header1", "header1"}</code> in the example
     *        of 2 headers.<br>
     *       Concluding if filter is <code>true</code>, the value will be added to the new model.<br>
     *        In the <code>dataFilter.test</code> call, one is added because headers are logically row no 0.
     *        If <code>null</code>, nothing is filtered
     *
     * @return
     */
    public CSVModel cloneModel(@Nullable BiPredicate<Integer, String[]> dataFilter) {
        CSVModel model = new CSVModel();
        if (headers != null) {
            // Headers and each row are cloned so edits on the copy do not reach this model.
            model.setHeaders(headers.clone());
        }
        model.setDelimiter(delimiter);
        model.setQuote(quote);
        if (this.data != null) {
            if (dataFilter == null) {
                model.setData(
                        this.data
                                .stream()
                                .map(rec -> rec.clone())
                                .collect(Collectors.toList())
                );
            } else {
                // Row numbers start at 1 because headers count as row 0; with rows A, B, C the
                // filter sees (1, A), (2, B), (3, C).
                Iterator<String[]> it = getData().iterator();
                int rowNumber = 1;
                while (it.hasNext()) {
                    String[] dataRecord = it.next();
                    if (dataFilter.test(rowNumber++, dataRecord)) {
                        model.addData(dataRecord.clone());
                    }
                }
            }
        }
        return model;
    }

    /**
     * Modify existing model data by filtration. Rows non-matching the predicate, will be excluded.<br>
     * Note that rowNumber starts with 1.
     * Filter performs rows from top to bottom by matching specific record to predicate, starting with 1.
     * does not change model headers.
     *
     * @param dataFilter the bi predicate in the form of
     * <code>dataFilter.test(1, new String[]{"header1", "header1"}</code> in the example
     *        of 2 headers.<br>
     *       Concluding if filter is <code>true</code>, the row is kept in the model.<br>
     *        In the <code>dataFilter.test</code> call, one is added because headers are logically row no 0.
     *        If <code>null</code>, nothing is filtered
     */
    public void filterModel(BiPredicate<Integer, String[]> dataFilter) {
        // A null filter keeps every row; no data leaves the model unchanged.
        if (dataFilter == null || data == null) {
            return;
        }
        // Removal goes through the iterator so the list can shrink while it is walked.
        Iterator<String[]> it = data.iterator();
        int rowNumber = 1;
        while (it.hasNext()) {
            String[] dataRecord = it.next();
            if (!dataFilter.test(rowNumber++, dataRecord)) {
                it.remove();
            }
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode is used because headers is an array, and Objects.hash would only use its
        // identity.
        result = prime * result + Arrays.hashCode(headers);
        result = prime * result + Objects.hash(data, delimiter, quote);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        CSVModel other = (CSVModel) obj;
        // The row list is compared with List.equals, which compares the row arrays by identity, so
        // two models with equal row contents in different arrays are not equal.
        return Objects.equals(data, other.data) && Objects.equals(delimiter, other.delimiter)
                && Arrays.equals(headers, other.headers) && Objects.equals(quote, other.quote);
    }
    
    
    


}
