/*
 * Sets STATE to "0" on the record identified by RID and returns the "none" result. It uses the
 * updateSave statement of whichever table model the action is bound to.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.frame.action.FrameAction;

/**
 * 功能描述：设置记录是否有效
 *
 */
public class SetStateAction extends FrameAction {

    @Override
    public String bizExecute() throws Exception {
        String rid = (String) this.getWebData("RID");
        this.setWebData("RID", rid);
        this.setWebData("STATE", "0");
        // The statement id is built from getTableModelId(), for example "SOrg.updateSave" when the
        // model is SOrg.
        sqlSession.update(getTableModelId() + ".updateSave", this.getWebDataMap());
        return "none";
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
