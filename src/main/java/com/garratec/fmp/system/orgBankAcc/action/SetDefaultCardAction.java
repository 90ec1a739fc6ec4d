/*
 * Makes one bank account the default for its organisation. The card's RID gives its ORGID,
 * updateAllSrgCard runs for that organisation, and then updateStateByRid updates the chosen card.
 */
package com.garratec.fmp.system.orgBankAcc.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Map;

/**
 * 功能描述：设置默认卡
 *
 */
public class SetDefaultCardAction extends FrameAction {

    @Override
    public String bizExecute() throws Exception {
        String Rid = (String) this.getWebData("RID");
        Map map = (Map) sqlSession.selectOne("SOrgbankacc.getOrgidByRid", Rid);
        String ORGID = (String) map.get("ORGID");
        sqlSession.update("SOrgbankacc.updateAllSrgCard", ORGID);
        // Runs after the organisation-wide update, so the chosen card's change is the last one
        // applied.
        sqlSession.update("SOrgbankacc.updateStateByRid", Rid);
        return "success";
    }
}
