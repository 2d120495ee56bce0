/*
 * Loads document versions through loadVersionWithEncNameEndWithSubString with the pattern "*." and
 * removes the last character of each encoded name before saving the version. For example "plan."
 * becomes "plan", but "plan.." only becomes "plan.", unlike createNewFilePointer, which strips
 * every trailing dot. A null result changes nothing.
 */
package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.DocVersionDB;
import com.dorviza.webcenter.src.root.DocVersionMgrDB;
import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.Vector;

public class FilestoreUtils {
    public static void correctDotEndingFiles(AppContext ctx) throws SQLException, Exception {
        DocVersionMgrDB docVersionMgrDB = new DocVersionMgrDB();
        DocVersionDB docVersionDB = new DocVersionDB();
        Vector<DocVersion> docVersions = docVersionMgrDB.loadVersionWithEncNameEndWithSubString( ctx , "*." );
        if(docVersions!=null){
            for(DocVersion docVersion : docVersions){
                String encodedName = docVersion.getEncodedName();
                docVersion.setEncodedName(encodedName.substring(0,encodedName.length()-1));
                docVersionDB.update(ctx,(docVersion));
            }
        }
    }
}
