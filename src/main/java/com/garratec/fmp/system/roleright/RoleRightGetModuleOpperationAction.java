/*
 * Builds the XML tree of all modules and their operations used for assigning rights, starting from
 * the tree template file. Modules become branch items and are then moved under their parent items,
 * after which they receive their operations as leaf items. The result goes into the request as
 * treeXml together with the role id. The tree itself is the same for every role.
 */
package com.garratec.fmp.system.roleright;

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

/*并没有针对每个角色分配权限*/
@SuppressWarnings("serial")
public class RoleRightGetModuleOpperationAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception{
		String rtStr = "success";

		//获取所有模块并排序
		setWebData("order", "PARENTID, ORDERID");
		// Ordering by PARENTID, ORDERID means children are later attached to their parent in
		// ORDERID order.
		List<?> mdlList = sqlSession.selectList("SModule.listData",getWebDataMap());

		//获取所有模块操作并排序
		setWebData("order", "MODULEID, ORDERID");
		List<?> mdlOppList = sqlSession.selectList("SModuleOpperation.listData",getWebDataMap());

		//取得角色ID
		String roleid = (String)getWebData("roleid");

		//1.读取模板文档：treeTemplet.xml
		SAXReader xmlReader = new SAXReader();//xml读取对象
		Document doc = null;
		try{
			doc = xmlReader.read(ResourceStream.getStreamByFileName(FMPContex.TREE_TEMPLET_FILE));
			// The serialized output's XML declaration names this encoding.
			doc.setXMLEncoding("GBK");
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		Map<String, Object> elementMap = new HashMap<String,Object>();//保存所有的菜单模块
		
		//2.遍历表S_MODULE，获得所有模块，
		//2.1之后创建菜单xml文档,往模板中添加对应的<item>标签（先建标签然后显示方式一样的），MODULEID相同
		Element root = doc.getRootElement();
		for(Iterator<?> it = mdlList.iterator();it.hasNext();){
			Map<String,Object> mdl = (Map<String, Object>) it.next();
			Element item = root.addElement("item");
			item.addAttribute("text", (String)mdl.get("MODULENAME"));
			item.addAttribute("id", (String)mdl.get("MODULEID"));
			item.addAttribute("name", "node");
			item.addAttribute("open", "1");
			item.addAttribute("im0", "folderClosed.gif");
			item.addAttribute("im1", "folderClosed.gif");
			item.addAttribute("im2", "folderClosed.gif");
			item.addAttribute("CHILD", "1");
			item.addAttribute("call", "1");
			// elementMap indexes items by MODULEID so the reparenting pass and the operation pass
			// can find them.
			elementMap.put((String)mdl.get("MODULEID"), item);
		}

		//2.2将所有菜单按照层次结构重新放置到root下
		String parentid;//父菜单的id--MODULEID
		String moduleId;//当前菜单项id
		for(Iterator<?> it = mdlList.iterator();it.hasNext();){
			Map<String,Object> moduleInfo = (Map<String, Object>) it.next();
			parentid = (String)moduleInfo.get("PARENTID");
			moduleId = (String)moduleInfo.get("MODULEID");
			Element pitem = (Element)elementMap.get(parentid);//获得父菜单Element
			Element item = (Element)elementMap.get(moduleId);//获得当前菜单Element
			// Moving an element carries its subtree, so the result does not depend on whether a
			// parent was placed before its children. A module whose parent is not a listed module
			// stays at the root only when its PARENTID is "000"; otherwise it is dropped from the
			// tree.
			if(pitem!=null){
				root.remove(item);//从root移除当前菜单
				pitem.add(item);//父菜单添加当前菜单
			}else{
				if(!"000".equals(parentid)){
					root.remove(item);
				}
			}
		}
		
		//3.遍历表S_MODULE_OPPERATION，获得所有模块操作，设置为对应的菜单叶子（都是不是菜单树分支的表示方式都一样，有标题和ID）
		int n = 0;
		for(Iterator<?> it = mdlOppList.iterator();it.hasNext();){
			Map<String,Object> mdlOpp = (Map<String, Object>) it.next();
			Element item = null;
			Element modulItem = (Element)elementMap.get(mdlOpp.get("MODULEID"));
			if(modulItem!=null){
				item = modulItem.addElement("item");
				// Leaf ids use the MODULEID__OPID form, matching the tokens
				// GetRoleRightModulesAction returns and RoleRightAddAction parses.
				item.addAttribute("id", (String)mdlOpp.get("MODULEID")+"__"+mdlOpp.get("OPID"));
				item.addAttribute("text", mdlOpp.get("OPDESC")+"");
				item.addAttribute("name", "node");
				item.addAttribute("im0", "iconText.gif");
				item.addAttribute("im1", "iconText.gif");
				item.addAttribute("im2", "iconText.gif");
				item.addAttribute("CHILD", "0");
				item.addAttribute("CALL", "1");
		
			}
		}
		
		//4.将配置好的XML文件存放到内存里面
		String xml = doc.asXML();//文档完整的内容
		Map request = (Map)contex.get("request");
		request.put("treeXml", xml);
		request.put("roleid", roleid);
		return rtStr;
	}
}
