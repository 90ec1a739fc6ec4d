/*
 * Describes how a sub table model links to a main record: which sub fields (keyField) match which
 * main fields (mKeyField), and how to build the URL that lists the linked sub rows. getKeyLimit
 * turns a main row into a filter string, which getSubTableModelListUrl appends to that URL.
 * Several setters ignore null so the field keeps its default.
 */
package com.garratec.fmp.core.frame.tablemodel;

import com.garratec.fmp.core.base.FMPContex;

import java.util.List;
import java.util.Map;

public class SubTableModelLink {
	private String subTableModelId;
	private String subModuleId;
	private String subModuleName ="";
	private String[] keyField;
	private String[] mKeyField;
	private String moduleUrl = "";
	private Boolean updateListMode = false;
	private List<TableOpperation> opperationList;
	private Boolean showInPrintView = true;
	private Boolean reload = false;		//是否强制读取数据。
	private String joinType = "LEFT"; 
	public Boolean getReload() {
		return reload;
	}
	public void setReload(Boolean reload) {
		this.reload = reload;
	}
	public boolean getShowInPrintView() {
		return showInPrintView;
	}
	public void setShowInPrintView(Boolean showInPrintView) {
		this.showInPrintView = showInPrintView;
	}
	public List<TableOpperation> getOpperationList() {
		return opperationList;
	}
	public void setOpperationList(List<TableOpperation> opperationList) {
		this.opperationList = opperationList;
	}
	public boolean isUpdateListMode() {
		return updateListMode;
	}
	public void setUpdateListMode(Boolean updateListMode) {
		this.updateListMode = updateListMode;
	}
	/**
	 * An empty name falls back to the description of the table model registered under
	 * subTableModelId, if one is found.
	 */
	public String getSubModuleName() {
		if("".equals(subModuleName)){
			TableModel tm = FMPContex.getTableModel(subTableModelId);
			if(tm != null){
				return tm.getDesc();
			}
		}
		return subModuleName;
	}
	public void setSubModuleName(String subModuleName) {
		if(subModuleName != null){
			this.subModuleName = subModuleName;
		}
	}
	public String getModuleUrl() {
		return moduleUrl;
	}
	public void setModuleUrl(String moduleUrl) {
		if(moduleUrl != null){
			this.moduleUrl = moduleUrl;
		}
	}
	public String getSubModuleId() {
		return subModuleId;
	}
	public void setSubModuleId(String subModuleId) {
		this.subModuleId = subModuleId;
	}
	public String getSubTableModelId() {
		return subTableModelId;
	}
	public void setSubTableModelId(String subTableModelId) {
		this.subTableModelId = subTableModelId;
	}
	public String[] getKeyField() {
		return keyField;
	}
	public void setKeyField(String[] keyField) {
		this.keyField = keyField;
	}
	public String[] getmKeyField() {
		return mKeyField;
	}
	public void setmKeyField(String[] mKeyField) {
		this.mKeyField = mKeyField;
	}
	/**
	 * With an empty moduleUrl the model's list URL is used; for list URL /list.do, id T1 and
	 * module M1 the result is /list.do?tableModelId=T1&moduleId=M1, followed by &keyLimit= and the
	 * filter when linkData is given.
	 */
	public String getSubTableModelListUrl(Map linkData){		
		String url = getModuleUrl();
		if("".equals(url))
			url = FMPContex.getTableModel(getSubTableModelId()).getListURL();
		
		if(url.indexOf("?")<0)
			url+="?tableModelId="+getSubTableModelId();
		// Runs after the previous step, so an id just added after ? is found here and not added
		// twice.
		if(url.indexOf("&tableModelId=")<0 && url.indexOf("?tableModelId=")<0)
			url+="&tableModelId="+getSubTableModelId();
		if(url.indexOf("&moduleId=")<0 && url.indexOf("?moduleId=")<0)
			url+="&moduleId="+getSubModuleId();		
		if(linkData != null)
			url+="&keyLimit="+getKeyLimit(linkData);
		return url;
	}
	
	public String getKeyLimit(Map linkData){

		String keyLimit = "";
		if(keyField == null || linkData == null){
			return keyLimit;
		}
		String limitValue = null;
		// Each keyField entry pairs with the mKeyField entry at the same index, so mKeyField needs
		// at least as many entries.
		for(int i = 0;i < keyField.length;i ++){
			String[] mKeyFields = mKeyField[i].split(";");
			// Several main fields separated by ; give their values joined by ;, so A;B with A=1
			// and B=2 gives 1;2.
			if(mKeyFields.length > 1){
				limitValue = "";
				for(int j = 0;j < mKeyFields.length;j ++){
					limitValue += ";"+(String)linkData.get(mKeyFields[j]);
				}
				limitValue = limitValue.substring(1);
			}else{
				limitValue = (String)linkData.get(mKeyField[i]);
			}
			
			// A single main field absent from linkData is written as its own name: keyField PID
			// with mKeyField ID gives PID:7 when ID=7, and PID:ID when ID is missing.
			if(limitValue == null){
				limitValue = mKeyField[i];
			}			
			if(keyLimit.equals("")){
				keyLimit = keyField[i] + ":"+limitValue;
			}else{
				keyLimit += ","+keyField[i] + ":"+ limitValue;
			}
		}
		return keyLimit;
	}

	public String getJoinType() {
		return joinType;
	}
	public void setJoinType(String joinType) {
		if(joinType != null){
			this.joinType = joinType;
		}
	}
	
	/**
	 * Copies the key arrays but shares the operation list; keyField and mKeyField must be set
	 * before calling.
	 */
	public SubTableModelLink clone(){
		SubTableModelLink stml = new SubTableModelLink();
		stml.setKeyField(keyField.clone());
		stml.setmKeyField(mKeyField.clone());
		stml.setModuleUrl(moduleUrl);
		stml.setSubModuleId(subModuleId);
		stml.setSubModuleName(subModuleName);
		stml.setSubTableModelId(subTableModelId);
		stml.setUpdateListMode(updateListMode);
		stml.setOpperationList(opperationList);
		stml.setShowInPrintView(showInPrintView);
		stml.setJoinType(joinType);
		stml.setReload(reload);
		return stml;
	}

}
