/*
 * Saves a connection pool record with its password stored encrypted, then updates the live pool to
 * match. beforeBiz encrypts "password#=#username" into PASSWORD. afterBiz restores the plain
 * password and refreshes the pool when AVAILABLE is "1", and destroys the pool otherwise.
 */
package com.garratec.fmp.system.connPool.action;

import com.garratec.fmp.connection.ConnectionPoolBean;
import com.garratec.fmp.connection.ConnectionPoolManager;
import com.garratec.fmp.core.frame.action.CommonSaveAction;
import com.garratec.fmp.reversible.EncrypAES;

import org.apache.commons.lang3.StringUtils;

public class SaveSConnPoolInfoAction extends CommonSaveAction {

	@Override
	public void afterBiz() throws Exception {
		
		//获取连接池名称
		
		String poolName = (String)getWebData("POOLNAME");
		
		
		if("1".equals(getWebData("AVAILABLE"))){
			String passWord = EncrypAES.getInstance().decrypt((String)getWebData("PASSWORD"));
		   	// substringBeforeLast cuts at the last "#=#", so password "p#=#q" with user "u" is
		   	// encrypted as "p#=#q#=#u" and comes back as "p#=#q".
		   	setWebData("PASSWORD",StringUtils.substringBeforeLast(passWord, "#=#"));
			//刷新连接池
			ConnectionPoolManager.getInstance().refreshPoolByConnPoolBean(new ConnectionPoolBean(getWebDataMap()));
		}else{
			//同时删除该注册的连接池信息
			System.err.println("连接池["+poolName+"]设置为不可用");
			ConnectionPoolManager.getInstance().destroyConnPoolByPoolName(poolName);
		}
		
		
		
		
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
		String passWord = EncrypAES.getInstance()
				.encrypt(getWebData("PASSWORD")+"#=#"+getWebData("USERNAME"));
		setWebData("PASSWORD",passWord);
	}

}
