/*
 * Contract for class-based rules: excuteRule returns maps that the caller reads for ERR_TBLNAME,
 * ERR_FLDNAME and ERR_VALUE.
 */
package com.garratec.fmp.dataCheck.SCheckRule.delegate;

import java.util.List;

public interface ExecuteRuleInterface {
	public List excuteRule();

}
