/*
 * Fixed string keys naming the data document and the romd, esvg, thumbnail, ticket and preview
 * perspectives.
 */
package com.dorviza.webcenter.document;

public class DocArchivePerspectiveKeys {
   public static final String DATADOC_NAME = "datadoc";
   public static final String ROMD_NAME = "romd";
   public static final String ESVG_NAME = "esvg";
   public static final String THUMBNAIL_NAME = "thumbnail";
   public static final String TICKET_NAME = "ticket";
   public static final String PREVIEW_NAME = "preview";
}
