/*
 * Updates an organisation bank account through the inherited CommonUpdateAction flow; both hooks
 * only delegate to the parent class.
 */
package com.garratec.fmp.system.orgBankAcc.action;

import com.garratec.fmp.core.frame.action.CommonUpdateAction;

/**
 * 功能描述：机构银行卡信息更新Action
 *
 */
public class UpdateSOrgbankaccAction extends CommonUpdateAction {

    @Override
    public void afterBiz() throws Exception {
        super.afterBiz();
    }

    @Override
    public void beforeBiz() throws Exception {
        super.beforeBiz();
    }
}
