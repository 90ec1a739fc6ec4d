/*
 * Adds an organisation bank account through the inherited CommonAddAction flow; both hooks only
 * delegate to the parent class.
 */
package com.garratec.fmp.system.orgBankAcc.action;

import com.garratec.fmp.core.frame.action.CommonAddAction;

/**
 * 功能描述：机构银行卡新增Action
 *
 */
public class AddSOrgbankaccAction extends CommonAddAction {

    @Override
    public void afterBiz() throws Exception {
        super.afterBiz();
    }

    @Override
    public void beforeBiz() throws Exception {
        super.beforeBiz();
    }
}
