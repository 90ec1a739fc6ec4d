/*
 * Builds the SQL filter and sort text for a table-model list page from request values, session
 * values and the model's field settings, then runs the list query with paging. getSearchDataList
 * first calls getSearchDataListCondition, which joins the freeze, custom, key-limit, data-range,
 * search-field and approver fragments into web data "whereCondition" and stores the sort as
 * "order". Every query here takes getWebDataMap() as its parameter object. The fragments built in
 * this class each begin with " and ". Results go back through web data as well as the return
 * value: a Page for list mode, a count for count-only mode, and a detailData map in update mode.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.author.moduleDataRange.delegate.ModuleDataRangeDel;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.SubTableModelLink;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.Page;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.apache.struts2.ServletActionContext;

/**
 * Delegate bound to one action context; it has no fields of its own and works only through the
 * inherited getWebData/setWebData, getSessionParameter and sqlSession.
 */
public class SearchDataListDel extends BaseDelegate{
	public SearchDataListDel(ActionContext contex){
		super(contex);
	}
	
	/**
	 * 将keyLimit和freezeValue中的键值对解码后放到map中
	 * @param tableModel 表模型
	 * @param valueMap 值map
	 */
	@SuppressWarnings("unchecked")
	public void putKeyLimitDataToValueMap(TableModel tableModel, Map<String,Object> valueMap){
		// keyLimit is a comma-separated list of key:value pairs, and a value may list alternatives
		// separated by ';'; e.g. "DEPT:10;20,TYPE:A" puts DEPT -> "10" and TYPE -> "A" after
		// decoding.
		String keyLimit = (String)this.getWebData("keyLimit");
		FMPLog.printLog("keyLimit=========="+keyLimit);
		if(keyLimit != null && !keyLimit.trim().equals("")){
			String keyValueList[] = keyLimit.split(",");
			for(int i = 0; i < keyValueList.length; i++){
				String keyValue[] = keyValueList[i].split(":");
				String key = keyValue[0];
				// A pair with no ':' keeps the literal text "null", which is decoded and stored
				// like any other value.
				String fValue = "null";
				if(keyValue.length > 1){
					//多个值时只取第一个
					String fValueArr[]=keyValue[1].split(";");
		            // For "10;20" the split has two parts, so only "10" is kept; a single value is
		            // taken whole.
		            if(fValueArr.length > 1 ){
		            	fValue = fValueArr[0];
		            }else{
		            	fValue = keyValue[1];
		            }
				}
				if(fValue != null){
					valueMap.put(key, FMPContex.fmpDecodeURI(fValue));
				}
			}
		}
		// freezeValue uses the same key:value pairs without ';' handling; it is applied after
		// keyLimit, so a key present in both ends with the freezeValue value.
		String freezeValue = (String)this.getWebData("freezeValue");
		FMPLog.printLog("freezeValue=========="+freezeValue);
		String freezeKeyValueList[];
		if(freezeValue != null && !freezeValue.trim().equals("")){
			freezeKeyValueList = freezeValue.split(",");
			for(int i = 0; i < freezeKeyValueList.length; i++){
				// A value holding a second ':' is cut there; "T:10:30" stores "10" for T.
				String freezeKeyValue[] = freezeKeyValueList[i].split(":");
				String key = freezeKeyValue[0];
				String fValue = "null";
				if(freezeKeyValue.length > 1){
					fValue = freezeKeyValue[1];
				}
				FMPLog.printLog(key+"=========="+fValue);
				valueMap.put(key, FMPContex.fmpDecodeURI(fValue));
			}
		}
	}
	
	/**
	 * 获取放到keylimit里面的查询条件
	 * @param tableModel 表模型
	 * @param keyLimit 限制字段
	 * @return
	 */
	@SuppressWarnings("unused")
	public String getKeyLimitCondition(TableModel tableModel,String keyLimit){
		// Only keys that name a field in tableModel.fields produce a condition; other keys are
		// skipped silently, and an empty keyLimit returns "".
		String rtStr = "";
		if(keyLimit != null && !keyLimit.trim().equals("")){
			String keyValueList[] = keyLimit.split(",");
			for(int i = 0; i < keyValueList.length; i++){
				String keyValue[] = keyValueList[i].split(":");
				String key = keyValue[0];
				String fValue= "null";
				if(keyValue.length > 1){
					fValue = keyValue[1];
				}
				
				// Unlike putKeyLimitDataToValueMap, every ';' alternative is used here and they
				// are OR-ed together.
				String fValueArr[]=fValue.split(";");
				
				TableField tf = tableModel.fields.get(key);
				if(tf != null){
					String fValueCondition  = "";
					// With alternatives, "DEPT:10;20" on a numeric field aliased A.DEPT gives
					// "(A.DEPT=10 or A.DEPT=20)"; the leading " or " is four characters, which
					// substring(4) drops.
					if(fValueArr.length>1){
						for(int j=0;j<fValueArr.length;j++){
							// Any data type containing "CHAR" is compared as quoted text with
							// single quotes doubled; every other type goes through sqlNumber.
							if(tf.getDataType().indexOf("CHAR")>=0){
								fValueCondition += " or "+tf.getAliasColName()+"='"+fValueArr[j].replace("'", "''")+"'";
							}else{
								fValueCondition += " or "+tf.getAliasColName()+"="+sqlNumber(fValueArr[j])+"";
							}
						}
						
						//去掉or
						fValueCondition = "("+fValueCondition.substring(4)+")";
					}else{
						if(tf.getDataType().indexOf("CHAR")>=0){
							fValueCondition += tf.getAliasColName()+"='"+fValue.replace("'", "''")+"'";
						}else{
							fValueCondition += tf.getAliasColName()+"="+sqlNumber(fValue)+"";
						}
					}
					
					
					// Each field's condition is appended with " and ", so the result can follow an
					// existing where clause directly.
					rtStr += " and "+fValueCondition;
				}
			}
		}
		return rtStr;
	}
	
	/**
	 * 非字符型字段的条件值放入SQL文本：只取数字（无值时的null原样）
	 * @param value 条件值
	 * @return
	 */
	private static String sqlNumber(String value){
		// Non-character values are parsed as BigDecimal, so " 007 " becomes "7"; text that is not
		// a number throws NumberFormatException, which nothing in this class catches. The literal
		// "null" from a value-less key passes through as written.
		return "null".equals(value) ? value : new BigDecimal(value.trim()).toString();
	}
	
	/**
	 * 获取行的查询条件
	 * @param tableModel 表模型
	 * @return
	 */
	public String getQueryCondition(TableModel tableModel){
		// Only fields flagged both isSearch and forQuery contribute; their values come from
		// request items named search_hiddenfld_id_ plus the field id.
		String rtStr = "";

		Collection<TableField> col = tableModel.fields.values();
		for(Iterator<TableField> i = col.iterator(); i.hasNext();) {
			TableField tf = i.next();
			//查询条件特别容易写错。每次需要特别检查
			if(tf.getIsSearch() && tf.getForQuery() ){
				String colName = tf.getAliasColName();
				// Range fields read two items, with $B$ for the lower bound and $E$ for the upper;
				// e.g. id 5 with 100 and 200 on a numeric column gives " and col>=100 and
				// col<=200", and a blank bound is simply left out.
				if(tf.getIsRangeSearch()){//范围查询
					String fbValue = (String)this.getWebData("search_hiddenfld_id_$B$"+tf.getId());
					String feValue = (String)this.getWebData("search_hiddenfld_id_$E$"+tf.getId());
					if(fbValue != null && !fbValue.trim().equals("")){
						if(tf.getDataType().indexOf("CHAR")>=0){
							rtStr += " and "+colName+">='"+fbValue.replace("'", "''")+"'";
						}else{
							rtStr += " and "+colName+">="+sqlNumber(fbValue)+"";
						}
					}
					if(feValue != null && !feValue.trim().equals("")){
						if(tf.getDataType().indexOf("CHAR")>=0){
							rtStr += " and "+colName+"<='"+feValue.replace("'", "''")+"'";
						}else{
							rtStr += " and "+colName+"<="+sqlNumber(feValue)+"";
						}
					}
				}else{
					String fValue = (String)this.getWebData("search_hiddenfld_id_"+tf.getId());
					if(fValue != null && !fValue.trim().equals("")){
						// Checkbox values arrive comma-separated and are OR-ed in parentheses:
						// "A,B" on a character column gives " and (col='A' or col='B')".
						if(tf.getWebType().equals("checkbox")){
							String[] fvArr = fValue.split(",");
							String s = "";
							for (String fv : fvArr) {
								if (tf.getDataType().indexOf("CHAR") >= 0) {
									s += " or " + colName + "='" + fv.replace("'", "''") + "'";
								} else {
									s += " or " + colName + "=" + sqlNumber(fv) + "";
								}
							}
							rtStr += " and ("+s.substring(4)+")";
						}else {
							// Fuzzy fields use a contains match with like '%value%', quoting the
							// value whatever the field's data type.
							if (tf.getFuzzy()) {
								rtStr += " and " + colName + " like '%" + fValue.replace("'", "''") + "%'";
							}else {
								if (tf.getDataType().indexOf("CHAR") >= 0) {
									rtStr += " and " + colName + "='" + fValue.replace("'", "''") + "'";
								} else {
									rtStr += " and " + colName + "=" + sqlNumber(fValue) + "";
								}
							}
						}

					}
					
				}
			}
		}
		return rtStr;
	}
	
	
	/**
	 * 获取查询的审批条件
	 * @param currTableModel 表模型
	 * @return
	 */
	public String getFlowApproverFilterCondition(TableModel currTableModel){
		// Only applies when the request sends flowApproverFilter "true"; otherwise the empty
		// string is returned.
		String rtStr = "";
		if("true".equals(this.getWebData("flowApproverFilter"))){
			//非审批相关人员看不到
			currTableModel.fields.get("RID").getAliasColName();
			
			// The subquery refers to alias fi, so the list statement that receives this text must
			// have a table aliased fi with FLOWINSTANCEID and CURRNODEID columns.
			rtStr += " and exists ( ";
			rtStr += " select np.FLOWINSTANCEID from WF_NODEAPPROVER np ";
			rtStr += " where fi.FLOWINSTANCEID = np.FLOWINSTANCEID  ";
			rtStr += " and fi.CURRNODEID = np.NODEID ";
			// The current user id comes from the session key CURR_USERID and must match an
			// approver row on the instance's current node with APPROVEFLAG '2'.
			rtStr += " and np.APPROVER ='"+getSessionParameter("CURR_USERID")+"'";
			rtStr += " and np.APPROVEFLAG = '2'";
			rtStr += " ) ";
		}
		return rtStr;
	}
	
	/**
	 * 获取查询的历史审批条件
	 * @param currTableModel 表模型
	 * @return
	 */
	public String getFlowHisApproverFilterCondition(TableModel currTableModel){
		String rtStr = "";
		// Keeps rows whose flow instance has any history row by the current user in wf_FlowApvHis,
		// at any node; it also relies on the alias fi.
		if("true".equals(this.getWebData("flowHisApproverFilter"))){
			//非审批相关人员查看历史消息的条件
			currTableModel.fields.get("RID").getAliasColName();
			
			rtStr += " and exists ( ";
			rtStr += " select fa.FLOWINSTANCEID from wf_FlowApvHis fa ";
			rtStr += " where fi.FLOWINSTANCEID = fa.FLOWINSTANCEID  ";
			rtStr += " and fa.APPROVER ='"+getSessionParameter("CURR_USERID")+"'";
			rtStr += " ) ";
		}
		return rtStr;
	}
	
	/**
	 * 获取排序
	 * @param tableModel 表模型
	 * @return
	 */
	public String getOrderBy(TableModel tableModel){
		// Fields follow the iteration order of tableModel.fields, which sets the precedence of the
		// sort keys.
		String rtStr = "";
		Collection<TableField> col = tableModel.fields.values();
		for(Iterator<TableField> i = col.iterator(); i.hasNext();) {
			TableField tf = i.next();
			if(tf.getOrderInList()){
				String fValue = (String)this.getWebData("order_"+tf.getColName());
				// A request value order_<colName> is accepted only if it is asc, desc or none in
				// any letter case; anything else falls back to the order already stored on the
				// field.
				if(fValue == null || !fValue.trim().matches("(?i)asc|desc|none")){
					fValue = tf.getOrder();
				}
				if(fValue != null && !fValue.trim().equals("") && !fValue.trim().equals("none")){
					rtStr += ", "+tf.getAliasColName()+" "+fValue;
				}
				FMPLog.debug("orderby="+tf.getAliasColName()+"=mark==="+fValue);
				// The chosen value is written back into the field, so a later call on the same
				// model without an order_ parameter reuses it.
				tf.setOrder(fValue);
			}
		}
		// ", A.NAME asc, A.ID desc" loses its first two characters and becomes "A.NAME asc, A.ID
		// desc"; an empty result stays "".
		if(rtStr.length() > 1){
			rtStr = rtStr.substring(2);
		}
		return rtStr;
	}
	
	/**
	 * 获取环境的参数信息
	 * @param tableModel 表模型
	 * @param valueMap 值map
	 */
	public void putSessionEvnParamToValueMap(TableModel tableModel,Map<String,Object> valueMap){
		// Fields with a non-empty envParam get a value: CURR_DATE and CURR_TIME come from
		// FMPContex, any other name is looked up in the session.
		Iterator it = tableModel.fields.keySet().iterator();
		while(it.hasNext()){
			Object key = it.next();
			TableField tf = tableModel.fields.get(key);
			String ep = tf.getEnvParam();
			if(!"".equals(ep)){

				if("CURR_DATE".equals(ep)){
					String value = FMPContex.getCurrentDate();
					valueMap.put(String.valueOf(key), value);
				}else if("CURR_TIME".equals(ep)){
					String value = FMPContex.getCurrentTime();
					valueMap.put(String.valueOf(key), value);
				}else{
					// E.g. field CREATOR with envParam CURR_USERID gets the session CURR_USERID,
					// and both disp_CREATOR and TRANS_CREATOR get session disp_CURR_USERID.
					valueMap.put(String.valueOf(key), this.getSessionParameter(ep));
					valueMap.put("disp_"+String.valueOf(key), this.getSessionParameter("disp_"+ep));
					valueMap.put("TRANS_"+String.valueOf(key), this.getSessionParameter("disp_"+ep));
				}
			}
		}
	}
	
	/**
	 * 获取列表的数据
	 * @param currTableModel 表模型
	 * @param listSqlId 列表查询的sql id
	 * @param totalSqlId 总条数查询的sql id
	 * @param freezeCondition 限定条件
	 * @param getAll 是否需要全部数据
	 * @return
	 */
	public List<?> getSearchDataList(TableModel currTableModel,String listSqlId,String totalSqlId,String freezeCondition,boolean getAll){
		//拼接查询条件，然后查询列表
		getSearchDataListCondition(currTableModel, freezeCondition);
		
		// 判断是否为弹出清单
		String popDataType = (String)this.getWebData("popDataType");
		
		// Stays null when the request asks only for the record count.
		List<?> searchDataList = null;
		int totalNum = 0;

		
		// Count-only mode runs the count query but returns before any list query or Page is built.
		boolean getTotalNumOnly = "true".equals(this.getWebData("getRecordCountOnly"));
		
		// Update mode takes at most the first 50 rows with no count and no Page, and stores
		// detailData instead; environment values are applied after key-limit values, so they win
		// on shared keys.
		if("true".equals(this.getWebData("isUpdateListMode"))){ // 更新模式,
			searchDataList = sqlSession.selectList(listSqlId, getWebDataMap(), new RowBounds(0, 50));
			
			//进行限制性 字段的赋值
			Map detailData = new HashMap();
			this.putKeyLimitDataToValueMap(currTableModel, detailData);
			this.putSessionEvnParamToValueMap(currTableModel, detailData);						
			
			new FrameObjectFactoryDel(contex);
			this.setWebData("detailData", detailData);
		}else{
			Map<String, Object> totalNumSelect = null;
			//凤凰数据源不查询总条数，使用固定值
			if(currTableModel.getSqlMapNamespace().equals("ISPHOENIX")){
				// For the ISPHOENIX namespace no count query runs; the count is the fixed value
				// 99999999.
				totalNumSelect = new HashMap<String, Object>();
				totalNumSelect.put("NUM",99999999);
			}else{
				if(currTableModel.getSql().length() > 1 ){
					// DYNAMIC_SQL must be in web data before the dynamic count and list statements
					// run, since they receive getWebDataMap().
					this.setWebData("DYNAMIC_SQL", currTableModel.buildSql(getWebDataMap()));
					totalNumSelect = (Map<String, Object>)this.sqlSession.selectOne("SDynamic.dynamic_totalNum",getWebDataMap());
				}else{
					totalNumSelect = (Map<String, Object>)this.sqlSession.selectOne(totalSqlId,getWebDataMap());
				}
			}
			// The count row must contain NUM; its text is parsed as int, so a missing row or key,
			// or a count beyond int range, throws.
			Object recordCount = totalNumSelect.get("NUM");
			totalNum = Integer.parseInt(String.valueOf(recordCount));
			
			String ParamcurrentPage = "";
			String ParamPageSize = "";
			// The count goes back as the string web data "recordCount" and null is returned.
			if(getTotalNumOnly){
				this.setWebData("recordCount", String.valueOf(totalNum));
				return null;
			}
			ParamcurrentPage = (String)this.getWebData("pq_currentPage"); //页号
			ParamPageSize = (String)this.getWebData("pq_maxLine"); //页大小
			
			
			// If either paging item is missing, page 0 and the model's configured page size are
			// used.
			if(ParamcurrentPage == null || "".equals(ParamcurrentPage) || ParamPageSize == null || "".equals(ParamPageSize)){//未传分页参数时使用默认页大小
				ParamcurrentPage = "0";
				ParamPageSize = currTableModel.getPageSize();
			}

			int currentPage = 0;
			int pageSize = 0;	

			// Non-numeric paging text throws NumberFormatException here.
			currentPage = Integer.parseInt(ParamcurrentPage);
			pageSize = Integer.parseInt(ParamPageSize);
			
			// This branch only fills web data describing the query for the ISPHOENIX namespace;
			// the list itself is still read through sqlSession below.
			if(currTableModel.getSqlMapNamespace().equals("ISPHOENIX")){
				setWebData("ISPHOENIX", "TRUE");
				if (currTableModel.getSql().length() <= 1) { // 不是自定义sql
					
					// With linked sub-models, only the first SubTableModelLink returned by the map
					// is used for the join.
					if(currTableModel.subTableModels.size()>0){//主从关联查询
						StringBuffer sb_masSql = new StringBuffer();//主表sql
						StringBuffer sb_subSql = new StringBuffer();//从表sql
						StringBuffer sb_colnums = new StringBuffer();//搜索字段
						sb_masSql.append("select ");
						for(TableField fld : currTableModel.fields.values()){
							// Master columns need createInList and forQuery; the display column
							// list needs createInList and not hiddenInList.
							if (fld.getCreateInList() && fld.getForQuery()) {
								sb_masSql.append(fld.getColName()).append(",");
							}
							if (fld.getCreateInList() && !fld.getHiddenInList()) {
								sb_colnums.append(fld.getColName()).append(",");
							}
						}
						// Dropping the trailing comma assumes at least one field qualified; with
						// none, deleteCharAt(-1) throws.
						sb_masSql.deleteCharAt(sb_masSql.length()-1);
						sb_colnums.deleteCharAt(sb_colnums.length()-1);
						sb_masSql.append(" from ").append(currTableModel.getTblName());
						String where = (String)getWebData("whereCondition");
						// whereCondition starts with " and", so substring(4) leaves the conditions
						// alone; with no conditions " 1=0 " is used and no rows match.
						if(where!=null&&!where.equals("")){
							where =  where.substring(4);
						}else{
							where = " 1=0 ";
						}
						sb_masSql.append(" where ").append(where);
						SubTableModelLink link = currTableModel.subTableModels.values().iterator().next();
						TableModel subTableModel = FMPContex.getTableModel(link.getSubTableModelId());
						sb_subSql.append("select ");
						for(TableField fld : subTableModel.fields.values()){
							if (fld.getCreateInList()) {
								sb_subSql.append(fld.getColName()).append(",");
							}
						}
						sb_subSql.deleteCharAt(sb_subSql.length()-1);
						sb_subSql.append(" from ").append(subTableModel.getTblName()).append(" where ");
						String mkeyFld = "";
						// Each key pair becomes a #placeholder# on the master field, quoted when
						// the master field is a CHAR type; e.g. keyField MID with master ID gives
						// "MID='#ID#' and ".
						for (int i=0;i<link.getKeyField().length;i++) {
							mkeyFld = link.getmKeyField()[i];
							if (currTableModel.fields.get(mkeyFld).getDataType().contains("CHAR")) {
								sb_subSql.append(link.getKeyField()[i]).append("='#").append(mkeyFld).append("#'").append(" and ");
							}else {
								sb_subSql.append(link.getKeyField()[i]).append("=#").append(mkeyFld).append("#").append(" and ");
							}
						}
						// Removes the last " and" but keeps the final space, so "MID='#ID#' and "
						// ends as "MID='#ID#' ".
						sb_subSql.delete(sb_subSql.length()-5, sb_subSql.length()-1);
						//获取列表的json串
						setWebData("method", "queryJoinJsonStr");
						setWebData("masSql", sb_masSql.toString());
						setWebData("subSql", sb_subSql.toString());
						setWebData("colnums", sb_colnums.toString());
						setWebData("joinType", link.getJoinType());
						FMPLog.printLog("method== queryJoinJsonStr");
						FMPLog.printLog("masSql=="+sb_masSql.toString());
						FMPLog.printLog("sb_subSql=="+sb_subSql.toString());
						FMPLog.printLog("sb_colnums=="+sb_colnums.toString());
						FMPLog.printLog("joinType=="+link.getJoinType());
						
					}else{//列表查询
						StringBuffer sb_column = new StringBuffer();//选择字段
						StringBuffer sb_group = new StringBuffer();//分组字段
						for (TableField fld : currTableModel.fields.values()) {
							if (fld.getCreateInList()) {
								// A group of SUM, MAX, MIN or AVG wraps the column in that
								// aggregate under its own name; a group of "*" marks the column
								// for the group list, e.g. "sum(AMT) as AMT" grouped by "DEPT".
								if (fld.getGroup().equalsIgnoreCase("SUM")) {
									sb_column.append("sum(").append(fld.getColName()).append(") as ").append(fld.getColName()).append(",");
								}else if (fld.getGroup().equalsIgnoreCase("MAX")) {
									sb_column.append("max(").append(fld.getColName()).append(") as ").append(fld.getColName()).append(",");
								}else if (fld.getGroup().equalsIgnoreCase("MIN")) {
									sb_column.append("min(").append(fld.getColName()).append(") as ").append(fld.getColName()).append(",");
								}else if (fld.getGroup().equalsIgnoreCase("AVG")) {
									sb_column.append("avg(").append(fld.getColName()).append(") as ").append(fld.getColName()).append(",");
								}else {
									sb_column.append(fld.getColName()).append(",");
								}
							}
							if (fld.getGroup().equals("*")) {
								sb_group.append(fld.getColName()).append(",");
							}
						}
						if(sb_column.length()>0){
							sb_column.deleteCharAt(sb_column.length()-1);//去掉逗号
						}
						if (sb_group.length()>0) {
							sb_group.deleteCharAt(sb_group.length()-1);
						}
						String where = (String)getWebData("whereCondition");
						if(where!=null&&!where.equals("")){
							where =  where.substring(4);
						}else{
							where = " 1=0 ";
						}
						//获取列表的json串
						setWebData("method", "queryWithGroupJsonStr");
						setWebData("tableName", currTableModel.getTblName());
						setWebData("column", sb_column.toString());
						setWebData("where", where);
						setWebData("group", sb_group.toString());
						FMPLog.printLog("tableName=="+currTableModel.getTblName());
						FMPLog.printLog("column=="+sb_column.toString());
						FMPLog.printLog("where=="+where);
						FMPLog.printLog("group=="+sb_group.toString());
					}
				}else{//自定sql：直接把sql语句传到phoenix
					// A model with custom SQL sends the whole built statement plus the raw page
					// number and size strings.
					String sql  = currTableModel.buildSql(getWebDataMap());
					setWebData("method", "queryJsonStr");
					setWebData("sql", sql);
					setWebData("pageNum", ParamcurrentPage);
					setWebData("pageCnt", ParamPageSize);
					FMPLog.printLog("method== queryJsonStr");
					FMPLog.printLog("sql=="+sql);
					FMPLog.printLog("pageNum=="+ParamcurrentPage);
					FMPLog.printLog("pageCnt=="+ParamPageSize);
				}
			}
			
			//自定义sql
			if(currTableModel.getSql().length() > 1){
				
				// getAll ignores paging and reads every row.
				if(getAll){
					searchDataList = sqlSession.selectList("SDynamic.dynamic_listData",getWebDataMap());				
				}else{
					// Offset is (max(page,1)-1)*pageSize, so pages 0 and 1 both start at row 0;
					// page 3 with size 20 starts at row 40.
					searchDataList = sqlSession.selectList("SDynamic.dynamic_listData",getWebDataMap(),new RowBounds((Math.max(currentPage,1)-1)*pageSize,pageSize));
				}
			} else { // 非自定义sql
				if (getAll) {
					searchDataList = sqlSession.selectList(listSqlId, getWebDataMap());
				} else {
					searchDataList = sqlSession.selectList(listSqlId, getWebDataMap(), new RowBounds((Math.max(currentPage,1)-1)*pageSize,
							pageSize));
				}

			}


			FMPLog.debug("pageSize==="+pageSize);
			FMPLog.debug("totalNum==="+totalNum);
			FMPLog.debug("currentPage==="+currentPage);

			// Page receives the page rows, size, total and page number, and its total-info map
			// gets the whole count row.
			Page page = new Page(searchDataList,pageSize,totalNum,currentPage);
			page.setTotalInfoMap(totalNumSelect);
			
			this.setWebData("page", page);
		}
		
		// In update mode this is the first 50 rows; in list mode it is the same list held by the
		// Page.
		return searchDataList;
	}
	
	/**
	 * 拼接列表查询条件并放到whereCondition中
	 * @param currTableModel 表模型
	 * @param freezeCondition 限制字段 
	 */
	@SuppressWarnings("unchecked")
	public void getSearchDataListCondition(TableModel currTableModel,String freezeCondition){
		// The helper methods run in this order, and getOrderBy also writes the chosen order back
		// into the model's fields.
		String keyLimitCondition = getKeyLimitCondition(currTableModel, (String)this.getWebData("keyLimit")); //取得限制字段条件
		String queryCondition = getQueryCondition(currTableModel); //取得查询条件
		String orderBy = getOrderBy(currTableModel); //取得排序条件
		String apprFilterCondition = getFlowApproverFilterCondition(currTableModel); //取得审批条件
		String hisApprFilterCondition = getFlowHisApproverFilterCondition(currTableModel); //取得审批条件
		ModuleDataRangeDel mdr = new ModuleDataRangeDel(contex);
		
		//自定义查询条件
		String customCondition = (String)this.getWebData("customCondition");
		//请求参数带来的SQL文本不用，只用服务端拼在其后的条件
		String[] sent = ServletActionContext.getRequest().getParameterValues("customCondition");
		// The request's own customCondition values are joined with ',' as they were sent; when
		// none were sent this is "" and nothing is removed.
		String sentCondition = sent == null ? "" : String.join(",", sent);
		// If the web data value begins with the sent text, that prefix is dropped and only what
		// follows is kept; e.g. sent "X" and stored "X and A.ORG=1" leave " and A.ORG=1". A value
		// that does not begin with it is kept whole.
		if(customCondition!=null&&customCondition.startsWith(sentCondition)){
			customCondition = customCondition.substring(sentCondition.length());
		}
		FMPLog.debug("customCondition==="+customCondition);
        // A client-side "undefined" is treated like a missing condition.
        if(customCondition==null||"undefined".equals(customCondition)){
        	customCondition="";
        }
		
		// The data-range fragment depends on the request moduleId and the session role
		// CURR_ROLEID.
		String dataRangeCondition = mdr.getModuleDataRangeConditionSql((String)getWebData("moduleId"),currTableModel,(String)getSessionParameter("CURR_ROLEID"));
		this.setWebData("order", orderBy);
		FMPLog.printLog("\u6392\u5e8f\uff1a"+orderBy);
		
		
		FMPLog.debug("FreezCondition\uff1a"+freezeCondition);
		FMPLog.debug("customCondition\uff1a"+customCondition);
		FMPLog.debug("keyLimitCondition\uff1a"+keyLimitCondition);
		FMPLog.debug("dataRangeCondition\uff1a"+dataRangeCondition);
		FMPLog.debug("queryCondition\uff1a"+queryCondition);
		FMPLog.debug("apprFilterCondition\uff1a"+apprFilterCondition);
		FMPLog.debug("hisApprFilterCondition\uff1a"+hisApprFilterCondition);
		
		// Fragments are joined in a fixed order: freeze, custom, key-limit, data-range, search
		// fields, approver, history approver.
		StringBuilder whereConditionSb = new StringBuilder();
		//列表查询条件
		whereConditionSb.append(freezeCondition).append(customCondition).append(keyLimitCondition).append(dataRangeCondition).append(queryCondition).append(apprFilterCondition).append(hisApprFilterCondition);
		try {
			String whereCondition = whereConditionSb.toString();
			// When encode_flg and decode_flg differ, the text's bytes in the decode_flg charset
			// are reread as encode_flg; if both are absent both read "null" and nothing changes.
			// An unknown charset name goes to the catch, which leaves whereCondition unset for
			// this call.
			if(!String.valueOf(this.getWebData("encode_flg")).equals(String.valueOf(this.getWebData("decode_flg")))){
				whereCondition = new String(whereCondition.getBytes(String.valueOf(this.getWebData("decode_flg"))),String.valueOf(this.getWebData("encode_flg")));
			}
			this.setWebData("whereCondition", whereCondition);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Logs the final condition under the model id, read back from web data after it was set.
		FMPLog.printLog("\u6700\u7ec8\u67e5\u8be2\u6761\u4ef6["+currTableModel.getId()+"]\uff1a"+this.getWebData("whereCondition"));
	}
}
