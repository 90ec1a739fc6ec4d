/*
 * Stand-in for the framework library's base action (com.strutsframe, not served by any registry),
 * written from what its subclasses use. It runs one action: the request parameters into the
 * request map as Strings (several values joined with ","), and the signed-in user's CURR_* session
 * values beside them; one MyBatis session per request put into
 * the ActionContext as "sqlSession", then beforeBiz, bizExecute and afterBiz; it commits after them
 * and rolls back on an exception.
 */
package com.strutsframe.base;

import com.opensymphony.xwork2.ActionContext;
import com.strutsframe.db.DBConnection;
import com.strutsframe.db.DBSqlSession;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.ibatis.session.SqlSession;
import org.apache.struts2.ServletActionContext;

public class BaseAction implements java.io.Serializable {
	protected ActionContext contex = ActionContext.getContext();
	protected DBSqlSession sqlSession;
	protected Map<String, Object> WebDataMap;

	public String execute() throws Exception {
		contex = ActionContext.getContext();
		WebDataMap = getWebDataMap();
		HttpServletRequest request = ServletActionContext.getRequest();
		for (Map.Entry<String, String[]> p : request.getParameterMap().entrySet()) {
			WebDataMap.put(p.getKey(), String.join(",", p.getValue()));
		}
		for (Map.Entry<String, Object> s : getSessionMap().entrySet()) {
			if (s.getKey().startsWith("CURR_")) WebDataMap.put(s.getKey(), s.getValue());
		}
		SqlSession session = new DBConnection().openSqlSession(null);
		contex.put("sqlSession", session);
		sqlSession = new DBSqlSession(session);
		try {
			beforeBiz();
			String result = bizExecute();
			afterBiz();
			session.commit(true);
			return result;
		} catch (Exception e) {
			session.rollback(true);
			e.printStackTrace();
			WebDataMap.put("exception", e);
			return "error";
		} finally {
			session.close();
		}
	}

	public void beforeBiz() throws Exception {
	}

	public String bizExecute() throws Exception {
		return "success";
	}

	public void afterBiz() throws Exception {
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getWebDataMap() {
		return (Map<String, Object>) contex.get("request");
	}

	public Object getWebData(String key) {
		return getWebDataMap().get(key);
	}

	public void setWebData(String key, Object value) {
		getWebDataMap().put(key, value);
	}

	public Map<String, Object> getSessionMap() {
		return contex.getSession();
	}

	public Object getSessionParameter(String key) {
		return contex.getSession().get(key);
	}
}
