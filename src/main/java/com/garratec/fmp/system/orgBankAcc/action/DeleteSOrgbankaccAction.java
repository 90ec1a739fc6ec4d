/*
 * Deletes organisation bank account records through the inherited CommonDeleteAction flow; both
 * hooks only delegate to the parent class.
 */
package com.garratec.fmp.system.orgBankAcc.action;

import com.garratec.fmp.core.frame.action.CommonDeleteAction;

/**
 * 功能描述：机构银行卡信息删除Action
 *
 */
public class DeleteSOrgbankaccAction extends CommonDeleteAction {

    @Override
    public void afterBiz() throws Exception {
        super.afterBiz();
    }

    @Override
    public void beforeBiz() throws Exception {
        super.beforeBiz();
    }
}
