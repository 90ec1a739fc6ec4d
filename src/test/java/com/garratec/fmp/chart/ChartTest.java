/*
 * Requests chart pages and chart data from several chart actions over the SDicStat list, and
 * checks the series, labels and colours they embed. The tests also cover an empty list, a 45-row
 * list and the print view. Most requests share the query Q, which filters the statistics to types
 * starting RPT_ and names the label and title columns; each request adds a chart type and one or
 * more value columns. The last test uses its own HttpClient with a cookie manager so that it can
 * read the redirect's status and Location header itself.
 */
package com.garratec.fmp.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

/** Charts of a table model's list (the dictionary statistics) and the free report. */
public class ChartTest {
	/** the two report dictionaries: 报表数据对象类型 with 3 entries, 报表模板类型 with 2 */
	private static final String Q = "tableModelId=SDicStat&search_hiddenfld_id_DATATYPE=RPT_&nameColumn=DATATYPEDESC&chartTitle=%E7%BB%9F%E8%AE%A1";

	@Test
	public void chartsOfTheList() throws Exception {
		Browser b = WebApp.admin();
		// Two value columns give one series per column; counts arrive as doubles, so 3 entries
		// show as 3.0.
		String column = b.get("/eChart/ShoweChart.action?" + Q + "&chartType=2dmulticolumn&valueColumn=ITEMNUM,SELNUM");
		assertTrue(column, column.contains("<title>统计</title>") && column.contains("drawChart($id(\"chart\")")
				&& column.contains("{\"name\":\"字典项数\",\"data\":[3.0,2.0]}") && column.contains("xAxis: ['报表数据对象类型','报表模板类型',"));
		// statMode=h with a line chart returns the values together with the row names as labels.
		String line = b.get("/eChart/GethChartData.action?" + Q + "&chartType=2dline&statMode=h&valueColumn=ITEMNUM");
		assertTrue(line, line.contains("[{\"name\":\"字典项数\",\"value\":[3.0,2.0],\"linewidth\":2}]")
				&& line.contains("labels: [\"报表数据对象类型\",\"报表模板类型\"]"));
		String pie = b.get("/ichart/ShowDataListChart.action?" + Q + "&chartType=2dpie&valueColumn=ITEMNUM");
		// Each row in the pie becomes a slice with its own colour; the second row's slice is
		// checked here.
		assertTrue(pie, pie.contains("{\"name\":\"报表模板类型\",\"value\":2.0,\"color\":\"#808000\"}"));
		String bar = b.get("/sChart/ShowsChart.action?" + Q + "&chartType=2dbar&valueColumn=ITEMNUM,SELNUM");
		// With two value columns the bar chart groups values by row: each row name carries both
		// values, and the value-column descriptions become the labels.
		assertTrue(bar, bar.contains("{\"name\":\"报表模板类型\",\"value\":[2.0,2.0]}") && bar.contains("labels: [\"字典项数\",\"可选项数\"]"));
		String slices = b.get("/sChart/ShowsChart.action?" + Q + "&chartType=2dpie&valueColumn=ITEMNUM,SELNUM&statMode=h&selectedRid=DIC_RPT_TYPE");
		assertTrue(slices, slices.contains("\"字典项数\":[[1.0,2.0]]") && slices.contains("\"可选项数\":[[1.0,2.0]]"));
		// The list page offers a chart button, with its quotes HTML-escaped as &#39;.
		assertTrue(b.get("/core/frame/CommonList.action?tableModelId=SDicStat").contains("showChart(&#39;2dpie&#39;"));
	}

	@Test
	public void chartsOfAnEmptyOrLongListAndPrintingTheList() throws Exception {
		Browser b = WebApp.admin();
		// NONE_ matches no dictionary type, yet every chart action must still render, with an
		// empty label list.
		String none = "tableModelId=SDicStat&search_hiddenfld_id_DATATYPE=NONE_&nameColumn=DATATYPEDESC&valueColumn=ITEMNUM&chartType=2dline";
		assertTrue(b.get("/eChart/GethChartData.action?" + none + "&statMode=h").contains("labels: []"));
		assertTrue(b.get("/eChart/ShoweChart.action?" + none + "&statMode=h").contains("labels: []"));
		assertTrue(b.get("/ichart/ShowDataListChart.action?" + none).contains("labels: []"));
		// The chart page's print view emits a print call.
		assertTrue(b.get("/eChart/ShoweChart.action?tableModelId=SDicStat&isPrintView=true").contains("window.print()"));
		// 45 rows on one page: the 45th takes the first colour again
		WebApp.exec("INSERT INTO S_DIC (RID, DATATYPE, DATATYPEDESC, RECORDSTATE) SELECT 'CLR' || X, 'CLR' || X, 'C' || X, '0' FROM SYSTEM_RANGE(10, 54)");
		try {
			// pq_maxLine=50 keeps all 45 rows on page 1, so the chart includes C54.
			String many = "/ichart/ShowDataListChart.action?tableModelId=SDicStat&search_hiddenfld_id_DATATYPE=CLR&pq_currentPage=1&pq_maxLine=50"
					+ "&nameColumn=DATATYPEDESC&valueColumn=ITEMNUM&chartType=";
			String pie = b.get(many + "2dpie"), line = b.get(many + "2dline&statMode=h");
			// C54 has no dictionary entries, so its count is 0.0.
			assertTrue(pie, pie.contains("{\"name\":\"C54\",\"value\":0.0,\"color\":\"#000080\"}"));
			// The line chart uses the same colour sequence as the pie.
			assertTrue(line, line.contains("{\"name\":\"C54\",\"color\":\"#000080\""));
		} finally {
			// Every CLR row is removed even when an assertion fails, so the other list counts stay
			// as they were.
			WebApp.exec("DELETE FROM S_DIC WHERE RID LIKE 'CLR%'");
		}
	}

	@Test
	public void freeReportGoesToTheRootInSys5() throws Exception {
		// Called only to bring the app up; the Browser it returns is not used.
		WebApp.admin();
		// WebApp's private static base URL is read by reflection so that requests can be built
		// outside Browser.
		java.lang.reflect.Field f = WebApp.class.getDeclaredField("base");
		f.setAccessible(true);
		String base = (String) f.get(null);
		// The cookie manager carries the session from the login to the later requests.
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// The login is posted as a form and its body is discarded, since only the session cookie
		// is needed.
		http.send(HttpRequest.newBuilder(URI.create(base + "/author/Login.action")).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("loginCode=admin&loginPassword=888888")).build(), HttpResponse.BodyHandlers.discarding());
		// A default HttpClient does not follow redirects, so the 302 itself comes back.
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(base + "/freeReport/webacus/WabacusRedirect.action?tableModelId=SDicStat"))
				.build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(302, r.statusCode());
		String to = r.headers().firstValue("Location").get();
		// The redirect points to the generic list of the same model under the /fmp root.
		assertTrue(to, to.endsWith("/fmp/core/frame/CommonList.action?tableModelId=SDicStat"));
		// Following Location with the same client must land on the list page of SDicStat.
		assertTrue(http.send(HttpRequest.newBuilder(URI.create(to)).build(), HttpResponse.BodyHandlers.ofString()).body().contains("字典统计"));
	}
}
