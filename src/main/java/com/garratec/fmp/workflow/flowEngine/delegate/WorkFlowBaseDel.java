/*
 * Drives a workflow instance through its life cycle: starting it from business data, agreeing,
 * rejecting, returning to an earlier node and finishing. Most final_ methods wrap a subclass hook
 * (startFlow, agree, reject, untread, finish) between beforeBiz and afterBiz. They check the
 * hook's string code ("" or "000" for success) and then let FlowEngineDel compute or enter the
 * next node. Five lookup methods cache the last template, node, link list, instance and parameter
 * list read, each under its own key, and final_agree relies on that cache when it passes the
 * instance's APPROVESTATE on to final_finish. Finishing, end-node rejection, start and return each
 * fire a warning message through TrigWarnMessageDel with a scene id.
 */
package com.garratec.fmp.workflow.flowEngine.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.system.riskwarning.delegate.TrigWarnMessageDel;
import com.garratec.fmp.workflow.flowEngine.itf.FlowParamInterface;
import com.garratec.fmp.workflow.flowEngine.itf.WorkFlowInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public abstract class WorkFlowBaseDel extends BaseDelegate implements WorkFlowInterface {
    /**
     * Set as a side effect by the lookup methods below, so each holds the id of the latest lookup
     * that missed its cache, not necessarily of every cached map.
     */
    protected String currFlowTempId = null;
    protected String currNodeId = null;
    protected String currFlowInstanceId = null;

    /**
     * Cached query results; each is valid only for the key in its matching field below.
     */
    private Map currFlowTempletDetail = null;
    private Map currNodeDetail = null;
    private List currNodeLinks = null;
    private Map currFlowInstanceDetail = null;
    private List currFlowParams = null;
    //各缓存各自的键，取一项时不会顶替另一项的键
    private String templetKey = null, nodeDetailKey = null, nodeLinksKey = null, instanceKey = null, paramsKey = null;





    public WorkFlowBaseDel(ActionContext contex) {
        super(contex);
    }

    /**
     * 获取流程模版信息
     * @param flowTempId
     * @return
     */
    @Override
    public Map getCurrFlowTempletDetail(String flowTempId) {
      // A null id returns null without touching the cache or the current-id fields.
      if (flowTempId == null) {
          return null;
      }
      // Re-queries only when the id differs from templetKey; a null result stays cached for that
      // id.
      if (!flowTempId.equals(templetKey)) {//判断之前是否已缓存过这个流程模版实例，如果是，则直接返回
          currFlowTempId =flowTempId;
          templetKey = flowTempId;
          currFlowTempletDetail = (Map) this.sqlSession.selectOne("WfFlowTemplet.getFlowTempletDetail",flowTempId);
      }
      return currFlowTempletDetail;
  }

  /**
   * 获取节点信息
   * @param nodeId
   * @return
   */
  @Override
  public Map getCurrNodeDetail(String flowTempId, String nodeId) {
      if (flowTempId == null || nodeId == null) {
          return null;
      }
      // The key joins template and node ids with a comma, e.g. template T1 and node 020 give
      // "T1,020"; a cached null result is queried again on the next call.
      if (!(flowTempId + "," + nodeId).equals(nodeDetailKey) || currNodeDetail == null ) { //判断之前是否已缓存过这个节点实例，如果是，则直接返回
          currFlowTempId =flowTempId;
          currNodeId = nodeId;
          nodeDetailKey = flowTempId + "," + nodeId;
          Map<String,Object> nodeParamMap = new HashMap<String,Object>();
          nodeParamMap.put("FLOWTEMPID", flowTempId);
          nodeParamMap.put("NODEID", nodeId);
          currNodeDetail = (Map) this.sqlSession.selectOne("WfFlowNode.getNodeDetail",nodeParamMap);
      }
      return currNodeDetail;
  }

  /**
   * 获取节点出口连线信息
   * @param flowTempId 流程模版id
   * @param nodeId 节点id
   * @return
   */
  @Override
  public List getCurrNodeLinks(String flowTempId, String nodeId) {
      if (flowTempId == null || nodeId == null) {
          return null;
      }
      // Keyed apart from node detail, so loading the links of one node leaves the cached detail of
      // another node in place.
      if (!(flowTempId + "," + nodeId).equals(nodeLinksKey) || currNodeLinks == null) {//判断之前是否已缓存过这个节点实例的出口连线，如果是，则直接返回
          currFlowTempId =flowTempId;
          currNodeId = nodeId;
          nodeLinksKey = flowTempId + "," + nodeId;
          Map<String,Object> linkParamMap = new HashMap<String,Object>();
          linkParamMap.put("FLOWTEMPID", flowTempId);
          linkParamMap.put("FROMNODE", nodeId);
          // Selects the links whose FROMNODE is this node, i.e. its outgoing links.
          currNodeLinks = this.sqlSession.selectList("WfNodeLink.getNodeLinks",linkParamMap);
      }
      return currNodeLinks;
  }

  /**
   * 获取流程实例
   * @param flowInstanceId
   * @return
   */
  @Override
  public Map getCurrFlowInstanceDetail(String flowInstanceId) {
      if (flowInstanceId == null) {
          return null;
      }
      if (!flowInstanceId.equals(instanceKey) || currFlowInstanceDetail == null ) { //判断之前是否已缓存过这个流程实例，如果是，则直接返回
          currFlowInstanceId =flowInstanceId;
          instanceKey = flowInstanceId;
          currFlowInstanceDetail = (Map) this.sqlSession.selectOne("WfFlowInstance.getFlowInstanceDetail",flowInstanceId);
      }
      return currFlowInstanceDetail;
  }

  /**
   * 获取流程参数
   * @param flowInstanceId
   * @return
   */
  @Override
  public List getCurrFlowParams(String flowInstanceId) {
      if (flowInstanceId == null) {
          return null;
      }
      // Parameters use paramsKey, so reading them never invalidates the cached instance detail of
      // the same id, and vice versa.
      if (!flowInstanceId.equals(paramsKey) || currFlowParams == null) { //判断之前是否已缓存过这个流程实例，如果有，则直接返回。
          currFlowInstanceId =flowInstanceId;
          paramsKey = flowInstanceId;
          currFlowParams = this.sqlSession.selectList("WfFlowParameter.getFlowParams",flowInstanceId);
      }
      return currFlowParams;
  }

  /**
   * 同意
   * @return
   * @throws Exception
   */
  @Override
  public String final_agree() throws Exception{
      this.beforeBiz("agree");
      String reErrorCode="";
      String flowInstanceId = (String)this.getWebData("FLOWINSTANCEID");
      String flowTempId = (String)this.getWebData("FLOWTEMPID");
      String nodeId = (String)this.getWebData("NODEID");

      //获取流程处理的类
      FlowEngineDel fe = new FlowEngineDel(this.contex);
      // The instance's parameters and detail are handed to the engine before it is asked for the
      // next node.
      fe.setCurrFlowParams(getCurrFlowParams(flowInstanceId));
      fe.setCurrFlowInstanceDetail(getCurrFlowInstanceDetail(flowInstanceId));
      //由流程引擎计算下一个节点，最后一个节点为999
      String nextNodeId = fe.getNextNodeId(flowInstanceId);
      String approveResult=(String)this.getWebData("APPROVERESULT");

      //如果办理结果是3：条件判断结果,则把结果保存到流程参数CONDITION中。
      if(approveResult.equals("3")){
          Map<String,Object> conditionParamMap = new HashMap<String,Object>();
          conditionParamMap.put("FLOWINSTANCEID", flowInstanceId);
          conditionParamMap.put("PARAMETERNAME", "CONDITION");
          this.sqlSession.delete("WfFlowParameter.deleteParam", conditionParamMap);//清空原来的值

          conditionParamMap.put("PARAMETERVALUE", "1");
          conditionParamMap.put("RID", FMPContex.getNewUUID());
          this.sqlSession.insert("WfFlowParameter.insertSave", conditionParamMap);
      }
      FMPLog.debug("获取的下一节点为：======="+nextNodeId);

      // A null next node yields "080" without calling agree, goNextNode or afterBiz.
      if (nextNodeId != null) {
          fe.setCurrNodeDetail(getCurrNodeDetail(flowTempId, nextNodeId));
          reErrorCode= this.agree();//执行公共接口同意功能
          // The hook must return "000" before the engine moves the instance; any other code is
          // returned unchanged and the move is skipped.
          if(reErrorCode.equals("000")){
             reErrorCode = fe.goNextNode(nextNodeId);//前往下一个节点
             // Node "999" is the end node: after a successful move there, final_finish gets
             // APPROVESTATE from the instance map cached earlier in this method.
             if(reErrorCode.equals("000")&&nextNodeId.equals("999")){
                 reErrorCode= this.final_finish((String)this.currFlowInstanceDetail.get("APPROVESTATE"));//执行公共接口最终流程办结功能（当流程前进到了最后一个节点，则必须执行此函数）
             }
          }
          // Runs whenever a next node was found, whatever code agree or goNextNode returned.
          this.afterBiz("agree");


      }else {
        reErrorCode = "080";
      }
      return reErrorCode;
  }

  /**
   * 退回
   * @return
   * @throws Exception
   */
  @Override
  public String final_reject() throws Exception{
      this.beforeBiz("reject");
      String reErrorCode = "";
      String isLastReject = (String) this.getWebData("ISLASTREJECT");
      // Only the end-node case ("1") is handled here; any other value hands over wholly to
      // final_agree, which calls beforeBiz again with "agree".
      if("1".equals(isLastReject)){//如果是结束环节的退回，则直接办结流程
          reErrorCode = this.reject();
          // The state update, finish, warning and afterBiz run only after reject returned "000";
          // otherwise its code is returned with no afterBiz call.
          if (reErrorCode.equals("000")) {
              String currTime = FMPContex.getCurrentTime();
              Map<String,Object> updateNextNodeMap = new HashMap<String,Object>();
              updateNextNodeMap.put("FLOWINSTANCEID", this.getWebData("FLOWINSTANCEID"));
              updateNextNodeMap.put("APPROVESTATE", "800");
              updateNextNodeMap.put("MODIFIEDTIME", currTime);
              updateNextNodeMap.put("MODIFIERID", this.getSessionParameter("CURR_USERID"));
              this.sqlSession.update("WfFlowInstance.updateNodeAndState", updateNextNodeMap);


              // The instance is already at "800", and final_finish acts only on "100", so this
              // call just runs beforeBiz("finish") and returns "000".
              reErrorCode = this.final_finish("800");

              //触发流程相关的预警消息
              TrigWarnMessageDel twm=new TrigWarnMessageDel(contex);
              twm.trigWarnMessageBySceneId("0330", updateNextNodeMap);
              this.afterBiz("reject");
          }
      }else {
          reErrorCode =this.final_agree();
      }

      return reErrorCode;
  }

  /**
   * 不同意
   * @return
   * @throws Exception
   */
  @Override
  public String final_disagree() throws Exception{
    return disagree();
  }

  /**
   * 抛弃
   * @return
   * @throws Exception
   */
  @Override
  public String final_disclaim() throws Exception{
	  return disclaim();
  }

  /**
   * 流程办结
   * @return
   * @throws Exception
   */
  @Override
  public String final_finish(String approveState) throws Exception{
      this.beforeBiz("finish");
      String reErrorCode = "000";

      // Only state "100" is acted on; any other state returns "000" with no update and no afterBiz
      // call.
      if(approveState.equals("100")){//只有当流程“所有办理人全部同意流转”(100)的情况下，才需要进行最终核准(checkCondResult=1为核准通过)
          String checkCondResult=(String)this.getWebData("CHECKCONDRESULT");
           // A missing, empty or "1" CHECKCONDRESULT counts as approval: the instance is set to
           // "900" before the finish hook runs, and the hook's code becomes the result; any other
           // value returns "100" and leaves the state as it was.
           if(checkCondResult==null ||checkCondResult.isEmpty() ||checkCondResult.equals("1")){
               String currTime = FMPContex.getCurrentTime();
               Map<String,Object> updateNextNodeMap = new HashMap<String,Object>();
               updateNextNodeMap.put("FLOWINSTANCEID", this.getWebData("FLOWINSTANCEID"));
               updateNextNodeMap.put("APPROVESTATE", "900");
               updateNextNodeMap.put("MODIFIEDTIME", currTime);
               updateNextNodeMap.put("MODIFIERID", this.getSessionParameter("CURR_USERID"));
               this.sqlSession.update("WfFlowInstance.updateNodeAndState", updateNextNodeMap);


                reErrorCode=this.finish(approveState);


                //触发流程相关的预警消息
                TrigWarnMessageDel twm=new TrigWarnMessageDel(contex);
                twm.trigWarnMessageBySceneId("0320", updateNextNodeMap);
                this.afterBiz("finish");
           }else{
             reErrorCode = "100";//	核准不通过，中止办理
             this.afterBiz("finish");
           }

      }


      return reErrorCode;
  }

  /**
   * 流程启动。
   * @return
   * @throws Exception
   * 流程启动的数据过程为：根据传入的流程模版id（flowTempId）和业务id（RID），通过参数PARAMETERSQL提供的sql语句获取业务数据作为流程参数，
   * 然后，从参数PARAMETERCLASS指定的类（该类需实现FlowParamInterface接口）获取其他参数，合并后保存为流程实例变量。
   *
   */
  @Override
  public String final_startFlow() throws Exception {
      String reErrorCode="";
      this.beforeBiz("startFlow");
      String flowTempId = (String) this.getWebData("flowTempId");//流程id
      String bizRid = (String) this.getWebData("RID");//业务id
      String currTime = FMPContex.getCurrentTime();//系统当前时间
      String paramentersql = (String) this.getWebData("PARAMETERSQL");//根据业务RID获取业务数据sql语句
      String paramenterclass = (String) this.getWebData("PARAMETERCLASS");//流程变量数据提供类

      String flowInstanceId = "";//创建流程实例后生成的流程实例id
      // PARAMETERSQL is used as the statement id and RID as its argument; no row returns "011"
      // before anything is written.
      Map paraMap =(Map) this.sqlSession.selectOne(paramentersql, bizRid);//通过sql语句获取业务数据
      if(paraMap==null || "".equals(paraMap)){//如果查询为空，则返回
          return "011";
      }
      // Provider values overwrite same-named keys from the SQL row, e.g. row {AMT=500} merged with
      // {AMT=600, DEPT=D1} gives {AMT=600, DEPT=D1}.
      if(paramenterclass!=null && !"".equals(paramenterclass)){//如果存在流程变量数据提供类，则调用其中方法获取参数，并加入paraMap中
          Map paraClassMap = getFlowParamsDataObj(paramenterclass);
          if(paraClassMap!=null&&!"".equals(paraClassMap)){
              paraMap.putAll(paraClassMap);
          }
      }


      Map<String,Object> flowInstanceMap = new HashMap<String,Object>();
      flowInstanceMap.put("FLOWTEMPID", flowTempId);
      flowInstanceMap.put("BIZRID", bizRid);
      flowInstanceMap.put("TBLID", this.getWebData("tableModelId"));

      //判断Wf_FlowInstance表中否存在相同TABLEID、FLOWTEMPID、BIZRID的数据；如果有,则把流程信息覆盖（更新时进入此分支）。否则信息新插入一条记录（新增时进入此分支）
      String oldFlowInstanceId =(String) this.sqlSession.selectOne("WfFlowInstance.getFlowInstanceid", flowInstanceMap);

      // An existing instance for the same template, business id and table is reused: its
      // parameters are deleted, its description and modifier refreshed and its old history rows
      // set to state "2"; otherwise a new instance is inserted at node "000" with state "000".
      if(oldFlowInstanceId==null){//如果不存在

          flowInstanceId = FMPContex.getAutoCode(contex, "S_LCSLID", null);//获取自动编号
          flowInstanceMap.put("FLOWINSTANCEID", flowInstanceId);
          flowInstanceMap.put("RID", FMPContex.getNewUUID());
          flowInstanceMap.put("BIZTYPEID", this.getWebData("bizTypeId"));//业务表类型id
          flowInstanceMap.put("STARTER",this.getSessionParameter("CURR_USERID"));//流程启动人，为当前登陆用户id
          flowInstanceMap.put("STARTORGID",this.getSessionParameter("CURR_ORGID"));//流程启动人所在组织id
          flowInstanceMap.put("STARTDEPTID",this.getSessionParameter("CURR_DEPTID"));//流程启动人所在部门id

          //流程办理组织。特殊取值（ORGID,LIABORG），为空则提示数据没有组织无法办理
          if(paraMap.get("ORGID")!=null && !"".equals(paraMap.get("ORGID"))){
              // ORGID wins over LIABORG; with neither present "010" is returned before the
              // instance row is inserted.
              flowInstanceMap.put("BIZORGID",paraMap.get("ORGID"));
          }else if(paraMap.get("LIABORG")!=null && !"".equals(paraMap.get("LIABORG"))){
              flowInstanceMap.put("BIZORGID",paraMap.get("LIABORG"));
          }else{
              return "010";
          }

          //解析BIZDESC中的参数，将实际参数值放入其中
          String bizDesc=(String)this.getWebData("BIZDESC");//webData中存储BIZDESC
          // Each $#KEY# placeholder is replaced by that key's value, e.g. "Loan $#AMT#" with
          // {AMT=500} becomes "Loan 500"; quoteReplacement keeps $ and \ in values literal,
          // replacing stops once no "$#" is left, and placeholders without a matching key stay as
          // written.
          if(bizDesc!=null){
              Set<String> paraSet= new HashSet<String>();
              paraSet = paraMap.keySet();
              Iterator it = paraSet.iterator();
              while(it.hasNext()){
                  String key=(String) it.next();
                  if(bizDesc.indexOf("$#")!=-1){
                      bizDesc=bizDesc.replaceAll("\\$#"+key+"#", Matcher.quoteReplacement(String.valueOf(paraMap.get(key))));
                  }
              }
              flowInstanceMap.put("BIZDESC", bizDesc);
          }

          flowInstanceMap.put("CREATORID", this.getSessionParameter("CURR_USERID"));
          flowInstanceMap.put("CREATTIME", currTime);
          flowInstanceMap.put("MODIFIERID", this.getSessionParameter("CURR_USERID"));
          flowInstanceMap.put("MODIFIEDTIME", currTime);

          flowInstanceMap.put("LIABMAN", this.getSessionParameter("CURR_USERID"));
          flowInstanceMap.put("LIABDEPT", this.getSessionParameter("CURR_DEPTID"));
          flowInstanceMap.put("LIABORG", this.getSessionParameter("CURR_ORGID"));
          flowInstanceMap.put("RECORDSTATE", "0");
          flowInstanceMap.put("CURRNODEID", "000");
          flowInstanceMap.put("APPROVESTATE", "000");
          this.sqlSession.insert("WfFlowInstance.insertSave", flowInstanceMap);

      }else{//如果存在

        flowInstanceId = oldFlowInstanceId;

        //删除流程实例变量。
        this.sqlSession.delete("WfFlowParameter.deleteParamMap", oldFlowInstanceId);

        Map<String,Object> updateOldInstance = new HashMap<String,Object>();
        updateOldInstance.put("FLOWINSTANCEID", oldFlowInstanceId);

        //解析BIZDESC中的参数，将实际参数值放入其中
        String bizDesc=(String)this.getWebData("BIZDESC");//webData中存储BIZDESC
        // Same placeholder filling as for a new instance.
        if(bizDesc!=null){
            Set<String> paraSet= new HashSet<String>();
            paraSet = paraMap.keySet();
            Iterator it = paraSet.iterator();
            while(it.hasNext()){
                String key=(String) it.next();
                if(bizDesc.indexOf("$#")!=-1){
                    bizDesc=bizDesc.replaceAll("\\$#"+key+"#", Matcher.quoteReplacement(String.valueOf(paraMap.get(key))));
                }
            }
            updateOldInstance.put("BIZDESC", bizDesc);
        }

        updateOldInstance.put("MODIFIERID", this.getSessionParameter("CURR_USERID"));
        updateOldInstance.put("MODIFIEDTIME", currTime);
        updateOldInstance.put("STARTORGID",this.getSessionParameter("CURR_ORGID"));//流程启动人所在组织id
        updateOldInstance.put("STARTDEPTID",this.getSessionParameter("CURR_DEPTID"));//流程启动人所在部门id

        // The update map holds only description, modifier, time and start org and dept; node and
        // state are not set here.
        this.sqlSession.update("WfFlowInstance.updateOldInstance", updateOldInstance);

        //把原流程的办理历史记录状态改为2
        Map<String,Object> updateApvHis = new HashMap<String,Object>();
        updateApvHis.put("STATE", "2");
        updateApvHis.put("FLOWINSTANCEID", oldFlowInstanceId);
        this.sqlSession.update("WfFlowApvHis.approveHisStateUpdate", updateApvHis);
      }

      //创建流程实例变量。
      Set<String> set = new HashSet<String>();
      set = paraMap.keySet();
      Iterator it = set.iterator();

      // One parameter row per key; String.valueOf turns a null value into "null". A value over 200
      // characters stops the loop with "012", after earlier keys were inserted and before the
      // route check or startFlow.
      while(it.hasNext()){
          Map<String,Object> flowParameterMap = new HashMap<String,Object>();
          String key=(String) it.next();
          flowParameterMap.put("PARAMETERNAME",key);
          String pv = String.valueOf(paraMap.get(key));
          if(pv.length()>200){
              FMPLog.printErr("流程参数"+key+"的值太长，无法保存。["+paraMap.get(key)+"]请检查sql："+paramentersql);
              return "012";
          }
          flowParameterMap.put("PARAMETERVALUE",pv);
          flowParameterMap.put("RID", FMPContex.getNewUUID());
          flowParameterMap.put("FLOWINSTANCEID", flowInstanceId);
          this.sqlSession.insert("WfFlowParameter.insertSave", flowParameterMap);
      }


      //获取开始节点的出口连线
        Map<String,Object> linkMap = new HashMap<String,Object>();
        linkMap.put("FLOWTEMPID", flowTempId);
        linkMap.put("FROMNODE", "000");
        // The link leaving start node "000" supplies both the route condition checked now and the
        // TONODE entered later.
        Map startLinkMap = (Map) this.sqlSession.selectOne("WfNodeLink.getRoutecondition", linkMap);

        String routecondition = (String) startLinkMap.get("ROUTECONDITION");//获取路由条件
        FMPLog.debug("获得的路由条件是========" + routecondition);
        //判断条件是否符合
        FlowEngineDel fe = new FlowEngineDel(this.contex);
        fe.setCurrFlowParams(getCurrFlowParams(flowInstanceId));
        // A failed condition is not returned at once: "020#,#" is prefixed to whatever startFlow
        // returns, so a failed condition plus startFlow's "" gives "020#,#", and the instance is
        // not moved.
        if (!(fe.getRoutecondition(routecondition))) {//条件不符合，则返回020错误
            reErrorCode=reErrorCode+ "020#,#";
        }


      reErrorCode=reErrorCode+startFlow();//执行公共接口启动流程功能

      // Set even when an error code follows, so the client gets the instance id either way.
      this.setWebData("FLOWINSTANCEID", flowInstanceId);//执行完公共接口startFlow()后，把流程实例id放入webData以供返回给客户端。

      // Only an empty code counts as success at this step; history for node "000" is created
      // before moving to TONODE, and from then on the result must be "000".
      if("".equals(reErrorCode)){//执行完公共接口startFlow()后，如果返回的错误码为空，则对流程进行创建操作
          fe.creatFlowApvHis(flowInstanceId, flowTempId, "000",true);

          //流程跳转到下一个节点
          String nextNodeId =(String) startLinkMap.get("TONODE");
          fe.setCurrNodeDetail(getCurrNodeDetail(flowTempId, nextNodeId));
          fe.setCurrFlowInstanceDetail(getCurrFlowInstanceDetail(flowInstanceId));
          reErrorCode=reErrorCode+fe.goNextNode( nextNodeId);
          if("000".equals(reErrorCode)){
              Map sqlParams=new HashMap();
              sqlParams.put("CURRNODEID", nextNodeId);
              sqlParams.put("FLOWINSTANCEID", flowInstanceId);

            //触发流程相关的预警消息
              TrigWarnMessageDel twm=new TrigWarnMessageDel(contex);
              twm.trigWarnMessageBySceneId("0300", sqlParams);
              this.afterBiz("startFlow");
              return "000";
          }else{
              this.afterBiz("startFlow");
              return reErrorCode;
          }

      }else{//否则返回错误码
          this.afterBiz("startFlow");
          return reErrorCode;
      }
  }



  /**
   * 流程退回
   * @param toNodeId 退到节点
   * @return
   * @throws Exception
   */
  @Override
  public String final_untread(String toNodeId) throws Exception{
      this.beforeBiz("untread");
      String reErrorCode = this.untread(toNodeId);
      // Nothing is written unless the untread hook returns "000"; that code is then replaced only
      // by goNextNode's code, if goNextNode runs.
      if (reErrorCode.equals("000")) {

          //修改wf_flowinstance中的当前节点等信息，如果退回的是开始环节，则审核状态为701，退回其他环节状态为700
          Map<String,Object> updateNextNodeMap = new HashMap<String,Object>();
          String currTime = FMPContex.getCurrentTime();
          updateNextNodeMap.put("FLOWINSTANCEID", this.getWebData("FLOWINSTANCEID"));
          updateNextNodeMap.put("CURRNODEID", toNodeId);
          updateNextNodeMap.put("MODIFIEDTIME", currTime);
          updateNextNodeMap.put("MODIFIERID", this.getSessionParameter("CURR_USERID"));

          String approveResult=(String)this.getWebData("APPROVERESULT");
          // Returning to start node "000" gives state "701", any other node "700".
          if(toNodeId.equals("000")){
              updateNextNodeMap.put("APPROVESTATE", "701");
          }else{
              updateNextNodeMap.put("APPROVESTATE", "700");
          }
          this.sqlSession.update("WfFlowInstance.updateNodeAndState", updateNextNodeMap);

          //修改wf_flowapvhis表中的状态
          Map<String,Object> aimNodeMap = new HashMap<String,Object>();
          aimNodeMap.put("FLOWINSTANCEID", this.getWebData("FLOWINSTANCEID"));
          aimNodeMap.put("NODEID", toNodeId);

          //获取目的节点的历史记录创建时间
          String createTime=(String)this.sqlSession.selectOne("WfFlowApvHis.getCreateTimeOfNode", aimNodeMap);
          aimNodeMap.put("CREATTIME", createTime);

          //把创建时间晚于目的节点的历史记录状态修改为2
          List passNodeIdList=this.sqlSession.selectList("WfFlowApvHis.getPassNodeId", aimNodeMap);//获取比目的节点创建时间晚的节点id列表
          if(passNodeIdList!=null && passNodeIdList.size()>0){
              Map<String,Object> updateApvHis = new HashMap<String,Object>();
              updateApvHis.put("STATE", "2");
              updateApvHis.put("FLOWINSTANCEID", this.getWebData("FLOWINSTANCEID"));


              Iterator it =passNodeIdList.iterator();

              while(it.hasNext()){//遍历经过的节点，退回到非开始环节时不修改开始环节
                  Map<String,Object> passNodeIdMap=(Map<String,Object>)it.next();
                  // When returning to start, every later row including node "000" is updated;
                  // otherwise rows of node "000" are left alone.
                  if(toNodeId.equals("000")){
                      updateApvHis.put("NODEID", passNodeIdMap.get("NODEID"));
                      this.sqlSession.update("WfFlowApvHis.approveStateUpdate", updateApvHis);
                  }else{
                      if(!"000".equals(passNodeIdMap.get("NODEID"))){
                          updateApvHis.put("NODEID", passNodeIdMap.get("NODEID"));
                          this.sqlSession.update("WfFlowApvHis.approveStateUpdate", updateApvHis);
                      }
                   }
              }


              // Only for a non-start target, and only when later rows were found, does the engine
              // re-enter the target node; a return to start leaves the instance at "000".
              if(!toNodeId.equals("000")){
                  FlowEngineDel fe = new FlowEngineDel(this.contex);
                  fe.setCurrNodeDetail(getCurrNodeDetail((String)this.getWebData("FLOWTEMPID"), toNodeId));
                  fe.setCurrFlowInstanceDetail(getCurrFlowInstanceDetail((String)this.getWebData("FLOWINSTANCEID")));
                  reErrorCode=fe.goNextNode(toNodeId);
              }

          }


          Map sqlParams=new HashMap();
          sqlParams.put("CURRNODEID", toNodeId);
          sqlParams.put("FLOWINSTANCEID", (String) this.getWebData("FLOWINSTANCEID"));

        //触发流程相关的预警消息
          TrigWarnMessageDel twm=new TrigWarnMessageDel(contex);
          // The warning and afterBiz run after any successful hook call, whatever goNextNode
          // returned.
          twm.trigWarnMessageBySceneId("0340", sqlParams);

          this.afterBiz("untread");
      }
      return reErrorCode;
  }

  /**
   * 获取流程变量数据提供类中的数据
   * @param className
   * @return
   */
  private Map getFlowParamsDataObj(String className){


      Class paramenterClass = null;
      Object paramenterClassObj = null;
      try {
          // Loads the class without running its static initializers, requires it to implement
          // FlowParamInterface and builds it through a public constructor taking the
          // ActionContext, so the provider gets the same request context.
          paramenterClass = Class.forName(className, false, WorkFlowBaseDel.class.getClassLoader())
                  .asSubclass(FlowParamInterface.class);
          Class[] param = new Class[1];
          param[0] = ActionContext.class;
          Constructor cst = paramenterClass.getConstructor(param);
          paramenterClassObj = cst.newInstance(contex);
      } catch (ClassNotFoundException e) {
          e.printStackTrace();
      } catch (SecurityException e) {
          e.printStackTrace();
      } catch (NoSuchMethodException e) {
          e.printStackTrace();
      } catch (IllegalArgumentException e) {
          e.printStackTrace();
      } catch (InstantiationException e) {
          e.printStackTrace();
      } catch (IllegalAccessException e) {
          e.printStackTrace();
      } catch (InvocationTargetException e) {
          e.printStackTrace();
      }
      FlowParamInterface fpDataObj = (FlowParamInterface) paramenterClassObj;

      return fpDataObj.getFlowParams();

       }





}
