/*
 * Persists annotation versions as rows of one table through the inherited BaseObjectDB machinery,
 * supplying the table name, the item factory and the column values. Loading, updating and marking
 * as deleted pass that table to the base class. Insert builds its own statement from an update
 * formatter and runs it as either a prepared or a plain statement, as the formatter decides. The
 * annotation itself is stored as gzip-compressed UTF-8 JSON in one column, next to its annotation
 * id and document version id.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.io.GZipUtil;
import com.dorviza.webcenter.exceptions.StructuredContentException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FontoAnnotationVersionDB extends BaseObjectDB<FontoAnnotation> {
    private static final Logger _logger = LogMgr.getLogger(FontoAnnotationVersionDB.class);

    public static final String TABLENAME = "SC_Annotation_Version";
    public static final String VIEWNAME = "SC_AnnotationQ";

    /**
     * Column names used when writing a row; the "ID" field set in insert is the row key and is not
     * listed here.
     */
    public class Columns {
        // CHECKSTYLE:OFF
        public static final String ANNOTATION_ID="Annotation_ID";
        public static final String DOCVERSION_ID="DocVersion_ID";
        public static final String JSON_DATA="JSON_data";
        // CHECKSTYLE:ON
    }

    @Override
    public void insert(AppContext ctx, String Id, FontoAnnotation base) throws SQLException, Exception{
        String statementString = "";
        Statement s = null;
        try {
            // An unmodified annotation writes nothing and keeps its revision id, but saveSubitems
            // below still runs.
            if( base.isModified() == true ){
                SqlUpdateFormatter formatter = ctx.getSqlUpdateFormatter();
                // The formatter comes from the shared context and may still hold fields from an
                // earlier use, so it is cleared before this row's fields are added.
                formatter.clear();
                formatter.setView(TABLENAME);
                formatter.addIdField("ID", Id);
                setupData(formatter, base);
                statementString = formatter.getInsertStatement();
                // In prepared mode values such as the compressed JSON bytes are bound separately
                // from the SQL text, and try-with-resources closes that statement.
                if( formatter.isPrepared() ){
                    try( PreparedStatement pstmt = ctx.getConnection().prepareStatement(statementString) ){
                        formatter.linkPreparedData(pstmt);
                        pstmt.executeUpdate();
                    }
                }else{
                    s = ctx.getConnection().createStatement();
                    s.executeUpdate(statementString);
                }
                // Set only after the row was written, so a failed insert leaves the annotation's
                // revision id unchanged.
                base.setRevisionId(Id);
            }
            saveSubitems(ctx, base);
        }catch( SQLException ex){
            _logger.log(Level.SEVERE, "Error when inserting Fonto Annotation Version to DB", ex);
            // Both handlers log and rethrow the same exception, so callers still see the original
            // failure type.
            throw ex;
        }catch( Exception ex){
            _logger.log(Level.SEVERE, "Error when inserting Fonto Annotation Version to DB", ex);
            throw ex;
        }
        finally{
            // The plain Statement is closed here (the prepared one above); a close failure is
            // swallowed so it cannot hide the original exception.
            try{
                if( s != null)
                    s.close();
            }catch( SQLException e ){}
        }
    }


    public boolean load(AppContext ctx, String Id, FontoAnnotation base) throws SQLException{
        return super.load(ctx, TABLENAME, Id, base);
    }

    @Override
    public boolean loadData(ResultSet rs, FontoAnnotation annot) throws SQLException, StructuredContentException {
        return super.loadData(rs, annot);
    }

    @Override
    public void update(AppContext ctx, FontoAnnotation base) throws SQLException, Exception {
        super.update(ctx, TABLENAME, base);
    }

    @Override
    protected void setupResultFields(SqlSelectFormatter formatter) {}

    @Override
    protected void setupData(SqlUpdateFormatter formatter, FontoAnnotation annot) {
        formatter.addIdField(Columns.ANNOTATION_ID, annot.getObjectID());
        formatter.addIdField(Columns.DOCVERSION_ID, annot.getDocVersionId());
        // The JSON text is encoded to UTF-8 bytes and gzip-compressed before binding, so readers
        // must gunzip and decode as UTF-8 to get the JSON back.
        formatter.addPreparedByteArrayField(Columns.JSON_DATA, GZipUtil.gzip(annot.toJSONObj().toString().getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    protected void saveSubitems(AppContext ctx, FontoAnnotation object) throws SQLException, Exception {}

    public void markAsDeleted( AppContext ctx, String annotVersionID ) throws SQLException, Exception {
        super.markAsDeleted(ctx, annotVersionID, TABLENAME);
    }

    @Override
    protected String tableName() {
        return TABLENAME;
    }

    @Override
    protected FontoAnnotation makeItem() {
        return new FontoAnnotation();
    }

}
