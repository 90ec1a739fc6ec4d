/*
 * Saves a custom module row. For opMode "add" it looks up the target module's table model id and
 * fills the creator, modifier, time, state and RID fields. It then draws a new id from the
 * S_ZDYMKID auto code, inserts the row and returns the id as msg. Any other opMode updates the
 * row, setting only the modifier fields. In both cases the posted name first goes through
 * FMPContex.fmpDecodeURI.
 */
package com.garratec.fmp.author.customModule.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonSaveAction;

import java.util.Map;

/**
 * <p>Title: FMP</p>
 * <p>Description: 功能描述:保存自定义模块的标准数据处理类</p>
 */
public class SaveSCustomModuleAction   extends CommonSaveAction {

	/**
	 * 方法名称：bizExecute
	 * 功能描述：重写方法执行操作的实现过程
	 *@return 执行结果,跳转页面 Empty 代表 为空 。
	 */
	@Override
	public String bizExecute() throws Exception{
		Map sessionMap = contex.getSession();
    	String nowTime = FMPContex.getCurrentTime();
    	String customModuleIdStr = "";    
    	if(this.getWebData("opMode").equals("add")){
    		if(this.getWebData("DESMODULEID") != null){
    			this.setWebData("MODULEID", this.getWebData("DESMODULEID"));
    			// MODULEID is set first because the lookup query reads it from the web data map.
    			// If no module is found, DESTABLEMODELID keeps whatever was posted.
    			Map moduleData = (Map)sqlSession.selectOne("SModule.SelectTablemodleByModuleId", getWebDataMap());
    			if(moduleData != null){
    				this.setWebData("DESTABLEMODELID", moduleData.get("TABLEMODELID"));
    			}
    		}
    		this.setWebData("USERID", sessionMap.get("CURR_USERID"));
    		this.setWebData("CREATORID", sessionMap.get("CURR_USERID"));
    		this.setWebData("CREATTIME", nowTime);
    		this.setWebData("MODIFIERID", sessionMap.get("CURR_USERID"));
    		this.setWebData("MODIFIEDTIME", nowTime);
    		this.setWebData("RECORDSTATE", "0");
    		this.setWebData("RID", FMPContex.getNewUUID());
    		String customModuleName = (String) this.getWebData("CUSTOMMODULENAME"); 
    		this.setWebData("CUSTOMMODULENAME", FMPContex.fmpDecodeURI(customModuleName));
    		
    		customModuleIdStr = FMPContex.getAutoCode(contex, "S_ZDYMKID", null);
	
    		this.setWebData("CUSTOMMODULEID", customModuleIdStr);
    		sqlSession.insert("SCustomModule.insertSave", getWebDataMap()) ;
    		// The new id is sent back so the client can refer to the record it just created.
    		this.setMsg(customModuleIdStr);
    	}
    	else{
    		this.setWebData("MODIFIERID", sessionMap.get("CURR_USERID"));
    		this.setWebData("MODIFIEDTIME", nowTime);
    		String customModuleName = (String) this.getWebData("CUSTOMMODULENAME"); 
    		this.setWebData("CUSTOMMODULENAME", FMPContex.fmpDecodeURI(customModuleName));
    		
    		sqlSession.update("SCustomModule.updateSave", getWebDataMap()) ;
    		this.setMsg("修改数据成功。");
    	}
    	return "empty";
	}
	
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
