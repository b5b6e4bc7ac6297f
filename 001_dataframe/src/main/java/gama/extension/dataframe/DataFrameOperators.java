package gama.extension.dataframe;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import org.dflib.DataFrame;
import org.dflib.Hasher;
import org.dflib.JoinType;
import org.dflib.Series;
import org.dflib.builder.DataFrameArrayAppender;
import org.dflib.jdbc.Jdbc;
import org.dflib.jdbc.connector.JdbcConnector;
import org.dflib.join.Join;
import org.dflib.print.TabularPrinter;

import gama.api.gaml.types.Cast;
import gama.api.runtime.IScope;
import gama.api.types.list.GamaList;
import gama.api.types.list.IList;

/**
 * The dataframe operators that GamlAdditions binds to GAML names. Rows and columns are 0-based positions
 * unless named; every operator returns a new dataframe and leaves its operands as they are.
 */
public class DataFrameOperators {

	public static IDataFrame dataframeWith(IScope scope, IList<String> names, IList<?> rows) {
		return of(append(DataFrame.byArrayRow(names.toArray(new String[0])).appender(), rows));
	}

	public static String dfPrettyPrint(IScope scope, IDataFrame df) {
		return new TabularPrinter(Integer.MAX_VALUE, Integer.MAX_VALUE).toString(df.getDataFrame());
	}

	/** At most maxRows rows and the first maxColumns columns, each cell cut to maxWidth characters. */
	public static String dfPrettyPrint(IScope scope, IDataFrame df, int maxRows, int maxColumns, int maxWidth) {
		DataFrame d = df.getDataFrame();
		return new TabularPrinter(maxRows, maxWidth).toString(d.cols(IntStream.range(0, Math.min(maxColumns, d.width())).toArray()).select());
	}

	/** The rows whose value in the column equals the value; numbers compare by value. */
	public static IDataFrame dfFilter(IScope scope, IDataFrame df, String column, Object value) {
		return where(df, column, v -> v instanceof Number a && value instanceof Number b ? a.doubleValue() == b.doubleValue() : Objects.equals(v, value));
	}

	public static IDataFrame dfRemoveEmpty(IScope scope, IDataFrame df, String column) {
		return where(df, column, v -> v != null && !"".equals(v));
	}

	/** The rows of the second dataframe below those of the first, columns matched by name. */
	public static IDataFrame plus(IScope scope, IDataFrame df, IDataFrame other) {
		return of(df.getDataFrame().vConcat(other.getDataFrame()));
	}

	/** The list appended as one new row, its values in column order. */
	public static IDataFrame plus(IScope scope, IDataFrame df, IList<?> row) {
		DataFrame d = df.getDataFrame();
		return of(d.vConcat(append(DataFrame.byArrayRow(d.getColumnsIndex()).appender(), List.of(row))));
	}

	public static IList<?> ilocRow(IScope scope, IDataFrame df, Integer row) {
		return row(df.getDataFrame(), row, IntStream.range(0, df.getCols()).toArray());
	}

	public static IList<?> ilocRowCols(IScope scope, IDataFrame df, Integer row, IList<?> columns) {
		return row(df.getDataFrame(), row, positions(scope, columns));
	}

	public static Object iloc(IScope scope, IDataFrame df, Integer row, Integer column) {
		return df.getDataFrame().get(column, row);
	}

	public static IDataFrame ilocRows(IScope scope, IDataFrame df, IList<?> rows) {
		return of(df.getDataFrame().rows(positions(scope, rows)).select());
	}

	public static IDataFrame iloc(IScope scope, IDataFrame df, IList<?> rows, IList<?> columns) {
		return of(df.getDataFrame().rows(positions(scope, rows)).cols(positions(scope, columns)).select());
	}

	public static IList<?> ilocRowsCol(IScope scope, IDataFrame df, IList<?> rows, Integer column) {
		return new GamaList<>(df.getDataFrame().getColumn(column).select(positions(scope, rows)).toList());
	}

	public static IList<?> rowAt(IScope scope, IDataFrame df, Integer row) {
		return ilocRow(scope, df, row);
	}

	/** The host's df[index]: an int index gives that row, a string index that column. */
	public static IList<?> internal_at(IScope scope, IDataFrame df, IList<?> index) {
		return index.get(0) instanceof String column ? columnAtName(scope, df, column) : ilocRow(scope, df, Cast.asInt(scope, index.get(0)));
	}

	public static IList<?> columnsList(IScope scope, IDataFrame df) {
		return new GamaList<>(IntStream.range(0, df.getCols()).mapToObj(c -> columnAtIndex(scope, df, c)).toList());
	}

	public static IList<?> rowsList(IScope scope, IDataFrame df) {
		return new GamaList<>(IntStream.range(0, df.getRows()).mapToObj(r -> ilocRow(scope, df, r)).toList());
	}

	public static IList<?> columnAtName(IScope scope, IDataFrame df, String column) {
		return new GamaList<>(df.getDataFrame().getColumn(column).toList());
	}

	public static IList<?> columnAtIndex(IScope scope, IDataFrame df, Integer column) {
		return new GamaList<>(df.getDataFrame().getColumn(column).toList());
	}

	public static Object dfCell(IScope scope, IDataFrame df, Integer row, String column) {
		return df.getDataFrame().get(column, row);
	}

	public static IDataFrame dfPivot(IScope scope, IDataFrame df, String rowsColumn, String columnsColumn, String valuesColumn) {
		return of(df.getDataFrame().pivot().rows(rowsColumn).cols(columnsColumn).vals(valuesColumn));
	}

	public static IDataFrame dfSelectColumns(IScope scope, IDataFrame df, IList<?> columns) {
		DataFrame d = df.getDataFrame();
		return of(d.cols(d.getColumnsIndex().positions(columns.toArray(new String[0]))).select());
	}

	/** A new last column: a list gives one value per row, any other value is repeated in every row. */
	public static IDataFrame dfAddColumn(IScope scope, IDataFrame df, String name, Object value) {
		DataFrame d = df.getDataFrame();
		return of(d.colsAppend(name).merge(value instanceof List<?> values ? Series.ofIterable(values) : Series.ofVal(value, d.height())));
	}

	public static IDataFrame join(IScope scope, IDataFrame df, IDataFrame other, String key) {
		return join(scope, df, other, new GamaList<>(List.of(key)), "inner");
	}

	public static IDataFrame join(IScope scope, IDataFrame df, IDataFrame other, IList<?> keys) {
		return join(scope, df, other, new GamaList<>(keys.stream().map(String.class::cast).toList()), "inner");
	}

	/** One row per matching pair on the key columns, with the columns of both; how is inner, left, right or full. */
	public static IDataFrame join(IScope scope, IDataFrame df, IDataFrame other, IList<String> keys, String how) {
		Hasher hasher = Hasher.of(keys.get(0));
		for (String key : keys.subList(1, keys.size())) hasher = hasher.and(key);
		return of(new Join(JoinType.valueOf(how), df.getDataFrame(), other.getDataFrame()).on(hasher).select());
	}

	/** Runs the SQL query as given. */
	public static IDataFrame loadSql(IScope scope, String url, String user, String password, String sql) {
		return of(connector(url, user, password).sqlLoader(sql).load());
	}

	public static IDataFrame loadTable(IScope scope, String url, String user, String password, String table) {
		return of(connector(url, user, password).tableLoader(table).load());
	}

	/** Inserts the rows into the existing table, columns matched by name. */
	public static Boolean saveTable(IScope scope, IDataFrame df, String url, String user, String password, String table) {
		connector(url, user, password).tableSaver(table).save(df.getDataFrame());
		return true;
	}

	private static JdbcConnector connector(String url, String user, String password) {
		return Jdbc.connector(url).userName(user).password(password).build();
	}

	private static IDataFrame of(DataFrame dataFrame) {
		return new GamaDataFrame(dataFrame);
	}

	private static DataFrame append(DataFrameArrayAppender appender, List<?> rows) {
		for (Object row : rows) appender.append(((List<?>) row).toArray());
		return appender.toDataFrame();
	}

	private static IDataFrame where(IDataFrame df, String column, Predicate<Object> test) {
		DataFrame d = df.getDataFrame();
		return of(d.rows(d.getColumn(column).locate(test)).select());
	}

	private static IList<?> row(DataFrame d, int row, int[] columns) {
		return new GamaList<>(IntStream.of(columns).mapToObj(c -> d.get(c, row)).toList());
	}

	private static int[] positions(IScope scope, List<?> values) {
		return values.stream().mapToInt(v -> Cast.asInt(scope, v)).toArray();
	}
}
