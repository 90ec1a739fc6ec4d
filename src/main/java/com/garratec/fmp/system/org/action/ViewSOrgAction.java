/*
 * Loads one organisation for its detail page. The request's "id" is copied into ORGID, and the row
 * fetched with SOrg.viewDetailByORGID goes into detailData. An S_ORG operation log entry is then
 * written. Unlike the department view, it sets opMode to "update".
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.OperationLogDel;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 * 功能描述：查看机构详细信息
 *
 */
public class ViewSOrgAction extends FrameAction {

    @Override
    public String bizExecute() throws Exception {
        String rtStr = "success";
        setTableModelId("SOrg");
        this.setWebData("opMode", "update");
        FMPLog.printLog("=========机构查看页面参数id========" + this.getWebData("id"));
        this.setWebData("ORGID", this.getWebData("id"));
        Map<String, Object> detailData = (Map<String, Object>) sqlSession.selectOne("SOrg.viewDetailByORGID", this.getWebDataMap());
        this.setWebData("detailData", detailData);
        if (this.getWebData("opMode") == null) {
            this.setWebData("opMode", "view");
        }
        OperationLogDel operationLog = new OperationLogDel(this.contex);
        // Written after the detail query, so a query that throws leaves no log entry.
        operationLog.AddLog("S_ORG");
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
