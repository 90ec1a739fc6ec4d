/*
 * Triggers SMS scene 0900 through TrigSmsMessageDel with a fixed parameter map and a fixed phone
 * number, after printing the native library path to standard output.
 */
package com.garratec.fmp.mobileSms.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.mobileSms.delegate.TrigSmsMessageDel;

import java.util.HashMap;
import java.util.Map;

public class TrigSmsMessageAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {	
		System.out.println("java.library.path="+System.getProperty("java.library.path"));
		Map map = new HashMap();
		map.put("rrr", "value");
		map.put("TELEPHONE", "13000000000");
		TrigSmsMessageDel trigSmsDel = new TrigSmsMessageDel(contex);
		// The delegate receives the current context and the map. Any exception it throws leaves
		// bizExecute before the success message is set.
		trigSmsDel.trigSmsMessageBySceneId("0900", map);
		
		setMsg("success");
		return "empty";
	}

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();			
	}

}
