/*
 * Checks a login and, on success, fills the session with the user's identity, department,
 * organisation, roles and posts. Each lookup reads the web data map, so the matching id is written
 * into web data right before its query. The result is either "success" or a message for the first
 * failed check. Session values set before a failure are left in place.
 */
package com.garratec.fmp.author.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.delegate.Md5Del;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserValidCheckDel extends BaseDelegate {
	public UserValidCheckDel(ActionContext contex) {
		super(contex);
	}
	
	@SuppressWarnings("unchecked")
	public String check(String loginCode, String loginPassword){ 
		// The login code is joined to the password with "*", e.g. u01 and pw become "u01*pw",
		// before Md5Del.MD5Create; the stored password must be computed the same way to match.
		String pwd = loginCode + "*" + loginPassword;
		pwd = Md5Del.MD5Create(pwd);
		
		Map paramMap = new HashMap();
		paramMap.put("loginCode", loginCode);
		paramMap.put("loginPassword", pwd);
		
		Map user = (Map)sqlSession.selectOne("SUser.validateUser", paramMap);
		
		// A null row means the code and hashed password matched no user.
		if (user == null){
			return "用户不存在或者密码错误，请重新登录！";
		}
		
		FMPLog.debug(String.valueOf(user.size()));
		FMPLog.debug(user.toString());
		
		// The SYS12 system parameter is cached in the session as LOCKTIME.
		setSessionParameter("LOCKTIME", FMPContex.getSystemParameter("SYS12")); //缓存锁屏时间
		
		setSessionParameter("LOGINCODE", user.get("LOGINCODE"));
		setSessionParameter("CURR_USERID", user.get("USERID"));
		setSessionParameter("disp_CURR_USERID", user.get("USERNAME"));
		setSessionParameter("CURR_USERNAME", user.get("USERNAME"));
		setSessionParameter("CURR_DEPTID", user.get("DEPTID"));
		setSessionParameter("CURR_DATE", FMPContex.getCurrentDate());
		System.err.println("user=========" + user);
		
		//用户所属部门
		this.setWebData("DEPTID", user.get("DEPTID"));
		Map dept = (Map)sqlSession.selectOne("SDept.getDeptById", getWebDataMap());
		if (dept == null){
			return "用户所属部门不存在，不能登录！";
		}
		FMPLog.debug("用户所属部门：===========" + dept);
		setSessionParameter("disp_CURR_DEPTID", dept.get("DEPTNAME"));
		setSessionParameter("CURR_DEPTNAME", dept.get("DEPTNAME"));
		
		//用户所属机构
		setSessionParameter("CURR_ORGID", user.get("ORGID"));
		this.setWebData("ORGID", user.get("ORGID"));
		Map org = (Map)sqlSession.selectOne("SOrg.getOrgById", getWebDataMap());
		if (org == null){
			return "用户所属机构不存在，不能登录！";
		}
		FMPLog.debug("用户所属机构===========" + org);
		setSessionParameter("disp_CURR_ORGID", org.get("ORGNAME"));
		setSessionParameter("CURR_ORGNAME", org.get("ORGNAME"));
		
		
		//用户岗位角色/职位信息
		this.setWebData("USERID", user.get("USERID"));
		List roleinfo = sqlSession.selectList("SRoleUser.getRoleInfoByUserID", this.getWebDataMap());
		List postinfo = sqlSession.selectList("SPostUser.getPostInfoByUserID", this.getWebDataMap());

		
		// Only a null list fails; an empty list passes and leaves the role or post strings empty.
		if (roleinfo == null){
			return "用户资料异常，岗位信息为空！请重新登录！";
		}
		if (postinfo == null){
			return "用户资料异常，职位信息为空！请重新登录！";
		}
		
		String roleIdStr = "";
		String roleNameStr = "";
		Iterator it = roleinfo.iterator();
		while(it.hasNext()) {
			Map<String, Object> role = (Map<String, Object>)it.next();
			FMPLog.debug(">>>>>>>>>>>role>>>" + role);
			String roleidvalue = (String) role.get("ROLEID");//岗位：id
			String rolenamevalue = (String) role.get("ROLENAME");//岗位：name
			roleIdStr = roleIdStr + roleidvalue + ",";
			roleNameStr = roleNameStr + rolenamevalue + ",";
		}
		// Strips the trailing comma, e.g. roles R1 and R2 give "R1,R2," and then "R1,R2". The
		// names are trimmed alongside because both strings grow in the same loop.
		if (roleIdStr.length() > 0){
			roleIdStr = roleIdStr.substring(0, roleIdStr.length() - 1);
			roleNameStr = roleNameStr.substring(0, roleNameStr.length() - 1);
		}
		
		setSessionParameter("CURR_ROLEID", roleIdStr);
		setSessionParameter("CURR_ROLENAME", roleNameStr);
		
		//获取userpost特定值
		String postIdStr = "";
		String postNameStr = "";
		Iterator it1 = postinfo.iterator();
		while (it1.hasNext()){
			Map<String, Object> post = (Map<String, Object>) it1.next();
			FMPLog.debug(">>>>>>>>>>>post>>>" + post);
			String postidvalue = (String) post.get("POSTID");//职位：id
			String postnamevalue = (String) post.get("POSTNAME");//职位：name
			postIdStr = postIdStr + postidvalue + ",";
			postNameStr = postNameStr + postnamevalue + ",";
		}
		if (postIdStr.length() > 0){
			postIdStr = postIdStr.substring(0, postIdStr.length() - 1);
			postNameStr = postNameStr.substring(0, postNameStr.length() - 1);
		}
		
		setSessionParameter("CURR_POSTID", postIdStr);
		setSessionParameter("CURR_POSTNAME", postNameStr);
		
		
		Object randomId = getSessionParameter("RANDOMID");
		
		// RANDOMID is set once per session; nextInt()%100 keeps the sign of nextInt, so the value
		// lies between -99 and 99.
		if (randomId == null || randomId.equals("")){
			Random random = new Random();
			setSessionParameter("RANDOMID", random.nextInt()%100);
		}
		
		// Drops the user id from FMPContex.LockedUser after a successful login.
		FMPContex.LockedUser.remove((String)user.get("USERID"));
		
		System.err.println("用户解锁----");
		
		// This literal is the only return value that is not a message text.
		return "success";
	}
}
