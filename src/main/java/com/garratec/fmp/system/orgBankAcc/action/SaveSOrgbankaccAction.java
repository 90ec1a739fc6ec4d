/*
 * Saves an organisation bank account through the inherited CommonSaveAction flow; both hooks only
 * delegate to the parent class.
 */
package com.garratec.fmp.system.orgBankAcc.action;

import com.garratec.fmp.core.frame.action.CommonSaveAction;

/**
 * 功能描述：机构银行卡保存Action
 *
 */
public class SaveSOrgbankaccAction extends CommonSaveAction {

    @Override
    public void afterBiz() throws Exception {
        super.afterBiz();
    }

    @Override
    public void beforeBiz() throws Exception {
        super.beforeBiz();
    }
}
