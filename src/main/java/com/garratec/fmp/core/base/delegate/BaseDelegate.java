/*
 * Wraps an XWork ActionContext so subclasses can read and write page data, session values and a
 * MyBatis session through one object. The constructor calls setContex, which fills the application
 * map, the session map, a DBSqlSession built from the "sqlSession" entry, and webDataMap from the
 * "request" entry. The web data and session accessors all depend on those fields. The context
 * passed to the constructor must therefore be non-null before any of them are used, because a null
 * context leaves every field null.
 */
package com.garratec.fmp.core.base.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

public class BaseDelegate {
	/**ActionContext*/
	protected ActionContext contex = null;
	protected Map<String, Object> appMap = null;
	protected Map<String,Object> sessionMap = null;
	protected DBSqlSession sqlSession = null;
	/*  Action 中各项前台交互页面数据的Map
	 * 当前Action中传递给前台页面或获取前台页面的数据将存放在此map中
	 * 此map对应于前台页面的webDataMap
	 * */
	private Map<String, Object> webDataMap = null;

	public BaseDelegate(ActionContext contex) {
		setContex(contex);
	}

	/**
	 * 返回空容器的Map
	 * @return Map
	 * */
	public Map<String, Object>getNewMap(){
		return new HashMap<String, Object>();
	}
	
	public Map<String, Object> getWebDataMap() {
		return webDataMap;
	}
	public void setWebDataMap(Map<String, Object> webDataMap) {
		this.webDataMap = webDataMap;
	}
	/**
	 * The value is returned even when it is null. The null case is only logged, so a missing key
	 * shows up in the log without stopping the caller.
	 */
	public Object getWebData(String key){
		Object obj = this.webDataMap.get(key);
		if(obj==null){
			FMPLog.printLog("获取webdata["+key+"]为NULL");
		}
		return obj;
	}
	/**
	 * 设置webDataMap中的值
	 * @param key
	 * @param value
	 */
	public void setWebData(String key, Object value){
		this.webDataMap.put(key, value);
	}
	/*
	 * 将一个对象放入session
	 * 需要跨页面共享的数据
	 * */
	public void setSessionParameter(String key, Object value){
		this.sessionMap.put(key, value);
	}
	
	public Object getSessionParameter(String key){
		return this.sessionMap.get(key);
	}
	
	
	
	public ActionContext getContex() {
		return contex;
	}
	
	/**
	 * 将Action中传进来的ActionContext应用到本Delegate中
	 * ActionContext为null时不做任何处理
	 * @param ActionContext contex
	 */
	public void setContex(ActionContext contex) {
		if(contex!=null){
			this.contex = contex;
			
			appMap = this.contex.getApplication();
			sessionMap = this.contex.getSession();
			
			// The object stored under "sqlSession" is cast to a MyBatis SqlSession and wrapped in
			// a new DBSqlSession each time a context is applied.
			sqlSession=new DBSqlSession((SqlSession) this.contex.get("sqlSession"));
			// webDataMap refers to the very map stored under "request". Values written with
			// setWebData therefore land in that map.
			webDataMap = (Map<String, Object>) this.contex.get("request");
		}		
	}
}
