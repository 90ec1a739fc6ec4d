/*
 * Returns the first non-null DATATYPEDESC among the rows read through the table model's
 * dataTypeDescDetail statement. The description is returned as the message, with result "empty".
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
 * <p>Title: 获取数据字典类型描述 </p>
 */
public class GetDicTypeDescAction extends CommonListAction {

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
		String dicTypeDeStr = "";
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		Map<String, Object> vo;
		List<Map<String, Object>> detailDicTypeDesc = (List<Map<String, Object>>) sqlSession
				.selectList(currTblMdl.getSqlMapNamespace()+".dataTypeDescDetail", getWebDataMap());
		// A null list yields result "msg" with an error text that names getDicByType under the
		// action's own namespace.
		if (null == detailDicTypeDesc) {
			setMsg("selectList(" + getSqlMapNamespace()+".getDicByType)"
					+ "取值为空！");
			return "msg";
		}
		//处理数据
		for (Iterator<?> it = detailDicTypeDesc.iterator(); it.hasNext();) {
			vo = (Map<String, Object>) it.next();
			String datatypedesc = (String)vo.get("DATATYPEDESC");
			// Rows with a null description are passed over; if all rows are null or the list is
			// empty, the message is the empty string.
			if(datatypedesc != null){
				dicTypeDeStr = datatypedesc;
				break;
			}
		}
		setMsg(dicTypeDeStr);
		FMPLog.debug("dicDataStr===" + dicTypeDeStr);
		return "empty";
	}
}
