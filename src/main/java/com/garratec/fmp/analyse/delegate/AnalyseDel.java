/*
 * Turns one analysis definition row and its field mapping rows, read through sqlSession, into a
 * TableModel cached in FMPContex under the caller's rid. The main row is read with the current web
 * data map. A whereCondition web value is then set so the field query only returns rows of that
 * rid, so that setter must run before the second query. getDic supplies each field's dictionary
 * map from FMPContex.
 */
package com.garratec.fmp.analyse.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;

import java.util.List;
import java.util.Map;

public class AnalyseDel extends BaseDelegate{

	public AnalyseDel(ActionContext in_contex) {
		super(in_contex);
	}
	/**
	 * 从模板定义中构建表格模型，并放入FMPContex中<br/>
	 * @param rid    本次方法调用的业务标识
	 * @return 构建好的表格模型的ID
	 */
	public String buildTableModelByRid(String rid) {
		// The model id is the rid itself, so building again for the same rid stores the new model
		// under the same key.
		String tblMdlId = rid;
		// The query gets the whole web data map, not rid, so the row chosen depends on what the
		// map already holds; a null result fails at the first tblInfo.get below.
		Map tblInfo = (Map)sqlSession.selectOne( "SAnaMain.viewDetail" ,  this.getWebDataMap());
		//获取表格中所有列表字段的定义信息
		this.setWebData("whereCondition", " and MAINRID='" + String.valueOf(rid).replace("'", "''") + "'");
		List<Map> fldList = sqlSession.selectList( "SAnaFieldMapping.listData" ,  this.getWebDataMap());
		TableModel rtTm = new TableModel();
		rtTm.setId(tblMdlId);
		// ANALYSE_SQL becomes the SQL the model runs, and ANALYSE_NAME its description.
		rtTm.setSql((String)tblInfo.get("ANALYSE_SQL"));
		rtTm.setDesc((String)tblInfo.get("ANALYSE_NAME"));
		//增加表格操作
		TableOpperation tblOp = new TableOpperation();
		tblOp.setId("btn_goback");
		tblOp.setDesc("返回");
		tblOp.setOnClick("goback()");
		rtTm.buttons.put("goback",tblOp);
		tblOp = new TableOpperation();
		tblOp.setId("exportExcel");
		tblOp.setDesc("导出Excel");
		tblOp.setOnClick("doToExcel()");
		rtTm.buttons.put("exportExcel",tblOp);
		tblOp = new TableOpperation();
		tblOp.setId("exportText");
		tblOp.setDesc("导出文本");
		tblOp.setOnClick("doToText()");
		rtTm.buttons.put("exportText",tblOp);
		
		// Any other CONN_TYPE, null included, leaves the model's namespace as TableModel sets it.
		if("02".equals(tblInfo.get("CONN_TYPE"))){//是否为phoenix
			rtTm.setSqlMapNamespace("ISPHOENIX");
		}
		
		//逐字段赋值
		for (Map fldInfo : fldList){
			TableField tf = new TableField();
			tf.setId((String)fldInfo.get("FLD_ID"));
			tf.setColName((String)fldInfo.get("FLD_NAME"));
			tf.setDesc((String)fldInfo.get("FLD_DESC"));
			tf.setDataType((String)fldInfo.get("FLD_DATATYPE"));
			try{
			   // A missing or non-numeric FLD_LENGTH makes parseInt throw, and the rethrow names
			   // the field, e.g. rid R1 and FLD_NAME AMT give 字段[R1.AMT].
			   tf.setLength(Integer.parseInt((String)fldInfo.get("FLD_LENGTH")));
			}catch (NumberFormatException e){
				throw new NumberFormatException("字段[" + rid + "." + String.valueOf(fldInfo.get("FLD_NAME")) + "]的length值配置不正确！");
			}
			// Every flag below is true only for T or t; null or any other value gives false.
			tf.setRequired("T".equalsIgnoreCase((String)fldInfo.get("FLD_REQUIRED")));
			tf.setIsPK("T".equalsIgnoreCase((String)fldInfo.get("FLD_ISPK")));
			tf.setOrder((String)fldInfo.get("FLD_ORDER"));
			tf.setDicType((String)fldInfo.get("FLD_DICTYPE"));
			tf.setDicMap(this.getDic(tf.getDicType()));
			tf.setIsSearch("T".equalsIgnoreCase((String)fldInfo.get("FLD_ISSEARCH")));
			//判断是否为查询条件中的字段
			if(!rtTm.isHaveSearchFld()){
				if(tf.getIsSearch()){
					rtTm.setHaveSearchFld(true);
				}
			}
			tf.setFuzzy("T".equalsIgnoreCase((String)fldInfo.get("FLD_FUZZY")));
			tf.setOrderInList("T".equalsIgnoreCase((String)fldInfo.get("FLD_ORDERINLIST")));
			// This flag is inverted: it is true unless the value is F or f, so a missing value
			// means true.
			tf.setForQuery(!("F".equalsIgnoreCase((String)fldInfo.get("FORQUREY"))));
			tf.setCreateInAdd("T".equalsIgnoreCase((String)fldInfo.get("CREATEIN_ADD")));
			tf.setCreateInList("T".equalsIgnoreCase((String)fldInfo.get("CREATEIN_LIST")));
			tf.setCreateInUpdate("T".equalsIgnoreCase((String)fldInfo.get("CREATEIN_UPDATE")));
			tf.setCreateInView("T".equalsIgnoreCase((String)fldInfo.get("CREATEIN_VIEW")));
			tf.setHiddenInAdd("T".equalsIgnoreCase((String)fldInfo.get("HIDDENIN_ADD")));
			tf.setHiddenInList("T".equalsIgnoreCase((String)fldInfo.get("HIDDENIN_LIST")));
			tf.setHiddenInUpdate("T".equalsIgnoreCase((String)fldInfo.get("HIDDENIN_UPDATE")));
			tf.setHiddenInView("T".equalsIgnoreCase((String)fldInfo.get("HIDDENIN_VIEW")));
			// Parsed only when present, so an absent colspan keeps TableField's default;
			// non-numeric text throws NumberFormatException without the field-naming message.
			if(fldInfo.get("FLD_COLSPAN") != null){
				tf.setColSpan(Integer.parseInt((String)fldInfo.get("FLD_COLSPAN")));
			}
			tf.setWebType((String)fldInfo.get("FLD_WETTYPE"));
			tf.setWebTypeExt((String)fldInfo.get("FLD_WEBTYPEEXT"));
			tf.setCssClass((String)fldInfo.get("FLD_CSSCLASS"));
			tf.setDefValue((String)fldInfo.get("DEFAULTVALUE"));
			tf.setReadOnlyInAdd("T".equalsIgnoreCase((String)fldInfo.get("READONLYIN_ADD")));
			tf.setReadOnlyInUpdate("T".equalsIgnoreCase((String)fldInfo.get("READONLYIN_UPDATE")));
			tf.setMax((String)fldInfo.get("FLD_MAX"));
			tf.setMin((String)fldInfo.get("FLD_MIN"));
			tf.setGroup((String)fldInfo.get("GROUP_TITLE"));
			tf.setGroupEnd("T".equalsIgnoreCase((String)fldInfo.get("GROUP_END")));
			tf.setTableAlias((String)fldInfo.get("TABLE_ALIAS"));
			tf.setAutoCode((String)fldInfo.get("AUTOCODE"));
			tf.setInputInList("T".equalsIgnoreCase((String)fldInfo.get("INPUTEINLIST")));
			tf.setForceNewRow("T".equalsIgnoreCase((String)fldInfo.get("FORCE_NEW_ROW")));
			tf.setListGroupName((String)fldInfo.get("LISTGROUPNAME"));
			tf.setIsRangeSearch("T".equalsIgnoreCase((String)fldInfo.get("FLD_RANGESEARCH")));
			tf.setIsSensitive("T".equalsIgnoreCase((String)fldInfo.get("ISSENSITIVE")));
			tf.setTotalText((String)fldInfo.get("TOTALTEXT"));
			tf.setTitleWidth((String)fldInfo.get("TITLEWIDTH"));
			tf.setDblClick((String)fldInfo.get("DBLCLICK"));
			tf.setSplitColumn((String)fldInfo.get("SPLIT_COLUMN"));
			tf.setTips((String)fldInfo.get("TIPS"));
			tf.setPrefix((String)fldInfo.get("PREFIX"));
			tf.setPostfix((String)fldInfo.get("POSTFIX"));
			
			// Split index and count follow the same rule as colspan: skipped when absent, parseInt
			// failure propagates.
			if(fldInfo.get("SPLIT_INDEX") != null){
				tf.setSplitIndex(Integer.parseInt((String)fldInfo.get("SPLIT_INDEX")));
			}
			if(fldInfo.get("SPLIT_COUNT") != null){
				tf.setSplitCount(Integer.parseInt((String)fldInfo.get("SPLIT_COUNT")));
			}
			//加入fields中
			rtTm.fields.put(tf.getId(), tf);
			//加入敏感词处理组
			if(tf.getIsSensitive()){
				// The same TableField object is put in both maps, so changes through one are seen
				// in the other.
				rtTm.sensitiveFields.put(tf.getId(), tf);
			}
		}//end for fldInfo
		//放入FMPContex对象中
		FMPContex.getTableModelItems().put(tblMdlId,rtTm);
		return tblMdlId;
	}
	
	
	
	/**
	 * 根据数据字典查询表字段对应值
	 */
	private Map<String,String> getDic(String dicType){
		// The lookup uses this delegate's sqlSession; dicType is whatever FLD_DICTYPE held,
		// possibly null.
		return FMPContex.getDicTypeMap(dicType,this.sqlSession);
	}
}
