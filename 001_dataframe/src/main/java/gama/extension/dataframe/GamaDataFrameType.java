package gama.extension.dataframe;

import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.ITypesManager;
import gama.api.runtime.IScope;

/** The GAML type dataframe: a dataframe as it is, or the contents of a dataframe file. */
public class GamaDataFrameType extends GamaType<IDataFrame> {

	public GamaDataFrameType(ITypesManager typesManager) {
		super(typesManager);
	}

	@Override
	public IDataFrame cast(IScope scope, Object obj, Object param, boolean copy) {
		if (obj instanceof IDataFrame df) return df;
		if (obj instanceof GamaDataFrameFile file) return file.getContents(scope);
		return null;
	}
}
