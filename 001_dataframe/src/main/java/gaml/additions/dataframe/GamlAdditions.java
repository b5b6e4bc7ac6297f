/*
 * Registers the dataframe type with GAMA, three attributes on it, the dataframe operators and the
 * dataframe file format. Each GAML name is bound to a static method of DataFrameOperators or to a
 * GamaDataFrameFile constructor. initialize runs four steps in a fixed order, so the type is
 * declared before any field, operator or file that takes or returns IDataFrame. Each operator
 * entry pairs a reflective Method or Constructor lookup with a lambda that makes the call at run
 * time by casting the raw operands, so the two must be changed together. Many GAML names are
 * overloaded and are told apart only by the type and count of their operands.
 */
package gaml.additions.dataframe;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.additions.IGamaGetter;
import gama.api.gaml.types.Cast;
import gama.api.gaml.types.GamaFileType;
import gama.api.types.list.IList;
import gama.extension.dataframe.DataFrameOperators;
import gama.extension.dataframe.GamaDataFrameFile;
import gama.extension.dataframe.GamaDataFrameType;
import gama.extension.dataframe.IDataFrame;

public class GamlAdditions extends AbstractGamlAdditions {

	/**
	 * Any NoSuchMethodException from a getMethod or getConstructor lookup below propagates out of
	 * initialize. One renamed or re-typed method in DataFrameOperators or GamaDataFrameFile
	 * therefore stops every registration after it.
	 */
	@Override
	public void initialize() throws SecurityException, NoSuchMethodException {
		initializeType();
		initializeVars();
		initializeOperator();
		initializeFile();
	}
	
	public void initializeType() {
		// Maps the GAML name dataframe to IDataFrame; every later registration refers to the type
		// through IDataFrame.class, which is why this step runs first.
		_type("dataframe", new GamaDataFrameType(TM), IDataFrame.class);
	}
	
	public void initializeVars() {
		// Each accessor casts args[0], the dataframe the attribute is read from, without a check.
		// columns reads getCols while keys reads getColumns, so these two attributes call
		// different getters.
		_field(IDataFrame.class, "columns", (scope, args) -> ((IDataFrame) args[0]).getCols(), 1, IDataFrame.class, 1, 0, 0);
		_field(IDataFrame.class, "rows", (scope, args) -> ((IDataFrame) args[0]).getRows(), 1, IDataFrame.class, 1, 0, 0);
		_field(IDataFrame.class, "keys", (scope, args) -> ((IDataFrame) args[0]).getColumns(), 5, IDataFrame.class, 5, 4, 0);
	}
	
	public void initializeOperator() throws SecurityException, NoSuchMethodException {

		// The first operand is cast to IList<String> and the second to IList<?>; both casts are
		// unchecked, so non-string elements in the first list are not caught here.
		_operator(new String[] { "dataframe_with" },
				DataFrameOperators.class.getMethod("dataframeWith", SC, LI, LI), null, AI, IDataFrame.class, F, 5035, -13, -13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.dataframeWith(scope, (IList<String>) target, (IList<?>) args1), F);

		// First of three join overloads, chosen by operand types: (dataframe, dataframe, string)
		// here, (dataframe, dataframe, list, string) next, and (dataframe, dataframe, list)
		// further down. All three resolve to methods named join in DataFrameOperators.
		_operator(new String[] { "join" },
				DataFrameOperators.class.getMethod("join", SC, IDataFrame.class, IDataFrame.class, S), null, AI, IDataFrame.class, T, 5035,
				-13, -13, -13,
				(IGamaGetter.Ternary) (scope, target, args1,
						args2) -> DataFrameOperators.join(scope, (IDataFrame) target, (IDataFrame) args1, (String) args2), F);

		// Four operands (target, other dataframe, list, string) need the Quaternary getter, which
		// passes them as target plus args1 to args3.
		_operator(new String[] { "join" },
				DataFrameOperators.class.getMethod("join", SC, IDataFrame.class, IDataFrame.class, LI, S), null, AI, IDataFrame.class, T,
				5035, -13, -13, -13,
				(IGamaGetter.Quaternary) (
						scope, target, args1, args2, args3) -> DataFrameOperators.join(scope, (IDataFrame) target, (IDataFrame) args1, (IList<String>) args2,
								(String) args3),
				F);

		// The last operand reaches dfFilter as a plain object with no conversion. The string
		// operand is cast directly, so any other type there throws ClassCastException.
		_operator(new String[] { "filter" },
				DataFrameOperators.class.getMethod("dfFilter", SC, IDataFrame.class, S, O), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,
				(IGamaGetter.Ternary) (
						scope, target, args1,
						args2) -> DataFrameOperators.dfFilter(scope, (IDataFrame) target, (String) args1, args2),
				F);

		// The three numeric operands go through Cast.asInt, so GAMA's int cast converts non-int
		// numbers instead of rejecting them. A one-operand pretty_print overload is registered
		// further down.
		_operator(new String[] { "pretty_print" },
				DataFrameOperators.class.getMethod("dfPrettyPrint", SC, IDataFrame.class, i, i, i), null, AI, S, T, 4, -13, -13, -13,
				(IGamaGetter.Quaternary) (scope, target, args1, args2,
						args3) -> DataFrameOperators.dfPrettyPrint(scope, (IDataFrame) target, Cast.asInt(scope, args1), Cast.asInt(scope, args2),
								Cast.asInt(scope, args3)),
				F);

		_operator(new String[] { "remove_empty" },
				DataFrameOperators.class.getMethod("dfRemoveEmpty", SC, IDataFrame.class, S), null, AI, IDataFrame.class, T, 5035, -13,
				-13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.dfRemoveEmpty(scope, (IDataFrame) target, (String) args1),
				F);

		// Two + overloads exist: dataframe + dataframe here and dataframe + list further down. The
		// Java methods share the name plus and differ only in the type of their second parameter.
		_operator(new String[] { "+" },
				DataFrameOperators.class.getMethod("plus", SC, IDataFrame.class, IDataFrame.class), null, AI, IDataFrame.class, T, 5035, -13,
				-13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.plus(scope, (IDataFrame) target, (IDataFrame) args1),
				F);

		// First of six iloc overloads, picked by operand types: (int) calls ilocRow, (int, list)
		// ilocRowCols, (int, int) iloc, (list) ilocRows, (list, list) iloc, and (list, int)
		// ilocRowsCol. Int operands always pass through Cast.asInt and list operands are cast to
		// IList<?>.
		_operator(new String[] { "iloc" },
				DataFrameOperators.class.getMethod("ilocRow", SC, IDataFrame.class, I), null, AI, LI, T, 5, 0, -13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.ilocRow(scope, (IDataFrame) target, Cast.asInt(scope, args1)),
				F);

		_operator(new String[] { "internal_at" },
				DataFrameOperators.class.getMethod("internal_at", SC, IDataFrame.class, LI), null, AI, LI, F, 5, 0, -13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.internal_at(scope, (IDataFrame) target, (IList<?>) args1),
				F);

		_operator(new String[] { "columns_list" },
				DataFrameOperators.class.getMethod("columnsList", SC, IDataFrame.class), null, AI, LI, T, 5, 5, -13, -13,
				(IGamaGetter.Unary) (scope, target) -> DataFrameOperators.columnsList(scope, (IDataFrame) target), F);

		// load_sql and load_table start from four strings rather than a dataframe, so even the
		// target operand is cast to String; a non-string operand throws ClassCastException.
		_operator(new String[] { "load_sql" },
				DataFrameOperators.class.getMethod("loadSql", SC, S, S, S, S), null, AI, IDataFrame.class, F, 5035, -13, -13, -13,
				(IGamaGetter.Quaternary) (scope, target, args1, args2,
						args3) -> DataFrameOperators.loadSql(scope, (String) target, (String) args1, (String) args2, (String) args3),
				F);

		_operator(new String[] { "row_at" }, DataFrameOperators.class.getMethod("rowAt", SC, IDataFrame.class, I), null, AI, LI, T, 5, 0,
				-13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.rowAt(scope, (IDataFrame) target, Cast.asInt(scope, args1)),
				F);

		_operator(new String[] { "load_table" },
				DataFrameOperators.class.getMethod("loadTable", SC, S, S, S, S), null, AI, IDataFrame.class, F, 5035, -13, -13, -13,
				(IGamaGetter.Quaternary) (scope, target, args1, args2,
						args3) -> DataFrameOperators.loadTable(scope, (String) target, (String) args1, (String) args2, (String) args3),
				F);

		// The index is converted with Cast.asInt while the string operand is cast directly, so
		// only the index accepts other numeric types.
		_operator(new String[] { "cell" },
				DataFrameOperators.class.getMethod("dfCell", SC, IDataFrame.class, I, S), null, AI, O, T, -13, -13, -13, -13,
				(IGamaGetter.Ternary) (scope, target, args1,
						args2) -> DataFrameOperators.dfCell(scope, (IDataFrame) target, Cast.asInt(scope, args1), (String) args2),
				F);

		// This one-operand overload calls the single-parameter dfPrettyPrint; it does not forward
		// fixed numbers to the four-parameter one.
		_operator(new String[] { "pretty_print" },
				DataFrameOperators.class.getMethod("dfPrettyPrint", SC, IDataFrame.class), null, AI, S, T, 4, -13, -13, -13,
				(IGamaGetter.Unary) (scope, target) -> DataFrameOperators.dfPrettyPrint(scope, (IDataFrame) target), F);
						
		// The list operand is passed on as IList<?>, so its element types are not checked here.
		_operator(new String[] { "+" },
				DataFrameOperators.class.getMethod("plus", SC, IDataFrame.class, LI), null, AI, IDataFrame.class, T, 5035, -13,
				-13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.plus(scope, (IDataFrame) target, (IList<?>) args1),
				F);
		
		// All three operands after the dataframe are cast straight to String, so each must already
		// be a string at run time.
		_operator(new String[] { "pivot" },
				DataFrameOperators.class.getMethod("dfPivot", SC, IDataFrame.class, S, S, S), null, AI, IDataFrame.class, T, 5035,
				-13, -13, -13,
				(IGamaGetter.Quaternary) (scope, target, args1, args2,
						args3) -> DataFrameOperators.dfPivot(scope, (IDataFrame) target, (String) args1, (String) args2, (String) args3),
				F);
		
		_operator(new String[] { "iloc" },
				DataFrameOperators.class.getMethod("ilocRowCols", SC, IDataFrame.class, I, LI), null, AI, LI, T, 5, 0, -13, -13,
				(IGamaGetter.Ternary) (scope, target, args1,
						args2) -> DataFrameOperators.ilocRowCols(scope, (IDataFrame) target, Cast.asInt(scope, args1), (IList<?>) args2),
				F);
	
		_operator(new String[] { "rows_list" },
				DataFrameOperators.class.getMethod("rowsList", SC, IDataFrame.class), null, AI, LI, T, 5, 5, -13, -13,
				(IGamaGetter.Unary) (scope, target) -> DataFrameOperators.rowsList(scope, (IDataFrame) target), F);
		
		// column_at has two overloads: this one takes a string and calls columnAtName. The one
		// further down takes an int, converted with Cast.asInt, and calls columnAtIndex.
		_operator(new String[] { "column_at" },
				DataFrameOperators.class.getMethod("columnAtName", SC, IDataFrame.class, S), null, AI, LI, T, 5, 0, -13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.columnAtName(scope, (IDataFrame) target, (String) args1),
				F);
		
		// Third join overload, with no trailing string. Its list is cast to IList<?>, while the
		// four-operand join casts to IList<String>.
		_operator(new String[] { "join" },
				DataFrameOperators.class.getMethod("join", SC, IDataFrame.class, IDataFrame.class, LI), null, AI, IDataFrame.class, T, 5035,
				-13, -13, -13,
				(IGamaGetter.Ternary) (scope, target, args1,
						args2) -> DataFrameOperators.join(scope, (IDataFrame) target, (IDataFrame) args1, (IList<?>) args2),
				F);
		
		_operator(new String[] { "select_columns" },
				DataFrameOperators.class.getMethod("dfSelectColumns", SC, IDataFrame.class, LI), null, AI, IDataFrame.class, T, 5035,
				-13, -13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.dfSelectColumns(scope, (IDataFrame) target, (IList<?>) args1),
				F);
		
				
		// This shares the Java name iloc with the (list, list) overload below. getMethod tells
		// them apart only by parameter classes, so changing either signature changes which method
		// each lookup finds.
		_operator(new String[] { "iloc" },
				DataFrameOperators.class.getMethod("iloc", SC, IDataFrame.class, I, I), null, AI, O, T, -13, -13, -13, -13,
				(IGamaGetter.Ternary) (scope, target, args1,
						args2) -> DataFrameOperators.iloc(scope, (IDataFrame) target, Cast.asInt(scope, args1), Cast.asInt(scope, args2)),
				F);
		
		_operator(new String[] { "iloc" },
				DataFrameOperators.class.getMethod("ilocRows", SC, IDataFrame.class, LI), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.ilocRows(scope, (IDataFrame) target, (IList<?>) args1),
				F);
		
		// save_table has five operands, the dataframe plus four strings, which is one more than
		// the Quaternary getter carries. Its lambda therefore reads the raw args array at indexes
		// 0 to 4.
		_operator(new String[] { "save_table" },
				DataFrameOperators.class.getMethod("saveTable", SC, IDataFrame.class, S, S, S, S), null, AI, B, F, -13, -13, -13, -13,
				(scope, args) -> DataFrameOperators.saveTable(scope, (IDataFrame) args[0], (String) args[1], (String) args[2],
						(String) args[3], (String) args[4]),
				F);
		
		_operator(new String[] { "iloc" },
				DataFrameOperators.class.getMethod("iloc", SC, IDataFrame.class, LI, LI), null, AI, IDataFrame.class, T, 5035,  -13, -13, -13,
				(IGamaGetter.Ternary) (scope, target, args1,
						args2) ->
						DataFrameOperators.iloc(scope, (IDataFrame) target, (IList<?>) args1, (IList<?>) args2),
								F);

		_operator(new String[] { "iloc" },
				DataFrameOperators.class.getMethod("ilocRowsCol", SC, IDataFrame.class, LI, I), null, AI, LI, T, 5, 0, -13, -13,
				(IGamaGetter.Ternary) (scope, target, args1,
						args2) -> DataFrameOperators.ilocRowsCol(scope, (IDataFrame) target, (IList<?>) args1, Cast.asInt(scope, args2)),
				F);

		_operator(new String[] { "column_at" },
				DataFrameOperators.class.getMethod("columnAtIndex", SC, IDataFrame.class, I), null, AI, LI, T, 5, 0, -13, -13,
				(IGamaGetter.Binary) (
						scope, target, args1) -> DataFrameOperators.columnAtIndex(scope, (IDataFrame) target, Cast.asInt(scope, args1)),
				F);
		
		// The new column's value is passed as a raw object without conversion, while the string
		// operand must already be a String.
		_operator(new String[] { "add_column" },
				DataFrameOperators.class.getMethod("dfAddColumn", SC, IDataFrame.class, S, O), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,
				(IGamaGetter.Ternary) (scope, target, args1,
						args2) -> DataFrameOperators.dfAddColumn(scope, (IDataFrame) target, (String) args1, args2),
				F);
	}

	public void initializeFile() throws SecurityException, NoSuchMethodException {

		// Registers the dataframe file type for the xlsx, parquet and avro extensions. Its builder
		// reads only args[0], cast to String.
		_file("dataframe", GamaDataFrameFile.class,
				(scope, args) -> new GamaDataFrameFile(scope, (String) args[0]), 5035, 4, -13, S("xlsx", "parquet", "avro"));

		// This operator has no Java method and builds its result directly: Cast.asString first
		// turns any operand into a string. verifyExtension then checks that string against the
		// extensions registered for the dataframe file type above.
		_operator(new String[] { "is_dataframe" }, null,
				"Returns true if the parameter is a dataframe file",
				I(new int[] { 0 }), B, true, 3, 0, 0, 0,
				 (scope, args) -> GamaFileType.verifyExtension("dataframe", Cast.asString(scope, args[0])), false);

		// Five dataframe_file overloads follow, each matched to a GamaDataFrameFile constructor by
		// getConstructor. Each lambda must pass its arguments in that constructor's order and
		// types. This first one takes only the path, like the file builder above.
		_operator(new String[] { "dataframe_file" },
				GamaDataFrameFile.class.getConstructor(SC, S), -13, I(new int[] { 0 }), GF, false, "dataframe",
				(scope, args) -> new GamaDataFrameFile(scope, (String) args[0]));

		_operator(new String[] { "dataframe_file" },
				GamaDataFrameFile.class.getConstructor(SC, S, S), -13, I(new int[] { 0 }), GF, false, "dataframe",
				(scope, args) -> new GamaDataFrameFile(scope, (String) args[0], (String) args[1]));

		// The third operand is converted with Cast.asBool rather than cast, so any value GAMA can
		// turn into a bool is accepted; the string operands must already be strings.
		_operator(new String[] { "dataframe_file" },
				GamaDataFrameFile.class.getConstructor(SC, S, S, B), -13, I(new int[] { 0 }), GF, false, "dataframe",
				(scope, args) -> new GamaDataFrameFile(scope, (String) args[0], (String) args[1], Cast.asBool(scope, args[2])));

		_operator(new String[] { "dataframe_file" },
				GamaDataFrameFile.class.getConstructor(SC, S, S, B, S), -13, I(new int[] { 0 }), GF, false, "dataframe",
				(scope, args) -> new GamaDataFrameFile(scope, (String) args[0], (String) args[1], Cast.asBool(scope, args[2]),
						(String) args[3]));

		// This overload takes a string and an existing IDataFrame. Whether it or the (string,
		// string) overload is chosen depends only on the type of the second operand.
		_operator(new String[] { "dataframe_file" },
				GamaDataFrameFile.class.getConstructor(SC, S, IDataFrame.class), -13, I(new int[] { 0 }), GF, false, "dataframe",
				(scope, args) -> new GamaDataFrameFile(scope, (String) args[0], (IDataFrame) args[1]));
	}

}
