/*
 * Mutable bean for one list button, holding its id, label, click script and CSS class through
 * plain setters and getters.
 */
package com.garratec.fmp.core.frame.tablemodel;

/**
 * 表模型的操作按钮，对应表模型XML中ListButtons下的Button，或按钮权限表中的一条记录。
 */
public class TableOpperation {
	/** 按钮ID */
	private String id;
	/** 按钮显示文字 */
	private String desc;
	/** 点击时执行的脚本 */
	private String onClick;
	/** 按钮样式 */
	private String cssClass;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getOnClick() {
		return onClick;
	}

	public void setOnClick(String onClick) {
		this.onClick = onClick;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	/**
	 * 复制按钮，所有字段均为字符串，直接复制即可。
	 */
	@Override
	public TableOpperation clone() {
		// Builds a new instance through the setters rather than Object.clone, so the class needs
		// no Cloneable; editing the copy leaves the original untouched.
		TableOpperation to = new TableOpperation();
		to.setId(this.id);
		to.setDesc(this.desc);
		to.setOnClick(this.onClick);
		to.setCssClass(this.cssClass);
		return to;
	}
}
