/*
 * Builds a table model from the record whose id arrives as the RID web value and registers that id
 * with the list action. It then publishes the model and the table operations fetched through
 * FrameObjectFactoryDel as web data for the view.
 */
package com.garratec.fmp.analyse.action;

import com.garratec.fmp.analyse.delegate.AnalyseDel;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonListAction;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;

import java.util.List;

/**
 * 
 * 描述:
 * 执行 SAnaMain
 *
 */
public class ExecuteSAnaMainAction extends CommonListAction{

	@Override
	public String bizExecute() throws Exception  {	
		AnalyseDel analyseDel = new AnalyseDel(this.contex);
		String tblMdlId = analyseDel.buildTableModelByRid((String)this.getWebData("RID"));
		this.setTableModelId(tblMdlId);
		// buildTableModelByRid has just stored the model in FMPContex's table model items under
		// this id, which equals the RID.
		TableModel currTblMdl = FMPContex.getTableModel(tblMdlId);
		System.err.println("提取sql=" + currTblMdl.getSql());
		this.setWebData("tableModel", currTblMdl);
		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(this.contex);
		List<TableOpperation> opList =  fofDel.getTableOpperation(null);
		this.setWebData("OperationList", opList);
		this.addFreezeParams();
		return "success";
	}
}
