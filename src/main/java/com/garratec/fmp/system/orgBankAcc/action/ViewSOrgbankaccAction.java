/*
 * Shows one organisation bank account through the inherited CommonViewAction flow; both hooks only
 * delegate to the parent class.
 */
package com.garratec.fmp.system.orgBankAcc.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

/**
 * 功能描述：机构银行卡信息查看Action
 *
 */
public class ViewSOrgbankaccAction extends CommonViewAction {

    @Override
    public void afterBiz() throws Exception {
        super.afterBiz();
    }

    @Override
    public void beforeBiz() throws Exception {
        super.beforeBiz();
    }
}
