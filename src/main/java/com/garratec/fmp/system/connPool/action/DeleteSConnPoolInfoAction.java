/*
 * After the inherited delete runs, looks up the pool's detail row with the same request data. If a
 * row is found, the registered connection pool with that POOLNAME is destroyed.
 */
package com.garratec.fmp.system.connPool.action;

import com.garratec.fmp.connection.ConnectionPoolManager;
import com.garratec.fmp.core.frame.action.CommonDeleteAction;

import java.util.Map;

public class DeleteSConnPoolInfoAction extends CommonDeleteAction {

	@Override
	public void afterBiz() throws Exception {

		super.afterBiz();
    	System.out.println(WebDataMap);
		// When no row comes back here, no pool is destroyed.
		Map map=(Map) sqlSession.selectOne("SConnPoolInfo.viewDetail", getWebDataMap());
		if(map!=null){
		String poolName=(String) map.get("POOLNAME");
		
		ConnectionPoolManager.getInstance().destroyConnPoolByPoolName(poolName);
		
		}
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
