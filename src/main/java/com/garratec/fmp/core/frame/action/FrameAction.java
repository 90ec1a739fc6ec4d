/*
 * Base class for the framework's actions. It reads request values from BaseAction's web data map,
 * keeps them in fields, and hands results back either as web data or as the msg text. The getters
 * fall back to request data while a field is still unset, and they turn null into an empty string.
 * getFreezeCondition fills session user values into a condition template and then passes it
 * through FMPContex's encode and decode helpers. showMessage formats a configured system message
 * into msg. Subclasses return MESSAGE, WARNING, EMPTY or their own result name from bizExecute.
 */
package com.garratec.fmp.core.frame.action;

import com.strutsframe.base.BaseAction;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;

/** 
 * @Title: FrameAction.java 
 * @Description: 框架Action集成类，用于封装集成的所有框架Action所需功能
 */
public class FrameAction extends BaseAction {

	/**
	 * 消息信息
	 */
	public final static String MESSAGE = "msg";
	/**
	 * Further result names that subclasses return from bizExecute, alongside MESSAGE.
	 */
	public final static String WARNING = "warning";
	public final static String EMPTY = "empty";
	/**
	 * Starts empty, so the first addMsg call does not put "null" in front of the text.
	 */
	private String msg = "";
	private String tableModelId;
	/**
	 * An empty value means "read it from the request". The setter ignores empty input, so it
	 * cannot clear a value that is already set.
	 */
	private String freezeCondition = "";

	private String onLoadMsg;
	/**
	 * Created only by synExtData. getExtData and setExtData need synExtData to have run first.
	 */
	private Map extDataMap;

	/**
	 * Copies each request entry whose key starts with "extData::" into extDataMap, without the
	 * prefix. For example, "extData::dept" is stored as "dept". Calling it again keeps earlier
	 * entries and overwrites any with the same name.
	 */
	public void synExtData() {
		if (extDataMap == null) {
			extDataMap = new HashMap();
		}

		for (String key : getWebDataMap().keySet()) {
			if (key.startsWith("extData::")) {
				// 9 is the length of the "extData::" prefix.
				extDataMap.put(key.substring(9), getWebData(key));
			}
		}

		// Puts the map back into web data as extDataMap, so the result page can read it.
		this.setWebData("extDataMap", extDataMap);
	}

	/**
	 * Throws if synExtData has not run yet. Stored values are cast to String.
	 */
	public String getExtData(String key) {
		return (String) extDataMap.get(key);
	}

	public void setExtData(String key, String value) {
		extDataMap.put(key, value);
	}

	/**
	 * @return the onLoadMsg
	 */
	public String getOnLoadMsg() {
		//扩展可以直接提交一个onLoadMsg属性过来
		if (onLoadMsg == null) {
			// The request is read only while the field is null. Once setOnLoadMsg has stored a
			// value (it stores "" for null), the request is no longer checked.
			onLoadMsg = (String) getWebData("onLoadMsg");
		}
		if (onLoadMsg == null)
			return "";
		return onLoadMsg;
	}

	public Map<String, Object> getNewMap() {
		return new HashMap<String, Object>();
	}

	/**
	 * @param onLoadMsg
	 *            the onLoadMsg to set
	 */
	public void setOnLoadMsg(String onLoadMsg) {
		if (onLoadMsg == null) {
			this.onLoadMsg = "";
		} else {
			this.onLoadMsg = onLoadMsg;
		}
	}

	/**
	 * 读取当前表ID的对应sqlmap-namespace，优先读取表namespace，如没有配置则直接使用表ID。
	 * 
	 * @return 返回命名空间字符串
	 */
	public String getSqlMapNamespace() {
		// Stays empty when no table model is found, so the table ID is used as the namespace.
		String rtStr = "";
		TableModel tm = FMPContex.getTableModel(this.getTableModelId());
		if (tm != null) {
			rtStr = tm.getSqlMapNamespace();
		}
		// An empty namespace falls back to the ID. For example, model "T_USER" with no namespace
		// gives "T_USER".
		if (rtStr.equals("")) {
			return this.getTableModelId();
		} else {
			return rtStr;
		}
	}

	/**
	 * @return the freezeCondition
	 */
	public String getFreezeCondition() {
		//freezeCondition加密传输
		//freezeCondition必须是条件语句，sql片段等
		FMPLog.debug("freezeCondition===" + freezeCondition);
		// The literal string "undefined" counts as absent, the same as null.
		if (freezeCondition == null || "undefined".equals(freezeCondition)) {
			freezeCondition = "";
		}

		if ("".equals(freezeCondition)) {
			// The request value is used only when no non-empty value was set through the setter.
			freezeCondition = (String) this.getWebData("freezeCondition");
		}

		FMPLog.debug("freezeCondition===" + freezeCondition);
		// The request value can also be null or "undefined", so it is normalized again.
		if (freezeCondition == null || "undefined".equals(freezeCondition)) {
			freezeCondition = "";
		}
		if ("".equals(freezeCondition)) {
			return "";
		}

		//替换配置条件中用到的用户参数
		if (!freezeCondition.equals("") && this.getSessionMap()!=null) {
			freezeCondition = freezeCondition.replaceAll("\\$\\{CURR_USERID\\}", (String) this.getSessionParameter("CURR_USERID"));
			freezeCondition = freezeCondition.replaceAll("\\$\\{CURR_DEPTID\\}", (String) this.getSessionParameter("CURR_DEPTID"));
			freezeCondition = freezeCondition.replaceAll("\\$\\{CURR_ORGID\\}", (String) this.getSessionParameter("CURR_ORGID"));
			freezeCondition = freezeCondition.replaceAll("\\$\\{CURR_ROLEID\\}", (String) this.getSessionParameter("CURR_ROLEID"));
			freezeCondition = freezeCondition.replaceAll("\\$\\{CURR_POSTID\\}", (String) this.getSessionParameter("CURR_POSTID"));
		}
		
        // Four FMPContex conversions and then one more decode. The result is stored back in the
        // field, so a later call on the same action starts from this processed text.
        freezeCondition = FMPContex.fmpEncodeUrlParam(freezeCondition);
        freezeCondition = FMPContex.fmpEecodeURI(freezeCondition);
        freezeCondition = FMPContex.fmpDecodeURI(freezeCondition);
        freezeCondition = FMPContex.fmpDecodeUrlParam(freezeCondition);
        
        freezeCondition = FMPContex.fmpDecodeUrlParam(freezeCondition);

		return freezeCondition;
	}

	/**
	 * @param freezeCondition
	 *            the freezeCondition to set
	 */
	public void setFreezeCondition(String freezeCondition) {
		// Null or empty input is ignored and the earlier value is kept.
		if (freezeCondition != null && !freezeCondition.equals("")) {
			this.freezeCondition = freezeCondition;

		}
	}

	/**
	 * @return the tableModelId
	 */
	public String getTableModelId() {
		if (tableModelId == null) {
			tableModelId = (String) this.getWebData("tableModelId");
		}
		if (tableModelId != null) {
			// Keeps only the text before the first comma and caches it. For example,
			// "T_USER,T_DEPT" becomes "T_USER". A leading comma gives idx 0, so the value is kept
			// whole.
			int idx = tableModelId.indexOf(",");
			if (idx > 0) {
				tableModelId = tableModelId.substring(0, idx);
			}
		} else {
			// Caches "" so the request is not read again on later calls.
			tableModelId = "";
		}
		return tableModelId;
	}

	/**
	 * @param tableModelId
	 *            the tableModelId to set
	 */
	public void setTableModelId(String tableModelId) {
		this.tableModelId = tableModelId;
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @param msg
	 *            the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void addMsg(String msg) {
		// Appends with no separator between messages.
		this.msg = this.msg + msg;
	}

	/**
	 * 按照消息配置定义信息输出
	 * 
	 * @param msgId
	 *            消息ID
	 * @param msgArgs
	 *            消息参数
	 */
	public void showMessage(String msgId, String msgArgs) {
		// Null arguments become "", which splits into a single empty argument.
		if (msgArgs == null)
			msgArgs = "";
		String msg = FMPContex.getSystemMsg(msgId);
		if (msg != null) {
			// Arguments are split on "|" and passed to String.format. For example, pattern "Saved
			// %s of %s" with "3|5" gives "Saved 3 of 5".
			setMsg(String.format(FMPContex.getSystemMsg(msgId), msgArgs.split("\\|")));
		} else {
			// An unregistered ID produces a message that names the ID and the property file it
			// should be listed in.
			setMsg("无法获取信息ID[" + msgId + "] 请确认该信息ID已经在 " + FMPContex.SYSTEMMSG_PROPERTY_FILE + " 文件中登记！");
		}
	}

	/**
	 * 按照消息配置定义信息输出
	 * 
	 * @param msgId
	 *            消息ID
	 */
	public void showMessage(String msgId) {

		showMessage(msgId, null);
	}

	/**
	 * Parses freezeParams in the form "k1:v1;k2:v2" into a map and publishes it as JSON under
	 * freezeParamMap. A piece that does not split into exactly two parts, such as "a" or "a:b:c",
	 * is skipped. For a repeated key, the later pair wins.
	 */
	public void addFreezeParams() {

		String freezeParams = (String) this.getWebData("freezeParams");
		Map freezeParamMap = new HashMap();
		if (freezeParams != null && !freezeParams.equals("")) {
			String[] kvs = freezeParams.split(";");
			for (int i = 0; i < kvs.length; i++) {
				String[] kv = kvs[i].split(":");
				if (kv.length == 2) {
					freezeParamMap.put(kv[0], kv[1]);
				}
			}
		}

		String mapJs = JsonUtil.dataMapToJson(freezeParamMap);
		// Null or blank JSON becomes "{}", so the page always receives an object literal.
		if (mapJs == null || mapJs.trim().equals("")) {
			mapJs = "{}";
		}

		this.setWebData("freezeParamMap", mapJs);

	}
}
