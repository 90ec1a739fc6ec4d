/*
 * Writes one operation-log record for an action on a table model, through the
 * SOperationLog.insertSave statement on the context's SqlSession. The action kind comes from
 * opMode in the logMap web value, or in the whole web data map when logMap is absent. For add and
 * update, the description lists the model's sensitive fields: new values for add, and only changed
 * values for update.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;

public class OperationLogDel extends BaseDelegate {

	public OperationLogDel(ActionContext cont) {
		super(cont);
	}
	/**
	 * 记录操作日志。
	 * 
	 * @param tableModelId 表模型ID
	 */
	public void AddLog(String tableModelId) {
		//获取当前表模型
		TableModel currTblMdl = FMPContex.getTableModel(tableModelId);
		//获取数据
		Map logMap=(Map)getWebData("logMap");
		// Without a logMap, the request's own web data supplies opMode, RID and the field values.
		if(logMap==null){
			logMap=getWebDataMap();
		}
		//获取操作模式
		String opMode=(String)logMap.get("opMode");
		FMPLog.printLog("===============\u8fdb\u5165\u7cfb\u7edf\u65e5\u5fd7\u8bb0\u5f55"+opMode);
		//操作类型 0：新增；1：查看；2：修改；3：删除；9：其他
		String optType="9";
		StringBuffer optDesc=new StringBuffer();//日志描述
		//新增,组织日志记录描述
		if("add".equals(opMode)){
			optType="0";
			if(currTblMdl!=null && currTblMdl.sensitiveFields!=null){
				Iterator it = currTblMdl.sensitiveFields.keySet().iterator();
				while(it.hasNext()){
					Object key = it.next();
					TableField tf=currTblMdl.sensitiveFields.get(key);
					String colName=tf.getColName();
					// String.valueOf turns a missing value into the text "null", so every
					// sensitive field appears as COL=[value].
					String edtValue=String.valueOf(logMap.get(colName));
					optDesc.append(colName).append("=[").append(edtValue).append("]\n");
				}
			}
		//查看
		}else if("view".equals(opMode)){
			optType="1";
		//修改
		}else if("update".equals(opMode)){
			optType="2";
			if(currTblMdl!=null && currTblMdl.sensitiveFields!=null){
				Iterator it = currTblMdl.sensitiveFields.keySet().iterator();
				while(it.hasNext()){
					Object key = it.next();
					TableField tf=currTblMdl.sensitiveFields.get(key);
					String colName=tf.getColName();
					// The previous value is read under "pre#" plus the column name. Values are
					// compared as text, e.g. pre#NAME="A" and NAME="B" append "NAME=[A] [B]" and a
					// newline; unchanged fields are left out.
					String preValue=String.valueOf(logMap.get("pre#"+colName));
					String edtValue=String.valueOf(logMap.get(colName));
					if(!preValue.equals(edtValue)){
						optDesc.append(colName).append("=[").append(preValue);
						optDesc.append("] ["+edtValue).append("]\n");
					}
				}
			}
		//删除
		}else if("delete".equals(opMode)){
			optType="3";
		}
		//准备数据并保存
		Map<String,Object> paramMap=new HashMap<String,Object>();
		paramMap.put("RID", FMPContex.getNewUUID());
		paramMap.put("OPERATIONTYPE",optType);
		paramMap.put("TABLEMODELID",tableModelId);
		// When the model cannot be found, its id is logged as the table name.
		if(currTblMdl!=null){
			paramMap.put("TABLENAME",currTblMdl.getTblName());//表名
		}else{
			paramMap.put("TABLENAME",tableModelId);
		}
		paramMap.put("RECORDRID",String.valueOf(logMap.get("RID")));//记录ID
		//操作人相关信息
		paramMap.put("USERID",sessionMap.get("CURR_USERID"));
		paramMap.put("USERNNAME",sessionMap.get("CURR_USERNAME"));
		paramMap.put("ORGID",sessionMap.get("CURR_ORGID"));
		paramMap.put("DEPTID",sessionMap.get("CURR_DEPTID"));
		String nowTime=FMPContex.getCurrentTime();
		paramMap.put("OPERATIONTIME",nowTime);//操作时间
		// The description is cut to its first 500 characters.
		if(optDesc.toString().length()>500){//日志描述
			paramMap.put("OPERATIONDESC",optDesc.toString().substring(0,500));
		}else{
			paramMap.put("OPERATIONDESC",optDesc.toString());
		}
		// The record is inserted on the session stored in the context under "sqlSession"; no
		// commit is made here.
		SqlSession sqlSession=(SqlSession)contex.get("sqlSession");
		sqlSession.insert("SOperationLog.insertSave", paramMap);
	}
}
