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
-- SMS, e-mail, scheduled jobs and connection pools (area msg)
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

-- SMS, jobs and pools (area msg): the send-state, period and job dictionaries; the job that sends the SMS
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
