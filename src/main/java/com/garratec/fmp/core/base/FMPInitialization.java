/*
 * Fills the static state in FMPContex once, when the class is constructed. It derives the web
 * application's root directory from the class-loader path, creates the connection pool and web
 * component factories, and reads system properties. It then loads parameters and areas, parses the
 * table-model XML into TableModel objects, starts scheduled jobs and, if enabled, initialises
 * ApiUtil. One database session, held in sqlSession, serves every step up to the job start and is
 * closed before the API step. Any failure leaves the constructor as a RuntimeException.
 */
package com.garratec.fmp.core.base;

import com.masget.api.method.ApiUtil;
import com.strutsframe.db.DBConnectionImpl;
import com.strutsframe.db.DBSqlSession;
import com.strutsframe.utils.ResourceStream;
import com.garratec.fmp.core.exception.FMPJDBCException;
import com.garratec.fmp.core.frame.tablemodel.SubTableModelLink;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;
import com.garratec.fmp.job.JobUtil;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.web.component.WebComponent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class FMPInitialization {

	/**
	 * This session is open only between its creation in init and the closeSession call; getDic
	 * reads it, so table models can only be built while it is open.
	 */
	private DBSqlSession sqlSession = null;
	
	public FMPInitialization(){
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
			// Turns the checked FMPJDBCException, and anything else, into an unchecked exception
			// with the cause kept, so construction itself fails.
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	private void init() throws FMPJDBCException {
		try {
			
			//应用系统根路径
			FMPContex.AppRootPath = this.getClass().getResource("").getPath(); 
			System.out.println("AppRootPath0="+FMPContex.AppRootPath);
			
			// The context class loader's root path replaces the class-relative path found above,
			// which is only printed. It must contain /WEB-INF/, or the substring calls below
			// throw.
			FMPContex.AppRootPath = Thread.currentThread().getContextClassLoader().getResource("").getPath(); 
			System.out.println("AppRootPath1="+FMPContex.AppRootPath);
			
			// Cuts the prefix and everything from /WEB-INF/ on. "file:/" is six characters, hence
			// substring(6). /E:/web/app/WEB-INF/classes/ contains a colon, so its leading slash
			// goes and E:/web/app remains. /opt/app/WEB-INF/classes/ keeps the slash and gives
			// /opt/app.
			if(FMPContex.AppRootPath.startsWith("file:/")){
				FMPContex.AppRootPath=FMPContex.AppRootPath
									.substring(6, FMPContex.AppRootPath.indexOf("/WEB-INF/"));
			}else if(FMPContex.AppRootPath.indexOf(":") > 0){
				FMPContex.AppRootPath=FMPContex.AppRootPath
									.substring(1, FMPContex.AppRootPath.indexOf("/WEB-INF/"));
			}else{
				FMPContex.AppRootPath=FMPContex.AppRootPath
									.substring(0, FMPContex.AppRootPath.indexOf("/WEB-INF/"));
			}
			System.out.println("AppRootPath2="+FMPContex.AppRootPath);
			
			FMPContex.AppRootPath =FMPContex.fmpDecodeUrlParam(FMPContex.AppRootPath);
			System.out.println("AppRootPath3="+FMPContex.AppRootPath);
			
			//初始化连接池实例
			FMPContex.DBConnection 		= 	(DBConnectionImpl)Class.forName("com.strutsframe.db.DBConnection").newInstance();
			FMPContex.webDataListFactory= 	(WebComponent)Class.forName("com.garratec.fmp.web.component.WebDataListFactory").newInstance();
			FMPContex.webFieldFactory= 		(WebComponent)Class.forName("com.garratec.fmp.web.component.WebFieldFactory").newInstance();
			// The session opened here serves parameter, area, dictionary and job loading, and is
			// closed once the jobs are started.
			sqlSession 			= 	new DBSqlSession(FMPContex.DBConnection.openSqlSession(null));
			FMPContex.DBType			=	FMPContex.getSystemProperty("DBType");
			
			//初始化系统日志级别
			String loglevel = FMPContex.getSystemProperty("LogLevel");
			// A missing or empty LogLevel defaults to 1. A non-numeric value makes parseInt throw,
			// which none of the catches below handle, so construction fails.
			if(loglevel == null || "".equals(loglevel)) loglevel = "1";
			FMPContex.fmpLogLevel = Integer.parseInt(loglevel);
			
			//加载静态变量
			FMPContex.refreshParameter(sqlSession);
			FMPContex.refreshAreaMap(sqlSession);
			
			//解析表模型XML文件
			FMPContex.setTableModels(buildTableModels(FMPContex.TABLEMODELS_FILE));
			
			//初始化当前系统ROOTPATH
			String rootPath = FMPContex.getSystemProperty("ROOT_PATH");
			// ROOT_PATH and MAINORGID replace the FMPContex values only when they are non-empty.
			if(rootPath != null && !"".equals(rootPath)){
				FMPContex.CURRSYS_CONTEXROOT = rootPath;
			}
			String mainOrgid = FMPContex.getSystemProperty("MAINORGID");
			if(mainOrgid != null && !"".equals(mainOrgid)){
				FMPContex.MAINORGID = mainOrgid;
			}
			//启动定时器
			JobUtil ju = new JobUtil(sqlSession);
			// Failures while starting jobs are printed and swallowed, so the rest of
			// initialisation still runs.
			try {
				ju.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes the shared session. buildTableModels reaches the session through getDic, so
			// it must run before this call.
			FMPContex.DBConnection.closeSession(sqlSession.getSqlSession());
			
			// 是否开启api对接
			String enable_cup_api = FMPContex.getSystemProperty("enable_cup_api");
			// Case-sensitive match: only the exact string TRUE turns on the API setup, and "true"
			// does not.
			if ("TRUE".equals(enable_cup_api)) {
				String openApiUrl = FMPContex.getSystemProperty("OpenApiUrl");
				String appid      = FMPContex.getSystemProperty("appid");
				String secretkey  = FMPContex.getSystemProperty("secretkey");
				String loginname  = FMPContex.getSystemProperty("loginname");
				String loginpwd   = FMPContex.getSystemProperty("loginpwd");
				ApiUtil.init(openApiUrl, appid, secretkey, loginname, loginpwd);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
			// Reflection failures from creating the pool or the factories become FMPJDBCException,
			// which the constructor wraps again.
			throw new FMPJDBCException("实例化数据库连接失败！"+e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new FMPJDBCException("数据库连接无法访问！"+e.getMessage());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new FMPJDBCException("类不存在！"+e.getMessage());
		}
		
	}
	
	/**
	 * Reads the index XML, in which each TableModel element names another resource file in its
	 * resource attribute. Builds one TableModel per file, keyed by id; a later model with the same
	 * id replaces an earlier one. Links are resolved in a second pass over the finished map, so a
	 * model can refer to one listed after it.
	 */
	@SuppressWarnings("unchecked")
	private Map<String,TableModel> buildTableModels(String xmlFname){
		Map<String,TableModel> tblMdls = new HashMap<String,TableModel>();
		
		//解析XML文件
		SAXReader xmlReader = new SAXReader();
		Document doc = null;
		
		try {
			doc = xmlReader.read(ResourceStream.getStreamByFileName(xmlFname));
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		
		Element root = doc.getRootElement();// 获取根节点
		
		String tblMdlsXml;
		for(Iterator<Element> tmElements = (Iterator<Element>)root.elementIterator("TableModel");tmElements.hasNext();){
			Element e= tmElements.next();
			tblMdlsXml = e.attributeValue("resource");
			TableModel tm = buildTableModel(tblMdlsXml);
			tblMdls.put(tm.getId(), tm);
			FMPLog.printLog("加载表模型["+tm.getId()+"]成功！");
		}
		FMPLog.printLog("加载表模型完毕！");
		//设置表关连
		Iterator keyIterator = tblMdls.keySet().iterator();
		while(keyIterator.hasNext()){
			Object key =keyIterator.next();
			TableModel tm = tblMdls.get(key);
			// Only models with a non-empty uniteTableModelId are linked, and a link that is
			// already set is kept. An id missing from the map leaves uniteTableModel null and only
			// logs an error.
			if(!"".equals(tm.getUniteTableModelId())){
				if(tm.uniteTableModel==null) tm.uniteTableModel=tblMdls.get(tm.getUniteTableModelId());
				if(tm.uniteTableModel==null) FMPLog.printErr(key+" :获取联合主表模型["+tm.getUniteTableModelId()+"]失败");
			}
		}
		return tblMdls;
	}
	
	/**
	 * Maps one table-model file onto a TableModel. Root attributes give table-level settings; the
	 * TableField children of the first child element become fields; optional SubTableModels and
	 * ListButtons sections add sub-table links and buttons. Flag attributes are true only for T in
	 * any case, except where the code checks for F.
	 */
	@SuppressWarnings("unchecked")
	private TableModel buildTableModel(String xmlFname){
		
		TableModel rtTm = new TableModel();
		
		//解析XML文件
		SAXReader xmlReader = new SAXReader();
		Document doc = null;
		
		try {
			doc = xmlReader.read(ResourceStream.getStreamByFileName(xmlFname));
			
		} catch (DocumentException e) {
			FMPLog.printErr("加载表模型失败，请检查XML文件是否正确："+xmlFname);
			e.printStackTrace();
			
		}
		
		Element root = doc.getRootElement();// 获取根节点
		rtTm.setId(root.attributeValue("id"));
		rtTm.setTblName(root.attributeValue("tblName"));
		rtTm.setDesc(root.attributeValue("desc"));
		rtTm.setPageSize(root.attributeValue("pageSize"));
		rtTm.setListURL(root.attributeValue("listURL"));
		rtTm.setSqlMapNamespace(root.attributeValue("sqlMapNamespace"));
		rtTm.setUniteTableModelId(root.attributeValue("uniteTableModelId"));
		rtTm.setListTableWidth(root.attributeValue("listTableWidth"));
		rtTm.setHaveSearchFld("T".equalsIgnoreCase(root.attributeValue("haveSearchFld")));
		
		rtTm.setRecordNum("T".equalsIgnoreCase(root.attributeValue("recordNum")));
		// colCount and searchColCount default to 0 when absent, and a non-numeric value throws.
		rtTm.setColCount(Integer.parseInt(root.attributeValue("colCount")!=null?root.attributeValue("colCount"):"0"));
		rtTm.setSearchColCount(Integer.parseInt(root.attributeValue("searchColCount")!=null?root.attributeValue("searchColCount"):"0"));
		//Fields
		Element fields = (Element)root.elementIterator().next();
		String tableName = root.attributeValue("tblName");
		for(Iterator f = fields.elementIterator("TableField");f.hasNext();){
			Element field = (Element) f.next();
			TableField tf = new TableField();
			
			tf.setId(field.attributeValue("id"));
			tf.setColName(field.attributeValue("colName"));
			tf.setDesc(field.attributeValue("desc"));
			tf.setDataType(field.attributeValue("dataType"));
			try {
				// length is mandatory: an absent or non-numeric value throws a
				// NumberFormatException that names the table and column.
				tf.setLength(Integer.parseInt(field.attributeValue("length")));
			} catch (NumberFormatException e) {
				throw new NumberFormatException("字段["+tableName+"."+field.attributeValue("colName")+"]的length值配置不正确！");
			}
			tf.setRequired("T".equalsIgnoreCase(field.attributeValue("required")));
			tf.setIsPK("T".equalsIgnoreCase(field.attributeValue("isPK")));
			
			tf.setOrder(field.attributeValue("order"));
			tf.setDicType(field.attributeValue("dicType"));
			// Each field's dictionary map is loaded through the shared session, so this needs the
			// session that init holds open.
			tf.setDicMap(getDic(tf.getDicType()));
			
			tf.setIsSearch("T".equalsIgnoreCase(field.attributeValue("isSearch")));
			// One searchable field is enough to turn on the model's search area, even when
			// haveSearchFld was not T.
			if(!rtTm.isHaveSearchFld() && tf.getIsSearch())
				rtTm.setHaveSearchFld(true);
			
			tf.setFuzzy("T".equalsIgnoreCase(field.attributeValue("fuzzy")));
			tf.setOrderInList("T".equalsIgnoreCase(field.attributeValue("orderInList")));
			// Unlike the other flags, forQuery defaults to true and is false only when set to F.
			tf.setForQuery(!"F".equalsIgnoreCase(field.attributeValue("forQuery")));
			
			// create, hidden and readOnly are sets of letters, matched case-sensitively anywhere
			// in the string: A for add, L for list, U for update, V for view. For example,
			// create="AL" sets createInAdd and createInList only; readOnly uses only A and U.
			String create = field.attributeValue("create");
			if(create == null) create="";
			tf.setCreateInAdd(create.indexOf("A")>=0);
			tf.setCreateInList(create.indexOf("L")>=0);
			tf.setCreateInUpdate(create.indexOf("U")>=0);
			tf.setCreateInView(create.indexOf("V")>=0);
			
			String hidden = field.attributeValue("hidden");
			if(hidden == null) hidden="";
			tf.setHiddenInAdd(hidden.indexOf("A")>=0);
			tf.setHiddenInList(hidden.indexOf("L")>=0);
			tf.setHiddenInUpdate(hidden.indexOf("U")>=0);
			tf.setHiddenInView(hidden.indexOf("V")>=0);
			
			if (field.attributeValue("colSpan") != null) {
				tf.setColSpan(Integer.parseInt(field.attributeValue("colSpan")));
			}
			
			tf.setWebType(field.attributeValue("webType"));
			tf.setWebTypeExt(field.attributeValue("webTypeExt"));
			tf.setCssClass(field.attributeValue("cssClass"));
			tf.setDefValue(field.attributeValue("defValue"));
			
			String readOnly = field.attributeValue("readOnly");
			if(readOnly == null) readOnly="";
			tf.setReadOnlyInAdd(readOnly.indexOf("A")>=0);
			tf.setReadOnlyInUpdate(readOnly.indexOf("U")>=0);
			
			tf.setMax(field.attributeValue("max"));
			tf.setMin(field.attributeValue("min"));
			
			tf.setGroup(field.attributeValue("group"));
			tf.setGroupEnd("T".equalsIgnoreCase(field.attributeValue("groupEnd")));
			tf.setTableAlias(field.attributeValue("tableAlias"));
			tf.setAutoCode(field.attributeValue("autoCode"));
			
			tf.setInputInList("T".equalsIgnoreCase(field.attributeValue("inputInList")));
			tf.setForceNewRow("T".equalsIgnoreCase(field.attributeValue("forceNewRow")));
			tf.setListGroupName(field.attributeValue("listGroupName"));
			
			tf.setIsRangeSearch("T".equalsIgnoreCase(field.attributeValue("isRangeSearch")));
			tf.setIsSensitive("T".equalsIgnoreCase(field.attributeValue("isSensitive")));
			// Without an explicit showInPrintView, a field prints when it is created in view and
			// not hidden there. create="V" with no hidden value gives true, while hidden="V" gives
			// false.
			if(field.attributeValue("showInPrintView")==null){
				tf.setShowInPrintView(tf.getCreateInView()&&!tf.getHiddenInView());
			}else{
				tf.setShowInPrintView("T".equalsIgnoreCase(field.attributeValue("showInPrintView")));	
			}
			tf.setTotalText(field.attributeValue("totalText"));
			tf.setTitleWidth(field.attributeValue("titleWidth"));
			tf.setDblClick(field.attributeValue("dblClick"));
			
			tf.setSplitColumn(field.attributeValue("splitColumn"));
			tf.setTips(field.attributeValue("tips"));
			tf.setPrefix(field.attributeValue("prefix"));
			tf.setPostfix(field.attributeValue("postfix"));
			
			// colSpan, splitIndex and splitCount are set only when present, and a non-numeric
			// value throws.
			if(field.attributeValue("splitIndex") != null){
				tf.setSplitIndex(Integer.parseInt(field.attributeValue("splitIndex")));	
			}
			if(field.attributeValue("splitCount") != null){
				tf.setSplitCount(Integer.parseInt(field.attributeValue("splitCount")));	
			}

			// A duplicate field id replaces the earlier field. Sensitive fields are also indexed
			// in a second map under the same id.
			rtTm.fields.put(tf.getId(), tf);
			if(tf.getIsSensitive()){
				rtTm.sensitiveFields.put(tf.getId(), tf);	
			}
			
			/*检测表模型是否配置存在问题*/
			if(tf.getReadOnlyInAdd() && tf.getCreateInAdd()&&!tf.getHiddenInAdd() && tf.getRequired()){
				if(tf.getAutoCode().equals("") && tf.getDefValue().equals(""))
					FMPLog.printErr("字段存在只读且必填的冲突："+rtTm.getId()+"."+tf.getId());
			}
			
		}
		// 创建从表配置链接
		if (root.elementIterator("SubTableModels").hasNext()) {
			// Only the first SubTableModels element is read. Sub-table links are keyed by their
			// id.
			Element subTableModules = (Element) root.elementIterator("SubTableModels").next();
			if (subTableModules != null) {
				for (Iterator stm = subTableModules.elementIterator("SubTableModel"); stm.hasNext();) {
					Element subNode = (Element) stm.next();
					SubTableModelLink stml = new SubTableModelLink();
					String subTableModelId = subNode.attributeValue("id");
					stml.setSubTableModelId(subTableModelId);
					stml.setUpdateListMode("T".equalsIgnoreCase(subNode.attributeValue("updateListMode")));
					stml.setModuleUrl(subNode.attributeValue("tabUrl"));
					stml.setJoinType(subNode.attributeValue("joinType"));
					stml.setSubModuleName(subNode.attributeValue("desc"));
					// showInPrintView on a sub-table defaults to true unless set to F.
					stml.setShowInPrintView(!"F".equalsIgnoreCase(subNode.attributeValue("showInPrintView")));
					stml.setReload("T".equalsIgnoreCase(subNode.attributeValue("reload")));

					String keyField = subNode.attributeValue("keyField");
					String mKeyField = subNode.attributeValue("mKeyField");
					// Key lists are split on commas and set only when both keyField and mKeyField
					// are present; keyField="a,b" gives [a, b].
					if (keyField != null && mKeyField != null) {
						stml.setKeyField(keyField.split(","));
						stml.setmKeyField(mKeyField.split(","));
					}
					rtTm.subTableModels.put(subTableModelId, stml);
				}
			}
		}
		
		//ListButtons
		//TODO:这里目前没有考虑Button里还有Button的问题
		if (root.elementIterator("ListButtons").hasNext()) {
			Element listButtons = (Element) root.elementIterator("ListButtons").next();
			if (listButtons != null) {
				// Only Button elements directly under the first ListButtons element are read.
				// Buttons are keyed by id, a duplicate id overwrites the earlier one, and opScript
				// becomes the click handler.
				for (Iterator btns = listButtons.elementIterator("Button"); btns.hasNext();) {
					Element btn = (Element) btns.next();
					TableOpperation op = new TableOpperation();
					op.setId(btn.attributeValue("id"));
					op.setDesc(btn.attributeValue("desc"));
					op.setOnClick(btn.attributeValue("opScript"));
					op.setCssClass(btn.attributeValue("cssClass"));
					rtTm.buttons.put(btn.attributeValue("id"), op);
				}
			}
		}
		
		return rtTm;
	}
	
	/**
	 * Fetches a dictionary type's map through FMPContex using this instance's session, so it works
	 * only while init keeps that session open.
	 */
	private Map<String,String> getDic(String dicType){
		return FMPContex.getDicTypeMap(dicType,sqlSession);
	}
	
	/**
	 * Prints the result of the /WEB-INF/ cut on a sample path to standard error, for a quick
	 * manual check.
	 */
	public static void main(String[] args){
		String ss = "E:/workspace/java/.metadata/.plugins/org.eclipse.wst.server.core/tmp1/wtpwebapps/FMP2.0/WEB-INF/classes/com/garratec/fmp/core/base/"; 
		ss=ss.substring(0, ss.indexOf("/WEB-INF/"));
		System.err.println(ss);
	}
}
