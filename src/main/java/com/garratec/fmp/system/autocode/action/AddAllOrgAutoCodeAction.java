/*
 * Generates auto codes for every organisation from the code rule named by the RID web value,
 * delegating the work to AddAllOrgAutoCodeDel.
 */
package com.garratec.fmp.system.autocode.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.system.autocode.delegate.AddAllOrgAutoCodeDel;

/**
 * AddAllOrgAutoCodeAction
 */
public class AddAllOrgAutoCodeAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception
	{
		String rid = (String)this.getWebData("RID");
		AddAllOrgAutoCodeDel addAllOrgAutoCode = new AddAllOrgAutoCodeDel(this.contex);
		// The delegate's returned text becomes the page message, while the result name is always
		// "empty".
		this.setMsg(addAllOrgAutoCode.addAllOrgAutoCode(rid));
		return "empty";
	}
	@Override
	public void afterBiz() throws Exception
	{
		super.afterBiz();
	}
	@Override
	public void beforeBiz() throws Exception
	{
		super.beforeBiz();
	}
}
