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
	('OTA000001', '000001', 'A01', '%E6%80%BB%E9%83%A8%E5%A4%A7%E5%8E%85', '0');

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
