/*
 * Extracts structure from a stored list document given its document-version ID, choosing a reader
 * by file name. XML documents go to the XML data-location parser, and Excel workbooks go to the
 * sheet-name and input-property readers. Both public methods first resolve the version through the
 * version DAO and then fetch its file through the file DAO. Files of any other type yield an empty
 * list rather than an error.
 */
package com.dorviza.webcenter.dao;

import com.dorviza.util.ExcelUtils;
import com.dorviza.webcenter.dao.interfaces.DocVersionDao;
import com.dorviza.webcenter.dao.interfaces.FileAPIDao;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.list.ListWriterFromExcel;
import com.dorviza.webcenter.list.XMLDataLocationParser;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.WcList;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import org.apache.poi.ooxml.POIXMLException;

public class ListFileHandler {
    @Inject private FileAPIDao fileAPIDao;
    @Inject private DocVersionDao docVersionDao;

    /**
     * Throws WebCenterRemoteException when the version does not load, so an unknown ID is reported
     * as an error, not as an empty result.
     */
    private RemoteFile getFile(String docVersionID) throws Exception {
        DocVersion docVersion = docVersionDao.loadByID(docVersionID).orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Cannot load document version with ID " + docVersionID));
        return fileAPIDao.getDocVersionFile(docVersion);
    }

    public List<String> parseDataLocations(String docVersionID) throws Exception {
        RemoteFile inputDoc = getFile(docVersionID);
        if (WcList.isXMLDocument(inputDoc.getFileName()))
            return XMLDataLocationParser.parseDataLocations(inputDoc);
        if (WcList.isExcelDocument(inputDoc.getFileName()))
            return ExcelUtils.readSheetNames(inputDoc);
        return Collections.emptyList();
    }

    public List<String> parseInputNames(String p_docVersion_id, String p_dataLocationText) throws Exception {
        RemoteFile inputDoc = getFile(p_docVersion_id);
        if (WcList.isXMLDocument(inputDoc.getFileName())) {
            return XMLDataLocationParser.parseInputNames(inputDoc, p_dataLocationText);
        }
        if (WcList.isExcelDocument(inputDoc.getFileName())) {
            try {
                return ListWriterFromExcel.readInputDocProps(inputDoc, p_docVersion_id, p_dataLocationText);
            } catch (POIXMLException ex) {
                throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, "Office Open XML Error: you can try copying your list data to a fresh and clean office document and upload a new version.", ex);
            }
        }
        return Collections.emptyList();
    }
}
