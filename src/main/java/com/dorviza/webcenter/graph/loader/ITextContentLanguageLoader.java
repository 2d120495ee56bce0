package com.dorviza.webcenter.graph.loader;

import com.dorviza.webcenter.textcontent.TextContentLanguage;

/**
 * Loader contract for TextContentLanguage entities, found by key or id.
 */
public interface ITextContentLanguageLoader extends IEntityLoader<TextContentLanguage> {
}
