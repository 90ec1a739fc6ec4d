/*
 * Replaces a role's whole set of rights with the ones submitted, and can also copy another role's
 * data-range rows onto it. The submitted moduleIds string uses the token format
 * GetRoleRightModulesAction produces, and each token becomes one SRoleRight row built in the
 * shared web data map.
 */
package com.garratec.fmp.system.roleright;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.exception.FMPException;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.exceptions.PersistenceException;

@SuppressWarnings("serial")
public class RoleRightAddAction extends FrameAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

	@Override
	public String bizExecute() throws FMPException {
		String ids = getWebData("moduleIds") + "";
		String roleid = (String)getWebData("roleid");

		// ROLEID must be in the web data map before the delete, because the delete takes that map
		// as its parameters; the role's old rights are cleared even when no ids are submitted.
		setWebData("ROLEID", roleid);

		//先删除原有数据
		sqlSession.delete("SRoleRight.deleteDataByROLEID",getWebDataMap());

		if (StringUtils.isNotEmpty(ids)) {
			String currTime = FMPContex.getCurrentTime();
			setWebData("CREATTIME", currTime);
			setWebData("CREATORID", getSessionParameter("CURR_USERID"));

			// String.split drops trailing empty strings, so the trailing comma in "M01,M01__EDIT,"
			// yields just two tokens.
			String[] idarr = ids.split(",");
			for (int i = 0; i < idarr.length; i++) {
				setWebData("RID", FMPContex.getNewUUID());
				setWebData("STATE", "1");
				setWebData("ROLEID", roleid);

				String[] modOppID = idarr[i].split("__");

				// "M01__EDIT" gives module M01 with operation EDIT, while a bare "M01" is stored
				// as ACCESS to the module itself.
				if(modOppID.length==2){
					setWebData("MODULEID", modOppID[0]);
					setWebData("OPID", modOppID[1]);
				}
				else{
					setWebData("MODULEID", idarr[i]);
					setWebData("OPID", "ACCESS");
				}

				try {
					sqlSession.insert("SRoleRight.insertSave", getWebDataMap());
				} catch (PersistenceException e) {
					e.printStackTrace();
					throw new FMPException("数据异常："+getWebDataMap().toString());
				}
			}
		}

		//获取配置复制角色权限勾选页面中复制角色ID
		String copyRoleId = getWebData("COPYROLEID") + "";
		// Existing data ranges of the target role are deleted first, then each row read for the
		// copy role is inserted again under this role with a fresh RID, the current user and a
		// timestamp.
		if (!"".equals(copyRoleId)) {
			Map mapData = new HashMap<>();
			mapData.put("COPYROLEID", copyRoleId);
			mapData.put("ROLEID", roleid);
			sqlSession.delete("SModleDataRange.deleteDataRange", mapData);
			List copyModuleDataRangeList = sqlSession.selectList("SModleDataRange.getCopyModuleDataRange",mapData);

			if (copyModuleDataRangeList != null && copyModuleDataRangeList.size() > 0) {
				for (Iterator<?> iterator = copyModuleDataRangeList.iterator(); iterator
						.hasNext();) {
					Map<String, Object> copyModuleDataRangeMap = (Map<String, Object>) iterator
							.next();
					if(copyModuleDataRangeMap != null){
						copyModuleDataRangeMap.put("ROLEID", roleid);
						copyModuleDataRangeMap.put("RID", FMPContex.getNewUUID());
						copyModuleDataRangeMap.put("CREATORID", getSessionParameter("CURR_USERID"));
						copyModuleDataRangeMap.put("CREATORTIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
						sqlSession.insert("SModleDataRange.insertSave",copyModuleDataRangeMap);
					}
				}
			}
		}
		setMsg("配置权限成功!");
		return "empty";
	}

}
