/*
 * Adds to CommonListAction's after-step. Once the inherited afterBiz has run, it loads the case's
 * nodes by CASECODE and updates each node's state picture from its normal and actual dates. It
 * then builds a product list string for the page. beforeBiz only calls the super method.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.delegate.StatePicDel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** 
 * @Title: StatePicAction.java 
 */
public class StatePicAction extends CommonListAction {

	@Override
	public void afterBiz() throws Exception {

		super.afterBiz();

		SearchDataListDel sdlDel = new SearchDataListDel(contex);
		// Runs with no table model on the web data map before that map is used as the parameters
		// for both queries below.
		sdlDel.putKeyLimitDataToValueMap(null, this.getWebDataMap());
		this.setWebData("CASECODE", this.getWebData("CASECODE"));
		List caseNodeList = sqlSession.selectList("CrdCaseNode.selectNodeByCaseCode", this.getWebDataMap());
		String nodnormaldate;
		String nodactualdate;
		String rid;
		Map caseNode;
		for (Iterator it = caseNodeList.iterator(); it.hasNext();) {
			caseNode = (Map) it.next();
			nodnormaldate = (String) caseNode.get("NODENORMALDATE");
			nodactualdate = (String) caseNode.get("NODEACTUALDATE");
			rid = (String) caseNode.get("RID");
			// Each node gets its own StatePicDel, updated with that node's dates and RID.
			StatePicDel sp = new StatePicDel(contex);
			sp.updateStatePic(nodnormaldate, nodactualdate, rid);
		}

		/* get product */
		List<?> products = sqlSession.selectList("CrdCaseProduct.getProductByCasecode", this.getWebDataMap());
		String productset = "";
		for (Iterator<?> it = products.iterator(); it.hasNext();) {
			Map<String, Object> vo = (Map<String, Object>) it.next();
			// Builds "CODE,NAME;" for each product. For example, P1/Alpha and P2/Beta give
			// "P1,Alpha;P2,Beta;", and the trailing ";" is then cut. A null column value appears
			// as "null".
			productset += vo.get("PRODUCTCODE") + "," + vo.get("PRODUCTNAME") + ";";
		}
		// An empty product list leaves productset as "".
		if (productset.length() > 0) {
			productset = productset.substring(0, productset.length() - 1);
		}
		this.setWebData("productset", productset);
	}

	@Override
	public void beforeBiz() throws Exception {

		super.beforeBiz();

	}
}
