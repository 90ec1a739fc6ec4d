/*
 * Generates a code from the rule row found by code type and organization. Organization, date and
 * caller placeholders are substituted, a per-rule counter is advanced in the database, and the
 * zero-padded counter fills ${CURRNUM}. All database work uses its own session: it commits only
 * when the code is fully expanded and rolls back on any exception, apart from the caller's
 * transaction.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.log.FMPLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AutoCodeDel extends BaseDelegate {
	
	public AutoCodeDel(ActionContext contex) {
		super(contex);
	}
	
	/**
	 * 自动编码
	 * 
	 * @param codeType
	 * 			编码类型
	 * @param orgId
	 * 			机构码
	 * @param params
	 * 			其他需要替换的参数（自增变量除外）
	 * @return 编码
	 */
	public String getAutoCode(String codeType, String orgId, Map<String, Object> params) throws Exception{
		String code = "";
		Map<String, Object> sqlParams = new HashMap<String, Object>();
		int updateNum = 0;
		sqlParams.put("CODETYPE", codeType);
		sqlParams.put("ORGID", orgId);
		// The literal string "NULL" is sent as the parameter, not a Java null.
		sqlParams.put("TOPORGID", "NULL");
		
		//单独创建SqlSession，独立提交或回滚
		DBSqlSession autoCodeSqlSession = new DBSqlSession(FMPContex.DBConnection.openSqlSession(null));
		try {
		
			Map<String, Object> codeInfo = (Map<String, Object>) autoCodeSqlSession.selectOne("SAutoCode.getCodeRule", sqlParams);
			if(codeInfo == null){
				autoCodeSqlSession.rollback();
				autoCodeSqlSession.close();
				FMPLog.printErr("数据库无相关规则，请确认后重新操作！[规则类型：" + codeType + "  机构码：" + orgId);
				throw new Exception("数据库无相关规则，请确认后重新操作！[规则类型：" + codeType + "  机构码：" + orgId);
			}
			String codeRule = (String)codeInfo.get("CODERULE");//编码规则
			String resetRule = (String)codeInfo.get("NUMRESETRULE"); //供重置规则使用
			if(resetRule == null)resetRule = "";
			String resetValue = (String)codeInfo.get("NUMRESETVALUE");//当前重置值
			if(resetValue == null)resetValue = "";
			// String.valueOf turns a null column into "null", so parseInt throws and the catch
			// block rolls back.
			int currNum = Integer.parseInt(String.valueOf(codeInfo.get("CURRNUM")));//当前自增值
			int numLength = Integer.parseInt(String.valueOf(codeInfo.get("NUMLENGTH")));//自增变量长度
		
			codeRule = codeRule.replaceAll("\\$\\{ORGID\\}", orgId);//机构代码
			resetRule = resetRule.replaceAll("\\$\\{ORGID\\}", orgId);
		
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			String[] dateStr = sdf.format(date).split("-");
			codeRule = codeRule.replaceAll("\\$\\{YEAR\\}", dateStr[0]);
			resetRule = resetRule.replaceAll("\\$\\{YEAR\\}", dateStr[0]);
			codeRule = codeRule.replaceAll("\\$\\{MONTH\\}", dateStr[1]);
			resetRule = resetRule.replaceAll("\\$\\{MONTH\\}", dateStr[1]);
			codeRule = codeRule.replaceAll("\\$\\{DAY\\}", dateStr[2]);
			resetRule = resetRule.replaceAll("\\$\\{DAY\\}", dateStr[2]);
		
			if (params != null) {
				for (Iterator it = params.keySet().iterator(); it.hasNext();) {
					Object key = it.next();
					// Stops once the code rule has no placeholders left; the reset rule may still
					// hold unreplaced ones then.
					if (codeRule.indexOf("${") == -1) {
						break;
					} else {
						codeRule = codeRule.replace("${" + key + "}",
								String.valueOf(params.get(key)));
						resetRule = resetRule.replace("${" + key + "}",
								String.valueOf(params.get(key)));
					}
				}
			}
		
			// When the expanded reset rule differs from the stored value, for example a rule
			// holding ${YEAR} once the year changes, the counter restarts and the first code gets
			// 1; the new reset value goes out with the update.
			if(!resetRule.equals(resetValue)){//刷新重置值，自增值做归零处理
				currNum = 0;
				sqlParams.put("NUMRESETVALUE" , resetRule);//重置规则替换后的值
			}
			do {
				currNum++;
				sqlParams.put("CURRNUM" , currNum);//自增变量
				// Each pass tries the next number, e.g. stored CURRNUM 7 tries 8 first; only an
				// update touching exactly one row ends the loop.
				updateNum = autoCodeSqlSession.update("SAutoCode.getCodeUpdate", sqlParams);//重复更新，直到恰好更新一条记录
			} while(updateNum != 1);
			// With NUMLENGTH 4 and counter 8, "%04d" gives "0008"; longer numbers are not cut.
			String numLengthForm = "%0"+numLength+"d";//自增变量形式
			String newNum = String.format(numLengthForm, currNum);
			codeRule = codeRule.replaceAll("\\$\\{CURRNUM\\}", newNum);//自增变量（最后替换）
			code = codeRule;
			// A leftover "${" means a placeholder got no value, so the counter change is rolled
			// back and an error is raised.
			if (codeRule.indexOf("${") != -1) {
				autoCodeSqlSession.rollback();
				autoCodeSqlSession.close();
				FMPLog.printErr("规则替换失败，请联系管理员！[规则类型：" + codeType + "  机构码：" + orgId);
				throw new Exception("规则替换失败，请联系管理员！[规则类型：" + codeType + "  机构码：" + orgId);
			}
			autoCodeSqlSession.commit();
			autoCodeSqlSession.close();
			return code;
		} catch (Exception e) {
			autoCodeSqlSession.rollback();
			autoCodeSqlSession.close();
			throw e;
		}
	}
}
