/*
 * Exercises each dataframe operator by its registered GAML name on small frames, mostly the
 * three-row people frame. Results are compared as plain row and column lists rather than as
 * frames. The cases cover numbers matched by value, appending rows and frames, positional access,
 * pivot, the join kinds and the error text for an unknown column.
 */
package gama.extension.dataframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class DataFrameOperatorsTest extends HostTest {

	static List<?> rows(Object df) {
		return (List<?>) op("rows_list", df);
	}

	@Test
	void dataframeWithAndItsAttributes() {
		Object df = op("dataframe_with", list("id", "name"), list(list(1, "a"), list(2, "b")));
		assertEquals(2, field(df, "rows"));
		assertEquals(2, field(df, "columns"));
		assertEquals(List.of("id", "name"), field(df, "keys"));
	}

	@Test
	void prettyPrint() {
		String all = (String) op("pretty_print", people());
		assertTrue(all.contains("id") && all.contains("score") && all.contains("bob"), all);
		// All ten rows must print with no ellipsis, because the one-argument print sets no row or
		// width limit.
		Object many = op("dataframe_with", list("n"), list(IntStream.range(0, 10).mapToObj(n -> list(n)).toArray()));
		String text = (String) op("pretty_print", many);
		assertTrue(text.contains("9") && !text.contains("..."), text);
		String cut = (String) op("pretty_print", people(), 1, 2, 3);
		// With one row, two columns and width three, only ann's row shows, score is dropped and
		// name is cut to n.. .
		assertTrue(cut.contains("n..") && !cut.contains("bob") && !cut.contains("score"), cut);
	}

	@Test
	void filterComparesNumbersByValue() {
		// The int 2 matches the double 2.0 because both are Numbers and are compared as doubles.
		assertEquals(List.of(List.of(2, "bob", 2.0)), rows(op("filter", people(), "score", 2)));
		assertEquals(List.of(List.of(1, "ann", 1.5)), rows(op("filter", people(), "name", "ann")));
	}

	@Test
	void removeEmpty() {
		Object df = op("+", people(), list(4, null, 4.0));
		// The appended row has a null name; remove_empty drops it together with the empty-named
		// row, which leaves ids 1 and 2.
		assertEquals(List.of(1, 2), op("column_at", op("remove_empty", df, "name"), "id"));
	}

	@Test
	void plusAppendsRowsAndDataframes() {
		Object more = op("dataframe_with", list("name", "id"), list(list("cy", 9)));
		// Frames are stacked by column name, so more's id and name line up with people's columns,
		// and its missing score comes back null.
		assertEquals(Arrays.asList(9, "cy", null), op("row_at", op("+", people(), more), 3));
		assertEquals(List.of(4, "dan", 4.5), op("row_at", op("+", people(), list(4, "dan", 4.5)), 3));
	}

	@Test
	void iloc() {
		Object df = people();
		assertEquals(List.of(2, "bob", 2.0), op("iloc", df, 1));
		// The column list picks values and sets their order: positions 2 then 0 give the score
		// first, then the id.
		assertEquals(List.of(2.0, 2), op("iloc", df, 1, list(2, 0)));
		assertEquals("bob", op("iloc", df, 1, 1));
		assertEquals(List.of(List.of(3, "", 3.0), List.of(1, "ann", 1.5)), rows(op("iloc", df, list(2, 0))));
		assertEquals(List.of(List.of(3.0, 3)), rows(op("iloc", df, list(2), list(2, 0))));
		assertEquals(List.of("", "ann"), op("iloc", df, list(2, 0), 1));
	}

	@Test
	void rowsAndColumns() {
		Object df = people();
		assertEquals(List.of(3, "", 3.0), op("row_at", df, 2));
		assertEquals(List.of(2, "bob", 2.0), op("internal_at", df, list(1)));
		// internal_at looks at the type of its first index: an int selects a row, a string selects
		// a column.
		assertEquals(List.of("ann", "bob", ""), op("internal_at", df, list("name")));
		assertEquals(List.of(1.5, 2.0, 3.0), op("column_at", df, "score"));
		assertEquals(List.of(1, 2, 3), op("column_at", df, 0));
		assertEquals(List.of(List.of(1, 2, 3), List.of("ann", "bob", ""), List.of(1.5, 2.0, 3.0)), op("columns_list", df));
		assertEquals(List.of(List.of(1, "ann", 1.5), List.of(2, "bob", 2.0), List.of(3, "", 3.0)), rows(df));
		assertEquals("bob", op("cell", df, 1, "name"));
	}

	@Test
	void pivot() {
		Object sales = op("dataframe_with", list("shop", "month", "total"),
				list(list("x", "jan", 1), list("x", "feb", 2), list("y", "jan", 3)));
		Object df = op("pivot", sales, "shop", "month", "total");
		assertEquals(List.of("shop", "jan", "feb"), field(df, "keys"));
		// Shop values become rows and month values become columns; shop y has no feb total, so
		// that cell is null.
		assertEquals(List.of(List.of("x", 1, 2), Arrays.asList("y", 3, null)), rows(df));
	}

	@Test
	void selectAndAddColumns() {
		Object df = op("select_columns", people(), list("score", "id"));
		assertEquals(List.of(List.of(1.5, 1), List.of(2.0, 2), List.of(3.0, 3)), rows(df));
		assertEquals(List.of(1.5, 1, "x"), op("row_at", op("add_column", df, "tag", list("x", "y", "z")), 0));
		assertEquals(List.of(true, true, true), op("column_at", op("add_column", df, "ok", true), "ok"));
	}

	@Test
	void join() {
		Object ages = op("dataframe_with", list("id", "age"), list(list(1, 30), list(2, 40), list(7, 50)));
		// Only ids present on both sides are kept, and the result holds both id columns, so each
		// row has five values.
		assertEquals(List.of(List.of(1, "ann", 1.5, 1, 30), List.of(2, "bob", 2.0, 2, 40)), rows(op("join", people(), ages, "id")));
		assertEquals(2, field(op("join", people(), ages, list("id")), "rows"));
		assertEquals(3, field(op("join", people(), ages, list("id"), "left"), "rows"));
		// A left join keeps all three people; a full join also adds ages' id 7, which makes four
		// rows.
		assertEquals(4, field(op("join", people(), ages, list("id"), "full"), "rows"));
	}

	@Test
	void aMissingColumnIsNamed() {
		for (Object[] args : new Object[][] { { "filter", people(), "age", 1 }, { "column_at", people(), "age" },
				{ "select_columns", people(), list("age") }, { "cell", people(), 0, "age" } }) {
			Exception e = assertThrows(IllegalArgumentException.class, () -> op((String) args[0], Arrays.copyOfRange(args, 1, args.length)));
			// Each of these operators must fail with an IllegalArgumentException whose message
			// names the unknown column age.
			assertTrue(e.getMessage().contains("age"), e.getMessage());
		}
	}
}
