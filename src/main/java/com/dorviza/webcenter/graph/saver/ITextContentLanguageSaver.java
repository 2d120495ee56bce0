/*
 * Binds the generic entity saver contract to TextContentLanguage without adding any defaults.
 */
package com.dorviza.webcenter.graph.saver;

import com.dorviza.webcenter.textcontent.TextContentLanguage;

public interface ITextContentLanguageSaver extends IEntitySaver<TextContentLanguage> {
}
