/*
 * Reads and writes a dataframe file in one of three formats, chosen from the text after the path's
 * last dot. Every constructor ends in the five-argument one, which checks the format before
 * anything else happens. The writing constructor saves to disk at once and sets the buffer itself;
 * otherwise fillBuffer reads the file. Xlsx is opened with Apache POI so that a sheet can be
 * chosen and cut to a range before DFLib's sheet loader reads it. Parquet is converted through an
 * in-memory Avro container both ways, so DFLib's Avro loader and saver decide the column types.
 */
package gama.extension.dataframe;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.avro.file.DataFileStream;
import org.apache.avro.file.DataFileWriter;
import org.apache.avro.generic.GenericData;
import org.apache.avro.generic.GenericDatumReader;
import org.apache.avro.generic.GenericDatumWriter;
import org.apache.avro.generic.GenericRecord;
import org.apache.parquet.avro.AvroParquetReader;
import org.apache.parquet.avro.AvroParquetWriter;
import org.apache.parquet.conf.PlainParquetConfiguration;
import org.apache.parquet.hadoop.ParquetFileWriter;
import org.apache.parquet.hadoop.ParquetReader;
import org.apache.parquet.hadoop.ParquetWriter;
import org.apache.parquet.io.LocalInputFile;
import org.apache.parquet.io.LocalOutputFile;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.dflib.DataFrame;
import org.dflib.avro.Avro;
import org.dflib.excel.Excel;
import org.dflib.excel.SheetLoader;

import gama.api.runtime.IScope;
import gama.api.types.file.GamaFile;

/**
 * A dataframe stored as an xlsx, a parquet or an avro file, told apart by the path's extension. Parquet
 * records pass to and from DFLib as Avro records. The sheet, header and range apply to xlsx only.
 */
public class GamaDataFrameFile extends GamaFile<IDataFrame> {

	private final String format;
	private final String sheet;
	private final boolean header;
	private final String range;

	public GamaDataFrameFile(IScope scope, String path) {
		this(scope, path, null, true, null);
	}

	public GamaDataFrameFile(IScope scope, String path, String sheet) {
		this(scope, path, sheet, true, null);
	}

	public GamaDataFrameFile(IScope scope, String path, String sheet, Boolean header) {
		this(scope, path, sheet, header, null);
	}

	/** Only the cells of the Excel range, such as B2:D10; with a header its first row holds the names. */
	public GamaDataFrameFile(IScope scope, String path, String sheet, Boolean header, String range) {
		super(scope, path);
		// lastIndexOf gives -1 when there is no dot, so the whole path becomes the format and
		// fails the check below; "b.parquet" gives "parquet", and "B.XLSX" is refused because case
		// matters.
		this.format = path.substring(path.lastIndexOf('.') + 1);
		// The message carries the whole path, so a caller can see which file was refused.
		if (!List.of("xlsx", "parquet", "avro").contains(format))
			throw new IllegalArgumentException("Not a dataframe file (xlsx, parquet or avro): " + path);
		this.sheet = sheet;
		this.header = header;
		this.range = range;
	}

	/** Writes the dataframe to the path in the format its extension names; it is then the file's contents. */
	public GamaDataFrameFile(IScope scope, String path, IDataFrame df) {
		// Going through the one-path constructor runs the extension check before anything is
		// written and leaves sheet, header and range at their defaults.
		this(scope, path);
		DataFrame d = df.getDataFrame();
		try {
			switch (format) {
				case "xlsx" -> {
					Files.deleteIfExists(Path.of(path)); // DFLib would keep the sheets of an existing workbook
					// The sheet is always named Sheet1; since the old file was deleted, it is the
					// only sheet, so a later read without a sheet name finds it.
					Excel.saveSheet(d, path, "Sheet1");
				}
				case "parquet" -> writeParquet(d);
				// Only avro reaches this branch, because the constructor refused every other
				// extension.
				default -> Avro.save(d, path);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// The written dataframe is set as the buffer directly, so this file's contents are the
		// caller's own object.
		buffer = df;
	}

	@Override
	protected void fillBuffer(IScope scope) {
		try {
			buffer = new GamaDataFrame(switch (format) {
				case "xlsx" -> readSheet();
				case "parquet" -> readParquet();
				default -> Avro.load(path);
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private DataFrame readSheet() throws IOException {
		try (InputStream in = new FileInputStream(path); Workbook workbook = WorkbookFactory.create(in)) {
			// With no sheet name the first sheet is read; POI's getSheet returns null for a name
			// that no sheet has.
			Sheet s = sheet == null ? workbook.getSheetAt(0) : workbook.getSheet(sheet);
			// Cells outside the range are deleted before loading, so the loader sees only that
			// block; with B1:C2 and a header, b and c become the names and b1, c1 the only row.
			if (range != null) keepOnly(s, CellRangeAddress.valueOf(range));
			return (header ? SheetLoader.of().firstRowAsHeader() : SheetLoader.of()).load(s);
		}
	}

	/** Removes every cell outside the range from the sheet in memory. */
	private static void keepOnly(Sheet s, CellRangeAddress cells) {
		// Rows and, below, cells are first copied into lists, so nothing is removed from the sheet
		// while its own iterator is walking it.
		List<Row> rows = new ArrayList<>();
		s.forEach(rows::add);
		for (Row row : rows) {
			// Both getRowNum and containsRow count rows from 0, so row 1 in Excel is row 0 here.
			if (!cells.containsRow(row.getRowNum())) {
				s.removeRow(row);
				continue;
			}
			List<Cell> rowCells = new ArrayList<>();
			row.forEach(rowCells::add);
			for (Cell cell : rowCells) if (!cells.containsColumn(cell.getColumnIndex())) row.removeCell(cell);
		}
	}

	private DataFrame readParquet() throws IOException {
		ByteArrayOutputStream avro = new ByteArrayOutputStream();
		try (ParquetReader<GenericRecord> reader = AvroParquetReader
				.<GenericRecord> builder(new LocalInputFile(Path.of(path)), new PlainParquetConfiguration()).withDataModel(GenericData.get()).build()) {
			// The first record supplies the schema, and every later record is written with that
			// same schema.
			GenericRecord record = reader.read();
			try (DataFileWriter<GenericRecord> writer = new DataFileWriter<>(new GenericDatumWriter<>(record.getSchema()))) {
				writer.create(record.getSchema(), avro);
				// The loop begins with the record already read, so the first record is also
				// written.
				for (; record != null; record = reader.read()) writer.append(record);
			}
		}
		// Closing the writer at the end of its try block flushes the container into the byte
		// buffer before DFLib loads it.
		return Avro.load(avro.toByteArray());
	}

	private void writeParquet(DataFrame d) throws IOException {
		ByteArrayOutputStream avro = new ByteArrayOutputStream();
		// DFLib writes the frame as an Avro container in memory; that container's schema and
		// records then feed the Parquet writer.
		Avro.save(d, avro);
		try (DataFileStream<GenericRecord> records = new DataFileStream<>(new ByteArrayInputStream(avro.toByteArray()), new GenericDatumReader<>());
				ParquetWriter<GenericRecord> writer = AvroParquetWriter.<GenericRecord> builder(new LocalOutputFile(Path.of(path)))
						.withSchema(records.getSchema()).withDataModel(GenericData.get()).withConf(new PlainParquetConfiguration())
						.withWriteMode(ParquetFileWriter.Mode.OVERWRITE).build()) {
			// OVERWRITE mode replaces any existing file at the path instead of failing on it.
			for (GenericRecord record : records) writer.write(record);
		}
	}
}
