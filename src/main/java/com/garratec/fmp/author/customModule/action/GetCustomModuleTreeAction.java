/*
 * Builds the current user's custom-module menu as dom4j XML, using a tree template, and returns it
 * as msg. The first pass adds every custom module as a flat item under the root. Each item carries
 * a URL taken from the target module the user can see. The second pass moves each item under its
 * parent's item. Items whose parent is "000" stay at the root. Items whose parent is neither found
 * nor "000" are removed.
 */
package com.garratec.fmp.author.customModule.action;

import com.strutsframe.utils.ResourceStream;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 方法说明：取自定义模块模块树型结构数据
 */
public class GetCustomModuleTreeAction extends FrameAction {
	
	/**
	 * 方法名称：bizExecute
	 * 功能描述：重写基类方法执行操作的实现过程
	 * @return 执行结果,跳转页面 empty 代表 空 。
	 */
	@Override
	public String bizExecute() throws Exception{
		String rtStr = "empty"; //默认的操作结果
		//自定义模块表的相关数据
		setWebData("order","PARENTID, ORDERID");
		// Rows come sorted by parent and then order. Both passes walk this same list, so siblings
		// keep their ORDERID order when they are moved under a parent.
		List mdlList = sqlSession.selectList("SCustomModule.listData", getWebDataMap()) ;
		
		//调入xml文档模板
		SAXReader xmlReader = new SAXReader();
		Document doc = null;
		try {
			doc = xmlReader.read(ResourceStream.getStreamByFileName(FMPContex.TREE_TEMPLET_FILE));
			// This only sets the encoding declared in the XML that asXML produces.
			doc.setXMLEncoding("GB2312");
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		HashMap elementMap = new HashMap();
		Element root = doc.getRootElement();
		//模块表的相关数据
		List moduleList = sqlSession.selectList("SModule.getModuleListByUserId", this.getSessionParameter("CURR_USERID"));
		HashMap urlMap = new HashMap();
		HashMap tblMap = new HashMap();
		HashMap rcMap = new HashMap();
		Iterator moduleIt = moduleList.iterator();
		while(moduleIt.hasNext()){
			Map map = ((Map)moduleIt.next());
			urlMap.put(map.get("MODULEID"),map.get("URL"));
			tblMap.put(map.get("MODULEID"),map.get("TABLEMODELID"));
			rcMap.put(map.get("MODULEID"),map.get("SHOWRECORDCOUNT"));
		}

		Iterator it = mdlList.iterator();
		while(it.hasNext()){
			Map mdl = (Map)it.next();
			//树的节点
			Element item = root.addElement("item");
			item.addAttribute("text", (String)mdl.get("CUSTOMMODULENAME"));
			item.addAttribute("id", (String)mdl.get("CUSTOMMODULEID"));
			item.addAttribute("open", "1");
			item.addAttribute("im0", "");
			item.addAttribute("im1", "");
			item.addAttribute("im2", "");
			item.addAttribute("CHILD", "1");
			item.addAttribute("call", "1");
			item.addAttribute("select", "1");
			Element userdataItem = item.addElement("userdata");
			userdataItem.addAttribute("name", "URL");
			String desModuleId = (String) mdl.get("DESMODULEID");
			String desTableModelId = (String) mdl.get("DESTABLEMODELID");
			String url = (String) urlMap.get(desModuleId);

			//是否显示记录条目统计信息
			Element showRecordCountItem = item.addElement("userdata");
			showRecordCountItem.addAttribute("name", "oldText");
			// oldText holds the module name only when the target module's SHOWRECORDCOUNT is "1".
			// Otherwise it is empty.
			if("1".equals(rcMap.get(desModuleId))){
				showRecordCountItem.addText((String) mdl.get("CUSTOMMODULENAME"));
			}
			else{
				showRecordCountItem.addText("");
			}
			
			// Without a target URL the item gets "-" and is marked as not a leaf.
			if(url == null || url.equals("")){
				url = "-";
				item.addAttribute("isLeafModule", "false");
			}
			else{
				// The id is joined with & when a query string already exists. For example,
				// "list.do?a=1" becomes "list.do?a=1&moduleId=M1", and "list.do" becomes
				// "list.do?moduleId=M1".
				if(url.indexOf("?")>0){
					url += "&moduleId="+desModuleId;
				}else{
					url += "?moduleId="+desModuleId;
				}
				//把tableModelId放入URL中
				String tblmdlid = (String) tblMap.get(desModuleId);
				// The test uses the target module's TABLEMODELID, but the value appended is this
				// row's DESTABLEMODELID. Nothing is added if the URL already carries tableModelId.
				if(tblmdlid != null && !tblmdlid.equals("") && url.indexOf(";tableModelId=") < 0
						&& url.indexOf("&tableModelId=") < 0 && url.indexOf("?tableModelId=") < 0){
					url += "&tableModelId=" + desTableModelId;
				}
				item.addAttribute("isLeafModule", "true");
			}
			userdataItem.addText(url);
			//放入map中，以便下面调整树的结构
			elementMap.put((String) mdl.get("CUSTOMMODULEID"), item);
		}
		Iterator it2 = mdlList.iterator();
		while(it2.hasNext()){
			Map moduleInfo = (Map)it2.next();
			String parentid = (String) moduleInfo.get("PARENTID");
			String moduleId = (String) moduleInfo.get("CUSTOMMODULEID");
			
			Element pitem = (Element)elementMap.get(parentid);
			Element item = (Element)elementMap.get(moduleId);
			
			//放在父节点下面
			if(pitem != null){
				root.remove(item);
				pitem.add(item);
			}
			else{
				// "000" marks top-level modules. Any other missing parent drops the item from the
				// tree.
				if(!"000".equals(parentid)){
					root.remove(item);
				}
			}
			
		}	
		
		
		String xml = doc.asXML();
		setMsg(xml);
		
		return rtStr;
	}
	
}
