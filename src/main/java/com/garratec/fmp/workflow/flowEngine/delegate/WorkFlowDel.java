package com.garratec.fmp.workflow.flowEngine.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.util.HashMap;
import java.util.Map;

public class WorkFlowDel  extends BaseDelegate{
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
        String reStr = "";
        Map<Object,String> flowParamMap = new HashMap<Object,String>();
        flowParamMap.put("FLOWINSTANCEID", flowInstanceId);
        flowParamMap.put("PARAMETERNAME", parameterName);
        reStr = (String) this.sqlSession.selectOne("WfFlowParameter.getFlowParamValue", flowParamMap);

        return reStr;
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
        int rtvalue = this.sqlSession.update("WfFlowParameter.updateFlowParamValue", flowParamMap);
        if(rtvalue==0){//如果没有更新到记录，则插入一条新的流程变量
            flowParamMap.put("RID", FMPContex.getNewUUID());
            this.sqlSession.insert("WfFlowParameter.insertSave", flowParamMap);
        }
    }
}
