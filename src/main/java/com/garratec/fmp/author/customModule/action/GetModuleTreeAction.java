/*
 * Gets the current user's menu XML from BuildMenuXMLDel and may re-code it before returning it as
 * msg. The AUTHOR_TREE_ENCODE setting names a pair FROM_TO: the string is encoded with the first
 * charset, and the bytes are decoded with the second. For example, with ISO_UTF, text whose
 * characters are UTF-8 bytes read as ISO-8859-1 turns back into the intended characters. An unset
 * or unknown value leaves the XML as it is. TEST only logs every conversion and also returns the
 * XML unchanged. The action always forwards to "empty".
 */
package com.garratec.fmp.author.customModule.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.menu.delegate.BuildMenuXMLDel;
import com.garratec.fmp.log.FMPLog;

import java.io.UnsupportedEncodingException;

public class GetModuleTreeAction extends FrameAction {
	
	/**
	 * 方法名称：bizExecute
	 * 功能描述：重写基类方法执行操作的实现过程
	 * @return 执行结果,跳转页面 empty 代表 空 。
	 */
	@Override
	public String bizExecute() throws Exception{
		//取当前用户的菜单xml
		BuildMenuXMLDel bmxdel =new BuildMenuXMLDel(contex);
		String rtXMLStr = (bmxdel.getMenuXMLByUserId((String)this.getSessionParameter("CURR_USERID")));
		//按配置转换编码
		String AUTHOR_TREE_ENCODE = FMPContex.getSystemProperty("AUTHOR_TREE_ENCODE");
		FMPLog.printErr("======AUTHOR_TREE_ENCODE  ======" + AUTHOR_TREE_ENCODE);
		try {
			// The constant is on the left of equals, so a missing setting (null) simply matches no
			// branch.
			if ("ISO_UTF".equals(AUTHOR_TREE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("ISO-8859-1"),"UTF-8");	
			}
			else if ("ISO_GB".equals(AUTHOR_TREE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("ISO-8859-1"),"GB2312");	
			}
			else if ("UTF_GB".equals(AUTHOR_TREE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("UTF-8"),"GB2312");		
			}
			else if ("UTF_ISO".equals(AUTHOR_TREE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("UTF-8"),"ISO-8859-1");		
			}
			else if ("GB_ISO".equals(AUTHOR_TREE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("GB2312"),"ISO-8859-1");		
			}
			else if ("GB_UTF".equals(AUTHOR_TREE_ENCODE)){
				rtXMLStr = new String(rtXMLStr.getBytes("GB2312"),"UTF-8");		
			}
			else if ("TEST".equals(AUTHOR_TREE_ENCODE)){
				FMPLog.printErr("======AUTHOR_TREE_ENCODE  test======");
				FMPLog.printErr("defautl===="+rtXMLStr);	
				
				String testXml = new String(rtXMLStr.getBytes("ISO-8859-1"),"UTF-8");	
				FMPLog.printErr("ISO_UTF===="+testXml);
				
				testXml = new String(rtXMLStr.getBytes("ISO-8859-1"),"GB2312");	
				FMPLog.printErr("ISO_GB===="+testXml);
				
				testXml = new String(rtXMLStr.getBytes("UTF-8"),"GB2312");		
				FMPLog.printErr("UTF_GB===="+testXml);
				
				testXml = new String(rtXMLStr.getBytes("UTF-8"),"ISO-8859-1");		
				FMPLog.printErr("UTF_ISO===="+testXml);
				
				testXml = new String(rtXMLStr.getBytes("GB2312"),"ISO-8859-1");		
				FMPLog.printErr("GB_ISO===="+testXml);
				
				testXml = new String(rtXMLStr.getBytes("GB2312"),"UTF-8");		
				FMPLog.printErr("GB_UTF===="+testXml);
			
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
		//返回
		setMsg(rtXMLStr);
		return "empty";
	}
}
