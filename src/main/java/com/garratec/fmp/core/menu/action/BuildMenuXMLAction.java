/*
 * Builds per-user menu XML files for a set of users chosen by the BUILDRANGE code and the BUILDOBJ
 * identifier, and reports each outcome through setMsg. Codes 1 to 4 and 6 run a mapped query that
 * returns USERID rows, and each user is passed to BuildMenuXMLDel.BuildMenuXMLByUserId. Code 5
 * builds for one user directly.
 */
package com.garratec.fmp.core.menu.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.menu.delegate.BuildMenuXMLDel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 生成用户的菜单树XML文件
 */
public class BuildMenuXMLAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		// The result name is "msg" whatever the outcome; success or failure shows only in the
		// message text.
		String rtStr = "msg";
		String buildrange = (String)this.getWebData("BUILDRANGE");
		List userList = null;
		String userid = null;
		String resultMsg = "";
		BuildMenuXMLDel bmxDel = new BuildMenuXMLDel(this.contex);
		//按机构
		if("1".equals(buildrange)){
			// BUILDOBJ is copied under the key the mapped query expects, because the query reads
			// its parameters from getWebDataMap rather than taking BUILDOBJ itself.
			this.setWebData("ORGID",this.getWebData("BUILDOBJ"));
			userList = this.sqlSession.selectList("SUser.selectUserIdByOrgId", this.getWebDataMap());
		//按部门
		}else if("2".equals(buildrange)){
			this.setWebData("DEPTID",this.getWebData("BUILDOBJ"));
			userList = this.sqlSession.selectList("SUser.selectUserIdByDeptId", this.getWebDataMap());
		//按单一用户
		}else if("5".equals(buildrange)){
			userid = (String)this.getWebData("BUILDOBJ");
			// userList stays null on this path, so the loop below is skipped and resultMsg holds
			// only this one result.
			if(bmxDel.BuildMenuXMLByUserId(userid)){
				resultMsg = "XML生成成功！成功写入文件："+FMPContex.getSystemProperty("AUTHOR_FILE_PATH")+userid+".XML <br>";
			}else{
				resultMsg = "XML生成失败！";
			}
		//按角色
		}else if("4".equals(buildrange)){
			this.setWebData("ROLEID",this.getWebData("BUILDOBJ"));
			userList= this.sqlSession.selectList("SRoleUser.selectUserIdByRoleId", this.getWebDataMap());			
		//按岗位
		}else if("3".equals(buildrange)){
			this.setWebData("POSTID",this.getWebData("BUILDOBJ"));
			userList= this.sqlSession.selectList("SPostUser.selectUserIdByPostID", this.getWebDataMap());
		//按全部用户
		}else if("6".equals(buildrange)){
			userList= this.sqlSession.selectList("SUser.selectAllUserId", this.getWebDataMap());
		}
		// An unrecognised or null BUILDRANGE also leaves userList null.
		if(userList!=null){
			//遍历该用户列表，逐个生成菜单树文件
			Iterator i = userList.iterator();
			while(i.hasNext()){
				Map userRow = (Map)i.next();
				userid = (String)userRow.get("USERID");
				if(bmxDel.BuildMenuXMLByUserId(userid)){
					// Each success appends the written path, e.g. AUTHOR_FILE_PATH "/auth/" and
					// user "u1" give "/auth/u1.XML", followed by a line break; failures append no
					// break.
					resultMsg+="XML生成成功！成功写入文件："+FMPContex.getSystemProperty("AUTHOR_FILE_PATH")+userid+".XML  <br> ";
				}else{
					resultMsg+="XML生成失败！";
				}
			}
		}

		// The message is empty only when no user was processed, either because the range code
		// matched nothing or because the query returned no rows.
		if(resultMsg.equals("")){
			resultMsg="无法获取该范围内的用户数据！";
		}
		this.setMsg(resultMsg);
		return rtStr;
	}
	
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
