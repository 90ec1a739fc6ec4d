/*
 * Prepares the edit form for one record. beforeBiz forces opMode to update, and bizExecute loads
 * the row through the model's updateDetail statement. It then converts stored keys to display
 * values and publishes the model, the row and the sub table links to web data. The first sub table
 * link in list-edit mode also receives its operation list, and freeze parameters are added. A
 * missing row ends with the "msg" result before anything is published.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.tablemodel.SubTableModelLink;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;
import com.garratec.fmp.log.FMPLog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑动作提交Action
 */
public class CommonUpdateAction extends FrameAction {
	/** 明细数据 */
	protected Map<String, Object> detailData = null;

	/* （非 Javadoc）
	 * 执行业务操作处理
	 *
	 * @see com.garratec.fmp.core.frame.action.FrameAction#bizExecute()
	 */
	public String bizExecute() throws Exception {

		String rtStr = "success"; 

		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(this.contex);

		// 获取主表记录信息
		TableModel currTblMdl = FMPContex.getTableModel(this.getTableModelId());

		// The whole web data map is the parameter, so the request values must identify exactly one
		// row for selectOne.
		this.detailData = (Map<String, Object>) this.sqlSession.selectOne(
				currTblMdl.getSqlMapNamespace() + ".updateDetail",
				this.getWebDataMap());
		if (this.detailData == null) {
			FMPLog.printErr(currTblMdl.getSqlMapNamespace()
					+ ".updateDetail   无法获取业务数据，请检查业务数据是否完整！");
			FMPLog.printErr("this.getWebDataMap()=" + this.getWebDataMap());
			this.setMsg(currTblMdl.getSqlMapNamespace()
					+ ".updateDetail   无法获取业务数据，请检查业务数据是否完整！");
			return "msg";
		}

		// 主表字段的键值与值的关联与转换
		currTblMdl.enValueMap(this.detailData);

		// 从表模型及明细列表获取
		LinkedHashMap<String, SubTableModelLink> subTableModels = fofDel
				.getSubTableModels();

		// 返回前台的必要数据
		this.setWebData("tableModel", currTblMdl);
		// The published map is the one enValueMap converted, so the form sees display values
		// rather than raw keys.
		this.setWebData("detailData", this.detailData);
		this.setWebData("subTableModels", subTableModels);
		
		Iterator it = subTableModels.values().iterator();

		while (it.hasNext()) {
			SubTableModelLink subTbl = (SubTableModelLink)it.next();
			
			if (!subTbl.isUpdateListMode()) {
				continue;
			}
			
			// Operations are looked up by the link's sub module id; the break below limits this to
			// the first list-edit link.
			List<TableOpperation> opList = fofDel.getTableOpperation(subTbl.getSubModuleId());
			subTbl.setOpperationList(opList);
			
			break;
		}

		// 加入冻结字段参数
		this.addFreezeParams();
		return rtStr;
	}

	/* （非 Javadoc）
	 * @see com.garratec.fmp.core.frame.action.FrameAction#afterBiz()
	 */
	public void afterBiz() throws Exception {
	}

	/* （非 Javadoc）
	 * @see com.garratec.fmp.core.frame.action.FrameAction#beforeBiz()
	 */
	public void beforeBiz() throws Exception {
		// Set before bizExecute, so opMode is already in web data when the detail statement runs.
		this.setWebData("opMode", "update");
	}
}
