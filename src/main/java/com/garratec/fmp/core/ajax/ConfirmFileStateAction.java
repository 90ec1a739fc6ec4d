/*
 * Sets an attachment record to state 2 by its RID. A tag of "single" runs SAttachment.updateSave;
 * any other tag, including a missing one (which becomes "null"), runs confirmFileState. The reply
 * is always "success".
 */
package com.garratec.fmp.core.ajax;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.Map;

/*说明：
 *功能简介：通过tag的不同确认附件上传界面是单个还是批量 
 */	
public class ConfirmFileStateAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String tag = String.valueOf(this.getWebData("tag"));
		Map map = new HashMap();
		map.put("RID", String.valueOf(this.getWebData("RID")));
		map.put("ATTACHMENTSTATE", "2");
		if(tag.equals("single")){
			this.sqlSession.update("SAttachment.updateSave", map);
		}else{
			this.sqlSession.update("SAttachment.confirmFileState", map);
		}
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
