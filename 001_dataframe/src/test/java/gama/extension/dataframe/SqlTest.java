/*
 * Runs the SQL operators against an in-memory H2 database, filled once before the tests with a
 * table of three people and an empty table to save into.
 */
package gama.extension.dataframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SqlTest extends HostTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the filling connection closes,
	 * and DATABASE_TO_LOWER returns column names in lower case, as the key checks expect.
	 */
	static final String URL = "jdbc:h2:mem:people;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";

	@BeforeAll
	static void fill() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, "sa", ""); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE people (id INT, name VARCHAR(20))");
			s.execute("INSERT INTO people VALUES (1, 'ann'), (2, 'bob'), (3, 'cy')");
			s.execute("CREATE TABLE saved (id INT, name VARCHAR(20))");
		}
	}

	@Test
	void loadSql() {
		Object df = op("load_sql", URL, "sa", "", "SELECT name, id FROM people WHERE id > 1 ORDER BY id DESC");
		// The column order and the row order both follow the query, not the table.
		assertEquals(List.of("name", "id"), field(df, "keys"));
		assertEquals(List.of(List.of("cy", 3), List.of("bob", 2)), op("rows_list", df));
	}

	@Test
	void loadTable() {
		assertEquals(List.of(1, 2, 3), op("column_at", op("load_table", URL, "sa", "", "people"), "id"));
	}

	@Test
	void saveTableThenLoadIt() {
		Object df = op("dataframe_with", list("name", "id"), list(list("dan", 7), list("eve", 8)));
		assertEquals(true, op("save_table", df, URL, "sa", "", "saved"));
		// Saving matches columns by name, so the frame's name and id columns land in the table's
		// id and name order.
		assertEquals(List.of(List.of(7, "dan"), List.of(8, "eve")), op("rows_list", op("load_table", URL, "sa", "", "saved")));
	}

	@Test
	void saveTableIntoAMissingTableFails() {
		Object df = op("dataframe_with", list("id"), list(list(1)));
		Exception e = assertThrows(RuntimeException.class, () -> op("save_table", df, URL, "sa", "", "missing"));
		// Saving into a table that does not exist fails, and the error message names that table.
		assertTrue(e.getMessage().contains("missing"), e.getMessage());
	}
}
