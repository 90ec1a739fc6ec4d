/*
 * Converts Java values to JSON text and parses JSON object text back into Java collections without
 * an external library. Writing recurses through appendValue, which picks a branch by runtime type,
 * with appendString escaping every string and map key. Reading creates one Parser per call whose
 * single cursor, pos, moves forward through parseValue and its object, array, string and number
 * helpers. jsonToDataMap accepts only one object followed by nothing but whitespace, and errors
 * report the cursor position reached.
 */
package com.garratec.fmp.utils;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON转换工具，不依赖第三方库。
 * <p>
 * 输出：null、String、Number、Boolean、Character、Date、Map、Collection及各种数组（含基本类型数组、
 * 带null元素的Float[]、Float[][]）。其它对象按String.valueOf输出为字符串。
 * 字符串中的 &lt; &gt; &amp; ' 及U+2028/U+2029以\\uXXXX输出，结果可直接嵌入页面脚本。
 * <p>
 * 解析：JSON对象转为LinkedHashMap（保持键顺序），数组转为ArrayList，
 * 整数转为Integer/Long/BigDecimal，小数转为BigDecimal，null转为Java null。
 */
public class JsonUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 把List转为JSON数组文本。
	 * @param list 数据列表，元素通常为Map
	 * @return JSON文本，list为null时返回"null"
	 */
	@SuppressWarnings("rawtypes")
	public static String dataListToJson(List list) {
		StringBuilder sb = new StringBuilder();
		appendValue(sb, list);
		return sb.toString();
	}

	/**
	 * 把Map转为JSON对象文本，键按String.valueOf输出。
	 * @param map 数据
	 * @return JSON文本，map为null时返回"null"
	 */
	@SuppressWarnings("rawtypes")
	public static String dataMapToJson(Map map) {
		StringBuilder sb = new StringBuilder();
		appendValue(sb, map);
		return sb.toString();
	}

	/**
	 * 把JSON对象文本解析为Map。
	 * @param json JSON对象文本
	 * @return 解析结果；json为null或空白时返回空Map
	 * @throws IllegalArgumentException 文本不是合法的JSON对象时
	 */
	public static Map<String, Object> jsonToDataMap(String json) {
		if (json == null || json.trim().length() == 0) {
			return new LinkedHashMap<String, Object>();
		}
		Parser p = new Parser(json);
		p.skipWhitespace();
		// The top level must be an object; text such as "[1]" is rejected.
		if (p.peek() != '{') {
			throw p.error("应为JSON对象");
		}
		Map<String, Object> rtMap = p.parseObject();
		p.skipWhitespace();
		// Trailing whitespace is allowed, but "{}x" is rejected.
		if (!p.atEnd()) {
			throw p.error("JSON对象后有多余内容");
		}
		return rtMap;
	}

	// ---------------------------------------------------------------- 输出

	@SuppressWarnings("rawtypes")
	private static void appendValue(StringBuilder sb, Object value) {
		// Branch order matters: Double and Float come before the general Number case so NaN and
		// Infinity are caught, and Map and Collection come before the reflective array case.
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			appendString(sb, (String) value);
		} else if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				sb.append("null"); //JSON不支持NaN和Infinity
			} else {
				// Double.toString may use an exponent, such as 1.0E10, which is still valid JSON.
				sb.append(value.toString());
			}
		} else if (value instanceof Number) {
			// Integer, Long and BigDecimal print through toString; BigDecimal may print as 1E+3,
			// also valid JSON.
			sb.append(value.toString());
		} else if (value instanceof Boolean) {
			sb.append(value.toString());
		} else if (value instanceof Character) {
			appendString(sb, value.toString());
		} else if (value instanceof java.util.Date) {
			// Subclasses such as java.sql.Timestamp land here too and lose milliseconds; the time
			// is written in the JVM's default time zone.
			appendString(sb, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) value));
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Object o : ((Map) value).entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				if (!first) {
					sb.append(',');
				}
				first = false;
				// Keys pass through String.valueOf, so a null key becomes "null" and two keys with
				// the same text produce duplicate JSON keys.
				appendString(sb, String.valueOf(entry.getKey()));
				sb.append(':');
				appendValue(sb, entry.getValue());
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Iterator it = ((Collection) value).iterator(); it.hasNext();) {
				if (!first) {
					sb.append(',');
				}
				first = false;
				appendValue(sb, it.next());
			}
			sb.append(']');
		} else if (value.getClass().isArray()) {
			//Object[]、Float[][]及double[]等基本类型数组
			sb.append('[');
			int len = Array.getLength(value);
			for (int i = 0; i < len; i++) {
				if (i > 0) {
					sb.append(',');
				}
				// Array.get boxes primitive elements, so int[]{1,2} gives [1,2], a NaN float
				// element gives null, and nested arrays recurse.
				appendValue(sb, Array.get(value, i));
			}
			sb.append(']');
		} else {
			// Any other object becomes its String.valueOf text in quotes.
			appendString(sb, String.valueOf(value));
		}
	}

	private static void appendString(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '<':
			case '>':
			case '&':
			case '\'':
			case '\u2028':
			case '\u2029':
				appendUnicode(sb, c);
				break;
			default:
				if (c < 0x20 || c == 0x7f) {
					appendUnicode(sb, c);
				} else {
					sb.append(c);
				}
			}
		}
		sb.append('"');
	}

	private static void appendUnicode(StringBuilder sb, char c) {
		sb.append("\\u")
			.append(HEX[(c >> 12) & 0x0f])
			.append(HEX[(c >> 8) & 0x0f])
			.append(HEX[(c >> 4) & 0x0f])
			.append(HEX[c & 0x0f]);
	}

	// ---------------------------------------------------------------- 解析

	/**
	 * 递归下降的JSON解析器。
	 */
	private static class Parser {
		private final String s;
		/**
		 * Index of the next unread character; each parse method leaves it just past what it
		 * consumed.
		 */
		private int pos = 0;

		Parser(String s) {
			this.s = s;
		}

		boolean atEnd() {
			return pos >= s.length();
		}

		char peek() {
			// Returns '\0' at the end, so a comparison against a real character fails there
			// instead of throwing.
			return atEnd() ? '\0' : s.charAt(pos);
		}

		void skipWhitespace() {
			while (!atEnd()) {
				char c = s.charAt(pos);
				//同时跳过BOM
				if (c == ' ' || c == '\t' || c == '\n' || c == '\r' || c == '\uFEFF') {
					pos++;
				} else {
					break;
				}
			}
		}

		IllegalArgumentException error(String msg) {
			return new IllegalArgumentException("JSON解析错误（位置" + pos + "）：" + msg);
		}

		void expect(char c) {
			if (peek() != c || atEnd()) {
				throw error("应为'" + c + "'");
			}
			pos++;
		}

		Object parseValue() {
			skipWhitespace();
			if (atEnd()) {
				throw error("意外的结尾");
			}
			char c = s.charAt(pos);
			if (c == '{') {
				return parseObject();
			} else if (c == '[') {
				return parseArray();
			} else if (c == '"') {
				return parseString();
			} else if (c == '-' || (c >= '0' && c <= '9')) {
				return parseNumber();
			} else if (s.startsWith("true", pos)) {
				pos += 4;
				return Boolean.TRUE;
			} else if (s.startsWith("false", pos)) {
				pos += 5;
				return Boolean.FALSE;
			} else if (s.startsWith("null", pos)) {
				pos += 4;
				return null;
			}
			throw error("无法识别的字符'" + c + "'");
		}

		Map<String, Object> parseObject() {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			expect('{');
			skipWhitespace();
			if (peek() == '}') {
				pos++;
				return map;
			}
			while (true) {
				skipWhitespace();
				if (peek() != '"') {
					throw error("应为字符串键");
				}
				String key = parseString();
				skipWhitespace();
				expect(':');
				// A repeated key keeps its first position but takes the later value.
				map.put(key, parseValue());
				skipWhitespace();
				if (peek() == ',' && !atEnd()) {
					pos++;
				} else if (peek() == '}' && !atEnd()) {
					pos++;
					return map;
				} else {
					// After a comma the loop demands a quoted key, so a trailing comma as in
					// {"a":1,} is rejected.
					throw error("应为','或'}'");
				}
			}
		}

		List<Object> parseArray() {
			List<Object> list = new ArrayList<Object>();
			expect('[');
			skipWhitespace();
			if (peek() == ']') {
				pos++;
				return list;
			}
			while (true) {
				// A trailing comma as in [1,] reaches parseValue on ']' and fails as an
				// unrecognised character.
				list.add(parseValue());
				skipWhitespace();
				if (peek() == ',' && !atEnd()) {
					pos++;
				} else if (peek() == ']' && !atEnd()) {
					pos++;
					return list;
				} else {
					throw error("应为','或']'");
				}
			}
		}

		String parseString() {
			expect('"');
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (atEnd()) {
					throw error("字符串未结束");
				}
				char c = s.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c != '\\') {
					// Unescaped characters, including raw newlines and control characters, are
					// copied as they are.
					sb.append(c);
					continue;
				}
				if (atEnd()) {
					throw error("字符串未结束");
				}
				char e = s.charAt(pos++);
				switch (e) {
				case '"':
				case '\\':
				case '/':
					sb.append(e);
					break;
				case 'b':
					sb.append('\b');
					break;
				case 'f':
					sb.append('\f');
					break;
				case 'n':
					sb.append('\n');
					break;
				case 'r':
					sb.append('\r');
					break;
				case 't':
					sb.append('\t');
					break;
				case 'u':
					if (pos + 4 > s.length()) {
						throw error("\\u转义不完整");
					}
					try {
						sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					} catch (NumberFormatException ex) {
						throw error("\\u转义不合法");
					}
					pos += 4;
					break;
				default:
					// Steps back so the reported position points at the bad escape letter.
					pos--;
					throw error("不合法的转义'\\" + e + "'");
				}
			}
		}

		boolean isDigit(char c) {
			return c >= '0' && c <= '9';
		}

		/**
		 * Grammar: optional minus, at least one digit, optional fraction with digits, optional
		 * exponent with optional sign and digits; leading zeros are accepted, so "007" gives 7,
		 * while "-" alone and "1." fail.
		 */
		Object parseNumber() {
			int start = pos;
			boolean decimal = false;
			if (peek() == '-') {
				pos++;
			}
			int digits = pos;
			while (!atEnd() && isDigit(s.charAt(pos))) {
				pos++;
			}
			if (pos == digits) {
				throw error("数字不合法");
			}
			if (!atEnd() && s.charAt(pos) == '.') {
				decimal = true;
				pos++;
				int frac = pos;
				while (!atEnd() && isDigit(s.charAt(pos))) {
					pos++;
				}
				if (pos == frac) {
					throw error("数字不合法");
				}
			}
			if (!atEnd() && (s.charAt(pos) == 'e' || s.charAt(pos) == 'E')) {
				decimal = true;
				pos++;
				if (!atEnd() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
					pos++;
				}
				int exp = pos;
				while (!atEnd() && isDigit(s.charAt(pos))) {
					pos++;
				}
				if (pos == exp) {
					throw error("数字不合法");
				}
			}
			String num = s.substring(start, pos);
			// A fraction or exponent gives BigDecimal, so "1e2" becomes 1E+2, not an integer.
			if (decimal) {
				return new BigDecimal(num);
			}
			long l;
			try {
				l = Long.parseLong(num);
			} catch (NumberFormatException ex) {
				return new BigDecimal(num); //超出long范围
			}
			// Whole numbers take the smallest fitting type: "12" gives Integer, "3000000000" gives
			// Long, and twenty nines give BigDecimal via the catch above.
			if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
				return Integer.valueOf((int) l);
			}
			return Long.valueOf(l);
		}
	}
}
