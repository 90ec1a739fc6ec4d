/*
 * Saves a module record. With opMode "add" it inserts a new row with audit fields, record state 0
 * and module state 1. Otherwise it updates the row by RID, and before that it carries a changed
 * module code over to the related operation rows. beforeBiz adds SYSTEMPK to the web data.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Map;
import java.util.Objects;

/**
 * 功能描述 :新增与修改的保存处理
 */
public class SaveSModuleAction extends FrameAction {
	
	/**
	 * 新增与修改的保存处理
	 */
	public String bizExecute() throws Exception{
		// 会话信息
		Map sessionMap = contex.getSession();
		// 当前时间
		String nowTime = FMPContex.getCurrentTime();
		String url = (String) getWebData("URL");
		setWebData("URL", url);
		// 新增保存
		if (getWebData("opMode").equals("add")) {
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
			// 模块状态（默认）
			setWebData("MODULESTATE", "1");
			
			sqlSession.insert("SModule.insertSave", getWebDataMap());
			setMsg("新增数据成功。");
		}else{
			// Any opMode other than "add" takes this branch; a null opMode throws a
			// NullPointerException before either branch runs.
			if(!Objects.equals(getWebData("PREMODULEID"), getWebData("MODULEID"))){//判断编码改动后，更新相关关联表格
				// When the code was edited, rows still keyed by PREMODULEID are updated before the
				// main updateSave, which keeps operations attached to the module.
				sqlSession.update("SModule.updateModuleId", getWebDataMap());
				sqlSession.update("SModuleOpperation.updateModuleOpperation", getWebDataMap());
			}
			setWebData("MODIFIERID", sessionMap.get("CURR_USERID"));
			setWebData("MODIFIEDTIME", nowTime);
			setWebData("RID", getWebData("RID"));
			sqlSession.update("SModule.updateSave", getWebDataMap());
			setMsg("修改数据成功。");
		}		
		return "empty";
	}
	
	/**
	 * An empty override, so the base afterBiz step is skipped.
	 */
	public void afterBiz() {}
	
	/**
	 * Does not call super; it only sets SYSTEMPK from the system properties.
	 */
	public void beforeBiz(){
		// 指定系统主键
		setWebData("SYSTEMPK", FMPContex.getSystemProperty("SYSTEMPK"));
	}
}
