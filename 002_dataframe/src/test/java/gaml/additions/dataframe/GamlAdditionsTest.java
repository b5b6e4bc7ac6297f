/*
 * Initializes the second module's registrations and checks that they give the same results as the
 * first module's: column and cell access, and an avro write read back through the dataframe type.
 */
package gaml.additions.dataframe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.runtime.IScope;
import gama.api.types.list.GamaList;

/** 002's own registrations, called as the host calls them, give what 001's give. */
class GamlAdditionsTest {

	static final IScope SCOPE = new IScope() {};

	static Object op(String name, Object... args) {
		return AbstractGamlAdditions.operator(SCOPE, name, args);
	}

	static GamaList<Object> list(Object... values) {
		return new GamaList<>(Arrays.asList(values));
	}

	@Test
	void registersTheSameOperators(@TempDir Path dir) throws Exception {
		new GamlAdditions().initialize();
		Object df = op("dataframe_with", list("id", "name"), list(list(1, "ann"), list(2, "bob")));
		assertEquals(List.of(List.of(1, 2), List.of("ann", "bob")), op("columns_list", df));
		assertEquals(List.of("ann", "bob"), op("column_at", df, "name"));
		assertEquals("bob", op("cell", df, 1, "name"));
		String path = dir.resolve("people.avro").toString();
		op("dataframe_file", path, df);
		// dataframe_file with only a path makes a new file object, and casting it through the
		// dataframe type reads the file just written.
		Object read = AbstractGamlAdditions.TM.get("dataframe").cast(SCOPE, op("dataframe_file", path), null, false);
		assertEquals(op("rows_list", df), op("rows_list", read));
	}
}
