/*
 * Imports an uploaded Excel workbook by finding a table model id, or a comma-separated list of
 * ids, for each sheet and handing each sheet to an ImportExcelHandleDel that has been given a
 * chain of processing nodes. doImport first builds the common audit values and the node chain,
 * then reads the model ids from the sheets, checks that every id resolves, and imports the sheets
 * in index order. Each sheet's result message is joined to the others with a <br/> separator. The
 * first result that lacks the fixed prefix is returned on its own and stops the later sheets.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.io.File;
import java.util.HashMap;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

public class ImportExcelNewDataDel extends BaseDelegate {

	public ImportExcelNewDataDel(ActionContext cont) {
		super(cont);
	}

	public String doImport(File excelFile) {
		String rtStr = "";
		ImportExcelHandleDel handleDel = new ImportExcelHandleDel(contex);
		// 1=2 is always false, so any query that uses this whereCondition web value matches no
		// rows.
		setWebData("whereCondition", " and 1=2 ");
		try {
			Workbook workbook = Workbook.getWorkbook(excelFile);
			HashMap<String, Object> baseData = getCommonDataMap(workbook.getSheet(0));
			if(baseData==null){
				return "\u83b7\u53d6\u5f55\u5165\u4eba\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u586b\u5199\u540e\u518d\u63d0\u4ea4";
			}
			//1、设置调用链
			setChainNode(handleDel,baseData);
			baseData = null;
			System.err.println("=======2====="+getWebData("tableModelId"));
			//2、查找需要回导的所有表模型
			String[] tableModelsId = findTableModels(workbook);
			// findTableModels makes one entry per sheet, so the array is empty only when the
			// workbook has no sheets; in that case sheet 0 is imported with the request's
			// tableModelId.
			if (tableModelsId.length == 0) {
				String eachRt = handleDel.doImport(String.valueOf(getWebData("tableModelId")), workbook, 0);
				// Results that start with the fixed prefix are collected; any other result is
				// returned unchanged as the whole answer.
				if(eachRt.startsWith("\u6210\u529f")){
					rtStr += eachRt + "<br/>";
				}else{
					return eachRt;
				}
				return rtStr;
			}
			// Every sheet's id is checked for null before any sheet is imported, so a missing
			// value cell fails the whole import up front and reports the sheet by its one-based
			// number.
			for ( int i = 0; i < tableModelsId.length; i++ ) {
				String modelId = tableModelsId[i];
				if (modelId == null) {
					return "\u6a21\u677f\u4e0d\u6b63\u786e\uff0c\u7b2c" + (i + 1) + "\u5f20\u8868\u7f3a\u5c11tableModelId";
				}
			}
			// Example: if sheet 1 holds "A,B", the loop checks that both A and B resolve and then
			// calls handleDel.doImport("A,B", workbook, 1); an unknown id returns an error before
			// that sheet is imported, though earlier sheets have already been processed.
			for ( int i = 0; i < tableModelsId.length; i++ ) {
				String[] modelIdAry =tableModelsId[i].split(",");
				for(String modelId:modelIdAry){
					TableModel tableModel = FMPContex.getTableModel(modelId);
					if (tableModel == null) {
						return "\u65e0\u6cd5\u83b7\u53d6\u8868\u6a21\u578b["+modelId+"]";
					}
				}
				String eachRt = handleDel.doImport(tableModelsId[i], workbook, i);
				if(eachRt.startsWith("\u6210\u529f")){
					rtStr += eachRt + "<br/>";
				}else{
					return eachRt;
				}
			}
		} catch (Exception e) {
			rtStr = "\u5bfc\u5165\u8fc7\u7a0b\u4e2d\u51fa\u73b0\u5f02\u5e38\uff0c\u64cd\u4f5c\u5931\u8d25";
			// The delegate's session is rolled back and the result becomes the fixed failure
			// message, replacing any success text already collected.
			sqlSession.rollback();
			e.printStackTrace();
		}
		return rtStr;
	}

	/**
	 * Builds the values stamped on every imported row. The current user is used as creator,
	 * modifier and liable person, and the user's department and organisation fill the liable and
	 * statistical fields. One timestamp is taken so that the creation and modification times are
	 * equal. The record state is set to "0".
	 */
	private HashMap<String, Object> getCommonDataMap(Sheet workingSheet) {
		HashMap<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("CREATORID", getSessionParameter("CURR_USERID"));
		dataMap.put("MODIFIERID", getSessionParameter("CURR_USERID"));
		
		dataMap.put("LIABMAN", getSessionParameter("CURR_USERID"));
		dataMap.put("LIABDEPT", getSessionParameter("CURR_DEPTID"));
		dataMap.put("LIABORG", getSessionParameter("CURR_ORGID"));
		dataMap.put("STATDEPT", getSessionParameter("CURR_DEPTID"));
		dataMap.put("STATORG", getSessionParameter("CURR_ORGID"));
		
		String currTime = FMPContex.getCurrentTime();
		dataMap.put("RECORDSTATE", "0");
		dataMap.put("CREATTIME", currTime);
		dataMap.put("MODIFIEDTIME", currTime);
		dataMap.put("AREAID", "");
		return dataMap;
	}

	/**
	 * Returns one entry per sheet, indexed like the sheets, so the caller can pass index i back to
	 * the handler as the sheet number.
	 */
	private String[] findTableModels(Workbook workbook) {
		int sheetCount = workbook.getNumberOfSheets();
		String[] tableModelIds = new String[sheetCount];
		Sheet sheet;
		Cell cell;
		System.err.println("=======3====="+getWebData("tableModelId"));
		for ( int i = 0; i < sheetCount; i++ ) {
			sheet = workbook.getSheet(i);
			// Searches column 0 from row 0 to the last row for a cell whose text is exactly
			// "tableModelId:". The id itself is read from column 1 of the same row.
			cell = sheet.findCell("tableModelId:", 0, 0, 0, sheet.getRows(), false);
			if (cell != null) {
				cell = sheet.getCell(1, cell.getRow());
				tableModelIds[i] = (cell != null ? cell.getContents() : null);
			} else {
				// A sheet without the marker falls back to the request's tableModelId; if that
				// value is absent, String.valueOf turns it into the text "null".
				tableModelIds[i] = String.valueOf(getWebData("tableModelId"));
			}
		}
		return tableModelIds;
	}

	/**
	 * Each node is built with the node created before it as its preNode. The node built last, the
	 * forced-insert node, is the one handed to the handler.
	 */
	private void setChainNode(ImportExcelHandleDel handleDel,HashMap<String, Object> baseData) {
		HashMap<String, HashMap<String, HashMap<String, Object>>> refDataMap = new HashMap<String, HashMap<String, HashMap<String, Object>>>();
		ImportExcelHandleChainNode equalDataCopy = new ImportExcelEqualDataCopyNode();
		
		// The load node and the save node receive the same refDataMap instance, so both see the
		// same reference data for the whole import.
		ImportExcelHandleChainNode loadRefData = new ImportExcelLoadRefrenceDataNode(equalDataCopy, refDataMap);
		ImportExcelHandleChainNode addWebData = new ImportExcelCommonAddWebDataNode(loadRefData,getWebDataMap());
		ImportExcelHandleChainNode transTerm = new ImportExcelCommonTransTermNode(addWebData);
		
		ImportExcelHandleChainNode forceDicType = new ImportExcelForceDicTypeNode(transTerm);
		ImportExcelHandleChainNode queryData = new ImportExcelQueryNode(forceDicType);
		
		ImportExcelHandleChainNode addCommonInfo = new ImportExcelCommonAddInfoNode(queryData,baseData);
		ImportExcelHandleChainNode addAutoCode = new ImportExcelCommonAddAutoCodeNode(addCommonInfo, contex);
		ImportExcelHandleChainNode addExcelDefaultValue = new ImportExcelDefaultValueNode(addAutoCode);
		//最后补上表结构中的默认值
		ImportExcelHandleChainNode addTableFieldDefaultValue = new ImportExcelCommonAddDefValueNode(addExcelDefaultValue);
		
		ImportExcelHandleChainNode requiredFieldCheck = new ImportExcelCommonRequiredFieldCheckNode(addTableFieldDefaultValue);
		
		ImportExcelHandleChainNode saveRefData = new ImportExcelSaveRefrenceDataNode(requiredFieldCheck, refDataMap);
		ImportExcelHandleChainNode insertChain = new ImportExcelForceInsertNode(saveRefData);
		handleDel.setInsertChain(insertChain);
	}
}
