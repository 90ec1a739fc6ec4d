/*
 * Saves a department record from the submitted web data. In add mode it inserts a new row with a
 * generated DEPTID and fills the creator, owner and timestamp fields from the session. Otherwise
 * it updates the row and refreshes only the modifier fields. Both branches use one current time
 * and return the "empty" result.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 * 功能描述：保存部门Action
 *
 */
public class SaveSDeptAction extends FrameAction {

    @Override
    public String bizExecute() throws Exception {
        Map sessionMap = contex.getSession();
        // Taken once, so the creation and modification times on a new row are identical.
        String nowTime = FMPContex.getCurrentTime();
        String deptIdStr = "";
        // Any opMode other than "add" is handled as an edit of an existing row.
        if (this.getWebData("opMode").equals("add")) {// 新增
            // The new id comes from the auto-code rule set on the DEPTID field of the SDept table
            // model. It is written back into the web data so the insert statement receives it.
            deptIdStr = FMPContex.getAutoCode(this.contex, FMPContex.getTableModel("SDept").fields.get("DEPTID").getAutoCode(), null);
            this.setWebData("DEPTID", deptIdStr);
            this.setWebData("CREATORID", sessionMap.get("CURR_USERID"));
            this.setWebData("CREATTIME", nowTime);
            this.setWebData("RECORDSTATE", "0");
            this.setWebData("STATE", "0");
            this.setWebData("MODIFIERID", sessionMap.get("CURR_USERID"));
            this.setWebData("MODIFIEDTIME", nowTime);
            this.setWebData("LIABMAN", sessionMap.get("CURR_USERID"));
            this.setWebData("LIABORG", sessionMap.get("CURR_ORGID"));
            FMPLog.printLog(sessionMap.get("CURR_USERID") + ":" + sessionMap.get("CURR_DEPTID"));
            sqlSession.insert("SDept.insertSave", this.getWebDataMap());
            // The message carries the generated id rather than a success text, so the caller
            // learns which DEPTID was assigned.
            setMsg(deptIdStr);
        } else {// 修改
            this.setWebData("MODIFIERID", sessionMap.get("CURR_USERID"));
            this.setWebData("MODIFIEDTIME", nowTime);
            sqlSession.update("SDept.updateSave", this.getWebDataMap());
            setMsg("修改数据成功。");
        }
        return "empty";
    }

    @Override
    public void afterBiz() throws Exception {
        super.afterBiz();
    }

    @Override
    public void beforeBiz() throws Exception {
        super.beforeBiz();
    }

}
