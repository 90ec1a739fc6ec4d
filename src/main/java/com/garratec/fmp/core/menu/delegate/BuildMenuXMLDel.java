/*
 * Writes one XML menu file per user and builds that menu from the modules the user may access.
 * getMenuXMLByUserId creates one tree item per module from a template. It adds URL and oldText
 * userdata to each item, nests items under directory modules, and then re-decodes the string as
 * AUTHOR_FILE_ENCODE selects. BuildMenuXMLByUserId writes that string to AUTHOR_FILE_PATH + userId
 * + ".XML".
 */
package com.garratec.fmp.core.menu.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.log.FMPLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 生成用户的权限文件（菜单相关的业务逻辑）
 */
public class BuildMenuXMLDel extends BaseDelegate {

	public BuildMenuXMLDel(ActionContext contex) {
		super(contex);
	}
	
	/**
	 * 按用户生成权限的XML文件
	 */
	public boolean BuildMenuXMLByUserId(String userId){
		String authorFileName = null;
		try {
			// The path is concatenated without a separator, so AUTHOR_FILE_PATH must end with one.
			String authorFilePath = FMPContex.getSystemProperty("AUTHOR_FILE_PATH");
			authorFileName = authorFilePath + userId + ".XML";
			OutputFormat format = OutputFormat.createPrettyPrint();
			File authorFile = new File(authorFileName);
			// Appending "_" and taking the canonical parent resolves the configured directory,
			// e.g. "/auth/" gives "/auth". A userId such as "../x" yields parent "/", which does
			// not match, so nothing is written and false is returned.
			File authorDir = new File(authorFilePath + "_").getCanonicalFile().getParentFile();
			if (authorDir == null
					|| !authorDir.equals(authorFile.getCanonicalFile().getParentFile())) {
				throw new IOException("权限文件不在权限文件目录内：" + authorFileName);
			}
			// The old file is deleted first; the result of the delete is not checked.
			authorFile.delete();
			// FileWriter writes in UTF-8, the encoding that the XML header declares, not one named
			// by AUTHOR_FILE_ENCODE.
			FileWriter authorFw = new FileWriter(authorFile, StandardCharsets.UTF_8);
			XMLWriter writer = new XMLWriter(authorFw, format);
			// The whole menu string is written straight to the file writer.
			authorFw.write(getMenuXMLByUserId(userId));
			writer.close();
			authorFw.close();
			return true;
		} catch (IOException iex) {
			FMPLog.printLog("无法生成权限文件：" + authorFileName);
			iex.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * 按用户生成菜单树
	 */
	public String getMenuXMLByUserId(String userId) throws UnsupportedEncodingException{
		// Stays the serialized tree unless an encoding conversion below succeeds.
		String rtXMLStr = "";
		// 获取权限模块列表
		List<?> moduleList = sqlSession.selectList(
				"SModule.getModuleListByUserId", userId);

		/*
		 * 1.读取树模板文件 2.按模块列表加入节点及URL userdata项，图标取模块的ICON
		 * 3.根据是否显示记录数设置 oldText 值，即树中原来的文字内容 4.按编码配置转换XML字符串
		 */

		SAXReader xmlReader = new SAXReader();
		Document doc = null;
		try {

			// The template is loaded from the thread's context class loader.
			doc = xmlReader.read(Thread.currentThread().getContextClassLoader().getResourceAsStream(FMPContex.TREE_TEMPLET_FILE));
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		Map<String, Object> elementMap = new HashMap<String, Object>();

		Element root = doc.getRootElement();
		// 生成树XML文件树节点内容
		Map<String, Object> mdl;
		Iterator it = moduleList.iterator();
		while (it.hasNext()) {
			mdl = (Map) it.next();
			// Items are created flat first so that parents exist in elementMap before the nesting
			// pass.
			Element item = root.addElement("item");
			item.addAttribute("text", (String) mdl.get("MODULENAME"));
			item.addAttribute("id", (String) mdl.get("MODULEID"));
			item.addAttribute("open", "1");
			item.addAttribute("im0", (String) mdl.get("ICON"));
			item.addAttribute("im1",(String) mdl.get("ICON"));
			item.addAttribute("im2", (String) mdl.get("ICON"));
			item.addAttribute("call", "1");
			item.addAttribute("select", "1");
			// The URL userdata text is filled in only after the URL is computed below.
			Element userdataItem = item.addElement("userdata");
			userdataItem.addAttribute("name", "URL");
			//设置是否显示条数
			Element showRecordCountItem = item.addElement("userdata");
			showRecordCountItem.addAttribute("name", "oldText");
			// oldText holds the module name only when SHOWRECORDCOUNT is "1"; otherwise it is
			// empty.
			if("1".equals(mdl.get("SHOWRECORDCOUNT"))){
				showRecordCountItem.addText((String) mdl.get("MODULENAME"));
			}else{
				showRecordCountItem.addText("");
			}
			String url = (String) mdl.get("URL");
			//如果没有URL则认为此模块为一级目录，否则为叶子结点加上moduleId、tableModelId等参数
			if(url!=null && !url.equals("")){
				
				url = url.trim();
				// A "?" at index 0 counts as absent. For MODULEID "M01", "list.do?a=1" becomes
				// "list.do?a=1&moduleId=M01" and "list.do" becomes "list.do?moduleId=M01".
				if(url.indexOf("?")>0){
					url += "&moduleId=" + mdl.get("MODULEID");
				}else{
					url += "?moduleId=" + mdl.get("MODULEID");
				}
				String tblmdlid = (String)mdl.get("TABLEMODELID");
				if (tblmdlid != null && !tblmdlid.equals("")){
					// tableModelId is added only when not already present after ";", "&" or "?",
					// e.g. "list.do?moduleId=M01&tableModelId=T9".
					if(url.indexOf(";tableModelId=")<0 && url.indexOf("&tableModelId=")<0 && url.indexOf("?tableModelId=")<0){
						url += "&tableModelId=" + mdl.get("TABLEMODELID");
					}
				}
				item.addAttribute("isLeafModule", "true");
			}else{
				// "-" is the URL of a directory module, and isLeafModule "false" lets such a
				// module accept children in the nesting pass.
				url="-";
				item.addAttribute("isLeafModule", "false");
			}
			userdataItem.addText(url);
			elementMap.put((String) mdl.get("MODULEID"), item);
		}

		// 逐个从树结构中取出节点，挂到非叶子的父节点下
		Iterator it1 = moduleList.iterator();
		while (it1.hasNext()) {
			Map<String, Object> moduleInfo = (Map) it1.next();
			String parentid = (String) moduleInfo.get("PARENTID");
			String moduleId = (String) moduleInfo.get("MODULEID");
			Element pitem = (Element) elementMap.get(parentid);
			Element item = (Element) elementMap.get(moduleId);
			// A module whose parent is a leaf or is absent, and whose parent id is not "000", is
			// removed and left out of the menu.
			if (pitem != null && pitem.attribute("isLeafModule").getValue().equals("false")) {
				root.remove(item);
				pitem.add(item);
			}else if(!"000".equals(parentid)){
				root.remove(item);
			}
		}

		rtXMLStr = doc.asXML();
		
		// Each recognised value encodes the string in the first charset and decodes the bytes as
		// the second; null or any other value leaves it unchanged.
		String AUTHOR_FILE_ENCODE = FMPContex.getSystemProperty("AUTHOR_FILE_ENCODE");
		FMPLog.printErr("======AUTHOR_FILE_ENCODE  ======" + AUTHOR_FILE_ENCODE);
		
		try {
			if("ISO_UTF".equals(AUTHOR_FILE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("ISO-8859-1"),"UTF-8");
			}else if("ISO_GB".equals(AUTHOR_FILE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("ISO-8859-1"),"GB2312");
			}else if("UTF_GB".equals(AUTHOR_FILE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("UTF-8"),"GB2312");
			}else if("UTF_ISO".equals(AUTHOR_FILE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("UTF-8"),"ISO-8859-1");
			}else if("GB_ISO".equals(AUTHOR_FILE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("GB2312"),"ISO-8859-1");
			}else if("GB_UTF".equals(AUTHOR_FILE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("GB2312"),"UTF-8");
			}else if("TEST".equals(AUTHOR_FILE_ENCODE)){
				// TEST only logs all six variants and returns the string unconverted.
				String testXml = "";
				FMPLog.printErr("======AUTHOR_FILE_ENCODE  test======");
				FMPLog.printErr("defautl===="+ rtXMLStr);
				testXml = new String(rtXMLStr.getBytes("ISO-8859-1"),"UTF-8");
				FMPLog.printErr("ISO_UTF===="+ testXml);
				testXml = new String(rtXMLStr.getBytes("ISO-8859-1"),"GB2312");
				FMPLog.printErr("ISO_GB===="+ testXml);
				testXml = new String(rtXMLStr.getBytes("UTF-8"),"GB2312");
				FMPLog.printErr("UTF_GB===="+ testXml);
				testXml = new String(rtXMLStr.getBytes("UTF-8"),"ISO-8859-1");
				FMPLog.printErr("UTF_ISO===="+ testXml);
				testXml = new String(rtXMLStr.getBytes("GB2312"),"ISO-8859-1");
				FMPLog.printErr("GB_ISO===="+ testXml);
				testXml = new String(rtXMLStr.getBytes("GB2312"),"UTF-8");
				FMPLog.printErr("GB_UTF===="+ testXml);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rtXMLStr;
	}
}
