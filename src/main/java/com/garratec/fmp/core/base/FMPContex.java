/*
 * Holds process-wide state in static fields: table models, system parameters, area names,
 * dictionary maps and one Quartz scheduler. Alongside these sit stateless helpers for messages,
 * dates, codes, URL encoding and SMS. Data comes in through the refresh and set methods, which
 * read rows via a DBSqlSession or take a prepared map, and goes out through static getters.
 * Parameters, areas and table models are replaced by building a new map and swapping the field. A
 * dictionary type, once loaded, keeps its map object and is refilled in place, and dictionaries
 * load on first request while other lookups of unloaded data return null.
 */
package com.garratec.fmp.core.base;

import com.opensymphony.xwork2.ActionContext;
import com.strutsframe.db.DBConnectionImpl;
import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.core.frame.delegate.AutoCodeDel;
import com.garratec.fmp.core.frame.delegate.OperationLogDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.mobileSms.delegate.TrigSendSmsMeeageDel;
import com.garratec.fmp.utils.SystemInfoProperty;
import com.garratec.fmp.utils.SystemMsgProperty;
import com.garratec.fmp.web.component.WebComponent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.ibatis.session.SqlSessionFactory;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 系统上下文：表模型、系统属性、系统消息、系统参数、数据字典、地区等全局数据与公共方法。
 */
public class FMPContex {

	/** 表模型索引文件 */
	public final static String TABLEMODELS_FILE = "conf/tablemodel/TableModels.xml";
	/** 系统信息属性文件 */
	public final static String SYSTEMINFO_PROPERTY_FILE = "conf/SystemInfo.properties";
	/** 系统消息属性文件 */
	public final static String SYSTEMMSG_PROPERTY_FILE = "conf/SystemMsg.properties";
	/** 菜单树模板文件 */
	public final static String TREE_TEMPLET_FILE = "conf/treemenu/treeTemplet.xml";

	public static String AppRootPath = "";
	public static String FileSeparator = File.separator;
	public static DBConnectionImpl DBConnection = null;
	public static SqlSessionFactory sqlSessionFactory = null;
	public static WebComponent webDataListFactory = null;
	public static WebComponent webFieldFactory = null;
	public static String DBType = "";
	public static int fmpLogLevel = 1;
	public static String CURRSYS_CONTEXROOT = "/fmp";
	public static String MAINORGID = "";
	/** 被锁屏的用户 */
	public static Collection<String> LockedUser = new CopyOnWriteArraySet<String>();

	/**
	 * Concurrent maps let request threads read while a refresh runs; ConcurrentHashMap rejects
	 * null keys and values, which is why the getters below guard against a null code before
	 * calling get.
	 */
	private static Map<String, TableModel> tableModels = new ConcurrentHashMap<String, TableModel>();
	private static Map<String, String> parameters = new ConcurrentHashMap<String, String>();
	private static Map<String, String> areaMap = new ConcurrentHashMap<String, String>();
	private static Map<String, Map<String, String>> dicTypes = new ConcurrentHashMap<String, Map<String, String>>();
	/**
	 * Created lazily by getScheduler and guarded by the class lock through the two synchronized
	 * methods at the end.
	 */
	private static Scheduler scheduler = null;

	// ---------------------------------------------------------------- 表模型
	public static TableModel getTableModel(String id) {
		return id == null ? null : tableModels.get(id);
	}

	public static void setTableModels(Map<String, TableModel> tms) {
		// Copies the given map into a new concurrent map and swaps it in, so later changes to tms
		// are not seen and readers never meet a half-filled map; a null map or a null value inside
		// it throws NullPointerException.
		tableModels = new ConcurrentHashMap<String, TableModel>(tms);
	}

	public static Map<String, TableModel> getTableModelItems() {
		// Returns the live map, not a copy: callers see and can make changes, but a later
		// setTableModels replaces it and leaves any held reference stale.
		return tableModels;
	}

	// ---------------------------------------------------------------- 属性与消息
	/** 系统信息属性；同名的 JVM 系统属性优先（测试与部署用它改指数据目录等设置） */
	public static String getSystemProperty(String key) {
		String v = System.getProperty(key);
		if (v != null) return v;
		// Null when the properties have not been loaded or lack the key.
		return SystemInfoProperty.systemInfo == null ? null : SystemInfoProperty.systemInfo.get(key);
	}

	public static String getSystemMsg(String msgId) {
		return SystemMsgProperty.systemMsg == null ? null : SystemMsgProperty.systemMsg.get(msgId);
	}

	public static String getSystemMsg(String msgId, String arg) {
		String msg = getSystemMsg(msgId);
		// The arg string is split on '|' into format arguments, so message "%s-%s" with arg "a|b"
		// gives "a-b"; a null arg supplies one empty string. Extra pieces are ignored by
		// String.format, while more %s than pieces throws MissingFormatArgumentException.
		return msg == null ? null : String.format(msg, arg == null ? new Object[] { "" } : (Object[]) arg.split("\\|"));
	}

	/** 流程错误码（可为"020#,#xxx"形式的多个码）对应的提示 */
	public static String getFlowErrMessage(String errCode) {
		if (errCode == null) errCode = "";
		StringBuffer sb = new StringBuffer();
		// Each piece is looked up under "FLOW" plus the code and the results are joined with no
		// separator; an undefined code is emitted as is, so "020#,#999" gives the FLOW020 text
		// followed by "999" when FLOW999 is missing. A null or empty errCode looks up plain
		// "FLOW".
		for (String code : errCode.split("#,#")) {
			String msg = getSystemMsg("FLOW" + code);
			sb.append(msg == null ? code : msg);
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- 系统参数、地区、字典
	@SuppressWarnings("unchecked")
	public static void refreshParameter(DBSqlSession sqlSession) {
		// Built off to the side and assigned at the end, so readers keep the old map until the new
		// one is complete.
		Map<String, String> m = new ConcurrentHashMap<String, String>();
		// Business parameters are read second, so on a duplicate PARAMCODE their value overrides
		// the system one.
		for (String ns : new String[] { "SSysparams", "SSysBizParams" }) {
			List<Map<String, Object>> rows = sqlSession.selectList(ns + ".getAllParameter");
			for (Map<String, Object> row : rows) {
				// Rows with a null code or value are skipped rather than stored as the text
				// "null".
				if (row.get("PARAMCODE") != null && row.get("PARAMVALUE") != null)
					m.put(String.valueOf(row.get("PARAMCODE")), String.valueOf(row.get("PARAMVALUE")));
			}
		}
		parameters = m;
	}

	public static String getSystemParameter(String code) {
		return parameters.get(code);
	}

	@SuppressWarnings("unchecked")
	public static void refreshAreaMap(DBSqlSession sqlSession) {
		Map<String, String> m = new ConcurrentHashMap<String, String>();
		List<Map<String, Object>> rows = sqlSession.selectList("SArea.getAllArea");
		for (Map<String, Object> row : rows) {
			// Unlike parameters, null columns are not filtered: String.valueOf turns them into the
			// text "null", so an area without a name maps to "null".
			m.put(String.valueOf(row.get("AREACODE")), String.valueOf(row.get("AREANAME")));
		}
		areaMap = m;
	}

	public static String getArea(String code) {
		return code == null ? null : areaMap.get(code);
	}

	/** 数据字典：DATAKEY→DATAVALUE，按排序保持插入顺序；无类型时返回空Map */
	public static Map<String, String> getDicTypeMap(String dicType, DBSqlSession sqlSession) {
		if (dicType == null || "".equals(dicType)) return new LinkedHashMap<String, String>();
		Map<String, String> m = dicTypes.get(dicType);
		if (m == null) {
			// After this, refreshDicType has stored a map for the type even when the query
			// returned no rows, so m is not null here.
			refreshDicType(dicType, sqlSession);
			m = dicTypes.get(dicType);
		}
		// The cached map itself is returned, so every holder shares it and sees later refreshes of
		// the type.
		return m;
	}

	@SuppressWarnings("unchecked")
	public static void refreshDicType(String dicType, DBSqlSession sqlSession) {
		if (dicType == null || "".equals(dicType)) return;
		// LinkedHashMap keeps the row order the query returns; a repeated DATAKEY keeps its first
		// position with the last value.
		Map<String, String> m = new LinkedHashMap<String, String>();
		List<Map<String, Object>> rows = sqlSession.selectList("SDic.getDicByDataType", dicType);
		for (Map<String, Object> row : rows) {
			m.put(String.valueOf(row.get("DATAKEY")), String.valueOf(row.get("DATAVALUE")));
		}
		// 表模型字段持有字典Map的引用，刷新时就地更新
		Map<String, String> old = dicTypes.get(dicType);
		if (old != null) {
			// Clear and refill run under the map's own monitor, so code that locks the same map
			// sees either the old or the new entries, never a mix.
			synchronized (old) {
				old.clear();
				old.putAll(m);
			}
		} else {
			dicTypes.put(dicType, m);
		}
	}

	// ---------------------------------------------------------------- 日期与编号
	public static String getCurrentTime() {
		// SimpleDateFormat is not thread-safe, so this and the other date helpers build a fresh
		// one per call instead of sharing one.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public static String getNewUUID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	public static String intToDate(int date) throws ParseException {
		// Reads the integer's digits as yyyyMMdd and rewrites them with dashes; SimpleDateFormat
		// is lenient by default, so out-of-range parts roll over instead of failing, while too few
		// digits for the pattern throw ParseException.
		Date d = new SimpleDateFormat("yyyyMMdd").parse(String.valueOf(date));
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	public static int dateToInt(String date) {
		// Keeps the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value works too, then drops
		// the dashes to form yyyyMMdd; input shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		return Integer.parseInt(date.substring(0, 10).replace("-", ""));
	}

	/** from 到 to 的天数 */
	public static int getDateDifference(String from, String to) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long diff = sdf.parse(to.substring(0, 10)).getTime() - sdf.parse(from.substring(0, 10)).getTime();
		// The millisecond gap is divided by 86,400,000 and rounded, so a 23- or 25-hour day across
		// a daylight-saving change still counts as one; the result is negative when to is earlier
		// than from.
		return (int) Math.round(diff / 86400000.0);
	}

	public static String getDateAfterTerm(String date, int term) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(sdf.parse(date.substring(0, 10)));
		// Calendar carries overflow into month and year, and a negative term moves backwards; only
		// the date part of the input is used.
		c.add(Calendar.DATE, term);
		return sdf.format(c.getTime());
	}

	public static String getAutoCode(ActionContext contex, String codeType, Map<String, Object> params) throws Exception {
		String orgId = (String) contex.getSession().get("CURR_ORGID");
		return new AutoCodeDel(contex).getAutoCode(codeType, orgId, params);
	}

	public static void writeOperationLog(String tableModelId, ActionContext contex) {
		new OperationLogDel(contex).AddLog(tableModelId);
	}

	// ---------------------------------------------------------------- 编码
	public static String fmpEncodeUrlParam(String s) {
		if (s == null) return null;
		try {
			// Every Java platform supports UTF-8, so the fallback of returning s unchanged is not
			// reached in practice; spaces come out as '+', as in form encoding.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String fmpDecodeUrlParam(String s) {
		if (s == null) return null;
		try {
			// A malformed escape such as a lone '%' makes decode throw IllegalArgumentException,
			// caught here so the raw input comes back.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** 前台encodeURI的逆操作 */
	public static String fmpDecodeURI(String s) {
		if (s == null) return null;
		try {
			// URLDecoder turns '+' into a space, but encodeURI leaves a plus sign literal, so each
			// '+' is first rewritten as %2B to decode back to '+'.
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** 与前台encodeURI相同的编码 */
	public static String fmpEecodeURI(String s) {
		if (s == null) return null;
		// URLEncoder escapes characters that encodeURI leaves alone, and the replacements restore
		// them. '+' becomes %20 before %2B turns back into '+', so "a b+c" goes a+b%2Bc, then
		// a%20b%2Bc, then a%20b+c; the reverse order would turn the real plus into %20.
		return fmpEncodeUrlParam(s).replace("+", "%20").replace("%3B", ";").replace("%2F", "/").replace("%3F", "?")
				.replace("%3A", ":").replace("%40", "@").replace("%26", "&").replace("%3D", "=").replace("%2B", "+")
				.replace("%24", "$").replace("%2C", ",").replace("%23", "#").replace("%21", "!").replace("%27", "'")
				.replace("%28", "(").replace("%29", ")").replace("%7E", "~");
	}

	// ---------------------------------------------------------------- 数值与文本
	public static boolean checkFloat(String value, String x) {
		try {
			// Trimmed first; a null value throws inside the try and yields false. parseDouble also
			// accepts forms such as "NaN", "Infinity" and "1e3".
			Double.parseDouble(value.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static double percentToFloat(String s) {
		s = s.trim();
		// One trailing '%' is dropped but the number is not divided, so "12.5%" gives 12.5; text
		// that does not parse gives 0, and a null s throws before any check.
		if (s.endsWith("%")) s = s.substring(0, s.length() - 1);
		return checkFloat(s, "") ? Double.parseDouble(s) : 0;
	}

	/** 显示长度：双字节字符计2 */
	public static int getStrLength(String s) {
		if (s == null) return 0;
		int len = 0;
		// Each char above 255 counts 2, so "ab" plus one CJK character gives 4; a character
		// outside the BMP is two surrogate chars and counts 4.
		for (char c : s.toCharArray()) len += c > 255 ? 2 : 1;
		return len;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> listToMap(List<?> rows, String keyCol, String valCol) {
		Map<String, Object> m = new HashMap<String, Object>();
		for (Iterator<?> it = rows.iterator(); it.hasNext();) {
			Map<String, Object> row = (Map<String, Object>) it.next();
			// Each row must be a Map or a ClassCastException is thrown; a null key becomes "null",
			// and a repeated key is overwritten, so the last row wins.
			m.put(String.valueOf(row.get(keyCol)), row.get(valCol));
		}
		return m;
	}

	// ---------------------------------------------------------------- 短信
	public static boolean isSMSFunctionAvailable() {
		// Only the exact value "1" enables SMS, and a JVM system property of that name takes
		// precedence through getSystemProperty.
		return "1".equals(getSystemProperty("isSendSms"));
	}

	/** 短信进入发送队列（SENDSTATE 2），由发送任务发出 */
	public static void sendSMSMsg(String mobile, String content) {
		// Uses the calling thread's ActionContext and lets any failure propagate, unlike
		// sendAndSaveSMS, which reports it as 0.
		new TrigSendSmsMeeageDel(ActionContext.getContext()).insertNewSMS(mobile, content);
	}

	public static int sendAndSaveSMS(ActionContext contex, String mobile, String content) {
		try {
			// Returns 1 once the message is queued and 0 on any exception, whose stack trace goes
			// to System.err.
			new TrigSendSmsMeeageDel(contex).insertNewSMS(mobile, content);
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	// ---------------------------------------------------------------- 定时器
	public static synchronized Scheduler getScheduler() throws SchedulerException {
		// Synchronized with setScheduler, so concurrent first calls create one scheduler; the
		// no-argument StdSchedulerFactory uses the default Quartz configuration. The scheduler is
		// not started here.
		if (scheduler == null) {
			scheduler = new StdSchedulerFactory().getScheduler();
		}
		return scheduler;
	}

	public static synchronized void setScheduler(Scheduler s) {
		// Replaces the held scheduler without shutting down the previous one; passing null makes
		// the next getScheduler build a new one.
		scheduler = s;
	}
}
