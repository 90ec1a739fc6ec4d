-- Seed rows: one org, one dept, the admin user (admin / 888888), a role and a post for it, the menu
-- (one S_MODULE row per screen) with the admin's rights, auto-code rules, dictionaries and parameters.
INSERT INTO S_ORG (RID, ORGID, ORGNAME, SUPORGID, LOCATE, ORGANLEVEL, DISTNO, STATE, RECORDSTATE, CREATORID, CREATTIME)
	VALUES ('ORG000001', '000001', '总公司', 'NULL', 'NULL,000001', 1, '310000', '0', '0', '00000001', '2026-01-01 00:00:00');
INSERT INTO S_DEPT (RID, DEPTID, DEPTNAME, SUPDEPTID, ORGID, STATE, RECORDSTATE, CREATORID, CREATTIME)
	VALUES ('DEPT00000101', '00000101', '综合部', 'NULL', '000001', '0', '0', '00000001', '2026-01-01 00:00:00');
INSERT INTO S_USER (RID, USERID, LOGINCODE, LOGINPASSWORD, USERNAME, ORGID, DEPTID, USERSTATE, RECORDSTATE, CREATORID, CREATTIME)
	VALUES ('USER00000001', '00000001', 'admin', 'c964d252df3f252eef5d016f41609089', '系统管理员', '000001', '00000101', '0', '0', '00000001', '2026-01-01 00:00:00');
INSERT INTO S_ROLE (RID, ROLEID, ROLENAME, ORGID, STATE, RECORDSTATE) VALUES ('ROLE0001', 'R0001', '系统管理员', '000001', '0', '0');
INSERT INTO S_POST (RID, POSTID, POSTNAME, ORGID, STATE, RECORDSTATE) VALUES ('POST0001', 'P0001', '管理员', '000001', '0', '0');
INSERT INTO S_ROLEUSER (RID, USERID, ROLEID, STATE) VALUES ('RU0001', '00000001', 'R0001', '1');
INSERT INTO S_POSTUSER (RID, USERID, POSTID, STATE) VALUES ('PU0001', '00000001', 'P0001', '1');
INSERT INTO S_DEPTUSER (RID, USERID, ORGID, DEPTID, STATE) VALUES ('DU0001', '00000001', '000001', '00000101', '1');

-- Menu: folders have no URL; a leaf opens its screen in the content frame.
INSERT INTO S_MODULE (RID, MODULEID, MODULENAME, PARENTID, ORDERID, URL, TABLEMODELID, SHOWRECORDCOUNT, MODULESTATE, RECORDSTATE) VALUES
	('M01', '01', '系统管理', '000', 1, NULL, NULL, '0', '1', '0'),
	('M0101', '0101', '数据字典', '01', 1, '/fmp/system/dic/ListSDic.action', 'SDic', '0', '1', '0');
-- (each area's menu rows go here, above the buttons and rights at the end of this file)
-- Workflow menu (04): templates, nodes and links through the generic screens; the dictionary types
-- with their approval flow, the user's to-do list, the flow instances and the hand-over records
INSERT INTO S_MODULE (RID, MODULEID, MODULENAME, PARENTID, ORDERID, URL, TABLEMODELID, SHOWRECORDCOUNT, MODULESTATE, RECORDSTATE) VALUES
	('M04', '04', '流程管理', '000', 4, NULL, NULL, '0', '1', '0'),
	('M0401', '0401', '流程模板', '04', 1, '/fmp/core/frame/CommonList.action', 'WfFlowTemplet', '0', '1', '0'),
	('M0402', '0402', '流程节点', '04', 2, '/fmp/core/frame/CommonList.action', 'WfFlowNode', '0', '1', '0'),
	('M0403', '0403', '节点连线', '04', 3, '/fmp/core/frame/CommonList.action', 'WfNodeLink', '0', '1', '0'),
	('M0404', '0404', '字典类型审批', '04', 4, '/fmp/core/frame/CommonList.action?tableModelId=WfDicApply', NULL, '0', '1', '0'),
	('M0405', '0405', '我的待办', '04', 5, '/fmp/core/frame/CommonList.action?tableModelId=WfDicApply&popDataType=Todo', NULL, '0', '1', '0'),
	('M0406', '0406', '流程实例', '04', 6, '/fmp/core/frame/CommonList.action?tableModelId=WfFlowInstance', NULL, '0', '1', '0'),
	('M0407', '0407', '转办记录', '04', 7, '/fmp/core/frame/CommonList.action?tableModelId=WfDevolve', NULL, '0', '1', '0');

-- Auto-code rules (ORGID 'NULL' is the rule for every org)
INSERT INTO S_AUTOCODE (RID, CODETYPE, CODEDESC, CODERULE, CURRNUM, NUMLENGTH, ORGID, RECORDSTATE) VALUES
	('AC_S_ZDYMKID', 'S_ZDYMKID', '自定义模块编号', 'ZDY${CURRNUM}', 0, 6, 'NULL', '0');

-- System parameters: SYS12 screen-lock minutes, SYS5 the free-report root
INSERT INTO S_SYSPARAMS (RID, PARAMCODE, PARAMNAME, PARAMVALUE, RECORDSTATE) VALUES
	('SP_SYS12', 'SYS12', '锁屏时间（分钟）', '30', '0');

INSERT INTO S_AREA (AREACODE, AREANAME, PARENTCODE) VALUES ('310000', '上海市', NULL), ('310100', '市辖区', '310000'), ('310101', '黄浦区', '310100');

-- Dictionaries
INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES ('DIC_YESNO', 'YESNO', '是否', '0');
INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, ISPARENTDIC, ORDERID, RECORDSTATE) VALUES
	('DIC_YESNO_1', 'YESNO', '1', '是', '1', 1, '0'), ('DIC_YESNO_0', 'YESNO', '0', '否', '1', 2, '0');

-- Workflow: a second approver (approver / 888888) in the seed org, dept and post
INSERT INTO S_USER (RID, USERID, LOGINCODE, LOGINPASSWORD, USERNAME, ORGID, DEPTID, USERSTATE, RECORDSTATE, CREATORID, CREATTIME)
	VALUES ('USER00000901', '00000901', 'approver', '14176b594b8eb21cb5d686d090583922', '审批员', '000001', '00000101', '0', '0', '00000001', '2026-01-01 00:00:00');
INSERT INTO S_ROLEUSER (RID, USERID, ROLEID, STATE) VALUES ('RU_WF0901', '00000901', 'R0001', '1');
INSERT INTO S_POSTUSER (RID, USERID, POSTID, STATE) VALUES ('PU_WF0901', '00000901', 'P0001', '1');
INSERT INTO S_DEPTUSER (RID, USERID, ORGID, DEPTID, STATE) VALUES ('DU_WF0901', '00000901', '000001', '00000101', '1');
-- Workflow: instance ids and template ids
INSERT INTO S_AUTOCODE (RID, CODETYPE, CODEDESC, CODERULE, CURRNUM, NUMLENGTH, NUMRESETRULE, ORGID, RECORDSTATE) VALUES
	('AC_S_LCSLID', 'S_LCSLID', '流程实例编号', 'SL${YEAR}${MONTH}${DAY}${CURRNUM}', 0, 4, '${YEAR}${MONTH}${DAY}', 'NULL', '0'),
	('AC_CRD_FLOWTEMPID', 'CRD_FLOWTEMPID', '流程模板编号', 'LC${CURRNUM}', 1, 4, NULL, 'NULL', '0');
-- Workflow dictionaries
INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES ('DIC_WF_NODETYPE', 'WF_NODETYPE', '流程节点类型', '0'),
	('DIC_WF_APPROVESTATE', 'WF_APPROVESTATE', '流程审批状态', '0'), ('DIC_WF_APPROVERESULT', 'WF_APPROVERESULT', '审批结果', '0'),
	('DIC_WF_HISSTATE', 'WF_HISSTATE', '审批记录状态', '0'), ('DIC_WF_ORGEXTSET', 'WF_ORGEXTSET', '审批机构扩展', '0'),
	('DIC_WF_DEPTEXTSET', 'WF_DEPTEXTSET', '审批部门扩展', '0');
INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, ISPARENTDIC, ORDERID, RECORDSTATE) VALUES
	('WF_NT_0', 'WF_NODETYPE', '0', '开始', '1', 1, '0'), ('WF_NT_1', 'WF_NODETYPE', '1', '普通环节', '1', 2, '0'),
	('WF_NT_2', 'WF_NODETYPE', '2', '会签', '1', 3, '0'), ('WF_NT_3', 'WF_NODETYPE', '3', '会签成员', '1', 4, '0'),
	('WF_NT_4', 'WF_NODETYPE', '4', '条件', '1', 5, '0'), ('WF_NT_5', 'WF_NODETYPE', '5', '子流程', '1', 6, '0'),
	('WF_NT_9', 'WF_NODETYPE', '9', '结束', '1', 7, '0'),
	('WF_AS_000', 'WF_APPROVESTATE', '000', '未提交', '1', 1, '0'), ('WF_AS_100', 'WF_APPROVESTATE', '100', '审批中', '1', 2, '0'),
	('WF_AS_700', 'WF_APPROVESTATE', '700', '已退回', '1', 3, '0'), ('WF_AS_701', 'WF_APPROVESTATE', '701', '退回发起人', '1', 4, '0'),
	('WF_AS_800', 'WF_APPROVESTATE', '800', '已驳回', '1', 5, '0'), ('WF_AS_900', 'WF_APPROVESTATE', '900', '审批通过', '1', 6, '0'),
	('WF_AS_999', 'WF_APPROVESTATE', '999', '已作废', '1', 7, '0'),
	('WF_AR_0', 'WF_APPROVERESULT', '0', '发起', '1', 1, '0'), ('WF_AR_1', 'WF_APPROVERESULT', '1', '同意', '1', 2, '0'),
	('WF_AR_3', 'WF_APPROVERESULT', '3', '有条件同意', '1', 3, '0'), ('WF_AR_2', 'WF_APPROVERESULT', '2', '驳回', '1', 4, '0'),
	('WF_AR_4', 'WF_APPROVERESULT', '4', '退回', '1', 5, '0'), ('WF_AR_5', 'WF_APPROVERESULT', '5', '退回发起人', '1', 6, '0'),
	('WF_HS_1', 'WF_HISSTATE', '1', '有效', '1', 1, '0'), ('WF_HS_2', 'WF_HISSTATE', '2', '已作废', '1', 2, '0'),
	('WF_OE_1', 'WF_ORGEXTSET', '1', '业务机构', '1', 1, '0'), ('WF_OE_2', 'WF_ORGEXTSET', '2', '发起人机构', '1', 2, '0'),
	('WF_DE_1', 'WF_DEPTEXTSET', '1', '发起人部门', '1', 1, '0');
-- Workflow: the approval of a dictionary type, in two steps; the review (复核) only for a type of 3 or more entries
INSERT INTO WF_FLOWTEMPLET (RID, FLOWTEMPID, FLOWTEMPNAME, FLOWCLASS, PARAMETERSQL, BIZDESC, RECORDSTATE, CREATORID, CREATTIME) VALUES
	('WFT_LC0001', 'LC0001', '字典类型审批流程', 'com.garratec.fmp.workflow.flowEngine.delegate.WorkFlowDel', 'WfFlowTemplet.getSDicFlowParams',
	 '字典类型$#DATATYPE#（$#DATATYPEDESC#）审批', '0', '00000001', '2026-01-01 00:00:00');
INSERT INTO WF_FLOWNODE (RID, FLOWTEMPID, NODEID, NODENAME, NODETYPE, ORGDEFINE, ORGEXTSET, DEPTEXTSET, POSTDEFINE, TRANSACTDAYS, PASSRATE,
	ISLASTREJECT, POSTLEFT, POSTTOP, RECORDSTATE, CREATORID, CREATTIME) VALUES
	('WFN_LC0001_000', 'LC0001', '000', '开始', '0', NULL, NULL, NULL, NULL, 0, 1, '0', 30, 110, '0', '00000001', '2026-01-01 00:00:00'),
	('WFN_LC0001_N1', 'LC0001', 'LC0001N1', '部门审核', '1', '000001', NULL, NULL, 'P0001', 2, 1, '1', 200, 110, '0', '00000001', '2026-01-01 00:00:00'),
	('WFN_LC0001_N2', 'LC0001', 'LC0001N2', '复核', '1', NULL, '1', '1', 'P0001', 1, 1, '1', 380, 30, '0', '00000001', '2026-01-01 00:00:00'),
	('WFN_LC0001_999', 'LC0001', '999', '结束', '9', NULL, NULL, NULL, NULL, 0, 1, '0', 560, 110, '0', '00000001', '2026-01-01 00:00:00');
INSERT INTO WF_NODELINK (RID, FLOWTEMPID, LINKID, FROMNODE, TONODE, ROUTECONDITION, RECORDSTATE, CREATORID, CREATTIME) VALUES
	('WFL_LC0001_1', 'LC0001', 'LC0001L1', '000', 'LC0001N1', NULL, '0', '00000001', '2026-01-01 00:00:00'),
	('WFL_LC0001_2', 'LC0001', 'LC0001L2', 'LC0001N1', 'LC0001N2', '$#ITEMCOUNT# >= 3', '0', '00000001', '2026-01-01 00:00:00'),
	('WFL_LC0001_3', 'LC0001', 'LC0001L3', 'LC0001N1', '999', 'otherwise', '0', '00000001', '2026-01-01 00:00:00'),
	('WFL_LC0001_4', 'LC0001', 'LC0001L4', 'LC0001N2', '999', 'true', '0', '00000001', '2026-01-01 00:00:00');

-- The standard buttons of the screens
INSERT INTO S_MODULEOPPERATION (RID, MODULEID, OPID, OPDESC, ORDERID, OPSCRIPT, RECORDSTATE)
	SELECT m.MODULEID || '_' || o.OPID, m.MODULEID, o.OPID, o.OPDESC, o.ORDERID, o.OPSCRIPT, '0'
	FROM S_MODULE m CROSS JOIN (VALUES ('addData', '新增', 1, 'addData()'), ('viewData', '查看', 2, 'viewData()'),
		('updateData', '修改', 3, 'updateData()'), ('deleteData', '删除', 4, 'deleteData()'), ('doToExcel', '导出EXCEL', 5, 'doToExcel()'),
		('importExcelNewData', 'EXCEL导入', 6, 'importExcelNewData()'), ('commPrintDataList', '打印', 7, 'commPrintDataList()'))
		AS o (OPID, OPDESC, ORDERID, OPSCRIPT)
	WHERE m.TABLEMODELID IS NOT NULL;
-- The admin role has every module and button.
INSERT INTO S_ROLERIGHT (RID, ROLEID, MODULEID, OPID, STATE) SELECT 'RR' || MODULEID, 'R0001', MODULEID, 'ACCESS', '1' FROM S_MODULE;
INSERT INTO S_ROLERIGHT (RID, ROLEID, MODULEID, OPID, STATE) SELECT 'RR' || RID, 'R0001', MODULEID, OPID, '1' FROM S_MODULEOPPERATION;
