/*
 * Lists organisation bank accounts through the inherited CommonListAction flow; both hooks only
 * delegate to the parent class.
 */
package com.garratec.fmp.system.orgBankAcc.action;

import com.garratec.fmp.core.frame.action.CommonListAction;

/**
 * 功能描述：机构银行卡信息列表Action
 *
 */
public class ListSOrgbankaccAction extends CommonListAction {

    @Override
    public void afterBiz() throws Exception {
        super.afterBiz();
    }

    @Override
    public void beforeBiz() throws Exception {
        super.beforeBiz();
    }
}
