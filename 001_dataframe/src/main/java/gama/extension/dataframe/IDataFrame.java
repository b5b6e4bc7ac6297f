package gama.extension.dataframe;

import org.dflib.DataFrame;

import gama.api.types.list.IList;

/** The GAML dataframe: a table of named columns. */
public interface IDataFrame {

	/** The number of columns. */
	int getCols();

	/** The number of rows. */
	int getRows();

	/** The column names, in order. */
	IList<String> getColumns();

	/** The table itself, which the operators read and never change. */
	DataFrame getDataFrame();
}
