/*
 * Saves a module operation through the SModuleOpperation statements. With opMode "add" it inserts
 * a row with creator, modifier, timestamps and record state 0. With any other opMode it updates
 * only the modifier and modified time along with the submitted fields.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 * 功能描述 :模块按钮保存
 */

public class SaveSOpperationAction extends FrameAction {

	/**
	 * opMode must be set, since a null value makes the equals check below throw a
	 * NullPointerException.
	 */
	public String bizExecute() throws Exception {
		setTableModelId("SModuleOpperation");
		Map sessionMap = contex.getSession();
		String nowTime = FMPContex.getCurrentTime();
		
		FMPLog.printLog("=========OPDESC========" + getWebData("OPDESC"));
		
		// 新增保存
		if (getWebData("opMode").equals("add")) {
			FMPLog.printLog("=========SModuleOpperation PARENTID========" + getWebData("PARENTID"));
			
			// 执行人ID
			setWebData("CREATORID", sessionMap.get("CURR_USERID"));
			// 执行时间
			setWebData("CREATTIME", nowTime);
			// 修改人ID
			setWebData("MODIFIERID", sessionMap.get("CURR_USERID"));
			// 修改时间
			setWebData("MODIFIEDTIME", nowTime);
			// 记录状态
			setWebData("RECORDSTATE", "0");
			
			sqlSession.insert(getTableModelId() + ".insertSave", getWebDataMap());
			setMsg("新增数据成功。");
		} else {
			// The creator fields are left out here, so an update keeps their stored values unless
			// the statement sets them from other input.
			setWebData("MODIFIERID", sessionMap.get("CURR_USERID"));
			setWebData("MODIFIEDTIME", nowTime);
			sqlSession.update(getTableModelId() + ".updateSave", getWebDataMap());
			setMsg("修改数据成功。");
		}
		return "empty";
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
