/*
 * Update action for connection pools whose afterBiz turns the encrypted password in the loaded
 * detailData back into plain text.
 */
package com.garratec.fmp.system.connPool.action;

import com.garratec.fmp.core.frame.action.CommonUpdateAction;
import com.garratec.fmp.reversible.EncrypAES;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UpdateSConnPoolInfoAction extends CommonUpdateAction {
	@Override
	@SuppressWarnings("unchecked")
	public void afterBiz() throws Exception {
		super.afterBiz();
		//将连接池密码解密还原
		Map<String, Object> detailData = (Map<String, Object>) getWebData("detailData");
		if(detailData!=null){
			String passWord = EncrypAES.getInstance().decrypt((String)detailData.get("PASSWORD"));
			// Strips the "#=#username" suffix that was added when saving; for example, decrypting
			// "pw#=#admin" leaves "pw".
			detailData.put("PASSWORD", StringUtils.substringBeforeLast(passWord, "#=#"));
		}
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
