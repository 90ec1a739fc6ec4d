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
-- System administration (0101 is the dictionary screen)
INSERT INTO S_MODULE (RID, MODULEID, MODULENAME, PARENTID, ORDERID, URL, TABLEMODELID, SHOWRECORDCOUNT, MODULESTATE, RECORDSTATE) VALUES
	('M0102', '0102', '机构管理', '01', 2, '/fmp/system/org/GetOrgTreeXML.action', NULL, '0', '1', '0'),
	('M0103', '0103', '机构列表', '01', 3, '/fmp/system/org/SOrgFliterListSOrg.action?tableModelId=SOrg', NULL, '0', '1', '0'),
	('M0104', '0104', '部门列表', '01', 4, '/fmp/system/org/SDeptFliterListSDept.action?tableModelId=SDept', NULL, '0', '1', '0'),
	('M0105', '0105', '用户管理', '01', 5, '/fmp/system/user/ListUser.action', 'SUser', '0', '1', '0'),
	('M0106', '0106', '角色管理', '01', 6, '/fmp/core/frame/CommonList.action', 'SRole', '0', '1', '0'),
	('M0107', '0107', '岗位管理', '01', 7, '/fmp/core/frame/CommonList.action', 'SPost', '0', '1', '0'),
	('M0108', '0108', '系统参数', '01', 8, '/fmp/system/sysParams/ListSSysparams.action', 'SSysparams', '0', '1', '0'),
	('M0109', '0109', '业务参数', '01', 9, '/fmp/system/sysParams/ListSSysBizParams.action', 'SSysBizParams', '0', '1', '0'),
	('M0110', '0110', '模块管理', '01', 10, '/fmp/core/menu/GetModuleOpperationXML.action', NULL, '0', '1', '0'),
	('M0111', '0111', '角色权限', '01', 11, '/fmp/system/roleright/ListRoleRight.action', NULL, '0', '1', '0'),
	('M0112', '0112', '模块数据范围', '01', 12, '/fmp/author/moduleDataRange/ListSModleDataRange.action?tableModelId=SModleDataRange', NULL, '0', '1', '0'),
	('M0113', '0113', '菜单文件', '01', 13, '/fmp/jsp/system/menu/buildMenu.jsp', NULL, '0', '1', '0'),
	('M0114', '0114', '机构银行账户', '01', 14, '/fmp/system/orgBankAcc/ListSOrgbankacc.action', 'SOrgbankacc', '0', '1', '0'),
	('M0115', '0115', '机构办事大厅', '01', 15, '/fmp/core/frame/CommonList.action', 'SOrgTransactArea', '0', '1', '0'),
	('M0116', '0116', '修改密码', '01', 16, '/fmp/jsp/system/user/password.jsp', NULL, '0', '1', '0'),
	('M0117', '0117', '用户导入', '01', 17, '/fmp/system/user/Invocake.action?tableModelId=SUser', NULL, '0', '1', '0');
-- Notices, risk warnings, work calendar, auto-code rules, clean-up and run log
INSERT INTO S_MODULE (RID, MODULEID, MODULENAME, PARENTID, ORDERID, URL, TABLEMODELID, SHOWRECORDCOUNT, MODULESTATE, RECORDSTATE) VALUES
	('M02', '02', '信息管理', '000', 2, NULL, NULL, '0', '1', '0'),
	('M0201', '0201', '公告栏', '02', 1, '/fmp/system/notice/ShowNotice.action', NULL, '0', '1', '0'),
	('M0202', '0202', '通知公告维护', '02', 2, '/fmp/system/sysAffiche/affich/ListSAffiche.action', 'SAffiche', '0', '1', '0'),
	('M0203', '0203', '本机构公告', '02', 3, '/fmp/system/notice/SAfficheList.action?tableModelId=SAffiche', NULL, '0', '1', '0'),
	('M0204', '0204', '预警信息', '02', 4, '/fmp/system/notice/WRiskList.action?tableModelId=SRiskWarnMsg', NULL, '0', '1', '0'),
	('M0205', '0205', '提醒信息', '02', 5, '/fmp/system/notice/MRiskList.action?tableModelId=SRiskWarnMsg', NULL, '0', '1', '0'),
	('M0206', '0206', '预警方案', '02', 6, '/fmp/core/frame/CommonList.action', 'SRiskWarnScheme', '0', '1', '0'),
	('M0207', '0207', '工作日历', '02', 7, '/fmp/system/workcalender/SWorkcalender.action', NULL, '0', '1', '0'),
	('M0208', '0208', '自动编码规则', '02', 8, '/fmp/core/frame/CommonList.action', 'SAutoCode', '0', '1', '0'),
	('M0209', '0209', '数据清理', '02', 9, '/fmp/jsp/misc/dbCleanUp.jsp', NULL, '0', '1', '0'),
	('M0210', '0210', '运行日志', '02', 10, '/fmp/system/runLog/GetSysRunLogData.action', NULL, '0', '1', '0');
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
-- Reports and analyses: templates, analyses, data checks, statistics and charts, free report
INSERT INTO S_MODULE (RID, MODULEID, MODULENAME, PARENTID, ORDERID, URL, TABLEMODELID, SHOWRECORDCOUNT, MODULESTATE, RECORDSTATE) VALUES
	('M03', '03', '报表分析', '000', 3, NULL, NULL, '0', '1', '0'),
	('M0301', '0301', '报表模板', '03', 1, '/fmp/system/report/reportTemplet/ListSReportTemplet.action', 'SReportTemplet', '0', '1', '0'),
	('M0302', '0302', '报表子模板', '0301', 1, '/fmp/system/report/reportSubTemplet/ListSReportSubTemplet.action', 'SReportSubTemplet', '0', '1', '0'),
	('M0303', '0303', '分析定义', '03', 2, '/fmp/analyse/ListSAnaMain.action', 'SAnaMain', '0', '1', '0'),
	('M0304', '0304', '分析字段', '0303', 1, '/fmp/analyse/ListSAnaFieldMapping.action', 'SAnaFieldMapping', '0', '1', '0'),
	('M0305', '0305', '字典项分析', '03', 3, '/fmp/analyse/ExecuteSAnaMain.action?RID=ANA_DIC&tableModelId=ANA_DIC', NULL, '0', '1', '0'),
	('M0306', '0306', '校验规则', '03', 4, '/fmp/dataCheck/SCheckRule/ListSCheckRule.action', 'SCheckRule', '0', '1', '0'),
	('M0307', '0307', '校验错误', '0306', 1, '/fmp/dataCheck/SErrDetail/ListSErrDetail.action', 'SErrDetail', '0', '1', '0'),
	('M0308', '0308', '字典统计', '03', 5, '/fmp/core/frame/CommonList.action?tableModelId=SDicStat', NULL, '0', '1', '0'),
	('M0309', '0309', '统计图（eChart）', '03', 6, '/fmp/eChart/ShoweChart.action?tableModelId=SDicStat&chartType=2dmulticolumn&nameColumn=DATATYPEDESC&valueColumn=ITEMNUM,SELNUM&chartTitle=字典统计', NULL, '0', '1', '0'),
	('M0310', '0310', '统计图（hChart）', '03', 7, '/fmp/eChart/GethChartData.action?tableModelId=SDicStat&chartType=2dline&statMode=h&nameColumn=DATATYPEDESC&valueColumn=ITEMNUM,SELNUM&chartTitle=字典统计', NULL, '0', '1', '0'),
	('M0311', '0311', '统计图（iChart）', '03', 8, '/fmp/ichart/ShowDataListChart.action?tableModelId=SDicStat&chartType=2dpie&nameColumn=DATATYPEDESC&valueColumn=ITEMNUM&chartTitle=字典项数', NULL, '0', '1', '0'),
	('M0312', '0312', '统计图（sChart）', '03', 9, '/fmp/sChart/ShowsChart.action?tableModelId=SDicStat&chartType=2dbar&nameColumn=DATATYPEDESC&valueColumn=ITEMNUM,SELNUM&chartTitle=字典统计', NULL, '0', '1', '0'),
	('M0313', '0313', '自由报表', '03', 10, '/fmp/freeReport/webacus/WabacusRedirect.action?tableModelId=SDicStat', NULL, '0', '1', '0');
-- SMS, e-mail, scheduled jobs and connection pools
INSERT INTO S_MODULE (RID, MODULEID, MODULENAME, PARENTID, ORDERID, URL, TABLEMODELID, SHOWRECORDCOUNT, MODULESTATE, RECORDSTATE) VALUES
	('M05', '05', '短信邮件任务', '000', 5, NULL, NULL, '0', '1', '0'),
	('M0501', '0501', '短信发送队列', '05', 1, '/fmp/core/frame/CommonList.action', 'SMobileSms', '0', '1', '0'),
	('M0502', '0502', '编写短信', '05', 2, '/fmp/jsp/msg/sendSms.jsp', NULL, '0', '1', '0'),
	('M0503', '0503', '短信模板', '05', 3, '/fmp/core/frame/CommonList.action', 'SSmsTemplet', '0', '1', '0'),
	('M0504', '0504', '短信平台账户', '05', 4, '/fmp/mobileSms/GetMmAccountInfo.action?tableModelId=SSmsAccount', NULL, '0', '1', '0'),
	('M0510', '0510', '发送测试邮件', '05', 10, '/fmp/email/SendEmail.action', NULL, '0', '1', '0'),
	('M0520', '0520', '定时任务', '05', 20, '/fmp/system/jobInfo/ListSJobInfo.action', 'SJobInfo', '0', '1', '0'),
	('M0521', '0521', '任务执行日志', '05', 21, '/fmp/core/frame/CommonList.action', 'SJobLog', '0', '1', '0'),
	('M0525', '0525', '数据库连接池', '05', 25, '/fmp/system/connPool/ListSConnPoolInfo.action', 'SConnPoolInfo', '0', '1', '0');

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

-- System administration: auto codes of depts (org code + 2 digits) and users, the dictionaries of its screens,
-- a transaction hall of the head office (names are kept URI-encoded)
INSERT INTO S_AUTOCODE (RID, CODETYPE, CODEDESC, CODERULE, CURRNUM, NUMLENGTH, ORGID, RECORDSTATE) VALUES
	('AC_S_DEPTID', 'S_DEPTID', '部门编号', '${ORGID}${CURRNUM}', 1, 2, 'NULL', '0'),
	('AC_S_USERID', 'S_USERID', '用户编号', '${CURRNUM}', 1, 8, 'NULL', '0');
INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES ('DIC_ORGSTATE', 'ORGSTATE', '机构状态', '0'), ('DIC_SEX', 'SEX', '性别', '0'),
	('DIC_RESETPWD', 'RESETPWD', '重置密码', '0'), ('DIC_MODULESTATE', 'MODULESTATE', '模块状态', '0'),
	('DIC_DATARANGEEXT', 'DATARANGEEXT', '数据范围', '0'), ('DIC_DATARANGEUSER', 'DATARANGEUSER', '人员范围', '0');
INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, ISPARENTDIC, ORDERID, RECORDSTATE) VALUES
	('DIC_ORGSTATE_0', 'ORGSTATE', '0', '正常', '1', 1, '0'), ('DIC_ORGSTATE_1', 'ORGSTATE', '1', '停用', '1', 2, '0'),
	('DIC_SEX_1', 'SEX', '1', '男', '1', 1, '0'), ('DIC_SEX_2', 'SEX', '2', '女', '1', 2, '0'),
	('DIC_RESETPWD_T', 'RESETPWD', 'true', '重置为888888', '1', 1, '0'),
	('DIC_MODULESTATE_1', 'MODULESTATE', '1', '启用', '1', 1, '0'), ('DIC_MODULESTATE_0', 'MODULESTATE', '0', '停用', '1', 2, '0'),
	('DIC_DATARANGEEXT_0', 'DATARANGEEXT', '0', '上级', '1', 1, '0'), ('DIC_DATARANGEEXT_1', 'DATARANGEEXT', '1', '本级', '1', 2, '0'),
	('DIC_DATARANGEEXT_2', 'DATARANGEEXT', '2', '下级', '1', 3, '0'), ('DIC_DATARANGEUSER_1', 'DATARANGEUSER', '1', '本人', '1', 1, '0');
INSERT INTO S_ORGTRANSACTAREA (RID, ORGID, AREAID, AREANAME, RECORDSTATE) VALUES
	('OTA000001', '000001', 'A01', '总部大厅', '0');

-- Notices: auto-code rules of notices, warning messages and attachments; dictionaries; a warning scheme
INSERT INTO S_AUTOCODE (RID, CODETYPE, CODEDESC, CODERULE, CURRNUM, NUMLENGTH, NUMRESETRULE, ORGID, RECORDSTATE) VALUES
	('AC_S_GGBM', 'S_GGBM', '公告编号', 'GG${YEAR}${CURRNUM}', 0, 4, '${YEAR}', 'NULL', '0'),
	('AC_S_XXBM', 'S_XXBM', '预警消息编号', 'XX${YEAR}${MONTH}${CURRNUM}', 0, 5, '${YEAR}${MONTH}', 'NULL', '0'),
	('AC_CRD_FJBM', 'CRD_FJBM', '附件编号', 'FJ${YEAR}${MONTH}${DAY}${CURRNUM}', 0, 4, '${YEAR}${MONTH}${DAY}', 'NULL', '0');
INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES
	('DIC_S_GGFW', 'S_GGFW', '公告发布方式', '0'), ('DIC_S_YJJB', 'S_YJJB', '预警级别', '0'), ('DIC_S_CFCJ', 'S_CFCJ', '预警触发场景', '0'),
	('DIC_S_CFZQ', 'S_CFZQ', '预警触发周期', '0'), ('DIC_S_QYZT', 'S_QYZT', '启用状态', '0'), ('DIC_S_FKZT', 'S_FKZT', '预警处理状态', '0'),
	('DIC_S_YDZT', 'S_YDZT', '阅读状态', '0');
INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, ISPARENTDIC, ORDERID, RECORDSTATE) VALUES
	('DIC_S_GGFW_1', 'S_GGFW', '1', '发往指定机构', '1', 1, '0'), ('DIC_S_GGFW_2', 'S_GGFW', '2', '本机构公告', '1', 2, '0'),
	('DIC_S_YJJB_1', 'S_YJJB', '1', '一般', '1', 1, '0'), ('DIC_S_YJJB_2', 'S_YJJB', '2', '重要', '1', 2, '0'), ('DIC_S_YJJB_3', 'S_YJJB', '3', '紧急', '1', 3, '0'),
	('DIC_S_CFCJ_0300', 'S_CFCJ', '0300', '流程启动', '1', 1, '0'), ('DIC_S_CFCJ_0310', 'S_CFCJ', '0310', '流程流转', '1', 2, '0'),
	('DIC_S_CFCJ_0311', 'S_CFCJ', '0311', '流程流转（业务环节）', '1', 3, '0'), ('DIC_S_CFCJ_0320', 'S_CFCJ', '0320', '流程办结', '1', 4, '0'),
	('DIC_S_CFCJ_0330', 'S_CFCJ', '0330', '流程退回', '1', 5, '0'), ('DIC_S_CFCJ_0340', 'S_CFCJ', '0340', '流程回退', '1', 6, '0'),
	('DIC_S_CFCJ_0900', 'S_CFCJ', '0900', '定时触发', '1', 7, '0'),
	('DIC_S_CFZQ_00', 'S_CFZQ', '00', '每天', '1', 1, '0'), ('DIC_S_CFZQ_01', 'S_CFZQ', '01', '每周', '1', 2, '0'), ('DIC_S_CFZQ_04', 'S_CFZQ', '04', '每两周', '1', 3, '0'),
	('DIC_S_CFZQ_02', 'S_CFZQ', '02', '每月', '1', 4, '0'), ('DIC_S_CFZQ_05', 'S_CFZQ', '05', '每季度', '1', 5, '0'), ('DIC_S_CFZQ_06', 'S_CFZQ', '06', '每半年', '1', 6, '0'),
	('DIC_S_CFZQ_07', 'S_CFZQ', '07', '每年', '1', 7, '0'),
	('DIC_S_QYZT_1', 'S_QYZT', '1', '启用', '1', 1, '0'), ('DIC_S_QYZT_0', 'S_QYZT', '0', '停用', '1', 2, '0'),
	('DIC_S_FKZT_00', 'S_FKZT', '00', '未处理', '1', 1, '0'), ('DIC_S_FKZT_01', 'S_FKZT', '01', '已处理', '1', 2, '0'),
	('DIC_S_FKZT_02', 'S_FKZT', '02', '审核通过', '1', 3, '0'), ('DIC_S_FKZT_03', 'S_FKZT', '03', '审核退回', '1', 4, '0'),
	('DIC_S_YDZT_2', 'S_YDZT', '2', '未读', '1', 1, '0'), ('DIC_S_YDZT_1', 'S_YDZT', '1', '已读', '1', 2, '0');
-- every day (timed scene 0900) the administrator is told of the notices that end within three days
INSERT INTO S_RISKWARNSCHEME (RID, SCHEMEID, SCHEMENAME, FIRESCENE, FIREPERIOD, FIREBASETIME, SCHEMEPARAMSQLID, MSGTEMP, WARNTERM, RWLEVEL, ISFEEDBACK,
	INCEPTUSERID, STATE, RECORDSTATE, CREATORID, CREATTIME) VALUES
	('RWS_GGDQ', 'GGDQ', '公告到期提醒', '0900', '00', '2026-01-01', 'SAffiche.getExpiringData', '公告《${AFFICHETITLE}》（${AFFICHEID}）将于${ENDDATE}到期。',
	3, '1', '0', '00000001', '1', '0', '00000001', '2026-01-01 00:00:00');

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

-- Reports and analyses
-- Dictionaries of the report, analysis and data-check screens
INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES
	('DIC_RPT_TYPE', 'RPT_TYPE', '报表模板类型', '0'), ('DIC_RPT_OBJTYPE', 'RPT_OBJTYPE', '报表数据对象类型', '0'),
	('DIC_ANA_CONNTYPE', 'ANA_CONNTYPE', '分析数据源', '0'), ('DIC_ANA_TF', 'ANA_TF', '分析字段开关', '0'),
	('DIC_ANA_ORDER', 'ANA_ORDER', '分析字段排序', '0'), ('DIC_CHK_WAY', 'CHK_WAY', '校验方式', '0'),
	('DIC_CHK_STATE', 'CHK_STATE', '校验规则状态', '0');
INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, ISPARENTDIC, ORDERID, RECORDSTATE) VALUES
	('DIC_RPT_TYPE_1', 'RPT_TYPE', '1', 'Excel', '1', 1, '0'), ('DIC_RPT_TYPE_2', 'RPT_TYPE', '2', 'Word', '1', 2, '0'),
	('DIC_RPT_OBJTYPE_1', 'RPT_OBJTYPE', '1', 'Map', '1', 1, '0'), ('DIC_RPT_OBJTYPE_2', 'RPT_OBJTYPE', '2', 'List', '1', 2, '0'),
	('DIC_RPT_OBJTYPE_3', 'RPT_OBJTYPE', '3', '复合Map', '1', 3, '0'),
	('DIC_ANA_CONNTYPE_01', 'ANA_CONNTYPE', '01', '本库', '1', 1, '0'), ('DIC_ANA_CONNTYPE_02', 'ANA_CONNTYPE', '02', 'Phoenix', '1', 2, '0'),
	('DIC_ANA_TF_T', 'ANA_TF', 'T', '是', '1', 1, '0'), ('DIC_ANA_TF_F', 'ANA_TF', 'F', '否', '1', 2, '0'),
	('DIC_ANA_ORDER_N', 'ANA_ORDER', 'none', '不排序', '1', 1, '0'), ('DIC_ANA_ORDER_A', 'ANA_ORDER', 'ASC', '升序', '1', 2, '0'),
	('DIC_ANA_ORDER_D', 'ANA_ORDER', 'DESC', '降序', '1', 3, '0'),
	('DIC_CHK_WAY_1', 'CHK_WAY', '1', 'SQL', '1', 1, '0'), ('DIC_CHK_WAY_2', 'CHK_WAY', '2', '类', '1', 2, '0'),
	('DIC_CHK_STATE_1', 'CHK_STATE', '1', '已生效', '1', 1, '0'), ('DIC_CHK_STATE_0', 'CHK_STATE', '0', '未生效', '1', 2, '0');
-- Two report templates on one dictionary type and its entries (data class DicReportDataDel); their
-- files ship in ./reports/, the folder that REPORTSUBTEMLET_FILE_PATH names
INSERT INTO S_REPORTTEMPLET (RID, REPORTTEMPLETID, REPORTTEMPLETNAME, REPORTTEMPLETTYPE, REPORTDATACLASS, RECORDSTATE) VALUES
	('RT_DICXLS', 'DICXLS', '数据字典清单', '1', 'com.garratec.fmp.report.delegate.DicReportDataDel', '0'),
	('RT_DICDOC', 'DICDOC', '数据字典说明书', '2', 'com.garratec.fmp.report.delegate.DicReportDataDel', '0');
INSERT INTO S_REPORTSUBTEMPLET (RID, REPORTTEMPLETID, SERIALNUM, SUBTEMPLETNAME, FILEPATH, DATAOBJNAME, DATAOBJTYPE, RECORDSTATE) VALUES
	('RST_DICXLS1', 'DICXLS', 1, '表头', 'RST_DICXLS1.xls', 'MainMap', '1', '0'),
	('RST_DICXLS2', 'DICXLS', 2, '明细', 'RST_DICXLS2.xls', 'DetailList', '2', '0'),
	('RST_DICXLS3', 'DICXLS', 3, '表尾', 'RST_DICXLS3.xls', 'MixMap', '3', '0'),
	('RST_DICDOC1', 'DICDOC', 1, '正文', 'RST_DICDOC1.doc', 'MainMap', '1', '0');
-- An analysis of the dictionary entries
INSERT INTO S_ANAMAIN (RID, ANALYSE_NAME, CONN_TYPE, ANALYSE_SQL, RECORDSTATE) VALUES
	('ANA_DIC', '字典项清单', '01', 'SELECT m.RID, m.DATATYPE, d.DATATYPEDESC, m.DATAKEY, m.DATAVALUE, m.ISPARENTDIC FROM S_DICMAPINFO m JOIN S_DIC d ON d.DATATYPE = m.DATATYPE AND d.RECORDSTATE = ''0'' WHERE m.RECORDSTATE = ''0''', '0');
INSERT INTO S_ANAFIELDMAPPING (RID, MAINRID, FLD_SEQ, FLD_ID, FLD_NAME, FLD_DESC, FLD_DATATYPE, FLD_LENGTH, FLD_ISPK, CREATEIN_LIST, HIDDENIN_LIST,
		FLD_ISSEARCH, FLD_FUZZY, FLD_ORDERINLIST, FLD_ORDER, FLD_DICTYPE, FLD_WETTYPE, RECORDSTATE) VALUES
	('ANAF_DIC_1', 'ANA_DIC', 1, 'RID', 'RID', '主键', 'VARCHAR', '64', 'T', 'T', 'T', 'F', 'F', 'F', 'none', NULL, NULL, '0'),
	('ANAF_DIC_2', 'ANA_DIC', 2, 'DATATYPE', 'DATATYPE', '字典类型', 'VARCHAR', '50', 'F', 'T', 'F', 'T', 'F', 'T', 'ASC', NULL, NULL, '0'),
	('ANAF_DIC_3', 'ANA_DIC', 3, 'DATATYPEDESC', 'DATATYPEDESC', '类型描述', 'VARCHAR', '200', 'F', 'T', 'F', 'T', 'T', 'F', 'none', NULL, NULL, '0'),
	('ANAF_DIC_4', 'ANA_DIC', 4, 'DATAKEY', 'DATAKEY', '代码', 'VARCHAR', '50', 'F', 'T', 'F', 'F', 'F', 'T', 'ASC', NULL, NULL, '0'),
	('ANAF_DIC_5', 'ANA_DIC', 5, 'DATAVALUE', 'DATAVALUE', '名称', 'VARCHAR', '200', 'F', 'T', 'F', 'T', 'T', 'F', 'none', NULL, NULL, '0'),
	('ANAF_DIC_6', 'ANA_DIC', 6, 'ISPARENTDIC', 'ISPARENTDIC', '可选', 'VARCHAR', '2', 'F', 'T', 'F', 'T', 'F', 'F', 'none', 'YESNO', 'select', '0');
-- Data checks: one rule of each way (1 its SQL, 2 its class)
INSERT INTO S_CHECKRULE (RID, RULE_CODE, RULE_NAME, RULE_STATE, CHECK_WAY, RULE_CONTENT, ERR_DESC_MDL, RECORDSTATE) VALUES
	('CR_USERDEPT', 'CHK001', '用户所属部门不存在', '1', '1',
		'SELECT ''S_USER'' AS ERR_TBLNAME, ''DEPTID'' AS ERR_FLDNAME, u.LOGINCODE || '':'' || u.DEPTID AS ERR_VALUE FROM S_USER u WHERE u.RECORDSTATE = ''0'' AND NOT EXISTS (SELECT 1 FROM S_DEPT d WHERE d.DEPTID = u.DEPTID AND d.RECORDSTATE = ''0'')',
		'表${ERR_TBLNAME}字段${ERR_FLDNAME}的值[${ERR_VALUE}]：用户所属部门不存在或已删除', '0'),
	('CR_DICTYPE', 'CHK002', '字典项的字典类型不存在', '1', '2', 'com.garratec.fmp.dataCheck.SCheckRule.delegate.DicTypeRuleDel',
		'表${ERR_TBLNAME}字段${ERR_FLDNAME}的值[${ERR_VALUE}]：字典类型不存在或已删除', '0');
-- SYS5: the root of the free report (WabacusRedirectAction adds the query string): the generic list
INSERT INTO S_SYSPARAMS (RID, PARAMCODE, PARAMNAME, PARAMVALUE, RECORDSTATE) VALUES
	('SP_SYS5', 'SYS5', '自由报表根地址', '/fmp/core/frame/CommonList.action', '0');

-- SMS, jobs and pools: the send-state, period and job dictionaries; the job that sends the SMS
-- queue every 5 minutes; the timed-scene (0900) template that TrigSmsMessageAction fires; a sample pool
-- over an in-memory H2 database (user sa, password fmp; PASSWORD is EncrypAES of "fmp#=#sa")
INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) VALUES ('DIC_SMSSENDSTATE', 'SMSSENDSTATE', '短信发送状态', '0'),
	('DIC_SMSFIREPERIOD', 'SMSFIREPERIOD', '短信触发周期', '0'), ('DIC_JOBEXECSTATE', 'JOBEXECSTATE', '任务运行状态', '0'),
	('DIC_JOBRESULT', 'JOBRESULT', '任务执行结果', '0');
INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, ISPARENTDIC, ORDERID, RECORDSTATE) VALUES
	('DIC_SMSSENDSTATE_2', 'SMSSENDSTATE', '2', '待发送', '1', 1, '0'), ('DIC_SMSSENDSTATE_4', 'SMSSENDSTATE', '4', '发送中', '1', 2, '0'),
	('DIC_SMSSENDSTATE_1', 'SMSSENDSTATE', '1', '已发送', '1', 3, '0'), ('DIC_SMSSENDSTATE_3', 'SMSSENDSTATE', '3', '发送失败', '1', 4, '0'),
	('DIC_SMSFIREPERIOD_00', 'SMSFIREPERIOD', '00', '每次触发', '1', 1, '0'), ('DIC_SMSFIREPERIOD_01', 'SMSFIREPERIOD', '01', '每七天', '1', 2, '0'),
	('DIC_SMSFIREPERIOD_04', 'SMSFIREPERIOD', '04', '每十四天', '1', 3, '0'), ('DIC_SMSFIREPERIOD_02', 'SMSFIREPERIOD', '02', '每月', '1', 4, '0'),
	('DIC_SMSFIREPERIOD_05', 'SMSFIREPERIOD', '05', '每三个月', '1', 5, '0'), ('DIC_SMSFIREPERIOD_06', 'SMSFIREPERIOD', '06', '每六个月', '1', 6, '0'),
	('DIC_SMSFIREPERIOD_07', 'SMSFIREPERIOD', '07', '每年', '1', 7, '0'),
	('DIC_JOBEXECSTATE_1', 'JOBEXECSTATE', '1', '空闲', '1', 1, '0'), ('DIC_JOBEXECSTATE_2', 'JOBEXECSTATE', '2', '运行中', '1', 2, '0'),
	('DIC_JOBRESULT_0', 'JOBRESULT', '0', '成功', '1', 1, '0'), ('DIC_JOBRESULT_1', 'JOBRESULT', '1', '失败', '1', 2, '0');
INSERT INTO S_JOBINFO (RID, JOBCODE, JOBNAME, JOBCLASS, TIMEEXPRESSION, JOBSTATE, EXECUTESTATE, RECORDSTATE, CREATORID, CREATTIME) VALUES
	('JOB_SENDSMS', 'SENDSMS', '发送短信队列', 'com.garratec.fmp.job.SendSmsJob', '0 0/5 * * * ?', '1', '1', '0', '00000001', '2026-01-01 00:00:00');
INSERT INTO S_SMSTEMPLET (RID, TEMPLETCODE, TEMPLETNAME, FIRESCENE, FIREPERIOD, FIREBASETIME, MSGTEMP, RECORDSTATE, CREATORID, CREATTIME) VALUES
	('TPL_T0900', 'T0900', '定时提醒', '0900', '00', '2026-01-01', '定时提醒：${rrr}', '0', '00000001', '2026-01-01 00:00:00');
INSERT INTO S_CONNPOOLINFO (RID, POOLNAME, DRIVERNAME, URL, USERNAME, PASSWORD, MINCONNCOUNT, MAXCONNCOUNT, CONNWAITTIME, AVAILABLE,
	RECORDSTATE, CREATORID, CREATTIME) VALUES ('POOL_SAMPLE', 'SAMPLE', 'org.h2.Driver', 'jdbc:h2:mem:fmp_sample', 'sa',
	'k+U41bgo33dgElhziZZT+A==', '1', '5', '1000', '1', '0', '00000001', '2026-01-01 00:00:00');

-- The seeded dictionary types belong to the main org (a flow started on one needs its org)
UPDATE S_DIC SET LIABORG = '000001' WHERE LIABORG IS NULL;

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
