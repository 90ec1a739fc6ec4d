/*
 * Builds a jxl Excel workbook from the query results described by a TableModel and writes it to a
 * caller-supplied stream. Callers must run createNewWorkbook first, then doJob or addOneRow, and
 * finally saveAndCloseWorkbook. doJob fetches rows through SearchDataListDel and builds a
 * three-row header: two display rows plus a field-name row that is later hidden. It writes and
 * merges that header, then writes the data rows, a total row and the hidden columns. Dictionary
 * lists for validation go in extra columns to the right of the data. The methods share
 * currentRowIndex as the next row to write, and columnMapping as the map from column name to sheet
 * column. They also share columnMaxWidth for width tracking and hiddenColumnSet for the columns
 * hidden at the end.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.CellView;
import jxl.SheetSettings;
import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCell;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * 导出Excel。
 */
public class ExportExcelDel extends BaseDelegate {
	/**
	 * Set by createNewWorkbook and cleared by saveAndCloseWorkbook; every write method needs it to
	 * be non-null.
	 */
	private WritableWorkbook workbook = null;

	/**
	 * One slot per header column, allocated in writeHeader, so a resized cell must sit within the
	 * header's column count.
	 */
	private int[] columnMaxWidth = null;

	/**
	 * Key is the column name without HIDDEN_MARK; value is its sheet column. Column 0 holds row
	 * tags, so data columns start at 1. The key set also drives which fields exportData and
	 * exportTotal write.
	 */
	private HashMap<String, Integer> columnMapping = null;

	/**
	 * Filled from three sources: column 0, header columns whose field name carries HIDDEN_MARK,
	 * and dictionary list columns. setHiddenColumn hides them all at the end.
	 */
	private HashSet<Integer> hiddenColumnSet = null;

	/**
	 * -1 while no workbook is open; each row writer advances it past the rows it wrote.
	 */
	private int currentRowIndex = -1;

	/**
	 * Optional; when present, doJob lets it build the query condition instead of clearing
	 * whereCondition.
	 */
	private ExcelConditionDel excelConditionDel = null;

	/**
	 * Placed in column 0 of both display rows; formatHeader finds the rows to merge by an exact
	 * match on this value.
	 */
	private static final String DISPLAY_NAME = "displayName:";

	/**
	 * Placed in column 0 of the field-name row; formatHeader hides the row whose first cell equals
	 * it.
	 */
	private static final String FIELD_NAME = "fieldName:";

	/** 总计标识 */
	private static final String TOTAL_MARK = "total:";

	/** 标题分组标识 */
	private static final String GROUP_MARK = "?G#-_-!";

	/** 标题组结束标识 */
	private static final String GROUP_END_MARK = "?G#-_-!E#!";

	/** 必填项标识 */
	private static final String REQUIRED_MARK = "*";

	/** 不显示标识 */
	private static final String HIDDEN_MARK = "?H#-_-!";

	/** 转化值字段标识 */
	private static final String TRANS_MARK = "TRANS_";

	/** 普通行标识 */
	public static final int NORMAL_TAG = 0;

	/** 题目行标识 */
	public static final int TITLE_TAG = 1;

	public ExportExcelDel(ActionContext contex) {
		super(contex);
	}

	/**
	 * 默认的单页签。
	 * 
	 * @return
	 */
	private WritableSheet getDefaultSheet() {
		// All writes go to index 0, the "Report" sheet created in createNewWorkbook.
		return workbook.getSheet(0);
	}

	private void addCell(WritableCell cell) throws RowsExceededException,
			WriteException {
		// Defaults to resizing the column to fit the cell.
		addCell(cell, true);
	}

	/**
	 * 加入单元格，同时重调整列宽。
	 * 
	 * @param cell
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	private void addCell(WritableCell cell, boolean resize)
			throws RowsExceededException, WriteException {
		// A null cell is ignored, so nothing is written and no width changes.
		if (cell == null) {
			return;
		}

		// 默认单页签
		final WritableSheet sheet = getDefaultSheet();

		sheet.addCell(cell);

		if (resize) {
			final int columnIndex = cell.getColumn();
			int width = 0;

			// Numbers are measured by their text with thousands grouping and two decimals,
			// matching how they display. For example, a measured length of 8 gives (8*2+1)*12/10 =
			// 20 after integer division.
			if (cell instanceof jxl.write.Number) {
				final DecimalFormat df = new DecimalFormat("#,##0.00");

				double value = 0.;

				try {
					// Contents that do not parse leave value at 0, which is measured as "0.00".
					value = Double.parseDouble(cell.getContents());
				} catch (final NumberFormatException e) {
					// Ignore...
				}

				// 按格式化后的字符长度估算列宽，放大1.2倍。
				width = (FMPContex.getStrLength(df.format(value)) * 2 + 1) * 12 / 10;
			} else {
				// 按字符长度估算列宽，放大1.2倍。
				width = (FMPContex.getStrLength(cell.getContents()) * 2 + 1)
						* 12 / 10;
			}

			// Widths only grow, from the floor of 9 set in writeHeader; the sheet is touched only
			// when a wider cell appears.
			if (width > columnMaxWidth[columnIndex]) {
				columnMaxWidth[columnIndex] = width;
				sheet.setColumnView(columnIndex, width);
			}
		}
	}

	/**
	 * 创建新工作簿。
	 * 
	 * @param os
	 * @throws IOException
	 */
	public void createNewWorkbook(OutputStream os) throws IOException {
		// jxl writes the workbook to this stream only when saveAndCloseWorkbook calls write().
		workbook = Workbook.createWorkbook(os);

		// 默认单页签
		workbook.createSheet("Report", 0);

		// Resets row and column state so a new export starts at the top row with empty mappings.
		currentRowIndex = 0;

		columnMapping = new HashMap<String, Integer>();

		hiddenColumnSet = new HashSet<Integer>();
	}

	/**
	 * 保存并关闭工作簿。
	 * 
	 * @throws IOException
	 * @throws WriteException
	 */
	public void saveAndCloseWorkbook() throws WriteException, IOException {
		// Row, mapping and width state are cleared even when no workbook is open.
		currentRowIndex = -1;

		columnMapping = null;

		columnMaxWidth = null;

		if (workbook != null) {
			// write() must come before close() for the content to reach the stream.
			workbook.write();

			workbook.close();

			workbook = null;
		}
	}

	/**
	 * 把列加入到表头结构中。 <li>
	 * 依据列名及TableField对象，设定显示文字及链接字段名，加入到表头结构中。
	 * <li>
	 * 已加入的列不再重复加入。
	 * 
	 * @param tableField
	 * @param colName
	 * @param desc
	 * @param fieldName
	 * @param displayRow1
	 * @param displayRow2
	 */
	private void addColumn(final TableField tableField, String colName,
			String desc, ArrayList<String> fieldName,
			ArrayList<String> displayRow1, ArrayList<String> displayRow2) {
		// 已加入的列跳过。
		if (columnMapping.containsKey(colName.replace(HIDDEN_MARK, ""))) {
			// Duplicates are found by name with HIDDEN_MARK removed, so a name with and without
			// the marker counts as one column.
			return;
		}

		// The index is fieldName's current size, which is the position this column is about to
		// take. This keeps columnMapping aligned with all three header rows.
		columnMapping.put(colName.replace(HIDDEN_MARK, ""), fieldName.size());

		// 处理标识。
		if (tableField.getRequired()) {
			// The required and hidden marks change only the header text; columnMapping already
			// holds the bare name.
			colName = REQUIRED_MARK + colName;
		}

		if (tableField.getHiddenInList()) {
			colName += HIDDEN_MARK;
		}

		fieldName.add(colName);

		// Each branch adds exactly one entry to each display row, so all three rows stay the same
		// length. An ungrouped column puts its description in row 1 and "" in row 2, and
		// formatHeader merges it down over both rows.
		if (tableField.getHiddenInList()) {
			// 隐藏列不分组。
			displayRow1.add(desc);

			displayRow2.add("");
		} else if (tableField.getGroupEnd()) {
			// A group ending at this field gets GROUP_END_MARK, which formatHeader uses to end the
			// horizontal merge at this column.
			displayRow1
					.add(tableField.getListGroupName() + GROUP_END_MARK);

			displayRow2.add(desc);
		} else if (!"".equals(tableField.getListGroupName())) {
			// A grouped field puts the group name with GROUP_MARK in row 1 and its description in
			// row 2. Neighbouring columns with the same group name merge into one cell spanning
			// them.
			displayRow1.add(tableField.getListGroupName() + GROUP_MARK);

			displayRow2.add(desc);
		} else {
			displayRow1.add(desc);

			displayRow2.add("");
		}
	}

	/**
	 * 取得表头结构。
	 * 
	 * @param tableModel
	 * @param sqlResult
	 * @return
	 */
	private List<List<String>> getHeaderList(final TableModel tableModel,
			final List<?> sqlResult) {
		// Row order is display row 1, display row 2, then the field-name row, each starting with a
		// tag in column 0.
		final ArrayList<List<String>> header = new ArrayList<List<String>>();

		final ArrayList<String> fieldName = new ArrayList<String>();

		final ArrayList<String> displayRow1 = new ArrayList<String>();

		final ArrayList<String> displayRow2 = new ArrayList<String>();

		// 字段名行放在显示行之后，后续会被隐藏。
		header.add(displayRow1);

		header.add(displayRow2);

		header.add(fieldName);

		fieldName.add(FIELD_NAME);

		displayRow1.add(DISPLAY_NAME);

		displayRow2.add(DISPLAY_NAME);

		// With a null result, the header holds only the tag column.
		if (sqlResult != null) {
			final HashSet<String> transColumnSet = new HashSet<String>();

			ArrayList<String> mayTransColumnAry;

			Iterator<TableField> it = null;

			String colName = null;

			TableField tableField = null;

			String desc = null;

			// 隐藏字段名，最后加入。
			final ArrayList<String> hiddenFieldName = new ArrayList<String>();

			// Candidates are TRANS_-prefixed names of fields shown in the list.
			mayTransColumnAry = new ArrayList<String>();

			// 加载可能转化的明细列数组。
			it = tableModel.fields.values().iterator();

			while (it.hasNext()) {
				tableField = it.next();

				// 显示在列表中。
				if (!tableField.getHiddenInList()) {
					mayTransColumnAry.add(TRANS_MARK
							+ tableField.getColName());
				}
			}

			it = null;

			// 找出包含转化值的字段。
			for (final Object row : sqlResult) {
				// Each row is cast unchecked to a map from column name to value.
				final Map<String, Object> map = (Map<String, Object>) row;

				// 逐行判断mayTransColumnAry中的列是否包含在其中。

				for (int i = mayTransColumnAry.size(); i-- > 0;) {
					colName = mayTransColumnAry.get(i);
					if (map.containsKey(colName)) {
						mayTransColumnAry.remove(i);
						transColumnSet.add(colName);
					}
				}
			}
			mayTransColumnAry = null;

			// 加入主字段。
			it = tableModel.fields.values().iterator();

			// Shown columns are added in field iteration order; hidden ones are held back so they
			// land after all shown columns.
			while (it.hasNext()) {
				tableField = it.next();

				// 不在列表中创建时跳过。
				if (!tableField.getCreateInList()) {
					continue;
				}

				colName = tableField.getColName();

				desc = tableField.getDesc();

				String transColName;

				transColName = TRANS_MARK + colName;

				// When a translated value exists, the TRANS_ column is shown under the field's
				// description. The raw field is deferred with HIDDEN_MARK so it ends up in a
				// hidden column.
				if (transColumnSet.contains(transColName)) {
					// 有转化值时，显示转化值列，原字段作为隐藏列。
					hiddenFieldName.add(colName + HIDDEN_MARK);
					addColumn(tableField, transColName, desc, fieldName, displayRow1, displayRow2);
				} else if (tableField.getHiddenInList()) {
					// 隐藏列保存起来。
					hiddenFieldName.add(colName);
				} else {
					addColumn(tableField, colName, desc, fieldName, displayRow1, displayRow2);
				}
			}

			// 最后加入隐藏列。
			it = null;
			// Deferred names are looked up with the marker stripped, and names with no field are
			// skipped. Each is added with an empty description, so its header text stays blank.
			for(String name:hiddenFieldName){
				tableField = tableModel.fields.get(name.replace(HIDDEN_MARK, ""));
				if( tableField== null)continue;
				addColumn(tableField, name, "", fieldName, displayRow1, displayRow2);
			}
		}

		return header;
	}

	/**
	 * 写表头到Excel。
	 * 
	 * @param header
	 * @throws WriteException
	 */
	private void writeHeader(final List<List<String>> header)
			throws WriteException {
		// Row 0 sets the count for all rows; addColumn keeps the rows equal in length.
		final int headerColumnCount = header.get(0).size();

		// 重设列宽
		columnMaxWidth = new int[headerColumnCount];

		// Every column starts at width 9; addCell only ever widens it.
		Arrays.fill(columnMaxWidth, 9);

		final WritableCellFormat headerFormat = new WritableCellFormat(
				new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));

		headerFormat.setAlignment(Alignment.CENTRE);

		headerFormat.setVerticalAlignment(VerticalAlignment.CENTRE);

		headerFormat.setBackground(Colour.LIGHT_GREEN);

		headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

		Label cell = null;

		// Each header row is written at currentRowIndex, which then advances. Afterwards
		// currentRowIndex points at the first row below the header.
		for (final List<String> row : header) {
			final String firstCell = row.get(0);

			// The field-name row is not measured because formatHeader hides it.
			final boolean needResize = !firstCell.contains(FIELD_NAME);

			for (int j = 0; j < headerColumnCount; j++) {
				// Markers are stripped only from the written text; header keeps them for
				// formatHeader.
				cell = new Label(j, currentRowIndex,
						row.get(j).replace(GROUP_END_MARK, "")
								.replace(GROUP_MARK, "").replace(HIDDEN_MARK, ""), headerFormat);

				// A cell containing GROUP_MARK, which includes group-end cells, is not measured. A
				// group name spans merged columns and should not widen a single one.
				addCell(cell, row.get(j).contains(GROUP_MARK) ? false
						: needResize);
			}

			currentRowIndex++;
		}
	}

	/**
	 * 表头Excel格式设定
	 * 
	 * @param header
	 * @param startRowIndex
	 * @throws WriteException
	 */
	private void formatHeader(final List<List<String>> header,
			final int startRowIndex) throws RowsExceededException, WriteException {
		// 默认单页签
		final WritableSheet sheet = getDefaultSheet();

		final int headerRowCount = header.size();

		final int headerColumnCount = header.get(0).size();

		// 隐藏存有字段行。
		int hiddenRowIndex = 0;

		// With getHeaderList's layout this stops at index 2.
		while ((hiddenRowIndex < headerRowCount)
				&& !FIELD_NAME.equals(header.get(hiddenRowIndex).get(0))) {
			hiddenRowIndex++;
		}

		final CellView hiddenView = new CellView();

		hiddenView.setHidden(true);

		// Header indices are relative, so startRowIndex turns them into sheet rows.
		sheet.setRowView(hiddenRowIndex + startRowIndex, hiddenView);

		// 字段名带隐藏标识的列隐藏。
		hiddenColumnSet.add(0); // 第一列固定为隐藏列。

		// Column 0 is always hidden; other columns are hidden when their field-name cell carries
		// HIDDEN_MARK.
		for (int i = 1; i < headerColumnCount; i++) {
			final String fieldName = header.get(hiddenRowIndex).get(i);

			if( fieldName != null &&  fieldName.contains(HIDDEN_MARK)){
				hiddenColumnSet.add(i);
			}
		}

		// 找出分组的起始结束标志行。
		int displayStartRowIndex = 0;

		// Display rows are the consecutive rows tagged DISPLAY_NAME, which are indices 0 and 1
		// here.
		while (displayStartRowIndex < headerRowCount
				&& !DISPLAY_NAME.equals(header.get(displayStartRowIndex).get(0))) {
			displayStartRowIndex++;
		}

		int endRowIndex = displayStartRowIndex;

		while (endRowIndex < headerRowCount
				&& DISPLAY_NAME.equals(header.get(endRowIndex).get(0))) {
			endRowIndex++;
		}

		String cellString = null;

		for (int i = displayStartRowIndex; i < endRowIndex; i++) {
			// j advances by the span just merged, so cells already covered are not visited again.
			for (int j = 1; j < headerColumnCount;) {
				cellString = header.get(i).get(j);

				// Empty cells are the lower halves of columns already merged down from the row
				// above.
				if ((cellString == null) || "".equals(cellString)) {
					j++;

					continue;
				}

				// 横向处理
				int sameColumn = 1;

				// A group cell extends over following cells equal to it and takes in the first
				// group-end cell, then stops. For example, "G"+GROUP_MARK, "G"+GROUP_MARK,
				// "G"+GROUP_END_MARK at columns 3 to 5 gives sameColumn 3.
				if (cellString.contains(GROUP_MARK)) {
					for (; j + sameColumn < headerColumnCount; sameColumn++) {
						final String nextCellString = header.get(i).get(
								j + sameColumn);

						if (nextCellString == null) {
							break;
						} else if (nextCellString.contains(GROUP_END_MARK)) {
							sameColumn++;

							break;
						} else if (!cellString.equals(nextCellString)) {
							break;
						}
					}
				}

				// 纵向处理
				int sameRow = 1;

				boolean needMergeRow = true;

				// Following display rows are absorbed while every cell under the span is "". An
				// ungrouped column with its description in row 1 and "" in row 2 gets sameRow 2.
				for (int k = 1; k + i < endRowIndex; k++) {
					needMergeRow = true;

					for (int l = 0; l < sameColumn; l++) {
						if (!"".equals(header.get(i + k).get(j + l))) {
							needMergeRow = false;

							break;
						}
					}

					if (needMergeRow) {
						sameRow++;
					} else {
						break;
					}
				}

				// 纵向或横向需要进行单元格合并时。
				if ((sameRow > 1) || (sameColumn > 1)) {
					// The merge covers columns j to j+sameColumn-1 and sheet rows startRowIndex+i
					// to startRowIndex+i+sameRow-1.
					sheet.mergeCells(j, startRowIndex + i, j + sameColumn - 1,
							startRowIndex + i + sameRow - 1);
				}

				j += sameColumn;
			}
		}

		// 参照标头，冻结。
		final SheetSettings settings = sheet.getSettings();

		// writeHeader has already moved currentRowIndex below the header, so freezing there keeps
		// every header row in view.
		settings.setVerticalFreeze(currentRowIndex);
	}

	/**
	 * 创建Excel文件头。
	 * 
	 * @param tableModel
	 * @param sqlResult
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	private void createHeader(final TableModel tableModel,
			final List<?> sqlResult) throws RowsExceededException, WriteException {
		// The start row is captured here because writeHeader advances currentRowIndex, and
		// formatHeader needs the header's first row.
		int startRowIndex = currentRowIndex;

		final List<List<String>> header = getHeaderList(tableModel, sqlResult);

		if ((header == null) || (header.size() == 0)) {
			return;
		}

		writeHeader(header);

		formatHeader(header, startRowIndex);
	}

	/**
	 * 设定Excel个别字段单元格字典验证
	 * 
	 * @param tableModel
	 * @throws RowsExceededException
	 * @throws WriteException
	 */
	private Map<String, WritableCellFeatures> getValidationDataMap(
			final TableModel tableModel) throws RowsExceededException,
			WriteException {
		// 输出结果
		final HashMap<String, WritableCellFeatures> map = new HashMap<String, WritableCellFeatures>();

		// 输出Excel列Key
		Iterator<String> keyIt = columnMapping.keySet().iterator();

		// 默认单页签
		final WritableSheet sheet = getDefaultSheet();

		// 导入字典列起始位置。
		final int validationListStartColumn = sheet.getColumns();

		// Lists start on the first data row, in columns to the right of the header, taken from
		// sheet.getColumns().
		final int validationListStartRow = currentRowIndex;

		int validationListCount = 0;

		while (keyIt.hasNext()) {
			String key = keyIt.next();

			// Keys with no field in the model, or fields hidden in the list, get no validation.
			final TableField tableField = tableModel.fields.get(key);

			if ((tableField == null) || tableField.getHiddenInList()) {
				continue;
			}

			final String dicType = tableField.getDicType();

			if ((dicType == null) || "".equals(dicType)) {
				continue;
			}

			final Map<String, String> dicMap = tableField.getDicMap(null);

			// 字典为空时。
			if ((dicMap == null) || (dicMap.size() <= 0)) {
				continue;
			}

			ArrayList<String> dicValue = new ArrayList<String>();

			// The dictionary's values, not its keys, become the allowed entries.
			dicValue.addAll(dicMap.values());

			final int dicSize = dicValue.size();

			// Each dictionary field takes the next free column after the previous list.
			final int validationListColumn = validationListStartColumn + validationListCount;

			for (int i = 0; i < dicSize; i++) {
				final Label cell = new Label(validationListColumn,
						validationListStartRow + i, dicValue.get(i));

				sheet.addCell(cell);
			}

			// 加入隐藏列
			hiddenColumnSet.add(validationListColumn);

			// 设定字典验证的参照行范围。
			final WritableCellFeatures features = new WritableCellFeatures();

			// The range spans exactly the list's rows; for example, a start row of 3 with 4 values
			// gives rows 3 to 6.
			features.setDataValidationRange(validationListColumn,
					validationListStartRow, validationListColumn,
					validationListStartRow + dicValue.size() - 1);

			// 加入输出结果。
			map.put(key, features);

			validationListCount++;
		}

		return map;

	}

	/**
	 * 导出数据节点。
	 * 
	 * @param tableModel
	 * @param sqlResult
	 * @throws WriteException
	 */
	private void exportData(final TableModel tableModel, final List<?> sqlResult)
			throws WriteException {

		final WritableCellFormat numberFormat = new WritableCellFormat(
				NumberFormats.FORMAT4);

		numberFormat.setFont(new WritableFont(WritableFont.ARIAL, 11));

		numberFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

		final WritableCellFormat dataFormat = new WritableCellFormat(
				new WritableFont(WritableFont.ARIAL, 11));

		dataFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

		// key：字段，value：带验证的列内容。
		Map<String, WritableCellFeatures> cellFeatures = getValidationDataMap(tableModel);

		// 输出Excel列Key
		Iterator<String> keyIt = null;

		// Each result row becomes one sheet row at currentRowIndex. This relies on createHeader
		// having filled columnMapping and columnMaxWidth.
		for (final Object obj : sqlResult) {
			Map<String, Object> line = (Map<String, Object>) obj;

			// 按照列键值处理。
			keyIt = columnMapping.keySet().iterator();

			while (keyIt.hasNext()) {
				final String key = keyIt.next();

				// TRANS_ columns are written while their raw field is handled, not on their own.
				if (key.startsWith(TRANS_MARK)) {
					continue;
				}

				final TableField tableField = tableModel.fields.get(key);

				String value = null;

				/*
				 * 有转化值字段(TRANS_)时取真值，并输出转化值列；否则取转化后的值。
				 */
				if (tableField == null) {
					value = "";
				} else if (line.containsKey(TRANS_MARK + key)) {
					// The raw column gets the true value, and the TRANS_ column, if it is in the
					// header, gets the translated text.
					value = tableField.getTrueValue(line);

					// 转化值列在表头中存在时才输出。
					if (columnMapping.containsKey(TRANS_MARK + key)) {
						addCell(new Label(columnMapping.get(TRANS_MARK + key),
								currentRowIndex, tableField.getTransValue(line),
								dataFormat));
					}
				} else {
					value = tableField.getTransValue(line);
				}

				WritableCell cell = null;

				if (tableField == null) {
					cell = new Label(columnMapping.get(key), currentRowIndex, "", dataFormat);
				} else if (tableField.getWebTypeExt().startsWith("money")) {
					final double moneyValue = Double.valueOf(value.replace(",",""));

					cell = new jxl.write.Number(columnMapping.get(key),
							currentRowIndex, moneyValue, numberFormat);
				} else {
					cell = new Label(columnMapping.get(key), currentRowIndex, value,
							dataFormat);
				}

				// 设定字典验证。
				if (cellFeatures.containsKey(key)) {
					// Each cell gets its own features object, copied from the field's shared
					// template.
					cell.setCellFeatures(new WritableCellFeatures(cellFeatures
							.get(key)));
				}

				addCell(cell);
			}

			currentRowIndex++;
		}
	}

	/**
	 * 导出合计。
	 * 
	 * @param tableModel
	 * @param totalResult
	 * @throws WriteException
	 */
	private void exportTotal(final TableModel tableModel,
			final Map<String, Object> totalResult) throws WriteException {
		Iterator<String> keyIt;

		final WritableCellFormat totalFormat = new WritableCellFormat(
				new WritableFont(WritableFont.ARIAL, 11));

		totalFormat.setBorder(Border.ALL, BorderLineStyle.THIN);

		boolean hasTotal = false;

		keyIt = columnMapping.keySet().iterator();

		while (keyIt.hasNext()) {
			final String key = keyIt.next();

			final TableField tableField = tableModel.fields.get(key);

			if (tableField == null) {
				continue;
			}

			// Totals are looked up by field name; null or empty totals produce no cell.
			Object totalValue = totalResult.get(key);

			if ((totalValue == null) || "".equals(totalValue)) {
				continue;
			} else if (tableField.getDispType().startsWith("money")) {
				String moneyValue = totalValue.toString();

				final DecimalFormat df = new DecimalFormat("#,##0.00");

				try {
					moneyValue = df.format(Double.parseDouble(moneyValue));
				} catch (final NumberFormatException e) {
				}

				totalValue = moneyValue;
			}

			// 存在合计结果时。
			String totalString = tableField.getTotalText();

			if (totalString == null) {
				totalString = "";
			}

			// The field's total text, or "" when it has none, is placed before the value.
			final Label cell = new Label(columnMapping.get(key), currentRowIndex,
					totalString + totalValue, totalFormat);

			addCell(cell);

			hasTotal = true;
		}

		// The tag cell and the row advance happen only when at least one total was written, so an
		// empty totals map adds no row.
		if (hasTotal) {
			final Label cell = new Label(0, currentRowIndex, TOTAL_MARK, totalFormat);

			addCell(cell);

			currentRowIndex++;
		}
	}

	/**
	 * 设定Excel隐藏列。
	 */
	private void setHiddenColumn() {
		final WritableSheet sheet = getDefaultSheet();

		final CellView hiddenView = new CellView();

		hiddenView.setHidden(true);

		// This must run after exportData, because getValidationDataMap adds the dictionary columns
		// during export.
		for (final Integer col : hiddenColumnSet) {
			sheet.setColumnView(col, hiddenView);
		}
	}

	/**
	 * 对外公开接口：加入一行。
	 */
	public void addOneRow(ArrayList<String> data,int tag) throws RowsExceededException, WriteException {
		if (data == null) {
			return;
		}
		int max = data.size();

		Label cell = null;

		// Values fill columns 0 to size-1 of the current row, written right to left, with no width
		// change.
		while (max-- > 0) {
			cell = new Label(max, currentRowIndex,data.get(max));

			addCell(cell, false);
		}


		if (tag == TITLE_TAG) {
		    WritableSheet sheet = getDefaultSheet();
		    WritableCellFormat titleFormat = new WritableCellFormat(new WritableFont(WritableFont.TIMES, 16));
		    // A title row merges columns 1 to 8 and styles the merged cell, read from its top-left
		    // at column 1, in centred 16-point type.
		    sheet.mergeCells(1, currentRowIndex, 8,currentRowIndex);
		    titleFormat.setAlignment(Alignment.CENTRE);
		    titleFormat.setVerticalAlignment(VerticalAlignment.CENTRE);//居中
		    WritableCell writableCell = sheet.getWritableCell(1, currentRowIndex);//列，行
		    writableCell.setCellFormat(titleFormat);
		    sheet.setRowView(currentRowIndex, 700);
		}
		// The row advances for every non-null call, whatever the tag.
		currentRowIndex++;
	}

	/**
	 * @return excelConditionDel
	 */
	public final ExcelConditionDel getExcelConditionDel() {
		return excelConditionDel;
	}

	/**
	 * @param excelConditionDel
	 *            设定的 excelConditionDel
	 */
	public final void setExcelConditionDel(ExcelConditionDel excelConditionDel) {
		this.excelConditionDel = excelConditionDel;
	}

	/**
	 * 对外接口 进入点。
	 * 
	 * @param tableModel
	 * @param sqlMapNamespace
	 * @throws RowsExceededException
	 * @throws WriteException
	 * @throws IOException
	 */
	public void doJob(TableModel tableModel, String sqlMapNamespace)
			throws RowsExceededException, WriteException, IOException {

		List<?> sqlResult;

		Map<String, Object> totalResult;

		// Without a condition delegate, whereCondition is set to "" before the search.
		if (excelConditionDel != null) {
			// 组织sql所需的查询条件
			excelConditionDel.constructCondition();
		} else {
			setWebData("whereCondition", "");
		}

		setWebData("decode_flg", "UTF-8");

		setWebData("encode_flg", "UTF-8");

		SearchDataListDel sdld = new SearchDataListDel(contex);

		// Uses the listData and totalNum statements under the given namespace, together with the
		// freezeCondition web value.
		sqlResult = sdld.getSearchDataList(tableModel,
				sqlMapNamespace + ".listData", sqlMapNamespace + ".totalNum", (String) getWebData("freezeCondition"),
				true);

		totalResult = new HashMap<String, Object>();

		// The order matters: the header fills columnMapping and the column widths that exportData
		// and exportTotal use, and hidden columns are applied last. A workbook must already be
		// open.
		createHeader(tableModel, sqlResult);

		exportData(tableModel, sqlResult);

		exportTotal(tableModel, totalResult);

		setHiddenColumn();
	}

}
