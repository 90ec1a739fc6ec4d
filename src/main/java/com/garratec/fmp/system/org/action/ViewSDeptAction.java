/*
 * Loads one department for its detail page and returns "success". The request's "id" is copied
 * into DEPTID, and the row fetched with SDept.updateDetail is placed in the web data as
 * detailData, with opMode "view". An S_DEPT operation log entry is written before returning.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.OperationLogDel;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 * 功能描述：查看部门详细信息
 *
 */
public class ViewSDeptAction extends FrameAction {

    @Override
    public String bizExecute() throws Exception {
        String rtStr = "success";
        setTableModelId("SDept");
        this.setWebData("opMode", "view");
        FMPLog.printLog("=========部门查看页面参数id========" + this.getWebData("id"));
        // The query reads DEPTID from the web data map, so the page's "id" parameter must be
        // copied there first.
        this.setWebData("DEPTID", this.getWebData("id"));
        Map<String, Object> detailData = (Map<String, Object>) sqlSession.selectOne("SDept.updateDetail", this.getWebDataMap());
        this.setWebData("detailData", detailData);
        FMPLog.printLog(detailData + "");

        if (this.getWebData("opMode") == null) {
            this.setWebData("opMode", "view");
        }

        OperationLogDel operationLog = new OperationLogDel(this.contex);
        operationLog.AddLog("S_DEPT");

        return rtStr;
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
