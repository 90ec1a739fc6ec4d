/*
 * Saves an organisation record and derives its tree level and its LOCATE path from the parent
 * named in SUPORGID. LOCATE is a comma-separated chain of ids. ORGID in the web data is briefly
 * replaced with the parent id so the same SOrg.getOrgById lookup can fetch the parent, then
 * restored before the write. On edit, the old and new paths both go to a second statement after
 * the row itself is updated.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Map;

/**
 * 功能描述：保存机构Action
 *
 */
public class SaveSOrgAction extends FrameAction {

    @Override
    public String bizExecute() throws Exception {
        String nowTime = FMPContex.getCurrentTime();
        // Kept aside because ORGID in the web data is overwritten with the parent id below.
        String orgid = (String) this.getWebData("ORGID");
        if (this.getWebData("opMode").equals("add")) {// 新增
            String suporgid = (String)this.getWebData("SUPORGID");
            this.setWebData("ORGID", suporgid);
            // In add mode the lookup receives the bare parent id. With no parent row the new
            // organisation is level 1; otherwise its level is the parent's ORGANLEVEL plus one, so
            // a parent at level 2 gives 3.
            Map orgmap = (Map) sqlSession.selectOne("SOrg.getOrgById", this.getWebData("ORGID"));
            // 无上级机构时为第一级
            int orgLevel = orgmap == null ? 1 : Integer.parseInt(String.valueOf(orgmap.get("ORGANLEVEL"))) + 1;

            String locate = "";
            // For example, a new org B under a parent whose LOCATE is "NULL,A" gets "NULL,A,B".
            // With no parent it gets "NULL,B", and SUPORGID is stored as the text "NULL".
            if (orgmap == null) {
                suporgid = "NULL";
                locate = suporgid + "," + orgid;
            } else {
                locate = (String) orgmap.get("LOCATE");
                locate += "," + orgid;
            }
            // Restores the real id before the insert; without this the row would be saved under
            // the parent's id.
            this.setWebData("ORGID", orgid);
            this.setWebData("SUPORGID", suporgid);
            this.setWebData("LOCATE", locate);
            this.setWebData("CREATORID", getSessionParameter("CURR_USERID"));
            this.setWebData("CREATTIME", nowTime);
            this.setWebData("RECORDSTATE", "0");
            this.setWebData("STATE", "0");
            this.setWebData("ORGANLEVEL", orgLevel);
            this.setWebData("MODIFIERID", getSessionParameter("CURR_USERID"));
            this.setWebData("MODIFIEDTIME", nowTime);
            this.setWebData("LIABMAN", getSessionParameter("CURR_USERID"));
            this.setWebData("LIABORG", getSessionParameter("CURR_ORGID"));
            sqlSession.insert("SOrg.insertSave", this.getWebDataMap());
            setMsg("新增数据成功。");
        } else {// 修改
            String beforelocate = "";
            String afterlocate = "";
            System.out.println("ORGID===========================" + this.getWebData("ORGID"));
            // Runs before the parent swap, so it reads this organisation's current path into
            // beforelocate; if no row is found, beforelocate stays empty.
            Map orgmap = (Map) sqlSession.selectOne("SOrg.getOrgById", this.getWebDataMap());
            if (orgmap != null) {
                beforelocate = (String) orgmap.get("LOCATE");
            }
            String suporgid = (String)this.getWebData("SUPORGID");
            this.setWebData("ORGID", suporgid);
            // ORGID now holds the parent id, so this returns the new parent, and its path is
            // extended with this organisation's id just as in add mode.
            orgmap = (Map) sqlSession.selectOne("SOrg.getOrgById", this.getWebDataMap());
            if (orgmap == null) {
                suporgid = "NULL";
                afterlocate = suporgid + "," + orgid;
            } else {
                afterlocate = (String) orgmap.get("LOCATE");
                afterlocate += "," + orgid;
            }
            this.setWebData("MODIFIERID", getSessionParameter("CURR_USERID"));
            this.setWebData("MODIFIEDTIME", nowTime);
            this.setWebData("ORGID", orgid);
            this.setWebData("SUPORGID", suporgid);
            sqlSession.update("SOrg.updateSave", this.getWebDataMap());
            // Both paths are added only after updateSave, then passed to
            // SOrg.updateSelectOrgLocate along with the restored ORGID.
            this.setWebData("BEFORELOCATE", beforelocate);
            this.setWebData("AFTERLOCATE", afterlocate);
            sqlSession.update("SOrg.updateSelectOrgLocate", this.getWebDataMap());
            setMsg("修改数据成功。");
        }

        return "empty";
    }
}
