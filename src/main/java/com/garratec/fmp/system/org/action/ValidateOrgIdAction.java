/*
 * Checks through SOrg.isExistOrgId whether the submitted organisation id is already used, and
 * answers with "exist" or "success" in the message.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Map;

/**
 * 功能描述：验证机构。
 *
 */
public class ValidateOrgIdAction extends FrameAction {

    @Override
    public String bizExecute() throws Exception {
        Map detailData = (Map) sqlSession.selectOne("SOrg.isExistOrgId", this.getWebDataMap());
        // A matching row counts as taken only when its RECORDSTATE is "0". A row in any other
        // state sets no message at all, and no row yields "success".
        if(detailData!=null){
            String existState=(String)detailData.get("RECORDSTATE");
            if(existState.equals("0")){
                setMsg("exist");
            }
        }else{
            setMsg("success");//验证为数唯一，可以保存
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
