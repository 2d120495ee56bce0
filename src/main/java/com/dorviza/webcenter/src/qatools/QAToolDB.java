/*
 * Reads and writes QATool rows in the QATools table through BaseObjectDB, and adds list and
 * by-name queries of its own. loadData copies each column through the QATool setters, so the
 * setters' rules also apply on load. loadList and loadByName build selects with the context's
 * shared formatter, skip rows flagged Deleted and map each row through loadData. setupData
 * supplies the column values for inserts and updates. markAsDeleted, destroy and the static
 * cleanup all hand this table's name to base-class code.
 */
package com.dorviza.webcenter.src.qatools;

import com.dorviza.webcenter.exceptions.NameConflictException;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.BaseMgr;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.IDestroy;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.Statement;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.SqlUpdateFormatter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

public class QAToolDB extends BaseObjectDB<QATool> implements IDestroy{
  private static final Logger log = LogMgr.getLogger(QAToolDB.class);
  public static final String TABLENAME="QATools";
  /**
   * Column names of the QATools table; the Deleted column is referenced as a literal instead.
   */
  public class Columns {
	  public static final String NAME="Name";
	  public static final String URL="Url";
	  public static final String PROVIDER="Provider";
	  public static final String DATA="Data";
	  public static final String REPORTSUFFIX="ReportSuffix";
	  public static final String REPORTFOLDERTYPE="ReportFolderType";
	  public static final String REPORTFOLDER="ReportFolder";
  };

  public QAToolDB() { }
  
  public QATool makeItem() {
	  return new QATool();
  }

  @Override
  protected boolean loadData(ResultSet rs, QATool object) throws SQLException {
	  boolean retval = false;
	  
	  // The base class loads the common columns and decides whether a row was loaded; the tool
	  // fields are read only then.
	  retval = super.loadData(rs, object);
	  if(retval)
	  {
		  try {
			  // Because the values go through the setters, a null name, provider or suffix keeps
			  // the current value and a null or empty URL is skipped, and a ReportFolderType
			  // outside 0 through 2 leaves the folder type unchanged.
			  object.setName(JdbcUtility.getString(rs,Columns.NAME));
			  object.setUrl(JdbcUtility.getString(rs,Columns.URL));
			  object.setProvider(JdbcUtility.getString(rs,Columns.PROVIDER));
			  object.setData(JdbcUtility.getString(rs,Columns.DATA));
			  object.setReportFolder(JdbcUtility.getString(rs,Columns.REPORTFOLDER));
			  object.setReportSuffix(JdbcUtility.getString(rs,Columns.REPORTSUFFIX));
			  object.setReportFolderType(JdbcUtility.getInt(rs, Columns.REPORTFOLDERTYPE));
	  
			  // Reached only when every column above was read without an exception.
			  object.setLoaded(true);
		      retval=true;
		  }
		  catch(SQLException ex) {
			  log.logp(Level.SEVERE, "QAToolDB", "loadData", ex.getMessage());
			  throw ex;
		  }
		  catch(Exception ex) {
			  log.logp(Level.SEVERE, "QAToolDB", "loadData", ex.getMessage());
			  throw ex;
		  }
	  }
	  return (retval);
  }
  
  public void markAsDeleted(AppContext ctx, String id) throws SQLException, Exception {
	  super.markAsDeleted(ctx, id, TABLENAME, Columns.NAME, false);
  }
  
  public boolean load(AppContext ctx, String id, QATool base) throws SQLException {
	  return (super.load(ctx, TABLENAME, id, base));
  }
  
  public boolean loadList(AppContext ctx, List<QATool> qaToolList) throws SQLException {
	  boolean retval = false;
	  String statementString;
	  SqlSelectFormatter formatter;
	  formatter = ctx.getSqlSelectFormatter();
	  formatter.clear();
	  formatter.setView(TABLENAME);

	  this.setupResultFields(formatter);
	  
	  // Only rows with Deleted false are listed, ordered by the Name column.
	  formatter.addBooleanWhereField(false, "Deleted");

	  formatter.addOrderByField(Columns.NAME, (short) 4);
	  
	  statementString=formatter.getStatement();
	  
	  try (
		 Statement s = ctx.getConnection().createStatement();
		 ResultSet rs = s.executeQuery(statementString);
	    ) {
		  QATool folder = null;
		  
		  // The caller's list is cleared only after the query has run, so a failed query leaves
		  // its old contents in place; rows for which loadData reports nothing loaded are left
		  // out.
		  qaToolList.clear();
		  while(rs.next()){
			  folder = new QATool();
			  if(true == loadData(rs, folder)) {
				  qaToolList.add(folder);
			  }
		  }
		  // True for any query that ran, including one that returned no rows, so it does not mean
		  // that any tool was found.
		  retval = true;
	  }
	  catch(SQLException ex) {
		  log.logp(Level.SEVERE, "QAToolDB", "load", statementString, ex);
      throw ex; 
	  }
	  catch(Exception ex) {
		  log.logp(Level.SEVERE, "QAToolDB", "load", statementString, ex);
      throw ex; 
	  }
	  
	  return (retval);
  }
  
  public void update(AppContext ctx, QATool base) throws SQLException, Exception { 
	  super.update(ctx, TABLENAME, base);
	  return;
  }
  
  public void insert(AppContext ctx, String id, QATool base) throws SQLException, Exception, NameConflictException { 
	  super.insert(ctx, TABLENAME, id, base);
	  return;
  }
  
  protected void setupResultFields(SqlSelectFormatter formatter) {
	  return;
  }
  
  protected void setupData(SqlUpdateFormatter formatter, QATool object) {
	  // Unlike PerspectiveStatusDB, Deleted is written from the object, so a write carries the
	  // tool's own deleted state.
	  formatter.addBooleanField("Deleted", object.isDeleted());
	  formatter.addStringField(Columns.NAME, object.getName(), false);
	  formatter.addStringField(Columns.URL, object.getUrl(), false);
	  formatter.addStringField(Columns.PROVIDER, object.getProvider(), false);
	  formatter.addStringField(Columns.DATA, object.getData(), false);
	  formatter.addStringField(Columns.REPORTFOLDER, object.getReportFolder(), false);
	  // The folder type is written as stored, so a tool never given one saves -1.
	  formatter.addIntField(Columns.REPORTFOLDERTYPE, object.getReportFolderType());
	  formatter.addStringField(Columns.REPORTSUFFIX, object.getReportSuffix(), false);

	  return;
  }

  protected void saveSubitems(AppContext ctx, QATool object) throws SQLException, Exception {
	  return;
  }
  
  public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception {
	  QAToolDB db;
	  
	  db = new QAToolDB();
	  
	  // cleanup is static, so it builds its own QAToolDB to pass along with the table name, the
	  // age and the running flag.
	  BaseMgr.cleanup(ctx, age, running, TABLENAME, db);
	  
	  return;
  }

  public void destroy(AppContext ctx, String id) throws SQLException {
	  destroy(ctx, id, TABLENAME);
	  
	  return;
  }

  public Optional<QATool> loadByName(AppContext ctx, String name) throws SQLException {
	  String statementString;
	  SqlSelectFormatter formatter;
	  
	  formatter = ctx.getSqlSelectFormatter();
	  formatter.clear();
	  formatter.setView(TABLENAME);
	  formatter.addNotDeletedWhereField();
	  // Only rows not flagged deleted can match; the first matching row is returned, no match
	  // gives an empty Optional, and SQL errors propagate from this method without logging.
	  formatter.addStringWhereField(name, Columns.NAME, (short) 1, (short) 4);
	  
	  statementString=formatter.getStatement();
	  
	  try(
		 Statement s=ctx.getConnection().createStatement();
		 ResultSet rs = s.executeQuery(statementString);
	    ) {
		  if(rs.next()) {
		     QATool qaTool = makeItem();
		     loadData(rs,qaTool);
					return Optional.of(qaTool);
				}
				return Optional.empty();
	    }
  }

}
