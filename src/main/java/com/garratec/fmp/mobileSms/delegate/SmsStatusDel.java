/*
 * Delegate bound to an ActionContext, adding nothing to the BaseDelegate it extends.
 */
package com.garratec.fmp.mobileSms.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

public class SmsStatusDel extends BaseDelegate{

	public SmsStatusDel(ActionContext contex) {
		super(contex);
	}

}
