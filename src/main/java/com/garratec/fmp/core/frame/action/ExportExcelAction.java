/*
 * Streams the current table model's data as an .xls download. bizExecute checks the model and lets
 * decodeData append request filters to customCondition. It resets the servlet response and sets
 * download headers, then has ExportExcelDel create the workbook on the response stream, fill it
 * and save it. An export error ends with "msg". Past the header setup the stream is flushed and
 * closed on every path, and success returns null because the body is already written.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.ExportExcelDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

/**
 * 导出Excel操作Action
 */
public class ExportExcelAction extends FrameAction {

	/* （非 Javadoc）
	 * 导出excel
	 *
	 * @see com.garratec.fmp.core.frame.action.FrameAction#bizExecute()
	 */
	public String bizExecute() throws Exception {
		
		TableModel currTblMdl = FMPContex.getTableModel(this.getTableModelId());
		if (currTblMdl == null) {
			this.setMsg("无法获取表模型[" + this.getTableModelId()+"]");
			return "msg";
		}
		
		decodeData();
		// The servlet response is taken from the action context under the XWork dispatcher key.
		HttpServletResponse response = (HttpServletResponse)this.contex.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");

		String fileName = currTblMdl.getDesc() + ".xls";

		// 取得输出流
	    response.reset();
	    // Set after the reset above has cleared buffered output and headers, and before the stream
	    // is opened and the file name header is added.
	    response.setContentType("application/octet-stream");
	    OutputStream os = response.getOutputStream();
	    // The name is URL-encoded as UTF-8, so a description 台账 becomes %E5%8F%B0%E8%B4%A6.xls.
	    response.addHeader(
        "Content-Disposition",
        "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
	    // 分页参数
	    String ParamcurrentPage="";
	    String ParamPageSize="";
	    ParamcurrentPage =(String) this.getWebData("pq_currentPage");
	    ParamPageSize=(String) this.getWebData("pq_maxLine");

		try {
			ExportExcelDel eed = new ExportExcelDel(this.contex);
			// The workbook must be created on the stream before doJob fills it and
			// saveAndCloseWorkbook writes it out.
			eed.createNewWorkbook(os);
			eed.doJob(currTblMdl, this.getSqlMapNamespace());
			eed.saveAndCloseWorkbook();
		} catch (Exception e) {
			e.printStackTrace();
			this.setMsg("导出Excel时出现错误");
			return "msg";
			
		} finally {
			os.flush();
			os.close();
		}
		
		return null;
	}

	//解码，并把条件拼入customCondition（单引号转义）
 	private void decodeData(){
		// Each of the three filters reads the customCondition left by the previous one, so clauses
		// pile up in the order guarantee, product, customer. Empty or absent parameters add
		// nothing.
		String GUARANTEE_INFO =(String)this.getWebData("GUARANTEE_INFO");
		if(GUARANTEE_INFO != null && GUARANTEE_INFO.length() !=0 ){
	    	   GUARANTEE_INFO = FMPContex.fmpDecodeURI(GUARANTEE_INFO);
	    	   StringBuffer sb=new StringBuffer((String)this.getWebData("customCondition"));
	    	   FMPLog.printLog("sb.toString==================>"+sb.toString());
	    	   // GUARANTEE_INFO becomes a LIKE with % on both sides against alias led; the other
	    	   // two are exact matches against alias ledger.
	    	   this.setWebData("customCondition", sb.append(" and led.GUARANTEE_INFO like '%"+ escapeSql(GUARANTEE_INFO)+"%' ").toString());
	    	   sb=null;
		   }
		
		String PRODUCTNAME=(String)this.getWebData("PRODUCTNAME");
		if(PRODUCTNAME != null && PRODUCTNAME.length() != 0){
			FMPLog.printLog("PRODUCTNAME==================>"+PRODUCTNAME);
			PRODUCTNAME = FMPContex.fmpDecodeURI(PRODUCTNAME);
			FMPLog.printLog("PRODUCTNAME==================>"+PRODUCTNAME);
			StringBuffer sb=new StringBuffer((String)this.getWebData("customCondition"));
	    	   FMPLog.printLog("sb.toString==================>"+sb.toString());
	    	   this.setWebData("customCondition",sb.append(" and ledger.PRODUCTNAME= '"+escapeSql(PRODUCTNAME)+"' ").toString());
	    	   sb=null;
		}
		
		String CUSTNAME=(String)this.getWebData("CUSTNAME");
		if(CUSTNAME != null && CUSTNAME.length() != 0){
			FMPLog.printLog("CUSTNAME==================>"+CUSTNAME);
			CUSTNAME = FMPContex.fmpDecodeURI(CUSTNAME);
			FMPLog.printLog("CUSTNAME==================>"+CUSTNAME);
			StringBuffer sb=new StringBuffer((String)this.getWebData("customCondition"));
	    	   // CUSTNAME O'Neil is appended as: and ledger.CUSTNAME= 'O''Neil'
	    	   this.setWebData("customCondition",sb.append(" and ledger.CUSTNAME= '"+escapeSql(CUSTNAME)+"' ").toString());
	    	   sb=null;
		}
	}

	// SQL字符串字面量中的单引号转义
	private static String escapeSql(String value) {
		// Doubles every single quote and passes null through; all other characters are left
		// unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
