/*
 * Loads one record for read-only viewing or printing. It sets opMode to view, adds limit
 * parameters, runs the model's viewDetail statement and publishes the model, the row and the sub
 * table links. For print requests the row is also wrapped as a one-element searchDataList and the
 * printview result is returned; otherwise a missing row yields "msg". afterBiz writes the
 * operation log.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.SubTableModelLink;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用查看Action
 */
public class CommonViewAction extends FrameAction {

	/**
	 * Holds the row loaded by bizExecute; null before that or when viewDetail finds nothing.
	 */
	protected Map<String, Object> detailData = null;

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * com.garratec.fmp.core.frame.action.FrameAction#beforeBiz()
	 */
	public void beforeBiz() throws Exception {

	}

	/*
	 * (非 Javadoc)
	 * 
	 * 获取明细数据用于查看或打印
	 * 
	 * @see com.garratec.fmp.core.frame.action.FrameAction#bizExecute()
	 */
	public String bizExecute() throws Exception {

		String rtStr = "success";

		// 设置操作模式参数
		this.setWebData("opMode", "view");

		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(this.contex);

		// 获取主表记录信息
		TableModel currTblMdl = FMPContex.getTableModel(this.getTableModelId());

		// 准备好参数
		SearchDataListDel sdlDel = new SearchDataListDel(this.contex); // 数据查询委托类实例化
		// Writes into the same map that is passed to viewDetail, so it must run before the query.
		sdlDel.putKeyLimitDataToValueMap(currTblMdl, this.getWebDataMap()); // 设置LIMIT参数

		// 明细数据获取
		this.detailData = (Map<String, Object>) this.sqlSession
				.selectOne(currTblMdl.getSqlMapNamespace() + ".viewDetail",
						this.getWebDataMap());

		// 从表模型及明细列表获取
		LinkedHashMap<String, SubTableModelLink> subTableModels = fofDel
				.getSubTableModels();

		// 返回前台的必要数据
		this.setWebData("tableModel", currTblMdl);
		this.setWebData("detailData", this.detailData);
		this.setWebData("subTableModels", subTableModels);

		// 加入冻结字段参数
		this.addFreezeParams();

		// ***********针对打印操作处理**********************/
		if (this.detailData != null) {
			// The single row is wrapped as a one-element list under searchDataList, the key the
			// print branch below can return with.
			List<Map<String, Object>> searchDataList = new ArrayList<Map<String, Object>>();
			searchDataList.add(this.detailData);
			this.setWebData("searchDataList", searchDataList);
		}

		// Checked before the null check, so a print request returns printview even when no row was
		// found, only without searchDataList.
		if ("true".equals(this.getWebData("isPrintView"))) {
			return "printview";
		}
		// ***********End***********************************/

		if (this.detailData == null) {

			this.setMsg("selectOne(" + this.getSqlMapNamespace()
					+ ".viewDetail)" + "取值为空！");
			return "msg";
		}

		return rtStr;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.garratec.fmp.core.frame.action.FrameAction#afterBiz()
	 */
	public void afterBiz() throws Exception {

		FMPContex.writeOperationLog(this.getTableModelId(), this.contex);

	}

}
