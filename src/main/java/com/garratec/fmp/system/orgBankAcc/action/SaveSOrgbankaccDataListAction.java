/*
 * Saves a list of organisation bank accounts through the inherited CommonSaveDataListAction flow;
 * both hooks only delegate to the parent class.
 */
package com.garratec.fmp.system.orgBankAcc.action;

import com.garratec.fmp.core.frame.action.CommonSaveDataListAction;

/**
 * 功能描述：机构银行卡列表保存Action
 *
 */
public class SaveSOrgbankaccDataListAction extends CommonSaveDataListAction {

    @Override
    public void afterBiz() throws Exception {
        super.afterBiz();
    }

    @Override
    public void beforeBiz() throws Exception {
        super.beforeBiz();
    }
}
