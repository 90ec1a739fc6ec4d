/*
 * Concrete WorkFlowBaseDel whose hooks all report success and whose before and after hooks do
 * nothing, so the base class's flow logic runs on its own. It adds a direct read and an
 * update-or-insert of one named parameter of a flow instance.
 */
package com.garratec.fmp.workflow.flowEngine.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;

import java.util.HashMap;
import java.util.Map;

public class WorkFlowDel  extends WorkFlowBaseDel{
    public WorkFlowDel(ActionContext contex) {
        super(contex);
    }

    /**
     * 获取流程变量值
     * @param flowInstanceId
     * @param parameterName
     * @return
     */
    public String getFlowParam(String flowInstanceId ,String parameterName){
        Map<Object,String> flowParamMap = new HashMap<Object,String>();
        flowParamMap.put("FLOWINSTANCEID", flowInstanceId);
        flowParamMap.put("PARAMETERNAME", parameterName);
        return (String) this.sqlSession.selectOne("WfFlowParameter.getFlowParamValue", flowParamMap);
    }

    /**
     *设置流程变量值
     * @param flowInstanceId
     * @param parameterName
     * @param parameterValue
     */
    public void setFlowParam(String flowInstanceId ,String parameterName,String parameterValue){
        Map<Object,String> flowParamMap = new HashMap<Object,String>();
        flowParamMap.put("FLOWINSTANCEID", flowInstanceId);
        flowParamMap.put("PARAMETERNAME", parameterName);
        flowParamMap.put("PARAMETERVALUE", parameterValue);
        // Update first, insert on miss: setting CONDITION to "1" on an instance with no such row
        // updates 0 rows, so a row with a new RID is inserted, and a second call then updates it.
        int rtvalue = this.sqlSession.update("WfFlowParameter.updateFlowParamValue", flowParamMap);
        if(rtvalue==0){//如果没有更新到记录，则插入一条新的流程变量
            flowParamMap.put("RID", FMPContex.getNewUUID());
            this.sqlSession.insert("WfFlowParameter.insertSave", flowParamMap);
        }
    }

    /**
     * 流程启动，返回空串表示成功
     */
    @Override
    public String startFlow() throws Exception {
        // Any non-empty result, even "000", makes final_startFlow return that code without
        // entering the first node.
        return "";
    }

    /**
     * 以下各环节返回"000"表示成功
     */
    @Override
    public String agree() throws Exception {
        // The final_ methods go on past a hook only when it returns "000".
        return "000";
    }

    @Override
    public String disagree() throws Exception {
        return "000";
    }

    @Override
    public String disclaim() throws Exception {
        return "000";
    }

    @Override
    public String reject() throws Exception {
        return "000";
    }

    @Override
    public String untread(String toNodeId) throws Exception {
        return "000";
    }

    @Override
    public String finish(String approveState) throws Exception {
        return "000";
    }

    @Override
    public void beforeBiz(String bizType) throws Exception {
    }

    @Override
    public void afterBiz(String bizType) throws Exception {
    }
}
