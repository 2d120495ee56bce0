/*
 * Stores and loads text content languages in the in-memory model under LANGUAGE. It implements the
 * saver interface directly instead of extending InMemorySaver, so inserts keep the object id the
 * language already carries. Updates transfer only the language code and descriptor onto the stored
 * object.
 */
package com.dorviza.webcenter.graph.loader.memory;

import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.importer.ImportData;
import com.dorviza.webcenter.graph.loader.ITextContentLanguageLoader;
import com.dorviza.webcenter.graph.saver.IEntitySaver;
import com.dorviza.webcenter.graph.saver.ITextContentLanguageSaver;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.textcontent.TextContentLanguage;
import com.google.inject.Inject;

import java.util.Optional;

public class InMemoryTextContentLanguageLoader extends InMemoryLoader<TextContentLanguage> implements IEntitySaver<TextContentLanguage>, ITextContentLanguageLoader, ITextContentLanguageSaver {

    @Inject protected Operator operator;


    @Override
    protected EntityType getType() {
        return EntityType.LANGUAGE;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    /**
     * Only these two fields move to the stored language; any other field on the imported object is
     * ignored.
     */
    private void copy(TextContentLanguage source, TextContentLanguage target) {
        target.setLanguageCode(source.getLanguageCode());
        target.setDescriptor(source.getDescriptor());
    }

    /**
     * No id is generated here, unlike InMemorySaver, so the object goes into the model with
     * whatever id it has.
     */
    @Override
    public TextContentLanguage insert(TextContentLanguage data) throws Exception {
        datamodel.addObject(data);
        return data;
    }

    @Override
    public TextContentLanguage update(TextContentLanguage data, ImportData<TextContentLanguage> existingImportData) throws Exception {
        // With a placeholder there is nothing stored to merge into, so the imported object is
        // returned as is.
        if(existingImportData.isPlaceHolder()) {
            return data;
        }
        copy(data,existingImportData.getData());
        return existingImportData.getData();
    }

    @Override
    public TextContentLanguage insertPlaceholder(EntityReference ref, Optional<TextContentLanguage> sourceData) throws Exception {
        // sourceData must be present; Optional.get throws NoSuchElementException when it is empty.
        return insert(sourceData.get());

    }
}
