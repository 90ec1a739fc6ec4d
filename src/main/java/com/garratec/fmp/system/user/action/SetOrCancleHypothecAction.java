/*
 * Sets or cancels a flag on one record of the current table model: tag set or cancle picks the
 * setHypothec or cancleHypothec statement in that model's namespace, run with the request's RID.
 * Any other tag runs nothing, yet success is still reported.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.FrameAction;

public class SetOrCancleHypothecAction extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		String rid = (String) getWebData("RID");
		
		setWebData("RID", rid);
		
		String tags = (String) getWebData("tag");
		
		if(tags.equals("set")){
			
			sqlSession.update(getTableModelId()+".setHypothec", getWebDataMap());

		}else if(tags.equals("cancle")){
			sqlSession.update(getTableModelId()+".cancleHypothec", getWebDataMap());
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
