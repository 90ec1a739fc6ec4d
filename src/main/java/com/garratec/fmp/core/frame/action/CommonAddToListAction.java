/*
 * Inserts one new record built from the submitted page data. The table model first decodes the web
 * data map for the current opMode. Creator and modifier are always set to the session's current
 * user. Blank liability and entry fields are filled from the session's user, department and
 * organisation. Record state "0", both timestamps and a new RID are added. After the master
 * table's key-limit values are merged in, the whole map goes to the namespace's insertSave
 * statement, and the action returns "empty" with a success message.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

public class CommonAddToListAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String currTime = FMPContex.getCurrentTime();
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		currTblMdl.deValueMap(getWebDataMap(), (String) getWebData("opMode"),
				this.contex);
		// 取当前登录用户ID放入CREATOR及MODIFIER中
		setWebData("CREATORID", getSessionParameter("CURR_USERID"));
		setWebData("MODIFIERID", getSessionParameter("CURR_USERID"));
		// 责任人、责任部门、责任机构、录入部门、录入机构没有赋予任何值时的实现
		if (getWebData("LIABMAN") == null || "".equals(getWebData("LIABMAN")))
			setWebData("LIABMAN", getSessionParameter("CURR_USERID"));
		// This check and its neighbours treat null and "" alike as unset, so a value the page
		// already sent is kept.
		if (getWebData("LIABDEPT") == null || "".equals(getWebData("LIABDEPT")))
			setWebData("LIABDEPT", getSessionParameter("CURR_DEPTID"));
		if (getWebData("LIABORG") == null || "".equals(getWebData("LIABORG")))
			setWebData("LIABORG", getSessionParameter("CURR_ORGID"));
		if (getWebData("STATDEPT") == null || "".equals(getWebData("STATDEPT")))
			setWebData("STATDEPT", getSessionParameter("CURR_DEPTID"));
		if (getWebData("STATORG") == null || "".equals(getWebData("STATORG")))
			setWebData("STATORG", getSessionParameter("CURR_ORGID"));
		// 获得其它默认信息（RECORDSTATE CREATTIME MODIFIEDTIME）并生成RID
		setWebData("RECORDSTATE", "0");
		// A single currTime, read at the start, is used for both timestamps, so a new record's
		// creation and modification times are equal.
		setWebData("CREATTIME", currTime);
		setWebData("MODIFIEDTIME", currTime);
		setWebData("RID", FMPContex.getNewUUID());
		SearchDataListDel sdlDel = new SearchDataListDel(contex);
		// 获得关键字主表条件值
		sdlDel.putKeyLimitDataToValueMap(currTblMdl, getWebDataMap());
		// The insert takes the whole web data map as its parameter, including every default set
		// above.
		sqlSession.insert(getSqlMapNamespace() + ".insertSave", getWebDataMap());
		setMsg("新增数据成功。");
		return "empty";
	}

	@Override
	public void afterBiz() throws Exception {
	}

	@Override
	public void beforeBiz() throws Exception {

	}
}
