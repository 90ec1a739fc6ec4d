/*
 * Renders a record list as one HTML string: a table whose header comes from a TableModel's fields,
 * whose body has one row per record map, and whose footer holds an optional totals row and a
 * pagination bar driven by a Page. The header pass, the body pass and the totals pass each walk
 * the same field collection and skip fields not created in the list, so header cells and data
 * cells line up through the shared colIdx counter. Fields with a list group name go into a second
 * header row under a spanning group cell. Read-only cells pass values through escapeHtml, while
 * editable cells in "update" mode are handed to the field factory held in FMPContex.
 */
package com.garratec.fmp.web.component;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.Page;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own, so each call builds its output from its arguments alone.
 */
public class WebDataListFactory extends WebComponent{
	
	/**
	 * Defaults the mode to "view", so no cell becomes an input widget and no required-field
	 * asterisk is added to the header.
	 */
	@Override
	public String getWebDataListCode(TableModel tableModel,List<?> dataList,Page showPage,String checkDisplay){
		return getWebDataListCode(tableModel,dataList,showPage,checkDisplay,"view");
	}
	
	/**
	 * Builds the table in a fixed order: header, body, footer, then a closing script. checkDisplay
	 * is appended raw inside the checkbox th and td tags, so it must be valid attribute text.
	 */
	@Override
	public String getWebDataListCode(TableModel tableModel,List<?> dataList,Page showPage,String checkDisplay,String opMode){
		StringBuffer rtStr = new StringBuffer();
		rtStr.append("<table  class=\"d_table\" id=\"datalist\"");
		rtStr.append("style=\"width:").append(tableModel.getListTableWidth()).append("\"");
		rtStr.append(">");
		
		// Iterated afresh for the header, for each data row and for the totals row; cell positions
		// depend on this collection yielding the fields in the same order each time.
		Collection<TableField> col = tableModel.fields.values();
		//标题行
		boolean isDoubleRowColumn = false;
		// Scans every field, including ones not created in the list, to decide whether the
		// checkbox and number header cells must span two rows.
		Iterator colIt = col.iterator();
		while(colIt.hasNext()){
			TableField tf = (TableField)colIt.next();
			if(!tf.getListGroupName().equals("")){
				isDoubleRowColumn = true;
			}
		}
		
		rtStr.append("<thead>");
		rtStr.append(" <tr> ");
		
		//第1列是复选框
		if(isDoubleRowColumn){
			rtStr.append("<th class=\"th_checkBox\" rowspan=2 ").append(checkDisplay).append(">");
		}else{
			rtStr.append("<th class=\"th_checkBox\" ").append(checkDisplay).append(">");
		}
		rtStr.append("<input type=\"checkbox\" id=\"selectboxAll\"  onclick=\"checkboxall(this)\"/>");
		rtStr.append("</th>");
		
		//第2列是序号
		if(tableModel.isRecordNum()){
			if(isDoubleRowColumn){
				rtStr.append("<th rowspan=2 class=\"th_field\" >");
			}else{
				rtStr.append("<th class=\"th_field\">");
			}
			rtStr.append("序号").append("</th>");
		}
				
		//第3列开始的数据
		StringBuffer headRow2 = new StringBuffer();
		// headGroupName holds the group name of the previous created field, so a change in it
		// marks where a group starts or ends; colnumInGroup counts that group's columns for its
		// colspan.
		String headGroupName = "";
		int colnumInGroup = 1;
		int colIdx = 0;
		StringBuffer sb_listColumns = new StringBuffer();
		//动态参数
		int colGroupId = 0;
		int subColGroupId = 0;
		Iterator fieldIt = col.iterator();		
		while(fieldIt.hasNext()){
			TableField tf = (TableField)fieldIt.next();
			// Fields not created in the list are skipped here and in both later passes, and they
			// do not update headGroupName, so they never split a group.
			if(!tf.getCreateInList()){
				continue;
			}
			//hidden属性为1列表创建，但是不显示
			StringBuffer displayStyle = new StringBuffer();
			// Hidden fields still get a header cell, keeping colIdx aligned with the data cells,
			// but they are left out of listColumns.
			if(tf.getHiddenInList()){
				displayStyle.append("style=\"display:none\"");
			}else{
				if(!tf.getTips().equals("")){
					displayStyle.append("style=\"cursor:help; width:").append(tf.getTitleWidth()).append("\" ");
					displayStyle.append("title=\"").append(tf.getTips()).append("\" ");
				}else{
					displayStyle.append("style=\"cursor:pointer; width:").append(tf.getTitleWidth()).append("\" ");
				}
				
				sb_listColumns.append("'").append(tf.getColName()).append("':")
					.append("'").append(tf.getDesc()).append("',");
			}
			
			StringBuffer thStr = new StringBuffer();
			// colIdx numbers only created fields, starting at 1; the data and totals passes
			// recount it the same way.
			colIdx++;
			// Sortable columns get an onclick calling doOrderBy with the column name, plus a span
			// holding the current order and its mark; the deferred script also sets name and order
			// on the span as DOM properties.
			if(tf.getOrderInList()){
				//th部分
				thStr.append("<th class=\"th_field\" colIdx=").append(colIdx)
					.append(" name=\"").append(tf.getColName()).append("\"");
				//增加 合并列支持
				if(tf.getListGroupName().equals("")){
					thStr.append(" rowspan=2 ");
				}else{
					if(!headGroupName.equals(tf.getListGroupName())){
						//新列头
						subColGroupId++;
					}
					thStr.append(" colGroupId=\"colGroup").append(subColGroupId).append("\"");
				}
				thStr.append("id=\"datalist_").append(tf.getColName()).append("\"")
					.append("onclick=\"doOrderBy('").append(tf.getColName())
					.append("');\"");
				thStr.append(displayStyle).append(">");
				// The first data column's header text is padded with four non-breaking spaces.
				if(colIdx == 1){
					thStr.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				}
				thStr.append(tf.getDesc());
				thStr.append("<span id=\"orderSpan_").append(tf.getColName()).append("\" name=\"order_")
					.append(tf.getColName()).append("\" order=\"").append(tf.getOrder()).append("\">")	
					.append(tf.getOrderMark()).append("</span>");
				thStr.append("<script type=\"text/javascript\" defer=\"defer\">");
				thStr.append("	var orderSpan = document.getElementById(\"orderSpan_").append(tf.getColName()).append("\");");
				thStr.append("	orderSpan.name =  \"order_").append(tf.getColName()).append("\";");
				thStr.append("	orderSpan.order =  \"").append(tf.getOrder()).append("\";");
				thStr.append("</script>");
				thStr.append("</th>");
			}else{
				//th部分
				thStr.append("<th class=\"th_field\" colIdx=").append(colIdx)
					.append(" name=\"").append(tf.getColName()).append("\"");
				//增加 合并列支持
				if(tf.getListGroupName().equals("")){
					thStr.append(" rowspan=2 ");
				}else{
					if(!headGroupName.equals(tf.getListGroupName())){
						//新列头
						subColGroupId++;
					}
					thStr.append(" colGroupId=\"colGroup").append(subColGroupId).append("\"");
				}
				thStr.append(" id=\"datalist_").append(tf.getColName()).append("\"");
				thStr.append(displayStyle);				
				thStr.append(">");
				if(colIdx == 1){
					thStr.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				}									
				
				thStr.append(tf.getDesc());
				//必填字段标记
				if(tf.getInputInList() && tf.getRequired() && "update".equals(opMode)){
					thStr.append("<font color=\"red\">*</font>");
				}
				thStr.append("</th>");
			}
			
			// Example with fields A (no group), B and C (group G) and D (no group): A goes
			// straight into row one. B changes the group, so subColGroupId and colGroupId become 1
			// and B goes to row two. C stays in G, so colnumInGroup becomes 2. D changes the group
			// again, which first writes the G header with id colGroup1 and colspan 2 into row one,
			// then D. Row one reads A, G, D; row two reads B, C.
			if(headGroupName.equals(tf.getListGroupName())){
				if(!tf.getListGroupName().equals("")){
					colnumInGroup++;
					headRow2.append(thStr);
				}else{
					rtStr.append(thStr);
				}				
			}else{
				// A group is closed only when it had a name; leaving a run of ungrouped columns
				// writes nothing.
				if(!headGroupName.equals("")){
					rtStr.append("<th class=\"th_field\" isColGroup=\"true\"");
					rtStr.append(" id=\"colGroup").append(colGroupId).append("\"");
					rtStr.append(" colspan=").append(colnumInGroup);
					//记录列组包含的列数
					rtStr.append(" members=").append(colnumInGroup);
					rtStr.append(">").append(headGroupName).append("</th>");
				}
				if(!tf.getListGroupName().equals("")){
					headRow2.append(thStr);
				}else{
					rtStr.append(thStr);
				}
				
				// Reset for the group now starting; its first member counts as 1.
				colnumInGroup = 1;
				colGroupId++;
			}
			headGroupName = tf.getListGroupName();
		}
		//最后将上一列组包好
		if(!headGroupName.equals("")){
			rtStr.append("<th class=\"th_field\" isColGroup=\"true\"");
			rtStr.append(" id=\"colGroup").append(colGroupId).append("\"");
			rtStr.append(" colspan=").append(colnumInGroup);
			//记录列组包含的列数
			rtStr.append(" members=").append(colnumInGroup);
			rtStr.append(">").append(headGroupName).append("</th>");
		}
		rtStr.append(" </tr> ");
		// The second header row is written only when at least one created field has a group name.
		if(headRow2.length()>0){
			rtStr.append(" <tr> ");
			rtStr.append(headRow2);
			rtStr.append(" </tr> ");
		}
		rtStr.append("</thead>");
		
		//数据行
		int fldIdx = 0;
		String rid = "";
		rtStr.append("<tbody id=\"dataListBody\">");
		// An empty list yields a single placeholder row with a no-records message instead of data
		// rows.
		if(dataList.size()>0){
			int rn = 0;	//行序号
			
			Iterator<?> rowIt = dataList.iterator();
			while(rowIt.hasNext()){
				Map record = (Map)rowIt.next();
				// The RID value must be a String or the cast throws ClassCastException; it is
				// reused in the row id, checkbox id, cell ids and click handlers.
				rid = (String)record.get("RID");
				rtStr.append("<tr id=\"rowid_").append(rid).append("\">");
						
				rtStr.append("<td class=\"td_checkBox\" ").append(checkDisplay).append(">");
				rtStr.append("<input type=\"checkbox\" name=\"selectbox\" id=\"cbx_")
				.append(record.get("RID"))
				.append("\"/>");
				rtStr.append("</td>");
				
				rn++;
				if(tableModel.isRecordNum()){
					// Row numbers continue across pages. On page 3 with 20 rows per page, the
					// third row shows (3-1)*20+3 = 43. Without a Page the rows show 1, 2, 3 and so
					// on.
					int recordnum = showPage != null ? (showPage.getCurrentPage()-1)*showPage.getPageSize()+rn : rn;
					rtStr.append("<td class=\"td_field\">");
					rtStr.append(recordnum);
					rtStr.append("</td>");
				}
				
				// Reset for each row so that a row's colIdx matches the header's colIdx for the
				// same field.
				fldIdx = 0;
				colIdx = 0;
				
				Iterator cellIt = col.iterator();		
				while(cellIt.hasNext()){
					TableField tf = (TableField)cellIt.next();
					if(!tf.getCreateInList()){
						continue;
					}
					colIdx++;
					String displayStyle = "";
					if(tf.getHiddenInList()){
						displayStyle = "style='display:none'";
					}
					rtStr.append("<td class=\"td_field\" width=\"").append(tf.getTitleWidth())
						.append("\" id=\"").append(rid).append("_").append(tf.getColName()).append("\" colIdx=")
						.append(colIdx).append(" ");
					rtStr.append("onclick=\"RowClick('").append(rid).append("')\" ");
					rtStr.append("ondblclick=\"RowDBLClick('").append(rid).append("')\" ");
					rtStr.append(displayStyle);
					// A list-input field in "update" mode is rendered by the field factory in mode
					// "updateList" with the suffix "_rid_" plus the RID, so each row's input gets
					// a distinct name.
					if("update".equals(opMode) && tf.getInputInList()){
						//如果是列表编辑模式，并且支持列表录入，则显示输入框架
						rtStr.append(">");
						rtStr.append("<div>");
						WebComponent wff = FMPContex.webFieldFactory;
						rtStr.append(wff.getWebFieldSampleCode("", "_rid_"+(String)record.get("RID"), tf, "updateList", record));
						rtStr.append("</div>");
					}else{
						//格式化金钱、数字、小数、百分比为右对齐支持
						if(tf.getWebTypeExt().startsWith("money") ||
								tf.getWebTypeExt().startsWith("number") ||
								tf.getWebTypeExt().startsWith("decimal") ||
								tf.getWebTypeExt().startsWith("percent"))
							{
							// Money, number, decimal and percent fields, matched by the prefix of
							// getWebTypeExt, are right-aligned; the attribute must be written
							// before the closing ">" that follows.
							rtStr.append(" align=\"right\" ");						
						}
						rtStr.append(">");
						//隐藏域
						rtStr.append(" <input type=\"hidden\" name=\"").append(tf.getColName())
							.append("_rid_").append(record.get("RID"))
							.append("\"");
						// The hidden input keeps the untranslated true value under colName_rid_RID
						// for scripts to read, while the anchor shows the translated value.
						rtStr.append(" value=\"").append(escapeHtml(tf.getTrueValue(record))).append("\"");
						rtStr.append(" id=\"").append(tf.getColName())
							.append("_rid_").append(record.get("RID"))
							.append("\"/>");
						//文字显示
						rtStr.append("<a id=\"a_").append(tf.getColName())
							.append("_rid_").append(record.get("RID"))
							.append("\"");
						// A non-empty double-click setting turns the anchor into a link whose
						// onClick runs the script that transDblClick builds for this record.
						if(!tf.getDblClick().equals("")){
							rtStr.append(" onClick=\"").append(tf.transDblClick(record)).append("\"");
							rtStr.append(" href=\"#\"");
						}
						rtStr.append(" value=\"").append(escapeHtml(tf.getTransValue(record))).append("\"");
						rtStr.append(" truevalue=\"").append(escapeHtml(tf.getTrueValue(record))).append("\"");
						rtStr.append(">");
						// Escaping runs before the newline replacement; in the other order the
						// inserted br tags would be escaped and show as text. CRLF, a lone CR and
						// a lone LF each become one br.
						rtStr.append(escapeHtml(tf.getTransValue(record)).replaceAll("\r\n|\r|\n", "<br>"));
						rtStr.append("</a>");
					}
					rtStr.append("</td>");
					fldIdx++;
				}
				rtStr.append("</tr>");
			}
		}else{
			rtStr.append("<tr id=\"TR_NoRecord\">");
			rtStr.append("<td colspan=30>");
			rtStr.append("<a>");
			rtStr.append("查无记录！");
			rtStr.append("</a>");
			rtStr.append("</td>");
			rtStr.append("</tr>");
		}
		rtStr.append("</tbody>");
		
		if(showPage != null){
		//统计、分页行
			rtStr.append("<tfood>");
			// Writes the totals map size to the error log on every render that has a Page.
			FMPLog.printErr("showPage.getTotalInfoMap().size() === "+showPage.getTotalInfoMap().size());
			// The totals row appears only when the totals map has more than one entry; that map is
			// the record passed to getTransValue and to the field factory.
			if(showPage.getTotalInfoMap().size()>1){
				Map record = showPage.getTotalInfoMap();
				
				rtStr.append("<tr>");
				//第1列复选框
				rtStr.append("<td class=\"td_checkBox\" ").append(checkDisplay).append(">");
				rtStr.append("<input type=\"checkbox\" name=\"selectbox\" id=\"cbx_")
				.append(record.get("RID"))
				.append("\"/>");
				rtStr.append("</td>");
				
				//第2列序号
				if(tableModel.isRecordNum()){
					rtStr.append("<th>");
					rtStr.append("");
					rtStr.append("</th>");
				}
				fldIdx = 0;
				colIdx = 0;
				//显示的列计数
				int visiableColCount = 0;
				Iterator cellIt = col.iterator();
				while(cellIt.hasNext()){
					TableField tf = (TableField)cellIt.next();
					// rid becomes "sum" on the first pass, so totals cell ids read sum_colName.
					if(fldIdx == 0){
						rid ="sum";
					}
					if(!tf.getCreateInList()){
						continue;
					}
					colIdx++;
					String displayStyle = "";
					if(tf.getHiddenInList()){
						displayStyle = "style='display:none'";
					}else{
						visiableColCount++;
					}
					rtStr.append("<td class=\"td_field\" id=\"").append(rid)
						.append("_").append(tf.getColName()).append("\"");
					
					if(tf.getWebTypeExt().startsWith("money") ||
							tf.getWebTypeExt().startsWith("number") ||
							tf.getWebTypeExt().startsWith("decimal") ||
							tf.getWebTypeExt().startsWith("percent"))
						{
						rtStr.append(" align=\"right\" ");						
					}
					rtStr.append(displayStyle);
					rtStr.append(" colIdx=").append(colIdx).append("> ");
					
					// Same editable-cell rule as the data rows, but the factory is called with
					// mode "update".
					if("update".equals(opMode) && tf.getInputInList()){
						//如果是列表编辑模式，列表支持录入，则显示输入框架
						WebComponent wff = FMPContex.webFieldFactory;
						rtStr.append(wff.getWebFieldSampleCode("", "_rid_"+(String)record.get("RID"), tf, "update", record));
					}else{
						// A nested table puts the field's total label on the left and the total
						// value on the right; the value is written only when the totals map has
						// the column name as a key.
						rtStr.append("<table width=\"100%\"><tr>");
						rtStr.append("<td align=\"left\">");
						rtStr.append(tf.getTotalText()).append("&nbsp;");
						rtStr.append("</td>");
						rtStr.append("<td align=\"right\">");
						if(record.containsKey(tf.getColName())){
							rtStr.append(escapeHtml(tf.getTransValue(record)));
						}
						rtStr.append("</td>");
						rtStr.append("</tr></table>");
					}
					
					rtStr.append("</td>");
					fldIdx++;
				}
				rtStr.append("</tr>");
			}
			
			//分页工具栏
			rtStr.append("<tr id=\"totalRow\">");
			rtStr.append("<td colspan=20>");
			rtStr.append("<input type=\"hidden\" name=\"pageIndex\" id=\"pageIndex\" value=\"");
			rtStr.append(showPage.getCurrentPage());
			rtStr.append("\"/>");
			// When getTotalNumber equals 99999999, the record count and the total page count are
			// left out, but the navigation buttons are still written.
			if(showPage.getTotalNumber()!=99999999){
				rtStr.append("记录总数：<span name=\"pq_recordCount\" id=\"pq_recordCount\">");
				rtStr.append(showPage.getTotalNumber());
				rtStr.append("</span>&nbsp;&nbsp;&nbsp;");
			}
			rtStr.append("<input type=\"button\" class=\"fshortbutton\" name=\"pq_first\" id=\"pq_first\" onclick=\"prePage(1);\" value=\"首页\"/>");
			rtStr.append("<input type=\"button\" class=\"fshortbutton\" name=\"pq_previous\" id=\"pq_previous\" onclick='prePage(");
			rtStr.append(showPage.getPrePageIndex());
			rtStr.append(")' value=\"上一页\"/>");
			rtStr.append("第<span name=\"pq_currentPage\" id=\"pq_currentPage\">");
			rtStr.append(showPage.getCurrentPage());
			rtStr.append("</span>");
			rtStr.append("页");
			if(showPage.getTotalNumber()!=99999999){
				rtStr.append("，共<span name=\"pq_totalPage\" id=\"pq_totalPage\">");
				rtStr.append(showPage.getTotalPage());
				rtStr.append("</span>");
				rtStr.append("页    \t");
			}
			rtStr.append("<span name=\"pq_recordSize\" id=\"pq_recordSize\" style='display:none'>0</span> ");
			rtStr.append("<input type=\"button\" class=\"fshortbutton\" name=\"pq_next\" id=\"pq_next\" onclick='nextPage(");
			rtStr.append(showPage.getNextPageIndex());
			rtStr.append(")' value=\"下一页\"/>");
			rtStr.append("<input type=\"button\" class=\"fshortbutton\" name=\"pq_last\" id=\"pq_last\" onclick='endPage(");
			rtStr.append(showPage.getTotalPage());
			rtStr.append(")'value =\"尾页\"/>");
			rtStr.append("<input type=\"text\" class=\"pageinput\" name=\"pq_jumpInput\" id=\"pq_jumpInput\" />");
			rtStr.append("<input type=\"button\" class=\"fshortbutton\" name=\"pq_jumpButton\" id=\"pq_jumpButton\" onclick=\"gotoPage(");
			rtStr.append(showPage.getTotalPage());
			rtStr.append(")\" value=\"跳转\"/>每页");
			rtStr.append("<input name=\"pq_maxLine\" class=\"pageinput\" id=\"pq_maxLine\" value=\"");
			rtStr.append(showPage.getPageSize());
			rtStr.append("\"/>");
			rtStr.append("行<input type=\"button\" class=\"fshortbutton\" name=\"pq_setButton\" id=\"pq_setButton\" onclick=\"setMaxLine(");
			rtStr.append(showPage.getTotalPage());
			rtStr.append(")\" value=\"设定\"/>");
			rtStr.append("</td>");
			rtStr.append("</tr>");
			
			rtStr.append("</tfood>");
		}
		
		rtStr.append("</table>");
		rtStr.append("<script type=\"text/javascript\" id=\"needToReset_002\" defer=\"defer\">");
		rtStr.append("ejiaA1('ejiaA1','#FFFFFF','#f6f7f7','#f0f2fd','#ffe3a8');");
		//记录前端组件中需要的列列表对象
		rtStr.append(" var listColumns=\"{");
		// Drops the trailing comma after the last entry. NAME/Name and AGE/Age give
		// listColumns="{'NAME':'Name','AGE':'Age'}"; with no visible columns the value is "{}".
		if(sb_listColumns.length()>0){
			sb_listColumns.deleteCharAt(sb_listColumns.length() - 1);
		}		
		rtStr.append(sb_listColumns);
		rtStr.append("}\"");
		rtStr.append("</script>");
		return rtStr.toString();
	}
	
	
	/**
	 * Replaces &, <, >, double quote and single quote with entities so a value can go into element
	 * text or into a quoted attribute. A null value becomes the text "null" through
	 * String.valueOf. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(Object value){
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins the values of fldName from each record map with commas, in list order, so
	 * [{ID:1},{ID:2}] gives "1,2". An empty list gives "", and a map without the key contributes
	 * "null" through StringBuffer.append.
	 */
	@Override
	public String getListFieldSet(List<?> dataList, String fldName, String splitFlag){
		StringBuffer rtStr = new StringBuffer();
		Iterator it = dataList.iterator();
		while(it.hasNext()){
			Map valueMap = (Map)it.next();
			rtStr.append(valueMap.get(fldName)).append(",");
		}
		// Removes the trailing comma; the length check stops deleteCharAt from failing on an empty
		// result.
		if(rtStr.length()>0){
			rtStr.deleteCharAt(rtStr.length()-1);
		}
		return rtStr.toString();
	}
}
