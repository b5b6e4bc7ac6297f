/*
 * Wraps one DFLib DataFrame as the plug-in's dataframe value; the row and column counts and the
 * column names are read from the table on every call, and the wrapper keeps no other state.
 */
package gama.extension.dataframe;

import org.dflib.DataFrame;

import gama.api.types.list.GamaList;
import gama.api.types.list.IList;

/** An {@link IDataFrame} over a DFLib DataFrame. */
public class GamaDataFrame implements IDataFrame {

	private final DataFrame dataFrame;

	public GamaDataFrame(DataFrame dataFrame) {
		this.dataFrame = dataFrame;
	}

	@Override
	public int getCols() {
		return dataFrame.width();
	}

	@Override
	public int getRows() {
		return dataFrame.height();
	}

	@Override
	public IList<String> getColumns() {
		return new GamaList<>(dataFrame.getColumnsIndex().toSeries().toList());
	}

	@Override
	public DataFrame getDataFrame() {
		return dataFrame;
	}
}
