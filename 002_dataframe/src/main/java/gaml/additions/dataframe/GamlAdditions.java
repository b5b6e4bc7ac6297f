/*
 * Registers the dataframe extension with the GAMA language: a dataframe type bound to IDataFrame,
 * three readable attributes on it, operators that forward to static methods of DataFrameOperators,
 * and a file type with its constructor operators. initialize runs the four registration steps in a
 * fixed order, with the type first, so the name dataframe is bound before the attributes and
 * operators that take IDataFrame are added. Each operator pairs a reflective lookup of its target
 * method with a lambda that casts the raw arguments and calls that method directly.
 */
package gaml.additions.dataframe;

import gama.api.additions.AbstractGamlAdditions;
import gama.api.additions.IGamaGetter.Binary;
import gama.api.additions.IGamaGetter.Unary;
import gama.api.gaml.types.Cast;
import gama.api.gaml.types.GamaFileType;
import gama.api.types.list.IList;
import gama.extension.dataframe.DataFrameOperators;
import gama.extension.dataframe.GamaDataFrameFile;
import gama.extension.dataframe.GamaDataFrameType;
import gama.extension.dataframe.IDataFrame;

public class GamlAdditions extends AbstractGamlAdditions {
	@Override
	public void initialize() throws SecurityException, NoSuchMethodException {
		// If initializeOperator throws NoSuchMethodException because a getMethod lookup finds no
		// match, the exception leaves initialize at once, so initializeFile never runs and the
		// remaining operators are not registered.
		initializeType();
		initializeVars();
		initializeOperator();
		initializeFile();
	}
	
	public void initializeType() {
		// Binds the GAML type name dataframe to the Java interface IDataFrame, with a new
		// GamaDataFrameType instance handling its values.
		this._type("dataframe", new GamaDataFrameType(this.TM), IDataFrame.class);
	}
	
	public void initializeVars() {
		// Each getter receives the owning dataframe as os[0]. The columns attribute reads getCols
		// while keys reads getColumns, so the two come from different accessors.
		this._field(IDataFrame.class, "columns", (scope,os)-> ((IDataFrame) os[0]).getCols(), 1, IDataFrame.class, 1, 0, 0);
		this._field(IDataFrame.class, "rows", (scope,os)-> ((IDataFrame) os[0]).getRows(), 1, IDataFrame.class, 1, 0, 0);
		this._field(IDataFrame.class, "keys", (scope,os)-> ((IDataFrame) os[0]).getColumns(), 5, IDataFrame.class, 5, 4, 0);
	}
	
	public void initializeOperator() throws SecurityException, NoSuchMethodException {
		// In operators whose first parameter is a dataframe, that argument arrives as a raw object
		// and is cast to IDataFrame. Integer arguments go through Cast.asInt, which converts with
		// the GAMA cast, while strings and lists use plain Java casts that throw
		// ClassCastException on a value of another class.
		this._operator(S("column_at"), DataFrameOperators.class.getMethod("columnAtIndex", SC, IDataFrame.class, I), null, AI, LI, T, 5, 0, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.columnAtIndex(scope, (IDataFrame) o, Cast.asInt(scope, o1)), F);
        
		this._operator(S("rows_list"), DataFrameOperators.class.getMethod("rowsList", SC, IDataFrame.class), null, AI, LI, T, 5, 5, -13, -13,(Unary) (scope,o) -> DataFrameOperators.rowsList(scope, (IDataFrame) o), F);
        
		// The third argument of filter is passed on uncast, as a plain Object, leaving its
		// interpretation to dfFilter.
		this._operator(S("filter"), DataFrameOperators.class.getMethod("dfFilter", SC, IDataFrame.class, S, O), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(scope,os) -> DataFrameOperators.dfFilter(scope, (IDataFrame) os[0], (String) os[1], os[2]), F);
        
		this._operator(S("remove_empty"), DataFrameOperators.class.getMethod("dfRemoveEmpty", SC, IDataFrame.class, S), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.dfRemoveEmpty(scope, (IDataFrame) o, (String) o1), F);
        
		this._operator(S("cell"), DataFrameOperators.class.getMethod("dfCell", SC, IDataFrame.class, I, S), null, AI, O, T, -13, -13, -13, -13,(scope,os) -> DataFrameOperators.dfCell(scope, (IDataFrame) os[0], Cast.asInt(scope, os[1]), (String) os[2]), F);
        
		// join is registered three times with the same first two dataframe arguments. The third is
		// a list here, a string further down, and a list plus a string in the last form; getMethod
		// picks the matching DataFrameOperators overload for each.
		this._operator(S("join"), DataFrameOperators.class.getMethod("join", SC, IDataFrame.class, IDataFrame.class, LI), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(scope,os) -> {

			return DataFrameOperators.join(scope, (IDataFrame) os[0], (IDataFrame)os[1], (IList)os[2]);
		}, F);
		
		this._operator(S("row_at"), DataFrameOperators.class.getMethod("rowAt", SC, IDataFrame.class, I), null, AI, LI, T, 5, 0, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.rowAt(scope, (IDataFrame) o, Cast.asInt(scope, o1)), F);
        
		// load_sql takes four strings and no dataframe, so it produces a new dataframe instead of
		// transforming an existing one.
		this._operator(S("load_sql"), DataFrameOperators.class.getMethod("loadSql", SC, S, S, S, S), null, AI, IDataFrame.class, F, 5035, -13, -13, -13,(scope,os) -> DataFrameOperators.loadSql(scope, (String) os[0], (String) os[1], (String) os[2], (String) os[3]), F);
        
		// iloc has six forms in this method: row with column list, row list with column, two ints
		// giving a single value, two lists giving a dataframe, a single row, and a row list giving
		// a dataframe.
		this._operator(S("iloc"), DataFrameOperators.class.getMethod("ilocRowCols", SC, IDataFrame.class, I, LI), null, AI, LI, T, 5, 0, -13, -13,(scope,os) -> DataFrameOperators.ilocRowCols(scope, (IDataFrame) os[0], Cast.asInt(scope, os[1]), (IList)os[2]), F);
        
		this._operator(S("iloc"), DataFrameOperators.class.getMethod("ilocRowsCol", SC, IDataFrame.class, LI, I), null, AI, LI, T, 5, 0, -13, -13,(scope,os) -> DataFrameOperators.ilocRowsCol(scope, (IDataFrame) os[0], (IList)os[1], Cast.asInt(scope, os[2])), F);
        
		// save_table receives the dataframe and four strings and returns whatever saveTable
		// returns as the operator result.
		this._operator(S("save_table"), DataFrameOperators.class.getMethod("saveTable", SC, IDataFrame.class,S, S, S,S), null, AI, B, F, -13, -13, -13, -13,(scope,os) -> DataFrameOperators.saveTable(scope,(IDataFrame)os[0], (String)os[1],(String)os[2],(String)os[3],(String)os[4]), F);
        
		this._operator(S("join"), DataFrameOperators.class.getMethod("join", SC, IDataFrame.class, IDataFrame.class, S), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(scope,os) -> DataFrameOperators.join(scope, (IDataFrame) os[0], (IDataFrame)os[1], (String) os[2]), F);
		
		this._operator(S("pivot"), DataFrameOperators.class.getMethod("dfPivot", SC, IDataFrame.class, S, S, S), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(scope,os) -> DataFrameOperators.dfPivot(scope, (IDataFrame) os[0], (String) os[1], (String) os[2], (String) os[3]), F);
        
		this._operator(S("load_table"), DataFrameOperators.class.getMethod("loadTable", SC, S, S, S, S), null, AI, IDataFrame.class, F, 5035, -13, -13, -13,(scope,os) -> DataFrameOperators.loadTable(scope, (String) os[0], (String) os[1], (String) os[2], (String) os[3]), F);
        
		// Second column_at form: it shares the name with the index version registered above and
		// differs only in taking a column name string as its second argument.
		this._operator(S("column_at"), DataFrameOperators.class.getMethod("columnAtName", SC, IDataFrame.class, S), null, AI, LI, T, 5, 0, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.columnAtName(scope, (IDataFrame) o, (String) o1), F);
        
		this._operator(S("join"), DataFrameOperators.class.getMethod("join", SC, IDataFrame.class, IDataFrame.class, LI, S), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(scope,os) -> DataFrameOperators.join(scope, (IDataFrame) os[0], (IDataFrame)os[1], (IList)os[2], (String)os[3]), F);
        
		this._operator(S("add_column"), DataFrameOperators.class.getMethod("dfAddColumn", SC, IDataFrame.class, S, O), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(scope,os) -> DataFrameOperators.dfAddColumn(scope, (IDataFrame) os[0], (String) os[1], os[2]), F);
        
		this._operator(S("pretty_print"), DataFrameOperators.class.getMethod("dfPrettyPrint", SC, IDataFrame.class), null, AI, S, T, 4, -13, -13, -13,(Unary) (scope,o) -> DataFrameOperators.dfPrettyPrint(scope, (IDataFrame) o), F);
        
		// internal_at passes its list argument straight to DataFrameOperators.internal_at without
		// converting its elements.
		this._operator(S("internal_at"), DataFrameOperators.class.getMethod("internal_at", SC, IDataFrame.class, LI), null, AI, LI, F, 5, 0, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.internal_at(scope, (IDataFrame) o, (IList)o1), F);
        
		// Second pretty_print form: the three extra arguments are each converted through
		// Cast.asInt before dfPrettyPrint receives them.
		this._operator(S("pretty_print"), DataFrameOperators.class.getMethod("dfPrettyPrint", SC, IDataFrame.class, i, i, i), null, AI, S, T, 4, -13, -13, -13,(scope,os) -> DataFrameOperators.dfPrettyPrint(scope, (IDataFrame)os[0], Cast.asInt(scope, os[1]), Cast.asInt(scope, os[2]), Cast.asInt(scope, os[3])), F);
        
		this._operator(S("iloc"), DataFrameOperators.class.getMethod("iloc", SC, IDataFrame.class, I, I), null, AI, O, T, -13, -13, -13, -13,(scope,os) -> DataFrameOperators.iloc(scope, (IDataFrame) os[0], Cast.asInt(scope, os[1]), Cast.asInt(scope, os[2])), F);
        
		this._operator(S("iloc"), DataFrameOperators.class.getMethod("iloc", SC, IDataFrame.class, LI, LI), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(scope,os) -> DataFrameOperators.iloc(scope, (IDataFrame) os[0], (IList)os[1], (IList)os[2]), F);
        
		this._operator(S("iloc"), DataFrameOperators.class.getMethod("ilocRow", SC, IDataFrame.class, I), null, AI, LI, T, 5, 0, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.ilocRow(scope, (IDataFrame) o, Cast.asInt(scope, o1)), F);
        
		// The + operator is registered twice for a dataframe on the left: here with a list on the
		// right, and further down with another dataframe. Each calls the matching plus overload.
		this._operator(S("+"), DataFrameOperators.class.getMethod("plus", SC, IDataFrame.class, LI), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.plus(scope, (IDataFrame) o, (IList)o1), F);
        
		// dataframe_with builds a dataframe from two lists only, with no existing dataframe as
		// input.
		this._operator(S("dataframe_with"), DataFrameOperators.class.getMethod("dataframeWith", SC, LI, LI), null, AI, IDataFrame.class, F, 5035, -13, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.dataframeWith(scope, (IList)o, (IList)o1), F);
        
		this._operator(S("+"), DataFrameOperators.class.getMethod("plus", SC, IDataFrame.class, IDataFrame.class), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.plus(scope, (IDataFrame) o, (IDataFrame) o1), F);
        
		this._operator(S("iloc"), DataFrameOperators.class.getMethod("ilocRows", SC, IDataFrame.class, LI), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.ilocRows(scope, (IDataFrame) o, (IList)o1), F);
        
		this._operator(S("select_columns"), DataFrameOperators.class.getMethod("dfSelectColumns", SC, IDataFrame.class, LI), null, AI, IDataFrame.class, T, 5035, -13, -13, -13,(Binary) (scope,o,o1) -> DataFrameOperators.dfSelectColumns(scope, (IDataFrame) o, (IList)o1), F);
        
		this._operator(S("columns_list"), DataFrameOperators.class.getMethod("columnsList", SC, IDataFrame.class), null, AI, LI, T, 5, 5, -13, -13,(Unary) (scope,o) -> DataFrameOperators.columnsList(scope, (IDataFrame) o), F);
        
	}
	
	public void initializeFile() throws SecurityException, NoSuchMethodException {
		// Declares the dataframe file type for the extensions xlsx, parquet and avro. Its builder
		// turns the first argument, a path string, into a GamaDataFrameFile.
		this._file("dataframe", GamaDataFrameFile.class, (scope,os)-> new GamaDataFrameFile(scope, (String) os[0]), 5035, 4, -13, S("xlsx", "parquet","avro"));
		// Unlike the other operators here, is_dataframe has no reflective target and carries a
		// description string. It converts its argument with Cast.asString and checks it through
		// GamaFileType.verifyExtension against the dataframe file type.
		this._operator(S("is_dataframe"), null, "Returns true if the parameter is a dataframe file", I(0), B, true, 3, 0, 0, 0,(scope,os) -> GamaFileType.verifyExtension("dataframe", Cast.asString(scope,os[0])), false);
		// Each dataframe_file form is resolved with getConstructor, so a missing constructor
		// signature throws NoSuchMethodException and the forms after it are not registered.
		this._operator(S("dataframe_file"), GamaDataFrameFile.class.getConstructor(SC,S), -13, I(0), GF, false, "dataframe",(scope,os)-> new GamaDataFrameFile(scope, (String) os[0]));
		this._operator(S("dataframe_file"), GamaDataFrameFile.class.getConstructor(SC,S, S), -13, I(0), GF, false, "dataframe",(scope,os)-> new GamaDataFrameFile(scope, (String) os[0], (String) os[1]));
		// The third argument goes through Cast.asBool, while the string arguments are cast
		// directly.
		this._operator(S("dataframe_file"), GamaDataFrameFile.class.getConstructor(SC,S, S, B), -13, I(0), GF, false, "dataframe",(scope,os)-> new GamaDataFrameFile(scope, (String) os[0], (String) os[1], Cast.asBool(scope, os[2])));
		this._operator(S("dataframe_file"), GamaDataFrameFile.class.getConstructor(SC,S, S, B, S), -13, I(0), GF, false, "dataframe",(scope,os)-> new GamaDataFrameFile(scope, (String) os[0], (String) os[1], Cast.asBool(scope, os[2]), (String) os[3]));
		// This form takes an existing dataframe as its second argument instead of further strings,
		// tying a file path to data already in memory.
		this._operator(S("dataframe_file"), GamaDataFrameFile.class.getConstructor(SC,S, IDataFrame.class), -13, I(0), GF, false, "dataframe",(scope,os)-> new GamaDataFrameFile(scope, (String) os[0], (IDataFrame) os[1]));
	}
}
