/*
 * Copies a customer's existing attachments onto a business record. The mapper namespace comes from
 * tableModelId, and the column holding the customer code comes from fileId. For each customer row
 * returned for mainRid, that customer's attachments are read, re-keyed to the record under table
 * id CrdCaseInfo with the session user, department and organisation, and inserted when no match
 * exists. The record's upload flag is then updated. Every outcome returns "empty", and the message
 * tells them apart.
 */
package com.garratec.fmp.system.attachment.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImportAttBizAction extends FrameAction {

	@SuppressWarnings("unchecked")
	@Override
	public String bizExecute() throws Exception {
		
		String fileId = (String) this.getWebData("fileId");
		String tableModelId = (String) this.getWebData("tableModelId");//客户码所在表名
		String bizRid = (String) this.getWebData("mainRid");
		List<Map<String, Object>> custDetail = this.sqlSession.selectList(tableModelId+".getCustDetailByRid",bizRid);
		if(custDetail.size()>0 && custDetail.get(0)!=null){
			Iterator<Map<String, Object>> it = custDetail.iterator();
			while (it.hasNext()) {
				Map<String, Object> custInfoMap = (Map<String, Object>) it.next();
				String custCode = (String) custInfoMap.get(fileId);
				// An empty or null code on any row ends the whole import at once. Copies already
				// inserted for earlier customers stay, and the upload flag is not updated.
				if("".equals(custCode)||custCode==null){
					this.setMsg("无相关用户，导入附件为空。");
					return "empty";	
				}
				List<Map<String, Object>> AttsOfCust = this.sqlSession.selectList("SAttachment.getAttsOfCust",custCode);
				if(AttsOfCust.size()>0 && AttsOfCust.get(0)!=null){
					Iterator<Map<String, Object>> AttsOfCustit = AttsOfCust.iterator();
					while (AttsOfCustit.hasNext()) {
						Map<String, Object> AttsOfCustMap = (Map<String, Object>) AttsOfCustit.next();
						// A fresh RID per copy leaves the source attachment row untouched; only
						// ownership and audit fields are overwritten on the copy.
						AttsOfCustMap.put("RID", FMPContex.getNewUUID());
						AttsOfCustMap.put("TABLEID", "CrdCaseInfo");
						AttsOfCustMap.put("RECORDRID", bizRid);
						AttsOfCustMap.put("LIABDEPT",this.getSessionParameter("CURR_DEPTID"));
						AttsOfCustMap.put("LIABORG",this.getSessionParameter("CURR_ORGID"));
						AttsOfCustMap.put("CREATTIME", FMPContex.getCurrentTime());
						AttsOfCustMap.put("CREATORID",this.getSessionParameter("CURR_USERID"));
						AttsOfCustMap.put("MODIFIEDTIME", FMPContex.getCurrentTime());
						AttsOfCustMap.put("MODIFIERID", this.getSessionParameter("CURR_USERID"));
						//判断附件是否存在
						Map<String, Object> existAtt = (Map<String, Object>)this.sqlSession.selectOne("SAttachment.isExistAtt", AttsOfCustMap);
						// The isExistAtt query is run with the re-keyed map, and a found row means
						// this copy is skipped.
						if(existAtt==null){
							this.sqlSession.insert("SAttachment.insertSave", AttsOfCustMap);
						}
					}
				}
			}
			
			Map<String,Object> uploadMap=new HashMap<String,Object>();
	        uploadMap.put("MODIFIEDTIME", FMPContex.getCurrentTime());
	        uploadMap.put("MODIFIERID", this.getSessionParameter("CURR_USERID"));
	        uploadMap.put("RECORDRID", bizRid);
	        uploadMap.put("TABLEID", "CrdCaseInfo");
	        //上传完成修改是否上传文件标志
	       this.sqlSession.update("SAttachment.updateUploadData", uploadMap);
			this.setMsg("导入附件成功。");
			return "empty";	
		}else{
			this.setMsg("无相关数据，导入附件为空。");
			return "empty"; 
		}		
		
	
	}

}
