/*
 * Builds a checkable tree XML of modules and their operations and puts it in the request as
 * "treeXml". All modules and all module operations are queried. Each module becomes an "item"
 * under the template root, and a second pass moves it under its parent. Each operation is then
 * added as a leaf under its module's item. One map from MODULEID to element is shared by the three
 * passes.
 */
package com.garratec.fmp.core.menu.action;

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

public class GetModuleOpperationXMLAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {
		String rtStr = "success";

		// 获取树XML
		// 模块树
		this.setWebData("order", "PARENTID, ORDERID");
		List mdlList = sqlSession
				.selectList("SModule.listData", this.getWebDataMap());
		// 生成模块操作树
		this.setWebData("order", "MODULEID, ORDERID");
		List mdlOppList = sqlSession.selectList("SModuleOpperation.listData",
				this.getWebDataMap());
		SAXReader xmlReader = new SAXReader();
		Document doc = null;
		try {
			doc = xmlReader.read(ResourceStream
					.getStreamByFileName(FMPContex.TREE_TEMPLET_FILE));
			// This sets the encoding named in the declaration that asXML emits later.
			doc.setXMLEncoding("GB2312");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Holds the item for every module, keyed by MODULEID, including items later dropped from
		// the tree.
		Map<String, Object> elementMap = new HashMap<String, Object>();

		Element root = doc.getRootElement();
		// 生成树XML文件树节点内容
		Map<String, Object> mdl;
		Iterator it = mdlList.iterator();
		// All items are first created flat under the root, so every parent is already in the map
		// when the next pass reparents, whatever order the rows arrive in.
		while (it.hasNext()) {
			mdl = (Map) it.next();
			Element item = root.addElement("item");
			item.addAttribute("text", (String) mdl.get("MODULENAME"));
			item.addAttribute("id", (String) mdl.get("MODULEID"));
			item.addAttribute("open", "1");
			item.addAttribute("im0", "folderClosed.gif");
			item.addAttribute("im1", "folderClosed.gif");
			item.addAttribute("im2", "folderClosed.gif");
			item.addAttribute("CHILD", "1");
			item.addAttribute("call", "1");
			elementMap.put((String) mdl.get("MODULEID"), item);
		}
		// 逐个从树结构中取出节点，挂到父节点下
		Iterator it1 = mdlList.iterator();
		while (it1.hasNext()) {
			Map<String, Object> moduleInfo = (Map) it1.next();
			String parentid = (String) moduleInfo.get("PARENTID");
			String moduleId = (String) moduleInfo.get("MODULEID");
			Element pitem = (Element) elementMap.get(parentid);
			Element item = (Element) elementMap.get(moduleId);
			// With parent "000" an item stays at the root; with a known parent it moves under that
			// parent; with any other unknown parent it is removed and does not appear in the
			// output.
			if (pitem != null) {
				root.remove(item);
				pitem.add(item);
			}else if(!"000".equals(parentid)){
				root.remove(item);
			}
		}
		Iterator it2 = mdlOppList.iterator();
		while (it2.hasNext()) {
			Map<String, Object> mdlOpp = (Map) it2.next();
			Element item = null;
			// Operations whose MODULEID has no module item are skipped.
			Element modulItem = (Element) elementMap.get(mdlOpp.get("MODULEID"));
			if(modulItem!=null){
				item = modulItem.addElement("item");
				// The "__opp" suffix marks operation nodes, e.g. RID 12 gives id "12__opp".
				item.addAttribute("id", mdlOpp.get("RID") + "__opp");
				// Concatenating with "" turns a null OPDESC into the text "null" and any
				// non-String value into its string form.
				item.addAttribute("text", mdlOpp.get("OPDESC") + "");
				item.addAttribute("im0", "iconText.gif");
				item.addAttribute("im1", "iconText.gif");
				item.addAttribute("im2", "iconText.gif");
				item.addAttribute("CHILD", "0");
				item.addAttribute("CALL", "1");
				item.addAttribute("CHECK", "1");
			}			
		}
		// 获取XML文件
		Map request = (Map) contex.get("request");
		request.put("treeXml", doc.asXML());
		return rtStr;
	}
}
