/*
 * Saves an organisation bank account with its linked sub-table through the inherited
 * CommonSaveUniteSubTableAction flow; both hooks only delegate to the parent class.
 */
package com.garratec.fmp.system.orgBankAcc.action;

import com.garratec.fmp.core.frame.action.CommonSaveUniteSubTableAction;

/**
 * 功能描述：机构银行卡关联子表保存Action
 *
 */
public class SaveSOrgbankaccUniteSubTableAction extends CommonSaveUniteSubTableAction {

    @Override
    public void afterBiz() throws Exception {
        super.afterBiz();
    }

    @Override
    public void beforeBiz() throws Exception {
        super.beforeBiz();
    }
}
