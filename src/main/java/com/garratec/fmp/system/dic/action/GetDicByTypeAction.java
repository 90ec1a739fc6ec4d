/*
 * Builds a flat string of dictionary entries read through the table model's getDicByType
 * statement. The string is returned as the message, with result "empty".
 */
package com.garratec.fmp.system.dic.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonListAction;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title: 获取数据字典类型的内容 </p>
 */
public class GetDicByTypeAction extends CommonListAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}
	
	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

	@Override
	@SuppressWarnings("unchecked")
	public String bizExecute() throws Exception {
		String dicDataStr = "";
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		Map<String, Object> vo;
		List<Map<String, Object>> detailData = (List<Map<String, Object>>) sqlSession
				.selectList(currTblMdl.getSqlMapNamespace()+".getDicByType", getWebDataMap());
		// A null list gives result "msg" with an error text; an empty list gives an empty message.
		if (null == detailData) {
			setMsg("selectList(" + getSqlMapNamespace()+".getDicByType)"
					+ "取值为空！");
			return "msg";
		}
		//处理数据
		for (Iterator<?> it = detailData.iterator(); it.hasNext();) {
			vo = (Map<String, Object>) it.next();
			String dataKey = (String)vo.get("DATAKEY");
			String dataValue = (String)vo.get("DATAVALUE");
			String isParentDic = (String)vo.get("ISPARENTDIC");
			// Only rows whose ISPARENTDIC equals "1" are kept; rows with a null value are skipped.
			if(isParentDic != "" && isParentDic != null){
				if(isParentDic.equals("1")){
					// Each kept row appends key#=#value#;#, so rows (A,x) and (B,y) give
					// "A#=#x#;#B#=#y#;#", with a trailing separator.
					dicDataStr += dataKey + "#=#" +dataValue + "#;#";
				}
			}
		}
		setMsg(dicDataStr);
		FMPLog.debug("dicDataStr===" + dicDataStr);
		return "empty";
	}
}
