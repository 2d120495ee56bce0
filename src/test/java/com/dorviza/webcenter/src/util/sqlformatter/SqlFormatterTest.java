/*
 * Drives five formatter pairs through the same builder calls and compares their SQL text exactly.
 * formatters supplies each case: a display name, factories for a new select and update formatter,
 * and four expected strings. Both parameterized tests receive all of these, but the second uses
 * only the select factory. The expected strings show how the dialects differ. The legacy
 * formatters wrap each condition in parentheses and write keywords in upper case. The Oracle and
 * PostgreSQL cases upper-case both sides of the LIKE. The SQL Server cases prefix string literals
 * with N. Paging uses OFFSET/FETCH, ROW_NUMBER or OFFSET/LIMIT.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorviza.webcenter.src.util.DBType;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlSelectFormatter;
import com.dorviza.webcenter.src.util.sqlformatter.querydsl.QueryDSLSqlUpdateFormatter;

import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The same calls through the legacy SQL Server and Oracle formatters and through the QueryDSL
 * formatters for every DBType, and the keyword of a recursive query.
 */
class SqlFormatterTest {

	/**
	 * Body shared by the plain and paged statements of a case; the quote in O'Brien appears
	 * doubled, as SQL string literals require.
	 */
	private static final String SS_FROM = "SELECT Users.Name, C.Name CompanyName FROM Users LEFT JOIN Companies C ON Users.Company_ID = C.ID"
			+ " WHERE (Users.Name) LIKE N'O''Brien%' AND ((Users.Age)>3 OR (Users.Deleted)=0)";
	/**
	 * Oracle compares UPPER(Users.Name) with a pattern already upper-cased in the literal, where
	 * the SQL Server cases leave column and value as given.
	 */
	private static final String OR_FROM = "SELECT Users.Name, C.Name CompanyName FROM Users LEFT JOIN Companies C ON Users.Company_ID = C.ID"
			+ " WHERE UPPER(Users.Name) LIKE 'O''BRIEN%' AND ((Users.Age)>3 OR (Users.Deleted)=0)";
	private static final String QS_FROM = "select Users.Name, C.Name CompanyName from Users left join Companies C on Users.Company_ID = C.ID"
			+ " where Users.Name like N'O''Brien%' and (Users.Age > 3 or Users.Deleted = 0)";
	private static final String QO_FROM = "select Users.Name, C.Name CompanyName from Users left join Companies C on Users.Company_ID = C.ID"
			+ " where upper(Users.Name) like 'O''BRIEN%' and (Users.Age > 3 or Users.Deleted = 0)";
	/**
	 * PostgreSQL upper-cases the literal in SQL with upper(...) and appends % by || concatenation,
	 * instead of putting it in the literal.
	 */
	private static final String QP_FROM = "select Users.Name, C.Name CompanyName from Users left join Companies C on Users.Company_ID = C.ID"
			+ " where upper(Users.Name) like upper('O''Brien') || '%' and (Users.Age > 3 or Users.Deleted = 0)";

	/**
	 * Factories rather than instances, so every test invocation starts from a new, empty
	 * formatter.
	 */
	static Stream<Arguments> formatters() {
		// In the Oracle cases a second CTE numbers the rows with ROW_NUMBER and filters on RN,
		// while the others page one CTE with OFFSET plus FETCH NEXT or LIMIT. The QueryDSL strings
		// keep two spaces before order by, exactly as expected here.
		return Stream.of(
				Arguments.of("legacy SQL Server",
						(Supplier<SqlSelectFormatter>) SqlServerSqlSelectFormatter::new,
						(Supplier<SqlUpdateFormatter>) SqlServerSqlUpdateFormatter::new,
						SS_FROM + " ORDER BY UPPER(Users.Name) DESC",
						"WITH pagingCTE AS(" + SS_FROM + ") SELECT * FROM pagingCTE ORDER BY UPPER(Users.Name) DESC OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY",
						"UPDATE Users SET Name=N'O''Brien', Age=3 WHERE NOT ((Login)=N'jdoe' OR (Locked)=1)",
						"INSERT INTO Users (Name, Age) VALUES (N'O''Brien', 3)"),
				Arguments.of("legacy Oracle",
						(Supplier<SqlSelectFormatter>) OracleSqlSelectFormatter::new,
						(Supplier<SqlUpdateFormatter>) OracleSqlUpdateFormatter::new,
						OR_FROM + " ORDER BY UPPER(Users.Name) DESC",
						"WITH tmpPaging AS(" + OR_FROM + ") , pagingCTE AS(SELECT tmpPaging.*, ROW_NUMBER() OVER(ORDER BY UPPER(Users.Name) DESC) RN FROM tmpPaging)"
								+ "SELECT * FROM pagingCTE WHERE RN>20 AND RN<=30 ORDER BY RN",
						"UPDATE Users SET Name='O''Brien', Age=3 WHERE NOT ((Login)='jdoe' OR (Locked)=1)",
						"INSERT INTO Users (Name, Age) VALUES ('O''Brien', 3)"),
				Arguments.of("QueryDSL SQLSERVER",
						(Supplier<SqlSelectFormatter>) () -> new QueryDSLSqlSelectFormatter(DBType.SQLSERVER),
						(Supplier<SqlUpdateFormatter>) () -> new QueryDSLSqlUpdateFormatter(DBType.SQLSERVER),
						QS_FROM + " order by upper(Users.Name) desc",
						"WITH pagingCTE AS(" + QS_FROM + ") SELECT * FROM pagingCTE  order by upper(Users.Name) desc OFFSET 20 ROWS FETCH NEXT 10 ROWS ONLY",
						"update Users set Name = N'O''Brien', Age = 3 where not (Login = N'jdoe' or Locked = 1)",
						"insert into Users (Name, Age) values (N'O''Brien', 3)"),
				Arguments.of("QueryDSL ORACLE",
						(Supplier<SqlSelectFormatter>) () -> new QueryDSLSqlSelectFormatter(DBType.ORACLE),
						(Supplier<SqlUpdateFormatter>) () -> new QueryDSLSqlUpdateFormatter(DBType.ORACLE),
						QO_FROM + " order by upper(Users.Name) desc",
						"WITH tmpPaging AS(" + QO_FROM + ") , pagingCTE AS(SELECT tmpPaging.*, ROW_NUMBER() OVER( order by upper(Users.Name) desc) RN FROM tmpPaging)"
								+ "SELECT * FROM pagingCTE WHERE RN>20 AND RN<=30 ORDER BY RN",
						"update Users set Name = 'O''Brien', Age = 3 where not (Login = 'jdoe' or Locked = 1)",
						"insert into Users (Name, Age) values ('O''Brien', 3)"),
				Arguments.of("QueryDSL POSTGRESQL",
						(Supplier<SqlSelectFormatter>) () -> new QueryDSLSqlSelectFormatter(DBType.POSTGRESQL),
						(Supplier<SqlUpdateFormatter>) () -> new QueryDSLSqlUpdateFormatter(DBType.POSTGRESQL),
						QP_FROM + " order by upper(Users.Name) desc",
						"WITH pagingCTE AS(" + QP_FROM + ") SELECT * FROM pagingCTE  order by upper(Users.Name) desc OFFSET 20 LIMIT 10",
						"update Users set Name = 'O''Brien', Age = 3 where not (Login = 'jdoe' or Locked = 1)",
						"insert into Users (Name, Age) values ('O''Brien', 3)"));
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("formatters")
	void formatsSelectAndUpdate(String name, Supplier<SqlSelectFormatter> selectFormatter, Supplier<SqlUpdateFormatter> updateFormatter,
			String statement, String pagedStatement, String updateStatement, String insertStatement) {
		SqlSelectFormatter select = selectFormatter.get();
		select.setView("Users");
		select.addResultField("Users.Name");
		select.addResultField("C.Name", "CompanyName");
		select.addJoin("Companies", "C", "Users.Company_ID", "C.ID", (short) 1);
		// begins with, upper-cased, followed by a group of two conditions joined with OR
		select.addStringWhereField("O'Brien", "Users.Name", (short) 2, (short) 4);
		// Opens a group that the next two conditions fill; the output shows them inside one pair
		// of parentheses joined by OR, with the group joined to the name match by AND.
		select.addGroupingWhereField((short) 1, 1);
		select.addIntWhereField(3, "Users.Age", (short) 3, (short) -1, 2, (short) 0);
		// false is written as 0 in every dialect: Deleted = 0.
		select.addBooleanWhereField(false, "Users.Deleted", 1, (short) 2);
		// Each dialect sorts on UPPER(Users.Name) DESC, so the order does not depend on letter
		// case.
		select.addOrderByField("Users.Name", (short) 4, (short) 1);

		assertEquals(statement, select.getStatement());
		// page 2 of 10 rows: rows 21 to 30
		assertEquals(pagedStatement, select.getPagedStatement(2, 10));
		// only PostgreSQL needs WITH RECURSIVE; SQL Server and Oracle take a plain WITH
		assertEquals(name.endsWith("POSTGRESQL"), select.makeRecursiveCte("Links", "From_Id", "To_Id", "00001_0000000001", "previous_level", true)
				.startsWith("WITH RECURSIVE previous_level "));

		SqlUpdateFormatter update = updateFormatter.get();
		update.setView("Users");
		update.addStringField("Name", "O'Brien", false);
		update.addIntField("Age", 3);
		// Placed before the conditions, it negates them as a whole: NOT (Login = 'jdoe' OR Locked
		// = 1).
		update.addNotWhereField();
		update.addStringWhereField("jdoe", "Login", (short) 1, (short) -1, 2, (short) 1);
		// true is written as 1: Locked = 1.
		update.addBooleanWhereField(true, "Locked", 1, (short) 2);

		assertEquals(updateStatement, update.getUpdateStatement());
		// The same formatter gives both statements: the insert takes only the set fields, and the
		// where conditions are left out.
		assertEquals(insertStatement, update.getInsertStatement());
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("formatters")
	void formatsOneColumnIdTuples(String name, Supplier<SqlSelectFormatter> selectFormatter, Supplier<SqlUpdateFormatter> updateFormatter,
			String statement, String pagedStatement, String updateStatement, String insertStatement) {
		SqlSelectFormatter select = selectFormatter.get();
		select.setView("Users");
		select.addResultField("Users.Name");
		// One ID column and two one-value tuples; the check is only that the second ID appears as
		// a quoted literal, in every dialect.
		select.addIdTupleSetWhereField(List.of(List.of("00001_0000000001"), List.of("00001_0000000002")), List.of("Users.ID"));

		// contains rather than equals, so the shape of the generated condition may differ between
		// dialects.
		assertTrue(select.getStatement().contains("'00001_0000000002'"));
	}
}
