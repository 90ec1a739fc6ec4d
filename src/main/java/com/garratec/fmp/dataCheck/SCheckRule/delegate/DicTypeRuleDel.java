/*
 * Data-check rule that reports dictionary items whose DATATYPE matches no dictionary type. It
 * reads all types into a set, then scans all items and adds one error map per orphan item,
 * returning an empty list when none are found.
 */
package com.garratec.fmp.dataCheck.SCheckRule.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 校验规则（类方式）：字典项所属的字典类型不存在或已删除。
 * 在当前请求的数据库会话中执行，返回错误数据（ERR_TBLNAME、ERR_FLDNAME、ERR_VALUE）。
 */
public class DicTypeRuleDel extends BaseDelegate implements ExecuteRuleInterface {

	public DicTypeRuleDel() {
		super(ActionContext.getContext());
	}

	public List excuteRule() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("whereCondition", "");
		Set<Object> types = new HashSet<Object>();
		// Collecting types in a HashSet first makes each item check a single lookup instead of a
		// nested scan.
		for (Object o : sqlSession.selectList("SDic.listData", param)) {
			types.add(((Map) o).get("DATATYPE"));
		}
		List<Map<String, Object>> errors = new ArrayList<Map<String, Object>>();
		for (Object o : sqlSession.selectList("SDicMapInfo.listData", param)) {
			Map item = (Map) o;
			if (!types.contains(item.get("DATATYPE"))) {
				Map<String, Object> err = new HashMap<String, Object>();
				err.put("ERR_TBLNAME", "S_DICMAPINFO");
				err.put("ERR_FLDNAME", "DATATYPE");
				// Type and key are joined with a colon, so type SEX with key 1 gives "SEX:1".
				err.put("ERR_VALUE", item.get("DATATYPE") + ":" + item.get("DATAKEY"));
				errors.add(err);
			}
		}
		return errors;
	}
}
