/*
 * Shows the SMS account's balance, sent count and unit price in view mode. It shows a message page
 * instead when the SMS function is off or the account data is incomplete, and its after-step
 * writes an operation log.
 */
package com.garratec.fmp.mobileSms.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.mobileSms.SingletonClient;

import java.util.Map;

/**
 * 获取短信平台账户信息
 *
 */
public class GetMmAccountInfoAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		if(!FMPContex.isSMSFunctionAvailable()){
			setMsg("短信功能未开启，请与管理员联系。");
			return "msg";
		}			
		Map<String, Object> detailData = SingletonClient.getAccountInfo();
		setWebData("opMode","view");//设置查看模式
		setWebData("tableModel",FMPContex.getTableModel(getTableModelId()));//设置字段信息
		// All three values must be present; if any one is null, the failure page is shown instead
		// of a partial view.
		if(detailData != null && detailData.get("ACCOUNTBALANCE")!=null && detailData.get("SMSNUMBER")!=null && detailData.get("UNITPRICE")!=null){
			setWebData("detailData", detailData);//设置账户信息
		}else{
			setMsg("获取数据失败，可能是以下原因：<br/><br/>1. 短信平台参数设置错误<br/>2. 无法连接到发送短信服务器<br/>3. 短信平台服务器响应超时");
			return "msg";
		}
		return "success";
	}
	@Override
	public void afterBiz() throws Exception {
		FMPContex.writeOperationLog(getTableModelId(), contex);//写入业务日志
	}

}
