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
-- Notices area: notices, risk warnings, work calendar, auto-code rules, clean-up and run log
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

-- Notices area: auto-code rules of notices, warning messages and attachments; dictionaries; a warning scheme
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
