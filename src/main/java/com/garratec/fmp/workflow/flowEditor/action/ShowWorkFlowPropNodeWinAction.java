/*
 * Declares an action that adds nothing, behaving exactly as FrameAction does.
 */
package com.garratec.fmp.workflow.flowEditor.action;

import com.garratec.fmp.core.frame.action.FrameAction;

public class ShowWorkFlowPropNodeWinAction extends FrameAction{

}
