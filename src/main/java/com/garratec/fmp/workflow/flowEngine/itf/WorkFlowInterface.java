/*
 * Declares seven String-returning methods that may throw Exception, each mirrored by a
 * final_-prefixed method with the same parameters, two void methods taking a data string, and five
 * lookup methods keyed by template code, flow code or node ids that return raw Map or List and
 * declare no checked exception.
 */
package com.garratec.fmp.workflow.flowEngine.itf;

import java.util.List;
import java.util.Map;

public interface WorkFlowInterface {

    public String startFlow() throws Exception;

    public String agree() throws Exception;

    public String disagree() throws Exception;

    public String disclaim() throws Exception;

    public String reject() throws Exception;

    public String untread(String mode) throws Exception;

    public String finish(String mode) throws Exception;

    /**
     * These return nothing, so an implementation can signal failure here only by throwing.
     */
    public void beforeBiz(String data) throws Exception;

    public void afterBiz(String data) throws Exception;

    String final_startFlow() throws Exception;

    String final_agree() throws Exception;

    String final_disagree() throws Exception;

    String final_disclaim() throws Exception;

    String final_reject() throws Exception;

    String final_untread(String mode) throws Exception;

    String final_finish(String mode) throws Exception;

    public Map getCurrFlowTempletDetail(String templetCode);

    public Map getCurrNodeDetail(String flowCode, String currNodeId);

    public List getCurrNodeLinks(String currNodeId, String lastNodeId);

    public Map getCurrFlowInstanceDetail(String currNodeId);

    public List getCurrFlowParams(String currNodeId);

}
