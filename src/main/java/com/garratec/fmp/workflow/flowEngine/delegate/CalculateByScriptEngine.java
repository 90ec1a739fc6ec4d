/*
 * Evaluates formula text with the JavaScript engine, after turning each placeholder made of the
 * begin flag, the upper-cased map key and the end flag (${KEY} by default) into a variable named
 * by the upper-cased key and bound to that map value. eval binds into the manager's global scope,
 * so the values stay visible to later calls on the same instance, and returns whatever the script
 * yields. calculate binds into fresh Bindings for each call and reads the script variable score as
 * a double.
 */
package com.garratec.fmp.workflow.flowEngine.delegate;

import com.garratec.fmp.log.FMPLog;

import java.util.Iterator;
import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * 计算公式类，JS引擎
 * 
 * 
 */
public class CalculateByScriptEngine {
	private ScriptEngineManager manager = null;
	private String bFlag = "${";
	private String eFlag = "}";
	
	public CalculateByScriptEngine() {
		manager = new ScriptEngineManager();
	};
	
	/**
	 * Custom flags; FlowEngineDel passes $# and #, so $#AMOUNT# is the placeholder for the key
	 * AMOUNT.
	 */
	public CalculateByScriptEngine(String beginFlag, String endFlag){
		manager = new ScriptEngineManager();
		bFlag = beginFlag;
		eFlag = endFlag;
	}
	
	/**
	 * 通用计算公式方法，不传递指标参数
	 * @param calculatingFormula 计算公式
	 * @param dataMap 数据Map
	 * @return
	 * @throws Exception
	 */
	public Object eval(String calculatingFormula, Map<String, Object> dataMap) throws Exception{
		// A null dataMap evaluates the formula exactly as given; otherwise every value must be
		// non-null because toString is called on it for logging.
		if(dataMap != null){
			Iterator<Map.Entry<String, Object>> itr = dataMap.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry<String, Object> entry = itr.next();
				String dk = entry.getKey();
				FMPLog.printLog("entry.getValue()====================" + entry.getValue());
				String dv = entry.getValue().toString();
				//首先在计算公式中确定有没有此指标
				String searchStr = bFlag + dk.toUpperCase() + eFlag;
				FMPLog.printLog(dk + "=" + dv);
				// The key is upper-cased before the search, so a placeholder written in lower case
				// is not matched and stays in the text.
				if(calculatingFormula.indexOf(searchStr)>-1){
					manager.put(dk.toUpperCase(), entry.getValue());//把数据值放入计算引擎（全局变量），在公式内部处理
					calculatingFormula = calculatingFormula.replace(searchStr, dk.toUpperCase());
				}
			}
		}
		FMPLog.printLog("最后的计算公式======>" + calculatingFormula);
		ScriptEngine engine = manager.getEngineByName("js");
		return engine.eval(calculatingFormula);
	}
	
	/**
	 * 计算由指标值及计算公式生成的得分
	 * @param calculatingFormula 计算公式
	 * @param dataMap 指标IDMap，key为指标ID，value为指标值
	 * @return Double
	 * @throws Exception
	 */
	public double calculate(String calculatingFormula, Map<String, Object> dataMap) throws Exception{
		ScriptEngine engine = manager.getEngineByName("js");// engineName可以是一个字符串，也可以是一个mimeType类型的字符串
		Bindings engineBindings = engine.createBindings();
		// The formula is expected to assign score; if it never does, the preset 0.0 comes back.
		// With {a=3} and score = ${A} * 2, ${A} becomes A bound to 3 and the result is 6.0.
		engineBindings.put("score", 0.0);//最终得分
		double score = 0.00;
		
		FMPLog.printLog("指标计算公式======>" + calculatingFormula);
		
		//把指标ID和指标值放入计算引擎内部，在公式内部处理指标
		Iterator<Map.Entry<String, Object>> itr = dataMap.entrySet().iterator();
		// Unlike eval, dataMap must be non-null here because it is iterated without a check.
		while (itr.hasNext()) {
			Map.Entry<String, Object> entry = itr.next();
			String dk = entry.getKey();
			FMPLog.printLog("entry.getValue()====================" + entry.getValue());
			String dv = entry.getValue().toString();
			//首先在计算公式中确定有没有此指标
			String searchStr = bFlag + dk.toUpperCase() + eFlag;
			FMPLog.printLog(dk + "=" + dv);
			if(calculatingFormula.indexOf(searchStr)>-1){
				engineBindings.put(dk.toUpperCase(), entry.getValue());//只有公式内部有此指标才进行替换
				calculatingFormula = calculatingFormula.replace(searchStr, dk.toUpperCase());
			}
		}
		
		FMPLog.printLog("最后的计算公式======>" + calculatingFormula);
		
		try {
			engine.eval(calculatingFormula, engineBindings);
			try{
				score = ((Number)engineBindings.get("score")).doubleValue();//最终得分
			}catch(Exception e){
				// A score assigned as text, such as '7.5', is parsed instead; a value that is
				// neither a number nor numeric text fails with a cast or parse exception, which is
				// not wrapped by the catch below.
				score = Double.valueOf((String)engineBindings.get("score"));
			}
			System.out.println("最后得分为======" + score);
		} catch (ScriptException e) {
			e.printStackTrace();
			throw new Exception(e);
		}
		return score;
	}
	
	public static void main(String[] args) {
	}
}
