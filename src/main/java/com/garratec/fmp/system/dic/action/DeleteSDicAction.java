/*
 * After the inherited delete, reads the record's detail through the table model's viewDetail
 * statement. When a row comes back, FMPContex.refreshDicType is called with its DATATYPE and the
 * current SQL session.
 */
package com.garratec.fmp.system.dic.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonDeleteAction;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.Map;

public class DeleteSDicAction extends CommonDeleteAction {
	
	/**
	 * Holds the detail row last read in afterBiz; it is null when the lookup found nothing.
	 */
	private Map<String,Object> detailData;
	@Override
	@SuppressWarnings("unchecked")
	public void afterBiz() throws Exception {
		super.afterBiz();
		new FrameObjectFactoryDel(contex);
		TableModel currTblMdl = FMPContex
				.getTableModel(getTableModelId());
		detailData = (Map<String, Object>)sqlSession.selectOne(
				currTblMdl.getSqlMapNamespace()+".viewDetail", getWebDataMap());
		//刷新全局数据字典
		if(detailData != null)
		FMPContex.refreshDicType((String)detailData.get("DATATYPE"),sqlSession);
		
		
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	
		
		
		
		
		
	}
	
	
}
