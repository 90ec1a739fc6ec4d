/*
 * Saves a dictionary record through the inherited save, then calls FMPContex.refreshDicType with
 * the submitted DATATYPE and the same SQL session.
 */
package com.garratec.fmp.system.dic.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonSaveAction;

public class SaveSDicAction extends CommonSaveAction {
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	
		//刷新全局数据字典
		FMPContex.refreshDicType((String)getWebData("DATATYPE"),sqlSession);
		
		
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
		
		
	}
}
