package com.dorviza.webcenter.notification;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.history.filter.HistoryFilter;
import com.dorviza.webcenter.history.filter.SortOrderOption;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.BaseObjectDB;
import com.dorviza.webcenter.src.root.HistoryRecord;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.view.AHistoryRecordView;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.dorviza.webcenter.src.util.JdbcUtility;
import com.dorviza.webcenter.src.util.TimestampUtility;
import com.dorviza.webcenter.src.util.sqlformatter.JoinField;
import com.dorviza.webcenter.src.util.sqlformatter.SqlSelectFormatter;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class HistoryUtil {
	public static final String DATEFORMAT = "MMM dd, yyyy 'at' K:mm a";
	public static final String CONT_PREFIX = "(cont";
	
	protected static final int DBLIMIT_SQLSERVER = 256;
	protected static final int DBLIMIT_ORACLE = 500;
	
	//Field constants used by nearly every history table
	public static class GENERAL_COLUMNS {
		public static final String EVENT_ID = "Event_id";
		public static final String OPERATOR_ID = "Operator_id";
		public static final String DELEGATOR_ID = "Delegator_id";
		public static final String EVENT_DATE = "Event_Date";
		public static final String OLD_VALUE = "Old_Value";
		public static final String NEW_VALUE = "New_Value";
	}
	
	public static class GENERAL_ALIAS {
		public static final String DELEGATOR = "DEL_";
		public static final String OPERATOR = "U_";
	}
	
	/**
	 * The event date is set once before chunking, so every chunk row gets the same timestamp. A
	 * null or empty new value writes no row at all.
	 */
	public static void chunkHistoryRecord(AppContext ctx, BaseObjectDB targetDB, HistoryRecord history) throws UnsupportedEncodingException, SQLException, Exception {
		String newValue = history.getNewValue();
		history.setEventDate(new Timestamp(System.currentTimeMillis()));
		
		if (newValue != null && newValue.length() > 0) {
			if (ctx.getDbtype() == DBType.ORACLE) {
				//NOTE: Be sure to use the byte array, not the converted line
				byte[] historySubStringArr = newValue.getBytes("UTF-8");
				
				//Every character takes a single byte in UTF-8
				if (historySubStringArr.length == newValue.length()) {
					// Oracle's limit of 500 is counted in bytes. It can be applied per character
					// here only because every character is one byte.
					chunkHistoryRecord(ctx, targetDB, newValue, history, DBLIMIT_ORACLE);
				}
				else {
					//Multi-byte characters: chunk by byte length
					chunkHistoryRecordUtf8(ctx, targetDB, newValue, history, DBLIMIT_ORACLE);
				}
			}
			else {
				//Chunk by character length
				chunkHistoryRecord(ctx, targetDB, newValue, history, DBLIMIT_SQLSERVER);
			}
		}
	}
	
	//Append a chunk to the end of the StringBuilder
	//We don't care about the (cont) chunk number prefix
	public static void appendChunk(StringBuilder sb, String chunk) {
		// Drops everything through the "(cont N)" marker and the space after it. A chunk with
		// nothing after the marker adds nothing.
		int lastIndex = chunk.indexOf(")");
		if (lastIndex+2 < chunk.length()) {
			sb.append(chunk.substring(lastIndex+2));
		}		
	}
	
	//Will break up a long History record into multiple records:  this will NOT work for utf8, so don't use it for a NVARCHAR data field
	//Example:  (cont 2) I am the very mesmerized mockingbird
	private static void chunkHistoryRecord(AppContext ctx, BaseObjectDB targetDB, String newValue, HistoryRecord history, int dbLimit) throws SQLException, Exception {
		// The first continuation is numbered 1, because the first chunk carries no prefix.
		int counter = 1;
		while (newValue.length() > 0) {
			String historySubString = newValue;

			// The "(cont N) " prefix counts toward the limit of the next chunk. Example with 600
			// characters and limit 256: 256 are written, and the remaining 344 become 353 with the
			// prefix. Then 256 are written again, and the remaining 97 become 106 with the prefix
			// and are written last.
			if (newValue.length() > dbLimit) {
				historySubString = newValue.substring(0, dbLimit);
				String subString = newValue.substring(dbLimit);
				// A remainder for which checkForValue fails is dropped instead of becoming a
				// continuation row.
				if (StringUtils.checkForValue(subString)) {
					newValue = CONT_PREFIX + ' ' + counter + ") "+ subString;									
				}
				else {
					newValue = "";
				}
				counter++;
			}
			else {
				newValue = "";
			}
			writeHistoryRecord(ctx, targetDB, historySubString, history);
		}
	}
	
	//Will break up a long History record into multiple records:  this will NOT break up a record in the middle of a UTF-8 character
	//Example:  (cont 2) I am the very mesmerized mockingbird
	private static void chunkHistoryRecordUtf8(AppContext ctx, BaseObjectDB targetDB, String newValue, HistoryRecord history, int dbLimit) throws SQLException, Exception {
		int counter = 1;
		
		// Only this byte-based path trims the value before chunking.
		newValue = newValue.trim();
		while (newValue.length() > 0) {
			String historySubString = newValue;
			byte[] historySubStringArr = newValue.getBytes("UTF-8");
			
			if (historySubStringArr.length > dbLimit) {
				//It won't fit in the DB
				
				//Take into account that dbLimit may be longer than the String
				int lenCt = dbLimit > newValue.length() ? newValue.length() + 1 : dbLimit + 1;
				
				//Shorten the String until dbLimit is satisifed
				while (historySubStringArr.length > dbLimit) {
					lenCt--;
					historySubStringArr = newValue.substring(0, lenCt).getBytes("UTF-8");
				}
				
				historySubString = newValue.substring(0, lenCt);
				// Unlike the character path, any non-empty remainder becomes a continuation row
				// here, with no value check.
				newValue = CONT_PREFIX + ' ' + counter + ") "+ newValue.substring(lenCt);
				counter++;
			}
			else {
				newValue = "";
			}
			writeHistoryRecord(ctx, targetDB, historySubString, history);
		}
	}
	
	/**
	 * The same HistoryRecord is reused for each chunk: only the new value changes, and a fresh ID
	 * is generated per row. No row is inserted when the generated ID is not in ID format.
	 */
	private static void writeHistoryRecord(AppContext ctx, BaseObjectDB targetDB, String newValue, HistoryRecord history) throws SQLException, Exception {
		history.setNewValue(newValue);
		String id = history.generateID(ctx);
		if (IdGenerator.isIDFormat(id)) {
			targetDB.insert(ctx, id, history);
		}
	}
	
	public static String formatDate(java.util.Date d) {
		String formattedDate = "";
		if (d != null) {
			formattedDate = TimestampUtility.getFormattedDateTimeWithTimeZone(d,  DATEFORMAT);
		}
		return formattedDate;
	}
	
	public static String getAttributeDueDateString(String attributeName, long offset) {
		StringBuilder sb = new StringBuilder("Due Date was set to follow attribute ")
				.append(getAttributeDateString(attributeName, offset, true));
		return sb.toString();
	}
	
	public static String getAttributeDateString(String attributeName, long offset, boolean quotedAttributeName) {
		StringBuilder sb = new StringBuilder();
		if (quotedAttributeName) {
			sb.append("\"");
		}
		sb.append(attributeName);
		if (quotedAttributeName) {
			sb.append("\"");
		}
		sb.append(" with offset ");
		// A zero offset is shown with "+".
		if (offset < 0L) {
			sb.append("-");
		}
		else {
			sb.append("+");
		}
		// Minutes and smaller units are discarded. Example: -90,000,000 ms gives "-1 days 1
		// hours".
		long actualOffset = Math.abs(offset);
		
		int days = (int)(actualOffset / (1000 * 60 * 60 * 24));
		int hours = (int)((actualOffset - (days * 60L * 60 * 24 * 1000)) / (1000 * 60 * 60));
		
		sb.append(days)
			.append(" days ")
			.append(hours)
			.append(" hours");
		return sb.toString();
	}
	
	public static String getGenericFieldChangeString(String label, Supplier<String> oldValue, Supplier<String> newValue, boolean multiple) {
		String oldString = oldValue.get();
		String newString = newValue.get();
		return getGenericFieldChangeString(label, oldString, newString, multiple);
	}
	
	/**
	 * The multiple flag only switches "was" to "were". Values that fail checkForValue are shown as
	 * <empty>.
	 */
	public static String getGenericFieldChangeString(String label, String oldString, String newString, boolean multiple) {
		StringBuilder sb = new StringBuilder(label)
				.append(" ")
				.append(multiple ? "were" : "was")
				.append(" changed from: ");
		if (StringUtils.checkForValue(oldString)) {
			sb.append("\"")
				.append(oldString)
				.append("\"");
		}
		else {
			sb.append("<empty>");
		}
		sb.append(" to ");
		if (StringUtils.checkForValue(newString)) {
			sb.append("\"")
				.append(newString)
				.append("\"");
		}
		else {
			sb.append("<empty>");
		}
		
		return sb.toString();
	}
	
	public static String getGenericFieldChangeString(String label, Supplier<String> oldValue, Supplier<String> newValue) {
		return getGenericFieldChangeString(label, oldValue, newValue, false);
	}
	
	public static String getAttributeDueDateString(String oldAttributeID, String newAttributeID, long oldOffset, long newOffset, boolean addNewLine) {
		StringBuilder sb = new StringBuilder();
		// Returns an empty string when nothing changed, or when the new attribute ID is not in ID
		// format. The old attribute is never described.
		if (!Objects.equals(oldAttributeID, newAttributeID) || oldOffset != newOffset) {
			//Due Date with IDs
			if (IdGenerator.isIDFormat(newAttributeID)) {
				if (addNewLine) {
					sb.append("<br/>");
				}
				Attribute attribute = AttributeDB.getAttribute(newAttributeID);
				sb.append(getAttributeDueDateString(attribute.getName(), newOffset));
			}
		}
		
		return sb.toString();
	}
	
	public static SqlSelectFormatter setupResultFields(SqlSelectFormatter formatter, String tableName) {	
		formatter.setView(tableName);
		formatter.addResultField(tableName + ".*");
		setupUserFields(formatter, tableName);
	
		return formatter;
	}
	
	public static void setupUserFields(SqlSelectFormatter formatter, String tableName) {
		String operatorAlias = GENERAL_ALIAS.OPERATOR;
		String delegatorAlias = GENERAL_ALIAS.DELEGATOR;
		
		//Builds the select string that occurs before 'from'
		formatter.addResultField(operatorAlias + ".ID", operatorAlias + "ID");
		formatter.addResultField(operatorAlias + ".Deleted", operatorAlias + "Deleted");
		formatter.addResultField(operatorAlias + ".UserName", operatorAlias + "UserName");
		formatter.addResultField(operatorAlias + ".LastName", operatorAlias + "LastName");
		formatter.addResultField(operatorAlias + ".FirstName", operatorAlias + "FirstName");
		formatter.addResultField(operatorAlias + ".Email", operatorAlias + "Email");
		formatter.addResultField(operatorAlias + ".Active_Until", operatorAlias + "Active_Until");
		formatter.addResultField(operatorAlias + ".Registered_User", operatorAlias + "Registered_User");
		
		formatter.addResultField(delegatorAlias + ".ID", delegatorAlias + "ID");
		formatter.addResultField(delegatorAlias + ".Deleted", delegatorAlias + "Deleted");
		formatter.addResultField(delegatorAlias + ".UserName", delegatorAlias + "UserName");
		formatter.addResultField(delegatorAlias + ".LastName", delegatorAlias + "LastName");
		formatter.addResultField(delegatorAlias + ".FirstName", delegatorAlias + "FirstName");
		formatter.addResultField(delegatorAlias + ".Email", delegatorAlias + "Email");
		formatter.addResultField(delegatorAlias + ".Active_Until", delegatorAlias + "Active_Until");
		formatter.addResultField(delegatorAlias + ".Registered_User", delegatorAlias + "Registered_User");
		
		setupUserFieldJoins(formatter, tableName);
	}

	public static String bytesToPrettyJsonOrUtf8(byte[] bytes) {
	    if (bytes == null) return "<null>";

	    try {
	        // Try JSON pretty print
	        JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
	        Gson gson = new GsonBuilder().setPrettyPrinting().create();
	        return gson.toJson(json);
	    } catch (Exception e) {
	        // Not JSON, fallback to UTF-8
	        try {
	            return new String(bytes, StandardCharsets.UTF_8);
	        } catch (Exception ignore) {
	            return "<invalid JSON/UTF-8>";
	        }
	    }
	}
	
	public static void setupUserFieldJoins(SqlSelectFormatter formatter, String tableName) {
		String operatorAlias = GENERAL_ALIAS.OPERATOR;
		String delegatorAlias = GENERAL_ALIAS.DELEGATOR;
		
		//Builds the join that occurs after "from Events"
		formatter.addJoin("Users", operatorAlias, tableName + "." + GENERAL_COLUMNS.OPERATOR_ID, 
				operatorAlias + ".ID", JoinField.JOIN_INNER);
		formatter.addJoin("Users", delegatorAlias, tableName + "." + GENERAL_COLUMNS.DELEGATOR_ID, 
				delegatorAlias + ".ID", JoinField.JOIN_LEFT);
	}
	
	//This is very generic; probably need to populate with more as they come up.
	//However, sometimes the names of the fields are exactly the same for every History table
	public static SqlSelectFormatter setupGenericWhereFields(SqlSelectFormatter formatter, HistoryFilter filter, String eventIDColumn, 
			String eventDateColumn, String operatorLastNameColumn, String delegatorLastNameColumn) {
		//The Event filter has precedence over the Operator filtering.
		Optional<String[]> eventIDs = filter.getEventIDs();
		// Explicit event IDs make the event-type filter be skipped. The date and operator-name
		// filters below still apply in both cases.
		if (eventIDs.isPresent()) {
			formatter.addIdSetWhereField(Arrays.asList(eventIDs.get()), eventIDColumn);
		}
		//Event Types need to be added:  unlike above, this does not supersede Operator filtering
		else if (!filter.getEventTypes().isEmpty()) {
			// wc_Events is joined only when filtering by event type.
			formatter.addJoin("wc_Events", "wc_Events", eventIDColumn, "wc_Events.ID", JoinField.JOIN_INNER);
			formatter.addIntSetWhereField(filter.getEventTypes(), "wc_Events.Event_Type", 1, (short) 0);
		}
		//Now get filtering dates
		filter.getEventDateFrom().ifPresent(startDate -> {
			formatter.addTimestampWhereField(startDate, eventDateColumn, (short) 4);
		});
		filter.getEventDateTo().ifPresent(endDate -> {
			formatter.addTimestampWhereField(endDate, eventDateColumn, (short) 5);
		});
		//Now get filter by operator names
		filter.getOperatorLastName().ifPresent(operatorLastName -> {
			// The operator last name is matched against both the operator and the delegator
			// last-name columns.
			formatter.addStringWhereField(operatorLastName, operatorLastNameColumn, (short) 1, (short) -1, 
					2, (short) 1);
			formatter.addStringWhereField(operatorLastName, delegatorLastNameColumn, (short) 1, (short) -1, 
					1, (short) 2);
		});
		return formatter;
	}
	
	//Can only use this method if the field names are the same across the board
	public static SqlSelectFormatter setupGenericWhereFields(SqlSelectFormatter formatter, HistoryFilter filter, String eventView, String dateColumnName) {
		return setupGenericWhereFields(formatter, filter, eventView + "." + GENERAL_COLUMNS.EVENT_ID, 
				eventView + "." + dateColumnName, GENERAL_ALIAS.OPERATOR + ".LastName",
				GENERAL_ALIAS.DELEGATOR + ".LastName");
	}
	
	public static SqlSelectFormatter setupGenericWhereFields(SqlSelectFormatter formatter, HistoryFilter filter, String eventView) {
		return setupGenericWhereFields(formatter, filter, eventView, GENERAL_COLUMNS.EVENT_DATE);
	}
	
	//Same deal as above; field names need to be standarized
	public static SqlSelectFormatter setupGenericOrder(SqlSelectFormatter formatter, SortOrderOption sort,
			String eventIDColumn, String operatorLastNameColumn, String eventDateColumn) {
		// Event date descending is added as a secondary ordering for every sort except DATE_ASC.
		// For DATE_DESC it is the only ordering.
		boolean addDateDescOrder = true;
		switch (sort) {
	    case EVENT:
	    	formatter.addOrderByField(eventIDColumn);
	    	break;
	    case OPERATOR:
	    	formatter.addOrderByField(operatorLastNameColumn);
	    	break;
	    case DATE_ASC:
	    	formatter.addOrderByField(eventDateColumn);
	    	addDateDescOrder = false;
	    	break;
	    case DATE_DESC:
	    	//nothing to do
	    	break;
	    default:
	        // Any sort value not handled above is rejected.
	        throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALARGUMENTEXCEPTION_TAG, "Unknown sort code");
		}
		if (addDateDescOrder) {
			formatter.addOrderByField(eventDateColumn, (short) -1, SqlSelectFormatter.Order.DESCENDING);
		}
		return formatter;
	}
	
	public static SqlSelectFormatter setupGenericOrder(SqlSelectFormatter formatter, HistoryFilter filter,
			String eventIDColumn, String operatorLastNameColumn, String eventDateColumn) {
		return setupGenericOrder(formatter, filter.getSort(), eventIDColumn, operatorLastNameColumn, eventDateColumn);
	}
	
	//Can only use this method if the field names are the same across the board
	public static SqlSelectFormatter setupGenericOrder(SqlSelectFormatter formatter, HistoryFilter filter, String eventView, String dateColumnName) {
		// eventView is not used here. "U_LastName" is the result alias set up in setupUserFields.
		return setupGenericOrder(formatter, filter, GENERAL_COLUMNS.EVENT_ID, GENERAL_ALIAS.OPERATOR + "LastName", dateColumnName);
	}
	
	public static SqlSelectFormatter setupGenericOrder(SqlSelectFormatter formatter, HistoryFilter filter, String eventView) {
		return setupGenericOrder(formatter, filter, eventView, GENERAL_COLUMNS.EVENT_DATE);
	}
	
	public static <T extends AHistoryRecordView<R>, R extends HistoryRecord> void loadHistoryView(ResultSet rs,
			List<T> historyList, int pageNumber, int pageSize, Supplier<T> historyRecordViewConstructor,
			Function<ResultSet, R> historyRecordConstructor)
			throws SQLException {
		UserDB userDB = new UserDB();
		boolean isContinuation;
		int currentRecord = 0;
		// Page 0, or a page size of 0, starts loading at the first row.
		boolean loadStarted = currentRecord == (pageSize * pageNumber);
		
		while (rs.next()) {
			T historyView = historyRecordViewConstructor.get();
			R history = historyRecordConstructor.apply(rs);
			// Continuation rows are recognised by their "(cont" prefix. A record whose new value
			// is null would throw here.
			isContinuation = history.getNewValue().matches("\\(cont(.|\\s)*");
			
			// This is for continuation logic handled from the DB to get to the correct page.
			if (!isContinuation && !loadStarted) {
				//The current record is a new record
				currentRecord++;
				if (currentRecord == pageNumber * pageSize) {
					loadStarted = true;
					continue;
				}
			}
			if (!loadStarted) continue;

			// This is the main continuation logic once we hit the desired page
			if (isContinuation) {
				// Continuation of a record from the previous page
				if (historyList.isEmpty()) {
					continue;
				}
				// The continuation text is appended to the most recently loaded record, minus its
				// "(cont N) " marker.
				historyView = historyList.get(historyList.size() - 1);
				String extraValue = history.getNewValue();
				int lastIndex = extraValue.indexOf(")");
				if (lastIndex + 2 < extraValue.length()) {
					extraValue = extraValue.substring(lastIndex + 2);
					historyView.getHistory().setNewValue(historyView.getHistory().getNewValue() + extraValue);
					historyView.getHistory().successfulUpdate();
				}
				continue;
			} 
			// New record after we hit the correct page and we have enough to satisfy the page size
			else if (pageSize > 0 && historyList.size() == pageSize) { 
				break;
			}

			User operator = userDB.loadSimpleUserInfo(rs, GENERAL_ALIAS.OPERATOR);
			operator.setDeleted(JdbcUtility.getBoolean(rs, GENERAL_ALIAS.OPERATOR + "Deleted"));
			operator.successfulUpdate();

			User delegator = null;
			// Delegator columns are read only when the record has a delegator ID in ID format.
			// Otherwise the delegator stays null.
			if (IdGenerator.isIDFormat(history.getOperator().getDelegatorId())) {
				delegator = userDB.loadSimpleUserInfo(rs, GENERAL_ALIAS.DELEGATOR);
				delegator.setDeleted(JdbcUtility.getBoolean(rs, GENERAL_ALIAS.DELEGATOR + "Deleted"));
				delegator.successfulUpdate();
			}
			
			historyView.setHistory(history);
			historyView.setOperator(operator);
			historyView.setDelegator(delegator);
			historyView.getHistory().successfulUpdate();
			
			historyList.add(historyView);
		}	
	}
}
