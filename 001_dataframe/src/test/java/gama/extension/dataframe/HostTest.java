package gama.extension.dataframe;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.runtime.IScope;
import gama.api.types.list.GamaList;
import gama.api.types.list.IList;
import gaml.additions.dataframe.GamlAdditions;

/** Starts the plug-in as the host does and calls its GAML names through the host's registry. */
abstract class HostTest {

	static final IScope SCOPE = new IScope() {};

	@BeforeAll
	static void initialize() throws Exception {
		new GamlAdditions().initialize();
	}

	static Object op(String name, Object... args) {
		return AbstractGamlAdditions.operator(SCOPE, name, args);
	}

	static Object field(Object df, String name) {
		return AbstractGamlAdditions.field(SCOPE, df, name);
	}

	static IList<Object> list(Object... values) {
		return new GamaList<>(Arrays.asList(values));
	}

	/** id, name and score of three people; the third has an empty name. */
	static Object people() {
		return op("dataframe_with", list("id", "name", "score"), list(list(1, "ann", 1.5), list(2, "bob", 2.0), list(3, "", 3.0)));
	}
}
