/*
 * Adds nothing to FrameAction and runs only the inherited behaviour.
 */
package com.garratec.fmp.core.ajax;

import com.garratec.fmp.core.frame.action.FrameAction;

public class OpenUploadFile extends FrameAction {

}
