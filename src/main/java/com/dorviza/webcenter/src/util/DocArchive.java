/*
 * Keeps the documents of one archive as named entries in a Hashtable. The keys are fixed names for
 * the data document, ticket, thumbnail, preview and others, or any name given through
 * addPerspective. The archive also holds the data document's name, an optional original disk name
 * and a from-URL flag. getOriginalDiskName falls back to the data document name when no original
 * name was set.
 */
package com.dorviza.webcenter.src.util;

import java.util.Hashtable;

public class DocArchive implements Cloneable {

    private Hashtable<String, String> _perspectives = new Hashtable<String, String>();
    private String _docName = null;
    private String _originalDiskFilename = null;

    private boolean _fromUrl = false;

    public DocArchive() {

    }

    /**
     * Leaves the original disk name and the from-URL flag untouched.
     */
    public void clear() {
        _docName = null;
        _perspectives.clear();
    }

    public String getDataDoc() {
        return _perspectives.get("datadoc");
    }

    public String getTicketDoc() {
        return _perspectives.get("ticket");
    }

    public String getDataDocName() {
        return _docName;
    }

    public String getOriginalDiskName() {
        // if the original name is set use that otherwise just same name as
        // docname from the ceFile.
        if (_originalDiskFilename != null) {
            return _originalDiskFilename;
        }
        return getDataDocName();
    }

    public String getRomdDoc() {
        return _perspectives.get("romd");
    }

    public String getEsvgDoc() {
        return _perspectives.get("esvg");
    }

    public String getThumbnailDoc() {
        return _perspectives.get("thumbnail");
    }

    public String getPreview() {
        return _perspectives.get("preview");
    }

    /**
     * Hashtable rejects null values, so a null dataDoc throws NullPointerException; the same holds
     * for the other fixed-name setters.
     */
    public void setDataDoc(String dataDoc, String docName) {
        _perspectives.put("datadoc", dataDoc);
        _docName = docName;
    }

    public void setRomdDoc(String romdDoc) {
        _perspectives.put("romd", romdDoc);
    }

    public void setThumbnailDoc(String thumbnailDoc) {
        _perspectives.put("thumbnail", thumbnailDoc);
    }

    public void setPreview(String previewDoc) {
        _perspectives.put("preview", previewDoc);
    }

    public void setEsvg(String esvgDoc) {
        _perspectives.put("esvg", esvgDoc);
    }

    public void setTicketDoc(String ticketDoc) {
        _perspectives.put("ticket", ticketDoc);
    }

    /**
     * Unlike the fixed setters, this skips null or empty documents silently. An existing entry
     * under the same name is replaced.
     */
    public void addPerspective(String name, String doc) {
        if (null != doc && 0 != doc.length()) {
            _perspectives.put(name, doc);
        }
    }

    /**
     * Returns the live table, so changes made through it change this archive.
     */
    public Hashtable<String, String> getPerspectives() {
        return _perspectives;
    }

    public void setDocName(String name) {
        _docName = name;
    }

    public boolean isFromUrl() {
        return _fromUrl;
    }

    public void setIsFromUrl(boolean fromUrl) {
        _fromUrl = fromUrl;
    }

    public void setOriginalDiskName(String origDiskFilename) {
        _originalDiskFilename = origDiskFilename;

    }

    /**
     * The from-URL flag is not copied, so the copy reports false. The perspectives go into the
     * copy's own table.
     */
    @Override
    public DocArchive clone() {
        DocArchive out = new DocArchive();
        out._docName = _docName;
        out._originalDiskFilename = _originalDiskFilename;
        out._perspectives.putAll(_perspectives);
        return out;
    }

    /**
     * True only for exactly one entry keyed datadoc; an empty archive, or one with any extra
     * perspective, gives false.
     */
    public boolean archiveContainsOnlyDataDoc() {
        if (_perspectives.size() == 1 && _perspectives.containsKey("datadoc")) {
            return true;
        }
        return false;
    }

}
