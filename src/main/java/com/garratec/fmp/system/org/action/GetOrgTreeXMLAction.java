/*
 * Builds the full organisation and department tree XML, with no current-user filter, and puts it
 * in the request as treeXml. Organisations and departments become item elements under the root of
 * the tree template, and each list is walked twice. The first pass creates and indexes every
 * element, and the second moves each element under its parent. Root child counts are logged after
 * each stage, and the XML is also printed to standard output.
 */
package com.garratec.fmp.system.org.action;

import com.strutsframe.utils.ResourceStream;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class GetOrgTreeXMLAction extends FrameAction
{

	@Override
	public String bizExecute() throws Exception {
		String rtStr = "success";

		List<?> orgList = sqlSession.selectList("SOrg.getOrgTreeData", this.getWebDataMap());
		@SuppressWarnings("unchecked")
		List<?> sdeptList = sqlSession.selectList("SDept.getDeptTreeData", this.getWebDataMap());
		// 读入xml文档
		SAXReader xmlReader = new SAXReader();
		Document doc = null;
		try
		{
			doc=xmlReader.read(ResourceStream.getStreamByFileName(FMPContex.TREE_TEMPLET_FILE));
			doc.setXMLEncoding("GBK");
		} catch (DocumentException e)
		{
			e.printStackTrace();
		}
		
		Map<String, Object> ORGelementMap = new HashMap<String, Object>();
		Element root = doc.getRootElement();
		for (Iterator<?> it = orgList.iterator(); it.hasNext();)// 机构
		{

			Map<String, Object> org = (Map<String, Object>) it.next();
			Element item = root.addElement("item");
			item.addAttribute("text", (String) org.get("ORGNAME"));
			item.addAttribute("id", (String) org.get("ORGID"));
			item.addAttribute("select", "1");
			item.addAttribute("open", "1");
			item.addAttribute("im0", "folderClosed.gif");
			item.addAttribute("im1", "folderClosed.gif");
			item.addAttribute("im2", "folderClosed.gif");
			item.addAttribute("CHILD", "1");
			item.addAttribute("call", "1");
			item.addAttribute("select", "1");	
			
			Element userdataItem = item.addElement("userdata");
			if(org.get("LegalPerson")!=null){
				userdataItem.addAttribute("name", org.get("LegalPerson")+"");
				userdataItem.addText((String) org.get("LegalPerson"));
				
			}
			
			ORGelementMap.put((String) org.get("ORGID"), item);
		}
		// The count includes any children the template root already had; at this point it has
		// grown by one per organisation.
		FMPLog.printLog("root.elements().size(1)======"+root.elements().size());//机构数
		
		for (Iterator<?> it = orgList.iterator(); it.hasNext();)// 机构
		{
			
			Map<String, Object> orgInfo = (Map<String, Object>) it.next();				
			String supOrgId = (String) orgInfo.get("SUPORGID");
			String ORGID = (String) orgInfo.get("ORGID");
			Element pitem = (Element)ORGelementMap.get(supOrgId);
			Element item = (Element)ORGelementMap.get(ORGID);
			
			// Example: A with SUPORGID "NULL" stays on the root, and B with parent A moves under
			// A. C, whose parent Z is not in the list, is detached and takes everything placed
			// under it out of the output.
			if (pitem != null)
			{
				root.remove(item);
				pitem.add(item);
			}else if(!supOrgId.equals("NULL")){
				root.remove(item);
			}
			
			
		}
		FMPLog.printLog("root.elements().size(2)======"+root.elements().size());//应该为所有用户的总机构

		Map<String, Object> deptElementMap = new HashMap<String, Object>();
		for (Iterator<?> it = sdeptList.iterator(); it.hasNext();)// 部门
		{

			Map<String, Object> dept = (Map<String, Object>) it.next();
			// This entry is replaced by the element for the same id below, so later lookups get
			// elements.
			deptElementMap.put(dept.get("DEPTID")+"", dept);
			Element item = root.addElement("item");
			// The __Dept suffix keeps department ids apart from organisation ids.
			item.addAttribute("id", (String) dept.get("DEPTID")+ "__Dept");
			item.addAttribute("text", dept.get("DEPTNAME")+"");
			item.addAttribute("im0", "iconText.gif");
			item.addAttribute("im1", "iconText.gif");
			item.addAttribute("im2", "iconText.gif");
			item.addAttribute("CHILD", "1");
			item.addAttribute("CALL", "1");	
			item.addAttribute("select", "1");
			
			Element userdataItem = item.addElement("userdata");
			if(dept.get("LegalPerson")!=null){
				userdataItem.addAttribute("name", dept.get("LegalPerson")+"");
				userdataItem.addText((String) dept.get("LegalPerson"));
			}
			deptElementMap.put((String) dept.get("DEPTID"), item);
			
		}
		FMPLog.printLog("root.elements().size(3)======"+root.elements().size());

		for (Iterator<?> it = sdeptList.iterator(); it.hasNext();)// 部门
		{
			
			Map<String, Object> dept = (Map<String, Object>) it.next();
			String DEPTID = (String) dept.get("DEPTID");
			// Departments with a null or empty DEPTID are skipped, so their items stay directly
			// under the root.
			if (DEPTID == null || DEPTID.equals("")) continue;
 
			String supDEPTID = String.valueOf(dept.get("SUPDEPTID"));
			String ORGID = (String) dept.get("ORGID");
			Element pitem = null;
			Element item = (Element) deptElementMap.get(DEPTID);
			// A SUPDEPTID of "NULL", or a null value that String.valueOf turned into "null",
			// attaches the department under its organisation. A parent that is not found leaves
			// the department removed from the root and out of the output.
			if("NULL".equalsIgnoreCase(supDEPTID))
			{
				pitem = (Element) ORGelementMap.get(ORGID);
                root.remove(item);
				if (pitem != null)
				{
					pitem.add(item);
				}
                
			}
			else
			{
				pitem = (Element) deptElementMap.get(supDEPTID);
				root.remove(item);
				if(pitem != null)
				{
					pitem.add(item);
				}
				 
			}
			
		}
		FMPLog.printLog("root.elements().size(4)======"+root.elements().size());
		
		Map request = (Map)this.contex.get("request");
		request.put("treeXml", doc.asXML());
		System.out.println("组成模块树的xml>>>>>>>>>>>"+doc.asXML());
		return rtStr;
	}
	
	

}
