/*
 * A registry mapping each StoredDataType to its handler, filled while the class initializes, plus
 * a writer that stores a StoredData as gzip-compressed UTF-8 JSON. Each public handler constant is
 * built and registered through add, so getHandler finds only those handlers. Any other type makes
 * getHandler throw.
 */
package com.dorviza.webcenter.datastore.handler;

import com.dorviza.webcenter.datastore.StoredData;
import com.dorviza.webcenter.datastore.StoredDataType;
import com.dorviza.webcenter.datastore.data.StoredWorkflowReport;
import com.dorviza.webcenter.datastore.data.StoredWorkflowVersion;
import com.dorviza.webcenter.gson.GSONProvider;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class StoredDataHandlers {

    /**
     * Must stay declared above the handler constants, because static fields initialize in textual
     * order and add would otherwise run against a null map.
     */
    static final Map<StoredDataType, DataTypeHandler<?>> typeMap = new EnumMap<>(StoredDataType.class);

    private static final <T> DataTypeHandler<T> add(DataTypeHandler<T> handler) {
        typeMap.put(handler.getType(), handler);
        return handler;
    }

    @SuppressWarnings("unchecked")
    public static <T> DataTypeHandler<T> getHandler(StoredDataType type) {
        // computeIfAbsent serves only as a lookup here: for a missing type the mapping function
        // throws WebCenterRemoteException, so nothing is stored and the exception reaches the
        // caller.
        DataTypeHandler<T> handler = (DataTypeHandler<T>) typeMap.computeIfAbsent(type, k -> {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                    "No Handler for type: " + type);
        });
        return handler;
    }

    public static final DataTypeHandler<StoredWorkflowVersion> WORKFLOW_VERSION =
            add(new WorkflowVersionHandler());

    public static final DataTypeHandler<StoredWorkflowReport> WORKFLOW_REPORT =
            add(new WorkflowReportHandler());


    private StoredDataHandlers() {
    }


    public static void write(StoredData<?> data, OutputStream out) throws IOException {
        // Closing the writer chain flushes the buffered text, finishes the gzip stream and also
        // closes the caller's stream, so out cannot be written to afterwards.
        try (
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                OutputStreamWriter outWriter = new OutputStreamWriter(gzip, StandardCharsets.UTF_8);
                BufferedWriter bout = new BufferedWriter(outWriter);
        ) {
            GSONProvider.graphJson.toJson(data, bout);
        }
    }
}
