/*
 * Saves one record of the current table model from the submitted web data, choosing insert or
 * update by opMode. On add it fills the creator and owner fields from the session, stamps the
 * times, generates the RID and runs the namespace's insertSave statement. Any other mode restamps
 * the modifier and runs updateSave. When the model has a union table, the same map is also written
 * through that table's statement. afterBiz writes the operation log and then puts the generated
 * RID back into web data.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.CommonSaveDel;
import com.garratec.fmp.core.frame.delegate.FrameCommonDel;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

/**
 * 通用保存Action
 */
public class CommonSaveAction extends FrameAction {

	/** 新增数据的RID*/
	private String rid = null;
	
	/*（非 Javadoc）
	 * @see com.garratec.fmp.core.frame.action.FrameAction#beforeBiz()
	 */
	public void beforeBiz() throws Exception {
		
		
	}
	
	/*（非 Javadoc）
	 * @see com.garratec.fmp.core.frame.action.FrameAction#bizExecute()
	 */
	public String bizExecute() throws Exception {
		String rtStr = "msg";
		// Read once, so CREATTIME and MODIFIEDTIME of a new record get the identical value.
		String currTime = FMPContex.getCurrentTime();
		TableModel currTblMdl = FMPContex.getTableModel(this.getTableModelId());
		
		// 值映射到键
		currTblMdl.deValueMap(this.getWebDataMap(), (String)this.getWebData("opMode"), this.contex);
		
		// Any opMode other than "add" goes to the update branch.
		if(this.getWebData("opMode").equals("add")) {
			
			this.setWebData("CREATORID", this.getSessionParameter("CURR_USERID"));
			this.setWebData("MODIFIERID", this.getSessionParameter("CURR_USERID"));
			
			// Blank means null or the empty string. A value the form submitted is kept for
			// LIABMAN, LIABDEPT, LIABORG, STATDEPT and STATORG; otherwise the session's current
			// user, department or organization is used.
			if(this.getWebData("LIABMAN") == null || "".equals(this.getWebData("LIABMAN"))){
				this.setWebData("LIABMAN", this.getSessionParameter("CURR_USERID"));
			}
			if(this.getWebData("LIABDEPT") == null || "".equals(this.getWebData("LIABDEPT"))){
				this.setWebData("LIABDEPT", this.getSessionParameter("CURR_DEPTID"));
			}
			if(this.getWebData("LIABORG") == null || "".equals(this.getWebData("LIABORG"))){
				this.setWebData("LIABORG", this.getSessionParameter("CURR_ORGID"));
			}
			
			if(this.getWebData("STATDEPT") == null || "".equals(this.getWebData("STATDEPT"))){
				this.setWebData("STATDEPT", this.getSessionParameter("CURR_DEPTID"));
			}
			if(this.getWebData("STATORG") == null || "".equals(this.getWebData("STATORG"))){
				this.setWebData("STATORG", this.getSessionParameter("CURR_ORGID"));
			}
			
			// New records always start with RECORDSTATE "0".
			this.setWebData("RECORDSTATE", "0");
			this.setWebData("CREATTIME", currTime);
			this.setWebData("MODIFIEDTIME", currTime);
			
			// 生成并设置RID
			TableField ridTf = currTblMdl.fields.get("RID");
			// A non-empty auto-code rule on the RID field produces a coded RID from the web data.
			// A model without an RID field, or with an empty rule, gets a fresh UUID.
			if (ridTf != null && !"".equals(ridTf.getAutoCode())) {
				this.setWebData("RID", FMPContex.getAutoCode(this.contex, ridTf.getAutoCode(), this.getWebDataMap())) ;
			} else{
				this.setWebData("RID", FMPContex.getNewUUID());
			}
			// Kept in a field so afterBiz can restore it into web data after the operation log is
			// written.
			this.rid = String.valueOf(this.getWebData("RID"));
			
			// The whole web data map is the statement parameter, so RID and the defaults above
			// must be set before this call.
			this.sqlSession.insert(this.getSqlMapNamespace() + ".insertSave", this.getWebDataMap());
			
			// 联合主表处理
			if (!"".equals(currTblMdl.getUniteTableModelId())) {
				
				String mpid = currTblMdl.uniteTableModel.getSqlMapNamespace() + ".insertSave";
				// The union statement is looked up most specific first. With union namespace A and
				// own namespace B, A.insertSaveForB is tried, then A.insertSave.
				String uniteMpid = mpid + "For" + this.getSqlMapNamespace();
				
				FrameCommonDel fcd = new FrameCommonDel(this.contex);
				
				if (fcd.isMappedStatementNameExists(uniteMpid)) {
					this.sqlSession.insert(uniteMpid, this.getWebDataMap());
				} else if (fcd.isMappedStatementNameExists(mpid)) {
					this.sqlSession.insert(mpid, this.getWebDataMap());
				} else {
					// If neither statement exists, the message becomes "error", the failure is
					// logged and an exception makes the action fail.
					this.setMsg("error");
					FMPLog.printErr(this.getTableModelId()+":联合主表处理失败！");
					throw new Exception(this.getTableModelId()+":联合主表处理失败！");
				}
			}
			
			// The new RID goes back to the caller in the message, as "RID=" followed by the value,
			// with the "empty" result.
			this.setMsg("RID=" + this.rid);
			rtStr = "empty";
			
		} else {
			// Updates leave the creator fields as submitted and only restamp the modifier and the
			// modified time.
			this.setWebData("MODIFIEDTIME", currTime);
			this.setWebData("MODIFIERID", this.getSessionParameter("CURR_USERID"));
			
			CommonSaveDel csd = new CommonSaveDel(this.contex);

			this.sqlSession.update(this.getSqlMapNamespace() + ".updateSave", this.getWebDataMap());

			// 联合主表处理
			if (!"".equals(currTblMdl.getUniteTableModelId())) {
				
				// Same lookup order as the insert path, using updateSave: A.updateSaveForB before
				// A.updateSave.
				String mpid = currTblMdl.uniteTableModel.getSqlMapNamespace() + ".updateSave";
				String uniteMpid = mpid + "For" + this.getSqlMapNamespace();
				
				FrameCommonDel fcd = new FrameCommonDel(this.contex);
				
				if (fcd.isMappedStatementNameExists(uniteMpid)) {
					this.sqlSession.update(uniteMpid, this.getWebDataMap());
				} else if (fcd.isMappedStatementNameExists(mpid)) {
					this.sqlSession.update(mpid, this.getWebDataMap());
				} else {
					this.setMsg("error");
					FMPLog.printErr(this.getTableModelId()+":联合主表处理失败！");
					throw new Exception(this.getTableModelId()+":联合主表处理失败！");
				}
			}
			
			this.setMsg("RID=" + this.rid);
			rtStr = "empty";
		}
		
		return rtStr;
	}

	/*（非 Javadoc）
	 * @see com.garratec.fmp.core.frame.action.FrameAction#afterBiz()
	 */
	public void afterBiz() throws Exception {
		FMPContex.writeOperationLog(this.getTableModelId(), this.contex);
		
		// rid is only assigned on the add path, so after an update RID in web data is left as
		// submitted.
		if (this.rid != null) {
			this.setWebData("RID", this.rid);
		}
	}
}
