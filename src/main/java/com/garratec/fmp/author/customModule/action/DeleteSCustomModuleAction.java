/*
 * Deletes the SCustomModule rows whose CUSTOMMODULEID equals the posted id, by putting a where
 * clause in the web data map. It then writes an operation log entry and always returns the "msg"
 * page. Quotes in the id are doubled, so "M'01" becomes CUSTOMMODULEID='M''01'.
 */
package com.garratec.fmp.author.customModule.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.OperationLogDel;

/**
 * <p>Title: FMP</p>
 * <p>Description: 功能描述:删除自定义模块标准操作的数据处理类</p>
 */
public class DeleteSCustomModuleAction extends FrameAction{
	
	/**
	 * 方法名称：bizExecute
	 * 功能描述：重写基类方法执行操作的实现过程
	 * @return 执行结果,跳转页面 msg 代表 提示页 。
	 */
	@Override
	public String bizExecute() throws Exception{
		String rtStr = "msg"; //默认的操作结果
		//从客户端得到参数，数据处理工作。
		setTableModelId("SCustomModule");
		//单引号转义，防止拼接条件时的SQL注入
		setWebData("whereCondition", " CUSTOMMODULEID='" + String.valueOf(getWebData("id")).replace("'", "''") + "'");
		
		sqlSession.delete(this.getTableModelId() + ".deleteDataByCondition", getWebDataMap());

		//写入操作日志
    	OperationLogDel operationLog = new OperationLogDel(contex);
    	// The log entry is written only after the delete returns, so a failed delete leaves no log
    	// record.
    	operationLog.AddLog("SCustomModule");
		this.setMsg("删除数据成功");
		
		return rtStr;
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
