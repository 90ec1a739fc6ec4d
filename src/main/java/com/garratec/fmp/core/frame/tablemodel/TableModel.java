/*
 * Holds the definition of one data table: its fields, sensitive fields, sub-table links, buttons,
 * display settings and an SQL template with ${name} placeholders. buildSql and getDesc put
 * supplied values into those placeholders and remove any left over. enValueMap turns stored dates
 * into display form in place, and deValueMap reverses display formats (money multiples, percent,
 * permillage, split columns, dates) before saving. deValueMap returns a map of the columns to
 * store and also runs a linked uniteTableModel with a different id. clone copies the settings and
 * clones each map entry, but it shares uniteTableModel.
 */
package com.garratec.fmp.core.frame.tablemodel;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;

import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * 表模型对应数据表结构，通过定义相应的字段
 */
public class TableModel {
	private String id;
	private String desc;
	private String tblName;
	/**
	 * Kept as a String with default "10"; setPageSize ignores null, so the default survives a
	 * missing value.
	 */
	private String pageSize = "10";
	
	/** 是否有记录编号 */
	private boolean recordNum = false;
	
	private String listURL;
	private String sqlMapNamespace = "";
	private String uniteTableModelId = "";
	private String listTableWidth = "100%";
	/**
	 * colCount and searchColCount default to 2, and their setters ignore 0, so an unset numeric
	 * attribute keeps the default.
	 */
	private int colCount = 2;
	private int searchColCount = 2;
	/** 是否设置查询字段，没有设置的情况下，页面所有可用字段都要可以查询*/
	private boolean haveSearchFld = false;
	
	/** 保存相关sql,包括是否有表头变量,${} */
	private String sql = "";
	
	public boolean isRecordNum() {
		return recordNum;
	}

	public void setRecordNum(boolean recordNum) {
		this.recordNum = recordNum;
	}

	public boolean isHaveSearchFld() {
		return haveSearchFld;
	}

	public void setHaveSearchFld(boolean haveSearchFld) {
		this.haveSearchFld = haveSearchFld;
	}

	public String getSql() {
		// Every read of the template is echoed to standard error.
		System.err.println("获取sql="+sql);
		return sql;
	}
		
	/**
	 * 根据传入的表头字段内容，替换sql中带${}的表头字段变量
	 * @param params
	 * @return 替换后的sql
	 */
	public String buildSql(Map<String,Object> params){
		// Each key is put into the pattern as is, and its value is passed through quoteReplacement
		// so "$" and "\" in values are inserted literally. For example, "where a=${x} and b=${y}"
		// with only x=5 becomes "where a=5 and b=". A null value is inserted as the text "null".
		String rtSql = sql;
		for(String k:params.keySet()){
			rtSql = rtSql.replaceAll("\\$\\{"+k+"\\}", Matcher.quoteReplacement(String.valueOf(params.get(k))));
		}
		//把剩余的${}变量全部过滤掉
		rtSql = rtSql.replaceAll("\\$\\{[^}]*\\}", "");
		System.err.println("生成sql="+rtSql);
		return rtSql;
	}
	
	public void setSql(String sql) {
		System.err.println("设置sql="+sql);
		this.sql = sql;
	}
	
	/**
	 * LinkedHashMap keeps field definition order, which is the order enValueMap and deValueMap
	 * visit the fields.
	 */
	public Map<String, TableField> fields = new LinkedHashMap<String, TableField>();
	public Map<String, TableField> sensitiveFields = new HashMap<String, TableField>();
	public LinkedHashMap<String, SubTableModelLink> subTableModels = new LinkedHashMap<String, SubTableModelLink>();
	public LinkedHashMap<String, TableOpperation> buttons = new LinkedHashMap<String, TableOpperation>();
	/**
	 * Assigned directly rather than through a setter; deValueMap recurses into it, and clone
	 * shares the same instance.
	 */
	public TableModel uniteTableModel;
	
	
	
	public int getSearchColCount() {
		return searchColCount;
	}

	public void setSearchColCount(int searchColCount) {
		if(searchColCount!=0){
			this.searchColCount = searchColCount;
		}
	}

	public int getColCount() {
		return colCount;
	}

	public void setColCount(int colCount) {
		if(colCount!=0){
			this.colCount = colCount;
		}
	}

	public String getListTableWidth() {
		return listTableWidth;
	}

	public void setListTableWidth(String listTableWidth) {
		if(listTableWidth!=null){
			this.listTableWidth = listTableWidth;
		}
	}

	public String getUniteTableModelId() {
		return uniteTableModelId;
	}

	public void setUniteTableModelId(String uniteTableModelId) {
		if(uniteTableModelId!=null)
			this.uniteTableModelId = uniteTableModelId;
	}

	public String getSqlMapNamespace() {
		// Falls back to id when the namespace is empty and writes that id into the field. A later
		// setId therefore does not change an already resolved namespace.
		if(sqlMapNamespace==null || sqlMapNamespace.equals("")){
			sqlMapNamespace = this.id;
		}
		return sqlMapNamespace;
	}

	public void setSqlMapNamespace(String sqlMapNamespace) {
		if(sqlMapNamespace!=null){
			this.sqlMapNamespace = sqlMapNamespace;
		}
	}

	public String getListURL() {
		return listURL;
	}

	public void setListURL(String listURL) {
		this.listURL = listURL;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	//动态处理模式说明
	public String getDesc(Map detailData) {
		// With no data, the raw description is returned with its ${} placeholders still in it.
		if(detailData==null){
			return desc;
		}
		
		String s = desc;
		for(Object key:detailData.keySet()){
			// Same substitution as buildSql, with detail values in place of SQL parameters.
			s =s.replaceAll("\\$\\{"+key+"\\}", Matcher.quoteReplacement(String.valueOf(detailData.get(key))));
		}
		//把剩余的${}变量全部过滤掉
		s = s.replaceAll("\\$\\{[^}]*\\}", "");
		
		return s;
	}
	
	public String getDesc() {
		return getDesc(null);
	}

	public void setDesc(String desc) {
		if(desc!=null){
			this.desc = desc;
		}
	}

	public String getTblName() {
		return tblName;
	}

	public void setTblName(String tblName) {
		if(tblName!=null){
			this.tblName = tblName;
		}
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		if(pageSize!=null){
			this.pageSize = pageSize;
		}
	}
	
	/**
	 * 对detailData中每个字段进行格式处理。
	 * @param detailData
	 */
	public Map<String,Object> enValueMap(Map<String,Object> detailData){
		// Rewrites detailData in place and returns the same map, not a copy.
		Collection<TableField> col = fields.values();
		
		
		Iterator it = col.iterator();
		while(it.hasNext()){
			TableField tf = (TableField)it.next();

			Object obj = detailData.get(tf.getColName());
			// A missing column gives the text "null". The INT branch then fails to parse and only
			// prints the stack trace, and the 8-length branch skips it because "null" has fewer
			// than 8 characters.
			String value = String.valueOf(obj);
			
			if(tf.getWebTypeExt().startsWith("date")){
				if(tf.getDataType().equals("INT")){
					try {
						detailData.put(tf.getColName(), FMPContex.intToDate(Integer.parseInt(value)));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
					// A char(8) value such as "20141212" is shown as "2014-12-12"; shorter values
					// are left unchanged.
					if(tf.getLength()==8&&value.length()>=8){
						detailData.put(tf.getColName(), value.substring(0,4)+"-"+value.substring(4,6)+"-"+value.substring(6,8));
					}
				}
				
			}
			
		}
		
		
		return detailData;
	}
	
	/**
	 * Searches by each field's own id rather than by the map key, so it is linear; it returns null
	 * when nothing matches.
	 */
	public TableField getFieldById(String fldId){
		for(TableField fld:fields.values()){
			if(fld.getId().equals(fldId)){
				return fld;
			}
		}
		return null;
	}
	
	/**
	 * 在处理数据库之前需要进行数据解析处理，具体需要根据字段定义类型进行处理 包括两部分：<br>
	 * 1、字段大格式如百分比需要按照不同字段类型进行处理 <br>
	 * 2、对于当个字段保存在多字段的情况 要进行拆分处理<br>
	 * @param detailData
	 */
	public Map<String,Object> deValueMap(Map<String,Object> detailData,String opMode,ActionContext contex) throws Exception{
		// Collects only the values to be saved; detailData is also updated along the way.
		Map<String,Object> rtMap = new HashMap<String, Object>();
		Collection<TableField> col = fields.values();
		
		Iterator it = col.iterator();
		while(it.hasNext()){
			TableField tf = (TableField)it.next();
			Object valueObj = detailData.get(tf.getColName());
			//新增时值为空且定义了自动编号的字段，生成自动编号，不做格式解析
			if((valueObj==null||"".equals(valueObj))
					&&!"".equals(tf.getAutoCode())
					&&"add".equals(opMode)){
				// The generated code is written only when the caller submitted the column.
				// Otherwise rtMap receives null for it.
				if(detailData.containsKey(tf.getColName()))
					detailData.put(tf.getColName(), FMPContex.getAutoCode(contex,tf.getAutoCode(),detailData));
				rtMap.put(tf.getColName(), detailData.get(tf.getColName()));
				continue;
			}
			
			// Commas and the first "￥" are removed before parsing; "money10000" scales by 10000,
			// so "1,234.5" becomes 12345000.0. Unparsable input is stored as 0.
			if(tf.getWebTypeExt().startsWith("money")){//money金额：乘以倍数
				if(valueObj==null||"".equals(valueObj)){
					// The containsKey guards here and below replace only submitted columns and
					// never add new ones to detailData.
					if(detailData.containsKey(tf.getColName()))
						detailData.put(tf.getColName(), 0);
				}else{
					String value = String.valueOf(valueObj);
					value = value.replaceAll(",", "").replaceFirst("￥", "");
					double money = 0;
					try{
						money = Double.parseDouble(value);
						if (tf.getWebTypeExt().equals("money10000"))
							money = money * 10000;
						else if (tf.getWebTypeExt().equals("money100000000"))
							money = money * 100000000;
					}catch(Exception e){
						money = 0;
						e.printStackTrace();
					}
					
					if(detailData.containsKey(tf.getColName()))
						detailData.put(tf.getColName(), money);
				}
				
			}else if(tf.getWebTypeExt().startsWith("percent")){//percent百分比：原值除以100
				// "12.5%" is parsed to 12.5 and stored as 0.125; empty or unparsable input becomes
				// 0.
				String value = String.valueOf(valueObj);
				if(valueObj==null||valueObj.equals("")){
					if(detailData.containsKey(tf.getColName()))
						detailData.put(tf.getColName(), 0);
				}else{
					value = value.replaceAll(",", "").replaceFirst("%", "");
					double percent = 0;
					try{
						percent = Double.parseDouble(value);
						percent = percent /100;
					}catch(Exception e){
						percent = 0;
						e.printStackTrace();
					}
					
					if(detailData.containsKey(tf.getColName()))
						detailData.put(tf.getColName(), percent);
				}
			}else if(tf.getWebTypeExt().startsWith("permillage")){//permillage千分比：原值除以1000
				// "3‰" becomes 0.003, with the same empty and failure handling as percent.
				if(valueObj==null||valueObj.equals("")){
					if(detailData.containsKey(tf.getColName()))
						detailData.put(tf.getColName(), 0);
				}else{
					String value = String.valueOf(valueObj);
					value = value.replaceAll(",", "").replaceFirst("‰", "");
					double permillage = 0;
					try{
						permillage = Double.parseDouble(value);
						permillage = permillage /1000;
					}catch(Exception e){
						permillage = 0;
						e.printStackTrace();
					}
					
					if(detailData.containsKey(tf.getColName()))
						detailData.put(tf.getColName(), permillage);
				}
			}else if(!"".equals(tf.getSplitColumn())){//拆分字段
				
				// Several fields share one column as character ranges, and splitIndex is 1-based.
				// The column is padded with spaces to splitIndex+splitCount-1 characters. For
				// example, index 3, count 2, column "AB" and value "XYZ" give padding "AB  ", then
				// "ABXY"; a shorter value is filled with spaces.
				Object spfvo = detailData.get(tf.getSplitColumn());
				String spfvs = spfvo==null?"":(String)spfvo;
				for(int i=spfvs.length();i<tf.getSplitIndex()+tf.getSplitCount()-1;i++){
					spfvs = spfvs+" ";
				}
				
				if(valueObj!=null&&!"".equals(valueObj)){
					char[] spfvc = spfvs.toCharArray();
					char[] fvc = String.valueOf(valueObj).toCharArray();
					//实际保存开始位置
					int pos = tf.getSplitIndex()-1;
					for(int i=0;i<tf.getSplitCount();i++){
						spfvc[pos+i] = i<fvc.length?fvc[i]:' ';
					}
					if(detailData.containsKey(tf.getSplitColumn())){
						detailData.put(tf.getSplitColumn(),String.valueOf(spfvc));
						// The shared column is returned under its own name, and the field's column
						// is still added after the branch.
						rtMap.put(tf.getSplitColumn(),String.valueOf(spfvc));
					}
				}
			}else if(tf.getWebTypeExt().equals("date")){
				String s = String.valueOf(valueObj);
				
				if(tf.getDataType().equals("INT")){
					detailData.put(tf.getColName(), FMPContex.dateToInt(String.valueOf(valueObj)));
				}else{
					if(tf.getLength()==8&&s.length()>=10){
						detailData.put(tf.getColName(), s.substring(0, 4)+s.substring(5, 7)+s.substring(8, 10));
					}
				}
			}
			//不同字段均存入需要保存的字段，并返回。
			rtMap.put(tf.getColName(), detailData.get(tf.getColName()));
		}
		
		// Skipped when the linked model has this model's id, which stops it running against
		// itself. putAll lets the linked model's values overwrite entries with the same column
		// name.
		if(uniteTableModel!=null&&!uniteTableModel.getId().equals(this.getId())){
			Map<String,Object> rtUMap = uniteTableModel.deValueMap(detailData,opMode,contex);
			rtMap.putAll(rtUMap);
		}
		

		
		return rtMap;
	}
	
	@Override
	public TableModel clone(){
		// Copies go through the setters, so null desc, tblName, pageSize and similar values keep
		// the new instance's defaults. The namespace is copied from the raw field, not from its
		// resolved value.
		TableModel tm = new TableModel();
		tm.setDesc(this.desc);
		tm.setId(this.id);
		tm.setListURL(this.listURL);
		tm.setPageSize(this.pageSize);
		tm.setSqlMapNamespace(this.sqlMapNamespace);
		tm.setTblName(this.tblName);
		tm.setUniteTableModelId(this.uniteTableModelId);
		tm.setListTableWidth(this.listTableWidth);
		tm.setColCount(this.colCount);
		tm.setSearchColCount(this.searchColCount);
		tm.setHaveSearchFld(this.haveSearchFld);
		tm.setRecordNum(this.recordNum);
		tm.setSql(this.sql);
		tm.uniteTableModel = this.uniteTableModel;
		
		for(String key:this.fields.keySet()){
			tm.fields.put(key, this.fields.get(key).clone());
		}
		for(String key:this.sensitiveFields.keySet()){
			tm.sensitiveFields.put(key, this.sensitiveFields.get(key).clone());
		}
		for(String key:this.subTableModels.keySet()){
			tm.subTableModels.put(key, this.subTableModels.get(key).clone());
		}
		for(String key:this.buttons.keySet()){
			tm.buttons.put(key, this.buttons.get(key).clone());
		}
		
		return tm;
	}
	
	/**
	 * Prints "2014-12-12", the same slicing that enValueMap applies to char(8) dates.
	 */
	public static void main(String[] args) {
		String s = "20141212";
		
		System.err.print(s.substring(0, 4)+"-"+s.substring(4, 6)+"-"+s.substring(6, 8));
	}
	
}
