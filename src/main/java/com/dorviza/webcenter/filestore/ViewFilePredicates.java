/*
 * Supplies reusable ViewFile filters, most of which test the file name through StringPredicates,
 * plus ready-made constants for common extensions and one that delegates to DocVersionViewMgr.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.functional.StringPredicates;
import com.dorviza.webcenter.src.root.DocVersionViewMgr;

import java.util.function.Predicate;
import java.util.regex.Pattern;

public class ViewFilePredicates {
    /**
     * Holds only static members; the private constructor blocks instances.
     */
    private ViewFilePredicates() {}

    public static Predicate<ViewFile> hasName(Pattern pattern) {
        return StringPredicates.test(ViewFile::getFileName, StringPredicates.matches(pattern));
    }

    public static Predicate<ViewFile> hasCaseInsensitiveName(String name) {
        return StringPredicates.test(ViewFile::getFileName, StringPredicates.equalsIgnoreCase(name));
    }

    public static Predicate<ViewFile> hasExtension(String... extensions) {
        // A null varargs array yields a filter that rejects every file; otherwise the suffix test
        // is left to StringPredicates.endsWithIgnoreCase applied to the file name.
        if (extensions == null) {
            return p -> false;
        }
        return StringPredicates.test(
                ViewFile::getFileName, StringPredicates.endsWithIgnoreCase(extensions));
    }

    public static final Predicate<ViewFile> jpgExtension =
            hasExtension(".jpg", ".jpeg");
    public static final Predicate<ViewFile> xmlExtension =
            hasExtension(".xml");
    public static final Predicate<ViewFile> annotationFileExtension =
            hasExtension(".xfdf");
    public static final Predicate<ViewFile> textScraperFileExtension =
            hasExtension(".tsvg");
    public static final Predicate<ViewFile> svgExtension =
            hasExtension(".svg");
    /**
     * Tests the whole name esvg.xml in any letter case, not an extension.
     */
    public static final Predicate<ViewFile> esvgFile =
            hasCaseInsensitiveName("esvg.xml");
    public static final Predicate<ViewFile> mp4Extension = hasExtension(".mp4");
    public static final Predicate<ViewFile> hasViewFileExtension = DocVersionViewMgr::hasViewFileExtension;
}
