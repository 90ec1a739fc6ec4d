/*
 * Declares a single accessor returning flow parameters as a raw Map.
 */
package com.garratec.fmp.workflow.flowEngine.itf;

import java.util.Map;

public interface FlowParamInterface {

    public Map getFlowParams();
}
