/*
 * Streams the current table model's list data as a delimited .txt download. After checking the
 * model, it lets ExcelDefaultConditionDel build the query conditions with the freeze condition and
 * sets the download headers. It then fetches rows through the namespace's listData and totalNum
 * statements and writes one line per row. Errors end with "msg"; the stream is flushed and closed
 * on every path past the header setup, and success returns null.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.ExcelDefaultConditionDel;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 导出txt Action
 */
public class ExportTxtAction extends FrameAction {


	

	/* （非 Javadoc）
	 *txt文件导出
	 * @see com.garratec.fmp.core.frame.action.FrameAction#bizExecute()
	 */
	public String bizExecute() throws Exception {
		
		TableModel currTblMdl = FMPContex.getTableModel(this.getTableModelId());
		if (currTblMdl == null) {
			this.setMsg("无法获取表模型[" + this.getTableModelId()+"]");
			return "msg";
		}
		
		// The column separator is taken from the request as given.
		String spFlag = (String)this.getWebData("spFlag");

		// 如果不存在默认查询条件，首先进行查询条件的拼装
		ExcelDefaultConditionDel edc = new ExcelDefaultConditionDel(this.contex);
		edc.analyzeCondition(currTblMdl, this.getFreezeCondition());
		
		HttpServletResponse response = (HttpServletResponse)this.contex.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");

		String fileName = currTblMdl.getDesc() + ".txt";

		// 取得输出流
	    response.reset();
	    response.setContentType("application/octet-stream");
	    OutputStream os = response.getOutputStream();
	    response.addHeader(
        "Content-Disposition",
        "attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
	    
			// The whole file is built in a StringBuffer and written once, encoded with the JVM
			// default charset.
			try {
				//*****************获取sqlresult 开始********************
				StringBuffer sb=new StringBuffer();
				  SearchDataListDel sdld = new SearchDataListDel(this.contex);
				  List<Map> sqlResult = (List)sdld.getSearchDataList(currTblMdl, this.getSqlMapNamespace() + ".listData", this.getSqlMapNamespace() + ".totalNum", "", true);

					for (Map map : sqlResult) {
						for (TableField tf : currTblMdl.fields.values()) {
							// Only fields created and not hidden in the list are written, in the
							// fields map's iteration order. Each value is followed by spFlag, so a
							// line also ends with one: with spFlag | and values 1 and null, a row
							// reads 1|null| then CRLF.
							if (tf.getCreateInList() && !tf.getHiddenInList()) {
								//写出
								sb.append(String.valueOf(map.get(tf.getColName()))).append(spFlag);
							}
						}
						sb.append("\r\n");
						}
			    //*****************获取sqlresult    结束********************
			    os.write(sb.toString().getBytes());
			}catch (Exception e) {
				e.printStackTrace();
				this.setMsg("导出text时出现错误");
				return "msg";
			}finally {
			os.flush();
			os.close();
		}
		
		return null;
	}
}
