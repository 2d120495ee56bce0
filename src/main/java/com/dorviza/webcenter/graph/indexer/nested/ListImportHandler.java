/*
 * Finds or creates the log document for a list being imported. When the source list already maps
 * to a target list whose data is available, that list's log document ID is reused. Otherwise a new
 * log document is created in the project, or failing that the template, named "ListManager" among
 * the import targets. The new document is named after the list with a ".log" extension and placed
 * in the target of the source list's folder, if one is mapped. Creation returns null when no
 * ListManager exists and throws when no free name or file can be obtained.
 */
package com.dorviza.webcenter.graph.indexer.nested;

import com.dorviza.webcenter.configuration.migration.ListLogFileImporter;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.graph.DependencyImporter;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.IListLoader;
import com.dorviza.webcenter.graph.saver.IListSaver;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Document;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.WcList;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;

import java.util.List;
import java.util.Optional;

public class ListImportHandler {

    @Inject
    IListLoader listLoader;

    @Inject
    IListSaver listSaver;

    private static final String LOG_FILE_EXTENSION = ".log";
    private static final String UNABLE_TO_CREATE_LOG_FILE = "Unable to create log file for the list: %s";

    /**
     * Bounds the name attempts to indices 0 through 99: index 0 gives the plain name and 1 to 99
     * give suffixed names.
     */
    private static final int MAX_LOG_FILE_INDEX = 100;

    /**
     * Takes any outgoing FOLDER of the list in the source graph and maps it to its target. Returns
     * null when the list has no folder or the folder has no target.
     */
    private String getTargetLogFolderID(EntityReference ref, DependencyImporter importer) {
        Optional<EntityReference> sourceLogFolder = importer.getSourceGraph().outgoing(ref)
        .filter(ref1 -> ref1.getType() == EntityType.FOLDER).findAny();

        if (sourceLogFolder.isPresent()) {
            ref = sourceLogFolder.get();
            Optional<EntityReference> targetLogFolder = importer.tryGetTargetBySourceId(ref.getType(), ref.getId());
            if(targetLogFolder.isPresent()) {
                return targetLogFolder.get().getId();
            }
        }

        return null;
    }

    /**
     * If the mapping exists but the target list data is absent, this falls through to creating a
     * new log file.
     */
    public String getLogFileDocId(EntityReference ref, WcList data, DependencyImporter importer) {
        Optional<EntityReference> optReference = importer.tryGetTargetBySourceId(EntityType.LIST, data.getObjectID());
        if (optReference.isPresent()) {
            Optional<ImportData<WcList>> existingListData = importer.tryGetTargetObject(EntityType.LIST, optReference.get().getId());
            if (existingListData.isPresent()) {
                return existingListData.get().getData().getLogFileDocumentId();
            }
        }
        return createLogFile(ref, data, importer);
    }

    /**
     * The document and its version share the generated file name. The returned ID is read from the
     * document after listSaver.createLogFile has run on it.
     */
    private String createLogFile(EntityReference ref, WcList data, DependencyImporter importer) {
        Optional<Project> optListManager = getListManagerFromTarget(importer);

        if (!optListManager.isPresent()) {
           return null;
        }

        Project listManager = optListManager.get();
        String logFileName = generateLogFileName(data, listManager);

        DocVersion logDocVersion = EntityTypes.documentVersion.newInstance();
        logDocVersion.setDocTypeID("00001_0000000005");

        logDocVersion.setOrigFileName(logFileName);

        Document doc = EntityTypes.document.newInstance();
        doc.setName(logFileName);

        String folderID = getTargetLogFolderID(ref, importer);
        // The file is imported before saving. An empty result aborts with UNKNOWN_EXCEPTION naming
        // the list.
        RemoteFile remoteFile = importer.getInstance(ListLogFileImporter.class).importFile(null, logDocVersion).orElseThrow(() -> new WebCenterRemoteException(
            GeneralErrorTags.UNKNOWN_EXCEPTION, String.format(UNABLE_TO_CREATE_LOG_FILE, data.getName())));
        listSaver.createLogFile(doc, logDocVersion, folderID, listManager, remoteFile);

        return doc.getObjectID();
    }

    private Optional<Project> getListManagerFromTarget(DependencyImporter importer) {
        // Templates are searched only when no target project is named exactly "ListManager". If
        // several match, findAny picks any one of them.
        List<ImportData<Project>> allTargetProjects = importer.tryGetTargetObjects(EntityTypes.project);

        return allTargetProjects.stream().map(ImportData::getData)
                   .filter(project -> "ListManager".equals(project.getName())).findAny()
                   .or(() -> importer.tryGetTargetObjects(EntityTypes.template).stream().map(ImportData::getData)
                   .filter(project -> "ListManager".equals(project.getName())).findAny());
    }

    private String generateLogFileName(WcList data, Project listManager) {
        String logFileName = null;

        boolean duplicateName = true;
        // For a list named Orders, this tries "Orders.log", then "Orders_1.log", and so on up to
        // "Orders_99.log". It stops at the first name that the ListManager does not already hold.
        for (int index = 0; duplicateName && index < MAX_LOG_FILE_INDEX; index++) {
            logFileName = (index > 0) ? String.format("%s_%d%s", data.getName(), index, LOG_FILE_EXTENSION) : String.format("%s%s", data.getName(), LOG_FILE_EXTENSION);
            duplicateName = listLoader.hasLogFileWithName(logFileName, listManager.getObjectID());
        }

        // Reached only when all 100 names are taken in the ListManager.
        if (duplicateName) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG,
                    "The creation of the List log file failed, make sure a new log file can be uploaded to the List Manager project (docname: "
                            + data.getName() + "_[1-99])");
        }

        return logFileName;
    }
}
