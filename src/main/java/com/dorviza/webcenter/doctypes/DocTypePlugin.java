/*
 * Defines the contract for a document-type plugin: it names itself, lists its perspectives, builds
 * a Lucene file and generates perspective files from a document version, with hooks for calculated
 * attributes. The nested Perspective class holds the perspective name constants. Its
 * ThreeDPerspective enum both recognises 3D perspective names and adds matching criteria to an SQL
 * select formatter. Several methods have default bodies, so an implementation need only override
 * them when it maps names, computes attributes or changes how files are copied.
 */
package com.dorviza.webcenter.doctypes;

import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.filestore.WCRFile;
import com.dorviza.webcenter.src.root.Category;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.AttrValuesContainer;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Vector;

public interface DocTypePlugin
{
   String ARTIOSCAD_ARD_PLUGINNAME = "ArtiosCAD ARD plugin";
   String ARTIOSCAD_MFG_PLUGINNAME = "ArtiosCAD MFG plugin";
   String ARTIOSCAD_A3D_PLUGINNAME = "ArtiosCAD A3D plugin";
   String ZIPPED_COLLADA_PLUGINNAME = "Zipped Collada plugin";
   String COLLADA_PLUGINNAME = "Collada plugin";
   String TRANSFORM_PLUGINNAME = "Transform plugin";
   String NATIVE_PLUGINNAME = "Native";
   String CHILI_PLUGINNAME = "Chili plugin";
   String CAPE_PLUGINNAME = "Cape plugin";
   String TEXTCONTENT_PLUGINNAME = "Text Content plugin";
   String SC_PLUGINNAME = "Structured Content plugin";

   String ROMD = "ROMD";
   String ESVGFILENAME = "esvg.xml";
   int MINDIM = 20;
   int MAXSCALE = 3;

   public static class Perspective
   {
      public static final String LUCENE = "Lucene_20.0";
      public static final String THUMBNAIL = "THUMBNAIL";
      public static final String THUMBNAIL_50 = "THUMBNAIL_50";
      public static final String THUMBNAIL_100 = "THUMBNAIL_100";
      public static final String THUMBNAIL_200 = "THUMBNAIL_200";
      public static final String THUMBNAIL_500 = "THUMBNAIL_500";
      public static final String MAXHEIGHT_50 = "MAXHEIGHT_50";
      public static final String MAXHEIGHT_100 = "MAXHEIGHT_100";
      public static final String MAXHEIGHT_200 = "MAXHEIGHT_200";
      public static final String MAXHEIGHT_500 = "MAXHEIGHT_500";
      public static final String MAXDIM_50 = "MAXDIM_50";
      public static final String MAXDIM_100 = "MAXDIM_100";
      public static final String MAXDIM_200 = "MAXDIM_200";
      public static final String MAXDIM_500 = "MAXDIM_500";
      public static final String PREVIEW = "PREVIEW";
      public static final String VIEW3DCOLLADA = "3DVIEWCOLLADA";
      public static final String VIEW3DCOLLADA_ZIPPED_JSON = "3DVIEWCOLLADA_CBOR";
      public static final String VIEW3D_TEXTURES_ZIPPED_JSON = "3DVIEW_TEXTURES_";
      public static final String XMP_RAW = "XMP_RAW";
      public static final String ARTWORK_TEMPLATE_ELEMENTS = "ARTWORK_TEMPLATE_ELEMENTS";
      public static final String INDESIGN_DOC_XML = "INDESIGN_DOC_XML";
      public static final String INDESIGN_DOC_ROMD = "INDESIGN_DOC_ROMD";
      public static final String TEXT_IN_DOCUMENT = "TEXT_IN_DOCUMENT";

      /**
       * Returns true as soon as any ThreeDPerspective accepts the name. Null is rejected up front
       * because TEXTURES_ZIPPED_JSON calls startsWith on the name, which would throw. For example,
       * "3DVIEW_TEXTURES_x" fails both exact-match constants and then matches by prefix.
       */
      public static boolean is3DPerspective(String perspectiveName)
      {
         if (perspectiveName == null)
         {
            return false;
         }
         for (ThreeDPerspective pers : ThreeDPerspective.values())
         {
            if (pers.checkName(perspectiveName))
            {
               return true;
            }
         }
         return false;
      }

      /**
       * Each constant pairs a perspective name with its own matching rule and its own query
       * criterion. A new 3D perspective needs a constant that implements both methods, and
       * is3DPerspective finds it through values().
       */
      public enum ThreeDPerspective
      {
         COLLADA(VIEW3DCOLLADA)
         {
            @Override
            public boolean checkName(String perspectiveName)
            {
               return Objects.equals(this.perspectiveName, perspectiveName);
            }

            @Override
            public void addCriteria(final SqlSelectFormatter formatter, String column, int nextFieldConnector)
            {
               formatter.addStringWhereField(this.perspectiveName, column, (short) 1, (short) -1, nextFieldConnector, (short) 0);
            }
         },
         COLLADA_ZIPPED_JSON(VIEW3DCOLLADA_ZIPPED_JSON)
         {
            @Override
            public boolean checkName(String perspectiveName)
            {
               return Objects.equals(this.perspectiveName, perspectiveName);
            }

            @Override
            public void addCriteria(SqlSelectFormatter formatter, String column, int nextFieldConnector)
            {
               formatter.addStringWhereField(this.perspectiveName, column, (short) 1, (short) -1, nextFieldConnector, (short) 0);
            }
         },
         /**
          * Covers a family of names rather than one. Any name starting with its prefix matches,
          * and its criterion passes 2 instead of 1 as the third formatter argument.
          */
         TEXTURES_ZIPPED_JSON(VIEW3D_TEXTURES_ZIPPED_JSON)
         {
            @Override
            public boolean checkName(String perspectiveName)
            {
               // Throws on null. Callers reach it through is3DPerspective, which filters null out
               // first.
               return perspectiveName.startsWith(VIEW3D_TEXTURES_ZIPPED_JSON);
            }

            @Override
            public void addCriteria(SqlSelectFormatter formatter, String column, int nextFieldConnector)
            {
               formatter.addStringWhereField(this.perspectiveName, column, (short) 2, (short) -1, nextFieldConnector, (short) 0);
            }
         };

         /**
          * Protected so that each constant's body can read it when comparing names and building
          * its criterion.
          */
         protected final String perspectiveName;

         ThreeDPerspective(String perspectiveName)
         {
            this.perspectiveName = perspectiveName;
         }

         public abstract boolean checkName(String perspectiveName);

         public abstract void addCriteria(SqlSelectFormatter formatter, String column, int nextFieldConnector);
      }
   }

   /**
    * Returns nothing, so results go into the vector the caller supplies.
    */
   void getPerspectiveList(Vector<PerspectiveName> perspectiveNames) throws IllegalArgumentException, Exception;

   String getPluginName();

   /**
    * The Optional lets a plugin report that it produced no Lucene file for this input.
    */
   Optional<TempFile> generateLuceneFile(WCRFile wcrFile, File transformFile) throws IllegalArgumentException, Exception;

   TempFile generatePerspective(AppContext ctx, String perspectiveName, DocVersion version, String doctypeID, TempFile file, final String managedPath, Map<String, RemoteFile> designRemoteFiles, Map<String, Object> mapOptionalArguments) throws IOException, FileNotFoundException, IllegalArgumentException, Exception;

   /**
    * This method and isWorkingEnvironmentNeeded answer per perspective name, so the answer can
    * differ between perspectives of the same plugin.
    */
   boolean isManagedPathNeeded(String perspectiveName);

   boolean isWorkingEnvironmentNeeded(String perspectiveName);

   /**
    * By default the name is returned unchanged, and ctx and docType are ignored.
    */
   default String mapPerspectiveName(AppContext ctx, String perspectiveName, String docType)
   {
      return perspectiveName;
   }

   boolean canPerspectiveBeBuffered(AppContext ctx, String perspectiveName, String docType) throws SQLException, Exception;

   /**
    * The default returns null rather than an empty container, so callers must treat null as
    * meaning no calculated attributes.
    */
   default AttrValuesContainer evaluateCalculatedAttributesByManagedPath(AppContext ctx, String managedPath, DocVersion docVersion, Category cat) throws Exception
   {
      return null;
   }

   /**
    * Like the managed-path variant, the default yields null, and plugins that compute attributes
    * override it.
    */
   default AttrValuesContainer evaluateCalculatedAttributes(AppContext ctx, TempFile file, DocVersion docVersion, Category cat) throws Exception
   {
      return null;
   }

   /**
    * Defaults to true for every perspective name.
    */
   default boolean copyFileWithOriginalFilename(String perspectiveName)
   {
      return true;
   }
}
