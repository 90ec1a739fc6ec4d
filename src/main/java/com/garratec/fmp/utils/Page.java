/*
 * Page of list rows with a mutable totals map; the constructor normalizes null rows, negative
 * totals and page numbers below 1, and the getters derive total, previous and next page numbers
 * from those values.
 */
package com.garratec.fmp.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表分页信息：当前页数据、页大小、记录总数、当前页号及合计行。
 * 页号从1开始；传入小于1的页号（未传分页参数时为0）按第1页处理。
 */
public class Page {
	/** 当前页的记录 */
	private List<?> rows;
	/** 每页记录数 */
	private int pageSize;
	/** 记录总数 */
	private int totalNumber;
	/** 当前页号，从1开始 */
	private int currentPage;
	/** 合计查询返回的整行（NUM及各合计字段） */
	private Map<String, Object> totalInfoMap = new HashMap<String, Object>();

	/**
	 * @param rows 当前页的记录
	 * @param pageSize 每页记录数
	 * @param totalNum 记录总数
	 * @param currentPage 当前页号，从1开始，小于1时取1
	 */
	public Page(List<?> rows, int pageSize, int totalNum, int currentPage) {
		this.rows = rows == null ? new ArrayList<Object>() : rows;
		this.pageSize = pageSize;
		this.totalNumber = totalNum < 0 ? 0 : totalNum;
		this.currentPage = currentPage < 1 ? 1 : currentPage;
	}

	public List<?> getRows() {
		return rows;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * 总页数，至少为1（没有记录时也显示为第1页，共1页）。
	 */
	public int getTotalPage() {
		// A page size of zero or less would divide by zero, so one page is reported.
		if (pageSize <= 0) {
			return 1;
		}
		// Ceiling division done in long so a totalNumber near Integer.MAX_VALUE cannot overflow:
		// 21 rows at 10 per page give (21+9)/10 = 3, and 0 rows give 0, raised to 1.
		long totalPage = ((long) totalNumber + pageSize - 1) / pageSize;
		return totalPage < 1 ? 1 : (int) totalPage;
	}

	/**
	 * 上一页页号，最小为1。
	 */
	public int getPrePageIndex() {
		return currentPage > 1 ? currentPage - 1 : 1;
	}

	/**
	 * 下一页页号，最大为总页数。
	 */
	public int getNextPageIndex() {
		int totalPage = getTotalPage();
		// Clamps at the last page, so with 3 pages page 3 stays at 3.
		return currentPage < totalPage ? currentPage + 1 : totalPage;
	}

	/**
	 * 合计行，从不为null。
	 */
	public Map<String, Object> getTotalInfoMap() {
		return totalInfoMap;
	}

	/**
	 * 设置合计行，传入null时置为空Map。
	 */
	public void setTotalInfoMap(Map<String, Object> totalInfoMap) {
		this.totalInfoMap = totalInfoMap == null ? new HashMap<String, Object>() : totalInfoMap;
	}
}
