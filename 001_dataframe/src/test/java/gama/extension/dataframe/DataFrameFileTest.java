/*
 * Checks dataframe files through the host's registered names: writing then reading in each of the
 * three formats, the xlsx sheet, header and range options, replacing a workbook, and which paths
 * count as dataframe files.
 */
package gama.extension.dataframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.dflib.DataFrame;
import org.dflib.excel.Excel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.gaml.types.GamaFileType;

class DataFrameFileTest extends HostTest {

	@TempDir
	Path dir;

	/**
	 * Casting with the registered dataframe type turns a file into its contents.
	 */
	static Object contents(Object file) {
		return AbstractGamlAdditions.TM.get("dataframe").cast(SCOPE, file, null, false);
	}

	static Object rows(Object file) {
		return op("rows_list", contents(file));
	}

	@ParameterizedTest
	@ValueSource(strings = { "xlsx", "parquet", "avro" })
	void writesAndReadsBack(String format) {
		String path = dir.resolve("people." + format).toString();
		Object df = op("dataframe_with", list("name", "score"), list(list("ann", 1.5), list("bob", 2.0)));
		// The rows must match three times: in the file returned by the write, after a fresh read
		// by path, and through the host's generic file factory.
		assertEquals(op("rows_list", df), rows(op("dataframe_file", path, df)));
		Object read = op("dataframe_file", path);
		assertEquals(List.of("name", "score"), field(contents(read), "keys"));
		assertEquals(op("rows_list", df), rows(read));
		assertEquals(op("rows_list", df), rows(GamaFileType.createFile(SCOPE, path)));
	}

	@Test
	void readsTheSheetHeaderAndRangeAsked() {
		String path = dir.resolve("two.xlsx").toString();
		Excel.save(Map.of("first", DataFrame.foldByRow("x").of("no"),
				"second", DataFrame.foldByRow("a", "b", "c").of("a1", "b1", "c1", "a2", "b2", "c2")), path);
		assertEquals(List.of(List.of("a1", "b1", "c1"), List.of("a2", "b2", "c2")), rows(op("dataframe_file", path, "second")));
		Object noHeader = contents(op("dataframe_file", path, "second", false));
		// Without a header, the names row becomes ordinary data, so row 0 is a, b, c.
		assertEquals(List.of("a", "b", "c"), op("row_at", noHeader, 0));
		Object range = contents(op("dataframe_file", path, "second", true, "B1:C2"));
		assertEquals(List.of("b", "c"), field(range, "keys"));
		assertEquals(List.of(List.of("b1", "c1")), op("rows_list", range));
		// The new write replaces the whole workbook, so both old sheets are gone and an unnamed
		// read finds only the new one.
		op("dataframe_file", path, op("dataframe_with", list("y"), list(list("new"))));
		assertEquals(List.of(List.of("new")), rows(op("dataframe_file", path)));
	}

	@Test
	void isDataframe() {
		assertTrue((Boolean) op("is_dataframe", "data/people.parquet"));
		assertFalse((Boolean) op("is_dataframe", "data/people.txt"));
		// An unsupported extension fails in the constructor, and the message names the path.
		Exception e = assertThrows(IllegalArgumentException.class, () -> op("dataframe_file", "people.txt"));
		assertTrue(e.getMessage().contains("people.txt"), e.getMessage());
	}
}
