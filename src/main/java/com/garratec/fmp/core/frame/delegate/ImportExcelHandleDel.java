/*
 * Imports one jxl worksheet into the database by turning each data row into a field map and
 * passing it to an insert, update or delete chain of ImportExcelHandleChainNode objects. doImport
 * fixes the call order: analyzeTableFields builds column metadata and the joined SqlMap namespace
 * from the named table models, analyzeSheetHeader reads column names from the marked header row,
 * and importData loads the existing RIDs and routes each row. Import stops at the first failing
 * row, with a rollback. The field names, namespace and dictionary maps live in fields and are
 * rebuilt on each doImport call.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.CellType;
import jxl.DateCell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.ibatis.session.RowBounds;
import static com.garratec.fmp.core.frame.delegate.ImportExcelHandleChainNode.SUCCESS;

/**
 * <p>Description: Excel导入的实际处理类</p>
 */
public class ImportExcelHandleDel extends BaseDelegate {
	/**
	 * Text searched for in column 0 to find the header row that holds the database column names.
	 */
	private static final String FIELD_NAME="fieldName:";
	/**
	 * Text searched for in column 0 that ends the data rows when present.
	 */
	private static final String TOTAL_MARK="total:";
	/**
	 * Page size for RowBounds in getExistRid; a page shorter than this ends paging for that
	 * namespace.
	 */
	private static final int MAX_SQL_BOUND=1000;
	private ImportExcelHandleChainNode updateChain;
	private ImportExcelHandleChainNode deleteChain;
	private ImportExcelHandleChainNode insertChain;
	private String sqlMapNamespace;
	/**
	 * Column name to its display text (group name plus "_" when a group is set, then the
	 * description), used by startChain to make failure messages readable.
	 */
	private HashMap<String,String> colNameDescNameMapping;
	private String[] fieldNames;
	/**
	 * Column name to a reverse dictionary that maps display text back to the stored code, so
	 * sheets may hold labels instead of codes.
	 */
	private HashMap<String,HashMap<String,String>> reverseDicMaps;

	/**
	 * 构造函数
	 * 
	 * @param contex
	 */
	public ImportExcelHandleDel(ActionContext contex) {
		super(contex);
	}

	public ImportExcelHandleChainNode getUpdateChain() {
		return updateChain;
	}
	public void setUpdateChain(ImportExcelHandleChainNode updateChain) {
		this.updateChain = updateChain;
	}
	public ImportExcelHandleChainNode getDeleteChain() {
		return deleteChain;
	}
	public void setDeleteChain(ImportExcelHandleChainNode deleteChain) {
		this.deleteChain = deleteChain;
	}
	public ImportExcelHandleChainNode getInsertChain() {
		return insertChain;
	}
	public void setInsertChain(ImportExcelHandleChainNode insertChain) {
		this.insertChain = insertChain;
	}
	/**
	 * 分析表格对应的属性
	 */
	private void analyzeTableFields(String tableModelStr) {
		HashSet<String> requiredFieldName = new HashSet<String>();
		HashMap<String,String> autoCodeFieldName=new HashMap<String,String>();
		HashSet<String> hiddenFieldName=new HashSet<String>();
		HashMap<String,String> defaultValueField=new HashMap<String,String>();
		colNameDescNameMapping=new HashMap<String,String>();
		reverseDicMaps=new HashMap<String,HashMap<String,String>>();
		// For "A,B" the fields of both models go into the same sets and maps, with a later model
		// overwriting an earlier one on a shared column name, and the namespaces are joined in
		// order, e.g. "nsA,nsB".
		String[] tableModelNameAry=tableModelStr.split(",");
		String tableModelName=null;
		for(int i=0;i<tableModelNameAry.length;i++){
			tableModelName=tableModelNameAry[i];
			TableModel tableModel = FMPContex.getTableModel(tableModelName);
			Iterator<TableField> it=tableModel.fields.values().iterator();
			while(it.hasNext()){
				TableField tableField=it.next();
				if(tableField==null)
					continue;
				String colName = tableField.getColName();
				// RID never enters the required set; rows whose RID is empty are routed to
				// insertion in importData.
				if(tableField.getRequired()&&!"RID".equals(colName))
					requiredFieldName.add(colName);
				if(tableField.getHiddenInList())
					hiddenFieldName.add(colName);
				String autoCode = tableField.getAutoCode();
				if(autoCode!=null&&!"".equals(tableField.getAutoCode())){
					autoCodeFieldName.put(colName, autoCode);
				}
				String dicType = tableField.getDicType();
				if(dicType!=null&&!"".equals(dicType)){
					Map<String,String> dicMap = tableField.getDicMap(null);
					if(dicMap!=null&&dicMap.size()>0){
						HashMap<String,String> reverseDicMap = new HashMap<String,String>();
						Iterator<String> dicIt= dicMap.keySet().iterator();
						while(dicIt.hasNext()){
							String dicKey=dicIt.next();
							String dicValue = dicMap.get(dicKey);
							// Entries are flipped to label to code; if two codes share one label,
							// the one iterated last wins.
							reverseDicMap.put(dicValue, dicKey);
						}
						reverseDicMaps.put(colName, reverseDicMap);
					}
				}
				String desc="";
				String groupName = tableField.getListGroupName();
				if(groupName!=null&&!"".equals(groupName)){
					desc+=groupName+"_";
				}
				desc+= tableField.getDesc();
				colNameDescNameMapping.put(colName, desc);
				String defValue=tableField.getDefValue();
				if(defValue!=null&&!"".equals(defValue)){
					defaultValueField.put(colName, defValue);
				}
			}
			// Relies on doImport resetting sqlMapNamespace to null first, otherwise an earlier
			// import's namespaces would be appended again.
			if(sqlMapNamespace==null)
				sqlMapNamespace=tableModel.getSqlMapNamespace();
			else
				sqlMapNamespace+=","+tableModel.getSqlMapNamespace();
		}
		if(updateChain!=null){
			updateChain.setSqlMapNamespace(sqlMapNamespace);
			// The same collection instances go to all three chains, and setSpecialFieldName keeps
			// non-null arguments as given and passes them down, so every node shares them.
			updateChain.setSpecialFieldName(requiredFieldName,autoCodeFieldName,hiddenFieldName,defaultValueField);
		}
		if(deleteChain!=null){
			deleteChain.setSqlMapNamespace(sqlMapNamespace);
			deleteChain.setSpecialFieldName(requiredFieldName,autoCodeFieldName,hiddenFieldName,defaultValueField);
		}
		if(insertChain!=null){
			insertChain.setSqlMapNamespace(sqlMapNamespace);
			insertChain.setSpecialFieldName(requiredFieldName,autoCodeFieldName,hiddenFieldName,defaultValueField);
		}

	}
	/**
	 * 分析表头
	 */
	private void analyzeSheetHeader(Sheet sheet){
		// Searches column 0 only, top down, over all rows.
		Cell cell = sheet.findCell(FIELD_NAME, 0,0, 0, sheet.getRows(), false);
		Cell[] fieldNameRow = sheet.getRow(cell.getRow());
		this.fieldNames = new String[fieldNameRow.length];
		// Index 0 stays null because column 0 is the marker column, which makes analyzeRowData
		// skip it in every row.
		for(int i=1;i<fieldNameRow.length;i++){
			if(fieldNameRow[i]==null||fieldNameRow[i].getContents()==null)
				continue;
			// Asterisks and parenthesised text are stripped, e.g. "*CODE(编码)" becomes "CODE".
			String colName=fieldNameRow[i].getContents().replace("*", "").replaceAll("\\(.*\\)", "");
			fieldNames[i] = colName;
		}
		// Each chain gets its own copy, not this.fieldNames itself, as a node may rewrite it.
		if(updateChain!=null){
			updateChain.setFieldNames(fieldNames.clone());
		}
		if(deleteChain!=null){
			deleteChain.setFieldNames(fieldNames.clone());
		}
		if(insertChain!=null){
			insertChain.setFieldNames(fieldNames.clone());
		}
	}
	/**
	 * 获取数据库中存在的rid数组
	 */
	private HashSet<String> getExistRid(){
		HashSet<String> ridSet = new HashSet<String>();
		List<Map<String, Object>> sqlResult = null;
		String rid=null;
		String[] allNamespace = sqlMapNamespace.split(",");
		for(String eachNamespace:allNamespace){
			boolean eol = false;
			int page = 0;
			while(!eol){
				// The current web request parameters are the query map; page 2 reads offsets 2000
				// to 2999, and a namespace with exactly 2000 rows costs one more, empty query.
				sqlResult = sqlSession.selectList(eachNamespace+".listData", getWebDataMap(), 
						new RowBounds(page*MAX_SQL_BOUND, MAX_SQL_BOUND));
				if(sqlResult.size()<MAX_SQL_BOUND)
					eol = true;
				for(Map<String, Object> row:sqlResult){
					rid = (String) row.get("RID");
					if(rid!=null)
						ridSet.add(rid);
				}
				page++;
			}
		}
		return ridSet;
	}
	/**
	 * 分析行数据
	 */
	private void analyzeRowData(Cell[] row,HashMap<String,Object> dataMap){
		// dataMap is reused for every row and handed to the chain nodes, so clearing drops
		// anything a node added for the previous row.
		dataMap.clear();
		// Cells past the header width, unnamed columns and empty cells add no key, so an absent
		// key means an empty cell.
		for(int i=0;i<row.length&&i<fieldNames.length;i++){
			if(fieldNames[i]==null||"".equals(fieldNames[i])||row[i]==null)
				continue;
			String fldValue = row[i].getContents();
			if(fldValue==null||"".equals(fldValue))
				continue;
			CellType type = row[i].getType();
			if(CellType.NUMBER.equals(type)||CellType.NUMBER_FORMULA.equals(type)){
				NumberCell nc = (NumberCell)row[i];
				fldValue = nc.getContents();
				// A percent-formatted cell gives its raw value, e.g. shown "12%" yields "0.12";
				// otherwise the shown text loses thousands separators, e.g. "1,234.5" becomes
				// "1234.5".
				if(fldValue.contains("%")){
					fldValue = nc.getValue()+"";
				}else{
					fldValue = nc.getContents().replace(",", "");
				}
			}else if(CellType.DATE.equals(row[i].getType())){
				DateCell dc = (DateCell)row[i];
				fldValue=new SimpleDateFormat("yyyy-MM-dd").format(dc.getDate());
			}else if(reverseDicMaps.containsKey(fieldNames[i])){
				HashMap<String,String> reverseDicMap = reverseDicMaps.get(fieldNames[i]);
				if(reverseDicMap.get(fldValue)!=null){
					fldValue = reverseDicMap.get(fldValue);
				}
			}
			dataMap.put(fieldNames[i], fldValue);
		}
	}
	/**
	 * 导入数据
	 */
	private String importData(Sheet sheet){
		HashSet<String> rids = getExistRid();
		int sheetRowCount = sheet.getRows();
		int dataStartRowIndex=-1;
		int dataEndRowIndex=-1;
		// Data starts at the first row whose column-0 cell is empty, so the header row and every
		// row above it need text in column 0.
		for(int i=0;i<sheetRowCount;i++){
			Cell cell = sheet.getCell(0, i);
			if(cell==null||"".equals(cell.getContents())){
				dataStartRowIndex = i;
				break;
			}
		}
		if(dataStartRowIndex<0)
			return "成功导入，但没有数据";
		// Searches column 0 backward from the last row. Example: header at row 0, empty column 0
		// in rows 1 to 5, marker at row 6, so rows 1 to 5 are imported.
		Cell cell = sheet.findCell(TOTAL_MARK, 0,dataStartRowIndex, 0, sheetRowCount,true);
		if(cell==null){
			dataEndRowIndex = sheetRowCount;
			// Without a total marker, data ends at the next row with text in column 0, or at the
			// sheet end.
			for(int i=dataStartRowIndex;i<sheetRowCount;i++){
				cell = sheet.getCell(0, i);
				if(cell!=null&&(!"".equals(cell.getContents()))){
					dataEndRowIndex = i;
					break;
				}
			}
		}else{
			dataEndRowIndex = cell.getRow();
		}
		String eachRtStr = SUCCESS;
		Cell[] row = null;
		HashMap<String,Object> dataMap = new HashMap<String,Object>();
		int successCount=0;
		for(int i=dataStartRowIndex;i<dataEndRowIndex;i++){
			row=sheet.getRow(i);
			// Within the range, a row with text in column 0 is skipped like a note row.
			if(row==null||(row.length>0&&row[0]!=null&&!"".equals(row[0].getContents())))
				continue;
			analyzeRowData(row, dataMap);
			if(dataMap.size()==0){// 空行
				continue;
			}
			// The "RID(s)" cell holds comma-separated RIDs, and each RID picks its own chain. The
			// same row data is passed for every one, with that RID as its RID.
			String rowRid = (String) dataMap.get("RID(s)");// 多条记录积
			if(rowRid!=null){// 拆分成多条独立的记录
				String[] allRid = rowRid.split(",");
				for(String rid:allRid){
					dataMap.put("RID", rid);
					// An empty entry, e.g. the middle one of "R1,,R2", goes to the insert chain;
					// without an insert chain it takes the update or delete path instead.
					if((rid!=null&&!"".equals(rid))||insertChain==null){// 更新或删除
						if(rids.contains(rid)&&updateChain!=null){// 已存在，则更新
							eachRtStr = startChain(updateChain, dataMap);
						}else if(deleteChain!=null){// 否则删除
							eachRtStr = startChain(deleteChain, dataMap);
						}
					}else{// 无编码，插入
						eachRtStr = startChain(insertChain, dataMap);
					}
				}
			}else{// 表格数据中只有RID
				String rid = (String) dataMap.get("RID");// 单条记录
				// Single-record rows: a missing or empty RID inserts when an insert chain exists,
				// a RID found in the database updates, and anything else goes to the delete chain
				// if one is set.
				if((rid==null||"".equals(rid))&&insertChain!=null ){// 没有编码，是插入操作
					if(rid!=null){
						dataMap.put("RID", "");
					}
					eachRtStr = startChain(insertChain, dataMap);
				}else if(rids.contains(rid)&&updateChain!=null){// 已存在，则更新
					eachRtStr = startChain(updateChain, dataMap);
				}else if(deleteChain!=null){// 否则删除
					eachRtStr = startChain(deleteChain, dataMap);
				}
			}
			
			// The message names the sheet and the 1-based row number, i+1.
			if(!SUCCESS.equals(eachRtStr)){// 返回数据的有误说明
				sqlSession.rollback();
				return eachRtStr+"["+sheet.getName()+"--行数:"+(i+1)+"]";
			}
			successCount++;
		}
		return "成功导入"+successCount+"条记录。["+sheet.getName()+"]";
	}
	private String startChain(ImportExcelHandleChainNode chain,Map<String, Object> dataMap){
		String rtStr=null;
		try {
			rtStr = chain.startTransation(dataMap, sqlSession);
		} catch (Exception e) {
			e.printStackTrace();
			rtStr="导入过程中出现异常";
		}
		if(!SUCCESS.equals(rtStr)){
			// Bracketed parts are stripped to find a column name, e.g. "NAME[x]" matches NAME and,
			// with description "名称", becomes "名称(NAME)[x]".
			String colName = rtStr.replaceAll("\\[.*\\]", "");
			if(colNameDescNameMapping.containsKey(colName))
				rtStr = rtStr.replace(colName, colNameDescNameMapping.get(colName)+"("+colName+")");
		}
		return rtStr;
	}
	/**
	 * 开始导入Excel文件到数据库
	 * @param tableModelStr 表格模型名称，多个以逗号分隔
	 * @param workbook Excel工作簿
	 * @param sheetIndex 工作表序号
	 */
	
	public String doImport(String tableModelStr,Workbook workbook,int sheetIndex){
		// Cleared here because analyzeTableFields appends to any namespace already set.
		this.sqlMapNamespace=null;
		Sheet sheet = workbook.getSheet(sheetIndex);
		analyzeTableFields(tableModelStr);
		analyzeSheetHeader(sheet);
		return importData(sheet);
	}
	
	/**
	 * Imports the first sheet, index 0.
	 */
	public String doImport(String tableModelStr,Workbook workbook){
		return doImport(tableModelStr,workbook,0);
	}
	
}
