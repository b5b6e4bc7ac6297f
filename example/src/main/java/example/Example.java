package example;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.gaml.types.GamaFileType;
import gama.api.runtime.IScope;
import gaml.additions.dataframe.GamlAdditions;

/** Does the host's part: starts the plug-in, opens a dataframe file and prints it through the GAML names. */
public class Example {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: Example <file.xlsx|file.parquet|file.avro>");
			return;
		}
		new GamlAdditions().initialize();
		IScope scope = new IScope() {};
		Object df = AbstractGamlAdditions.TM.get("dataframe").cast(scope, GamaFileType.createFile(scope, args[0]), null, false);
		for (String attribute : new String[] { "rows", "columns", "keys" }) {
			System.out.println(attribute + ": " + AbstractGamlAdditions.field(scope, df, attribute));
		}
		System.out.println(AbstractGamlAdditions.operator(scope, "pretty_print", df));
	}
}
