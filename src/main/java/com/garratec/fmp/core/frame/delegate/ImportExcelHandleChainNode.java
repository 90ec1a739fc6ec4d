package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description: Excel导入时数据处理链节点类</p>
 * <p>Description: 可以设置一系列的处理节点，系统只有依次完成所有节点的任务后才会进行实际数据库的操作</p>
 */
public abstract class ImportExcelHandleChainNode {
	public static final String SUCCESS = "success";
	protected ImportExcelHandleChainNode preNode;
	protected Set<String> requiredFieldName;
	protected Map<String,String> autoCodeField;
	protected Set<String> hiddenFieldName;
	protected String sqlMapNamespace;
	protected String[] fieldNames;
	protected Map<String,String> defaultValueField;
	/**
	 * The linked node is held in preNode; its work runs before this node's work.
	 */
	public ImportExcelHandleChainNode(ImportExcelHandleChainNode preNode){
		this.preNode=preNode;
	}
	/**
	 * 获取SqlMap命名空间
	 * <p>SqlMap命名空间</p>
	 * @return SqlMap命名空间
	 */
	public final String getSqlMapNamespace() {
		return sqlMapNamespace;
	}
	/**
	 * 获取下一个节点
	 * <p>下一个节点</p>
	 * @return 下一个节点节点
	 */
	public final ImportExcelHandleChainNode getNextNode() {
		// Returns the same preNode field that the constructor and setNextNode set.
		return preNode;
	}
	/**
	 * 设置下一个节点
	 * @param nextNode 下一个节点
	 */
	public final void setNextNode(ImportExcelHandleChainNode nextNode) {
		this.preNode = nextNode;
	}
	/**
	 * 获取表格中必填字段
	 * @return 必填字段
	 */
	public final Set<String> getRequiredFieldName() {
		return requiredFieldName;
	}
	/**
	 *  获取表格中自增字段
	 * <p>自增字段</p>
	 * @return 自增字段
	 */
	public final Map<String, String> getAutoCodeFieldName() {
		return autoCodeField;
	}
	/**
	 * 获取表格中设置了不在列表中显示的字段
	 * <p>不在列表中显示字段</p>
	 * @return  不在列表中显示字段
	 */
	public final Set<String> getHiddenFieldName() {
		return hiddenFieldName;
	}
	/**
	 * 获取Excel数据文件中字段对应的名称
	 * <p>字段名数组</p>
	 * @return 字段名数组
	 */
	public final String[] getFieldNames() {
		return fieldNames;
	}
	/**
	 * 设置SqlMap命名空间
	 * <p>SqlMap命名空间 完成后会自动调用下一个节点的相同设置方法</p>
	 * @param sqlMapNamespace,命名空间,将检索该命名空间中的对应方法进行数据库操作
	 */
	public void setSqlMapNamespace(String sqlMapNamespace){
		this.sqlMapNamespace=sqlMapNamespace;
		// Passes the value along the whole linked chain, so every node ends with the same
		// namespace.
		if(preNode!=null){
			preNode.setSqlMapNamespace(sqlMapNamespace);
		}
	}
	/**
	 * 设置表格中定义的特殊字段名称
	 * @param requiredFieldName 必填字段
	 * @param autoCodeField 自增字段
	 * @param hiddenFieldName 不在列表中显示字段
	 * @param defaultValueField 有默认值的字段
	 */
	public void setSpecialFieldName(Set<String> requiredFieldName
			,Map<String,String> autoCodeField
			,Set<String> hiddenFieldName
			,Map<String,String> defaultValueField){
		// Null arguments become empty collections, so no node ever holds null here. The same
		// instances are handed down, so every node in the chain shares them.
		this.requiredFieldName=requiredFieldName==null?new HashSet<String>():requiredFieldName;
		this.autoCodeField=autoCodeField==null?new HashMap<String,String>():autoCodeField;
		this.hiddenFieldName=hiddenFieldName==null?new HashSet<String>():hiddenFieldName;
		this.defaultValueField = defaultValueField==null?new HashMap<String,String>():defaultValueField;
		if(preNode!=null){
			preNode.setSpecialFieldName(this.requiredFieldName, this.autoCodeField, this.hiddenFieldName,this.defaultValueField);
		}
	}
	/**
	 * 设置Excel数据文件中字段对应的名称
	 * @param fieldNames 字段名称数组
	 */
	public void setFieldNames(String[] fieldNames){
		// Null becomes a zero-length array. The same array instance is shared by every linked
		// node.
		this.fieldNames=fieldNames==null?(new String[0]):fieldNames;
		if(preNode!=null){
			preNode.setFieldNames(this.fieldNames);
		}
	}
	/**
	 * 启动事务，先完成下面所有的节点，最后返回到当前节点进行操作
	 * <p>启动事务</p>
	 * @param data Excel中导入的数据
	 * @param sqlSession 声明式sql会话
	 * @return 此节点的操作结果，SUCCESS为成功
	 */
	public final String startTransation(Map<String, Object> data,DBSqlSession sqlSession) {
		// Recurses to the far end first, so for A linked to B linked to C, the work runs as C,
		// then B, then A. This node's doWork runs only when the linked result equals SUCCESS;
		// otherwise that result is returned unchanged.
		if(preNode!=null){
			String rtStr=preNode.startTransation(data, sqlSession);
			return SUCCESS.equals(rtStr)?doWork(data, sqlSession):rtStr;
		}else
			return doWork(data, sqlSession);
	}
	/**
	 * 实际执行数据处理操作的方法，此方法由子类实现
	 * <p>操作方法</p>
	 * @param data Excel文件中导入的数据
	 * @param sqlSession 声明式sql会话
	 * @return 此节点的操作结果，SUCCESS为成功
	 */
	protected abstract String doWork(Map<String, Object> data,DBSqlSession sqlSession);
}
