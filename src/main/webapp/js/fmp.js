/* fmp.js: the functions that the pages and the HTML made by WebFieldFactory/WebDataListFactory call. */

/* POST form-encoded data (an object or a form) to url; cb gets the response text */
function ajax(url, data, cb) {
	var xhr = new XMLHttpRequest();
	xhr.open("POST", url, true);
	xhr.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
	xhr.onreadystatechange = function () {
		if (xhr.readyState == 4 && cb) cb(xhr.responseText, xhr.status);
	};
	xhr.send(toQuery(data));
}

function toQuery(data) {
	if (!data) return "";
	if (typeof data == "string") return data;
	if (data.elements) {
		var o = {};
		for (var i = 0; i < data.elements.length; i++) {
			var e = data.elements[i];
			if (!e.name || e.disabled || ((e.type == "checkbox" || e.type == "radio") && !e.checked)) continue;
			o[e.name] = o[e.name] == null ? e.value : o[e.name] + "," + e.value;
		}
		data = o;
	}
	var q = [];
	for (var k in data) if (data[k] != null) q.push(encodeURIComponent(k) + "=" + encodeURIComponent(data[k]));
	return q.join("&");
}

/* ---------------------------------------------------------------- menus */
function xmlItems(el) {
	var r = [];
	for (var i = 0; i < el.childNodes.length; i++) if (el.childNodes[i].nodeName == "item") r.push(el.childNodes[i]);
	return r;
}

function userdata(item, name) {
	for (var i = 0; i < item.childNodes.length; i++) {
		var c = item.childNodes[i];
		if (c.nodeName == "userdata" && c.getAttribute("name") == name) return c.textContent;
	}
	return "";
}

/* draws the tree XML as nested links; a leaf opens its screen in the content frame */
function drawTree(xmlText, container, onItem) {
	var doc = new DOMParser().parseFromString(xmlText, "text/xml");
	container.innerHTML = "";
	container.appendChild(treeList(doc.documentElement, onItem));
}

function treeList(el, onItem) {
	var ul = document.createElement("ul");
	var items = xmlItems(el);
	for (var i = 0; i < items.length; i++) {
		var li = document.createElement("li"), item = items[i], url = userdata(item, "URL");
		var a = document.createElement("a");
		a.textContent = item.getAttribute("text");
		a.id = "menu_" + item.getAttribute("id");
		if (url && url != "-") {
			a.href = url;
			a.target = "content";
		} else {
			a.className = "folder";
		}
		li.appendChild(a);
		if (onItem) onItem(li, item, url);
		if (xmlItems(item).length > 0) li.appendChild(treeList(item, onItem));
		ul.appendChild(li);
	}
	return ul;
}

function loadMenus(ctx) {
	ajax(ctx + "/author/customModule/GetModuleTree.action", null, function (text) {
		drawTree(text, document.getElementById("menu"), function (li, item, url) {
			if (url && url != "-") {
				var o = document.createElement("option");
				o.value = item.getAttribute("id");
				o.textContent = item.getAttribute("text");
				document.getElementById("customModuleTarget").appendChild(o);
			}
		});
	});
	loadCustomMenu(ctx);
}

function loadCustomMenu(ctx) {
	ajax(ctx + "/author/customModule/GetCustomModuleTree.action", null, function (text) {
		drawTree(text, document.getElementById("customMenu"), function (li, item) {
			var id = item.getAttribute("id"), name = item.getAttribute("text");
			var r = document.createElement("a");
			r.textContent = " [改名]";
			r.href = "javascript:void(0)";
			r.onclick = function () {
				var n = prompt("新名称", name);
				if (n) ajax(ctx + "/author/customModule/SaveSCustomModule.action",
						{opMode: "update", CUSTOMMODULEID: id, CUSTOMMODULENAME: encodeURI(n), tableModelId: "SCustomModule"},
						function () { loadCustomMenu(ctx); });
			};
			var d = document.createElement("a");
			d.textContent = " [删除]";
			d.href = "javascript:void(0)";
			d.onclick = function () {
				if (confirm("删除 " + name + "？")) ajax(ctx + "/author/customModule/DeleteSCustomModule.action", {id: id},
						function () { loadCustomMenu(ctx); });
			};
			li.appendChild(r);
			li.appendChild(d);
		});
	});
}

function saveCustomModule(form, ctx) {
	ajax(ctx + "/author/customModule/SaveSCustomModule.action",
			{opMode: "add", PARENTID: "000", CUSTOMMODULENAME: encodeURI(form.CUSTOMMODULENAME.value),
			 DESMODULEID: form.DESMODULEID.value, tableModelId: "SCustomModule"},
			function () { form.CUSTOMMODULENAME.value = ""; loadCustomMenu(ctx); });
	return false;
}

function unlockUser(form, ctx) {
	ajax(ctx + "/author/UnLockUser.action", form, function (text) {
		if (text == "success") location.href = ctx + "/main.jsp";
		else document.getElementById("msg").textContent = text;
	});
	return false;
}

/* ---------------------------------------------------------------- screens of a table model */
function $id(id) { return document.getElementById(id); }

/* the route of another action of this screen: ListSDic -> AddSDic, CommonList -> CommonAdd */
function actionUrl(op, path) {
	var m = (path || location.pathname).match(/^(.*\/)(\w+)\.action$/);
	if (/^Common/.test(m[2])) return m[1] + "Common" + op + ".action";
	return m[1] + op + m[2].replace(/^(List|Add|Update|View|Save|Delete|PrintView)/, "") + ".action";
}

/* the list parameters of the page as an object */
function listParams() {
	var o = {}, f = $id("listParams");
	if (f) for (var i = 0; i < f.elements.length; i++) o[f.elements[i].name] = f.elements[i].value;
	return o;
}

/* the parameters that a screen carries from page to page, and extra ones */
var LIST_PARAMS = ["tableModelId", "moduleId", "freezeCondition", "customCondition", "keyLimit", "freezeValue",
	"freezeParams", "popDataType", "listSqlId", "hiddenColumns", "isSubTbl", "isUpdateListMode"];
function baseQuery(extra) {
	var o = {}, f = $id("listParams") || $id("detailForm");
	for (var i = 0; f && i < LIST_PARAMS.length; i++) if (f[LIST_PARAMS[i]]) o[LIST_PARAMS[i]] = f[LIST_PARAMS[i]].value;
	for (var k in extra) o[k] = extra[k];
	return toQuery(o);
}

/* writes HTML into an element and runs the scripts in it */
function setHtml(el, html) {
	el.innerHTML = html;
	var ss = el.getElementsByTagName("script");
	for (var i = 0; i < ss.length; i++) {
		try { (0, eval)(ss[i].text); } catch (e) { if (window.console) console.log(e); }
	}
}

var listOrder = {};
function searchParams() {
	var o = listParams();
	if (window.searchFields) for (var i = 0; i < searchFields.length; i++) {
		var f = searchFields[i];
		var names = f.range ? ["$B$" + f.id, "$E$" + f.id] : [f.id];
		for (var j = 0; j < names.length; j++) {
			var el = $id("detailId_" + names[j]);
			if (el && el.value !== "") o["search_hiddenfld_id_" + names[j]] = el.value;
		}
	}
	for (var k in listOrder) o["order_" + k] = listOrder[k];
	return o;
}

function searchList(page) {
	var f = $id("listParams");
	if (page) f.pq_currentPage.value = page;
	ajax(CTX + "/core/frame/SearchDataList.action", searchParams(), function (text) {
		setHtml($id("dataList"), text);
	});
	return false;
}
function prePage(n) { searchList(n); }
function nextPage(n) { searchList(n); }
function endPage(n) { searchList(n); }
function gotoPage(total) {
	var n = parseInt($id("pq_jumpInput").value, 10);
	if (n >= 1 && n <= total) searchList(n);
}
function setMaxLine(total) {
	var n = parseInt($id("pq_maxLine").value, 10);
	if (n > 0) { $id("listParams").pq_maxLine.value = n; searchList(1); }
}
function doOrderBy(col) {
	var span = $id("orderSpan_" + col), cur = listOrder[col] || (span && span.getAttribute("order")) || "none";
	listOrder[col] = cur == "ASC" ? "DESC" : cur == "DESC" ? "none" : "ASC";
	searchList();
}
function checkboxall(cb) {
	var bs = document.getElementsByName("selectbox");
	for (var i = 0; i < bs.length; i++) bs[i].checked = cb.checked;
}
function RowClick(rid) {
	var cb = $id("cbx_" + rid);
	if (cb) cb.checked = !cb.checked;
}
function RowDBLClick(rid) {
	if (!$id("rowTemplate")) location.href = actionUrl("View") + "?" + baseQuery({RID: rid});
}
/* row striping of the data list */
function ejiaA1(id, c1, c2, c3, c4) {
	var t = $id("datalist");
	if (!t || !t.tBodies[0]) return;
	var rows = t.tBodies[0].rows;
	for (var i = 0; i < rows.length; i++) rows[i].style.backgroundColor = i % 2 ? c3 : c2;
}
function selectedRids() {
	var r = [], bs = document.getElementsByName("selectbox");
	for (var i = 0; i < bs.length; i++) if (bs[i].checked && bs[i].id.indexOf("cbx_") == 0) r.push(bs[i].id.substring(4));
	return r;
}
function oneSelected() {
	var r = selectedRids();
	if (r.length != 1) { alert("请选择一条记录"); return null; }
	return r[0];
}

/* the standard buttons */
function addData() {
	if ($id("rowTemplate")) return addListRow();
	location.href = actionUrl("Add") + "?" + baseQuery();
}
function viewData() {
	var rid = oneSelected();
	if (rid) location.href = actionUrl("View") + "?" + baseQuery({RID: rid});
}
function updateData() {
	var rid = oneSelected();
	if (rid) location.href = actionUrl("Update") + "?" + baseQuery({RID: rid});
}
function deleteData() {
	if ($id("rowTemplate")) return deleteListRows();
	var rids = selectedRids(), left = rids.length;
	if (!left) { alert("请选择要删除的记录"); return; }
	if (!confirm("确定删除选中的 " + left + " 条记录？")) return;
	for (var i = 0; i < rids.length; i++)
		ajax(actionUrl("Delete"), {RID: rids[i], tableModelId: listParams().tableModelId}, function () {
			if (--left == 0) searchList();
		});
}
function doToExcel() {
	location.href = CTX + "/core/frame/ExportExcel.action?" + toQuery(searchParams());
}
function doToTxt(sep) {
	var o = searchParams();
	o.spFlag = sep || ",";
	location.href = CTX + "/core/frame/ExportTxt.action?" + toQuery(o);
}
function importExcelNewData() {
	$id("importForm").style.display = "";
}
function commPrintDataList() {
	var o = searchParams();
	o.isPrintView = "true";
	window.open(actionUrl("List") + "?" + toQuery(o));
}

/* ---------------------------------------------------------------- one record */
function backToList() {
	location.href = actionUrl("List") + "?" + baseQuery();
}
function printView() {
	window.open(actionUrl("View") + "?" + baseQuery({RID: $id("detailForm").RID.value, isPrintView: "true"}));
}
function showTab(n) {
	for (var i = 0; $id("subTable_" + i); i++) $id("subTable_" + i).style.display = i == n ? "" : "none";
}
/* required fields are filled */
function checkRequired(form) {
	var ok = true, els = form.querySelectorAll("[fieldRequired]");
	for (var i = 0; i < els.length; i++) {
		var err = $id(els[i].getAttribute("errInfoId"));
		var empty = els[i].value === "" && !els[i].disabled;
		if (err) err.textContent = empty ? "必填" : "";
		if (empty) ok = false;
	}
	return ok;
}
/* the list-mode sub-table of this form, if any */
function listSubFrame() {
	for (var i = 0; $id("subTable_" + i); i++)
		if ($id("subTable_" + i).getAttribute("listMode") == "true") return window.frames["subTable_" + i];
	return null;
}
/* saves the form; a generic screen saves a list-mode sub-table with it in one request, a screen of its
   own saves the sub-table's rows first and then the form */
function saveForm() {
	var form = $id("detailForm"), sub = listSubFrame();
	if (!checkRequired(form)) return;
	var data = toQuery(form), unite = sub && /\/Common\w+\.action$/.test(location.pathname);
	var done = function (text) {
		if (text.indexOf("RID=") != 0) { $id("msg").innerHTML = text; return; }
		var rid = form.RID.value || text.substring(4);
		location.href = actionUrl("Update") + "?" + baseQuery({RID: rid});
	};
	if (unite) ajax(actionUrl("SaveUniteSubTable"), data + "&" + sub.listChanges(), done);
	else if (sub) sub.saveDataList(function () { ajax(actionUrl("Save"), data, done); });
	else ajax(actionUrl("Save"), data, done);
}

/* ---------------------------------------------------------------- a list edited in place */
var deletedRids = [], addedRids = [];
function addListRow() {
	var rid = "N" + new Date().getTime() + Math.floor(Math.random() * 1000);
	var tr = $id("rowTemplate").cloneNode(true);
	tr.id = "rowid_" + rid;
	tr.innerHTML = tr.innerHTML.replace(/NEWROW/g, rid);
	var body = $id("dataListBody"), none = $id("TR_NoRecord");
	if (none) none.parentNode.removeChild(none);
	body.appendChild(tr);
	addedRids.push(rid);
}
function deleteListRows() {
	var rids = selectedRids();
	for (var i = 0; i < rids.length; i++) {
		var tr = $id("rowid_" + rids[i]), a = addedRids.indexOf(rids[i]);
		if (a >= 0) addedRids.splice(a, 1); else deletedRids.push(rids[i]);
		tr.parentNode.removeChild(tr);
	}
}
/* addRids, updateRids, deleteRids and the fields of the rows */
function listChanges() {
	var upd = [], rows = $id("dataListBody").rows;
	for (var i = 0; i < rows.length; i++) {
		var rid = rows[i].id.replace("rowid_", "");
		if (rows[i].id.indexOf("rowid_") == 0 && rid != "null" && addedRids.indexOf(rid) < 0) upd.push(rid);
	}
	return toQuery({addRids: addedRids.join(","), updateRids: upd.join(","), deleteRids: deletedRids.join(",")}) + "&" + toQuery($id("listForm"));
}
function saveDataList(then) {
	ajax(actionUrl("SaveDataList"), baseQuery() + "&" + listChanges(), function (text) {
		if (then) return then(text);
		$id("msg").textContent = text;
		location.reload();
	});
}

/* ---------------------------------------------------------------- fields made by WebFieldFactory */
function setObjEvens(id, dispType) {
	var el = $id(id);
	if (el && /^date/.test(dispType) && el.type == "text" && !el.readOnly && !el.disabled) el.type = "date";
}
function setMaxLength(el, n) {
	if (el.value.length > n) el.value = el.value.substring(0, n);
}
function groupValue(name) {
	var r = [], bs = document.getElementsByName(name);
	for (var i = 0; i < bs.length; i++) if (bs[i].checked) r.push(bs[i].value);
	return r.join(",");
}
function onCheckBoxClick(cb) {
	document.getElementsByName(cb.name.substring(4))[0].value = groupValue(cb.name);
}
function onRadioClick(rb) {
	document.getElementsByName(rb.name.substring(4))[0].value = groupValue(rb.name);
}

/* ---------------------------------------------------------------- reports, analyses, data checks, charts (report area) */
/* the value of one key of the list's keyLimit ("K1:v1,K2:v2") */
function keyLimitValue(key) {
	var m = ("," + (listParams().keyLimit || "")).match(new RegExp("," + key + ":([^,]*)"));
	return m ? m[1] : "";
}
/* the files of the selected report template, as Excel or Word opens them */
function openReportTemplet() {
	var rid = oneSelected();
	if (rid) window.open(CTX + "/system/report/reportTemplet/OpenSReportTemplet.action?" + toQuery({REPORTTEMPLETID: $id("REPORTTEMPLETID_rid_" + rid).value}));
}
function uploadSubTemplet() {
	location.href = CTX + "/system/report/reportSubTemplet/AddSReportSubTemletData.action?" + baseQuery({REPORTTEMPLETID: keyLimitValue("REPORTTEMPLETID")});
}
function replaceSubTemplet() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/system/report/reportSubTemplet/UpdateSReportSubTemletData.action?" + baseQuery({RID: rid});
}
/* the report of a template filled with the selected record */
function showReport(templetId) {
	var rid = oneSelected();
	if (rid) window.open(CTX + "/report/ShowReportTempFile.action?" + toQuery({REPORTTEMPLETID: templetId, REPORTDATARID: rid}));
}
/* the rows of the selected analysis: its own table model, named by its RID */
function executeAnalyse() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/analyse/ExecuteSAnaMain.action?" + toQuery({RID: rid, tableModelId: rid});
}
function goback() { history.back(); }
function doToText() { doToTxt(); }
function executeRule() {
	var rid = oneSelected();
	if (rid) ajax(CTX + "/dataCheck/SCheckRule/ExecuteRule.action", {RID: rid, tableModelId: "SCheckRule"}, function (text) {
		alert(text);
		searchList();
	});
}
function executeAllRule() {
	ajax(CTX + "/dataCheck/SCheckRule/ExecuteAllRule.action", {tableModelId: "SCheckRule"}, function (text) { alert(text); });
}
/* a chart of the rows of the list as it is searched */
function showChart(chartType, nameColumn, valueColumn) {
	var o = searchParams();
	o.chartType = chartType;
	o.nameColumn = nameColumn;
	o.valueColumn = valueColumn;
	o.chartTitle = encodeURI(document.title);
	window.open(CTX + "/sChart/ShowsChart.action?" + toQuery(o));
}
/* links to the same chart as another type or the other way round */
function chartSwitches(el) {
	var types = [["2dpie", "饼图"], ["2dmulticolumn", "柱状图"], ["2dbar", "条形图"], ["2dline", "折线图"], ["h", "横向统计"], ["v", "纵向统计"]];
	var type = (/chartType=([^&]*)/.exec(location.search) || [0, ""])[1];
	for (var i = 0; i < types.length; i++) {
		var q = location.search.substring(1).split("&").filter(function (p) { return p && !/^(chartType|statMode)=/.test(p); });
		var t = types[i][0];
		if (t == "h" && /pie/.test(type)) continue; /* a pie across the columns needs the selectedRid of one row */
		q.push(t.length == 1 ? "statMode=" + t : "chartType=" + t);
		if (t.length == 1) q.push("chartType=" + type);
		var a = document.createElement("a");
		a.href = location.pathname + "?" + q.join("&");
		a.textContent = types[i][1];
		a.style.marginRight = "10px";
		el.appendChild(a);
	}
}
var CHART_COLORS = ["#4e79a7", "#f28e2b", "#e15759", "#76b7b2", "#59a14f", "#edc948", "#b07aa1", "#ff9da7", "#9c755f", "#bab0ac"];
function svg(tag, attrs, parent, text) {
	var e = document.createElementNS("http://www.w3.org/2000/svg", tag);
	for (var k in attrs) e.setAttribute(k, attrs[k]);
	if (text != null) e.textContent = text;
	if (parent) parent.appendChild(e);
	return e;
}
/* draws the data of a chart action as SVG: a pie (map name -> [[1, value]] or list of {name, value}), or series
   (list of {name, value[] or data[]}) against the categories xAxis or labels as lines, bars or columns */
function drawChart(el, o) {
	var d = o.data, slices = [], series = [], cats = o.xAxis || o.labels || [], max = 0, i, j;
	if (d && !(d instanceof Array)) {
		for (var k in d) if (d[k] && d[k][0] && d[k][0][1] != null) slices.push({name: k, value: d[k][0][1]});
	} else if (d) {
		for (i = 0; i < d.length; i++) {
			var v = d[i].value != null ? d[i].value : d[i].data;
			if (v instanceof Array) series.push({name: d[i].name, color: d[i].color, values: v});
			else if (v != null) slices.push({name: d[i].name, value: v, color: d[i].color});
		}
	}
	if (!slices.length && !series.length) { el.textContent = "无数据"; return; }
	var W = 760, H = 420, root = svg("svg", {width: W, height: H, viewBox: "0 0 " + W + " " + H, "class": "chart"}, el);
	var color = function (x, n) { return x.color || CHART_COLORS[n % CHART_COLORS.length]; };
	var legend = function (items) {
		for (var n = 0; n < items.length; n++) {
			svg("rect", {x: W - 150, y: 20 + n * 20, width: 12, height: 12, fill: color(items[n], n)}, root);
			svg("text", {x: W - 132, y: 31 + n * 20, "font-size": 12}, root, items[n].name);
		}
	};
	if (/pie/.test(o.type) || !series.length) {
		var total = 0, a = -Math.PI / 2, cx = 260, cy = 210, r = 170;
		for (i = 0; i < slices.length; i++) total += Math.max(0, +slices[i].value);
		for (i = 0; i < slices.length; i++) {
			var f = total ? Math.max(0, +slices[i].value) / total : 0, b = a + f * 2 * Math.PI;
			var p = f >= 1 ? "M" + (cx - r) + "," + cy + "A" + r + "," + r + " 0 1,1 " + (cx + r) + "," + cy + "A" + r + "," + r + " 0 1,1 " + (cx - r) + "," + cy
				: "M" + cx + "," + cy + "L" + (cx + r * Math.cos(a)) + "," + (cy + r * Math.sin(a)) + "A" + r + "," + r + " 0 " + (f > 0.5 ? 1 : 0) + ",1 "
				+ (cx + r * Math.cos(b)) + "," + (cy + r * Math.sin(b)) + "Z";
			svg("title", {}, svg("path", {d: p, fill: color(slices[i], i), stroke: "#fff", "class": "slice"}, root), slices[i].name + "：" + slices[i].value);
			a = b;
		}
		legend(slices);
		return;
	}
	for (i = 0; i < series.length; i++) for (j = 0; j < series[i].values.length; j++) max = Math.max(max, +series[i].values[j] || 0);
	max = Math.max(max, +o.endScale || 0) || 1;
	var L = 130, T = 20, PW = W - L - 170, PH = H - T - 60, horiz = o.type == "2dbar", n = Math.max(cats.length, 1);
	var band = (horiz ? PH : PW) / n, bw = band * 0.8 / series.length;
	for (i = 0; i <= 5; i++) { /* the value axis */
		var t = max * i / 5, pos = horiz ? L + PW * i / 5 : T + PH - PH * i / 5;
		svg("line", horiz ? {x1: pos, x2: pos, y1: T, y2: T + PH, stroke: "#ddd"} : {x1: L, x2: L + PW, y1: pos, y2: pos, stroke: "#ddd"}, root);
		svg("text", horiz ? {x: pos, y: T + PH + 16, "text-anchor": "middle", "font-size": 11} : {x: L - 6, y: pos + 4, "text-anchor": "end", "font-size": 11},
			root, Math.round(t * 100) / 100);
	}
	for (j = 0; j < cats.length; j++) /* the categories */
		svg("text", horiz ? {x: L - 6, y: T + band * (j + 0.5) + 4, "text-anchor": "end", "font-size": 12}
			: {x: L + band * (j + 0.5), y: T + PH + 32, "text-anchor": "middle", "font-size": 12}, root, cats[j]);
	for (i = 0; i < series.length; i++) {
		var s = series[i], c = color(s, i), pts = [];
		for (j = 0; j < s.values.length && j < n; j++) {
			var val = +s.values[j] || 0, len = (horiz ? PW : PH) * val / max;
			if (/line/.test(o.type)) {
				var x = L + band * (j + 0.5), y = T + PH - len;
				pts.push(x + "," + y);
				svg("title", {}, svg("circle", {cx: x, cy: y, r: 3, fill: c}, root), s.name + "：" + val);
			} else {
				var off = band * 0.1 + bw * i + band * j;
				svg("title", {}, svg("rect", horiz ? {x: L, y: T + off, width: len, height: bw, fill: c, "class": "bar"}
					: {x: L + off, y: T + PH - len, width: bw, height: len, fill: c, "class": "bar"}, root), s.name + "：" + val);
			}
		}
		if (pts.length) svg("polyline", {points: pts.join(" "), fill: "none", stroke: c, "stroke-width": 2, "class": "line"}, root);
	}
	svg("line", {x1: L, y1: T + PH, x2: L + PW, y2: T + PH, stroke: "#333"}, root);
	svg("line", {x1: L, y1: T, x2: L, y2: T + PH, stroke: "#333"}, root);
	legend(series);
}

/* ---------------------------------------------------------------- SMS and jobs (area msg) */
function openSendSms() {
	location.href = CTX + "/jsp/msg/sendSms.jsp";
}
/* fires the timed-scene (0900) templates */
function trigSmsMessage() {
	ajax(CTX + "/mobileSms/TrigSmsMessage.action", {}, function (text) {
		alert(text == "success" ? "定时短信已触发。" : text);
	});
}
/* the send page: the users with a mobile number as check boxes */
function loadSmsUsers() {
	ajax(CTX + "/core/frame/GetJsonDataList.action", {sqlId: "SMobileSms.smsUserList"}, function (text) {
		var users = JSON.parse(text), html = "";
		for (var i = 0; i < users.length; i++)
			html += '<label><input type="checkbox" name="smsUser" value="' + users[i].RID + '"> ' + users[i].USERNAME
				+ "（" + users[i].TELNUM + "）</label><br>";
		$id("smsUsers").innerHTML = html || "（没有登记手机号码的用户）";
	});
}
function sendSmsMessage(form) {
	var rids = [], bs = document.getElementsByName("smsUser");
	for (var i = 0; i < bs.length; i++) if (bs[i].checked) rids.push(bs[i].value);
	ajax(CTX + "/mobileSms/SentSmsMessage.action", {MSGTEMP: encodeURIComponent(form.MSGTEMP.value), tempParamSqlId: form.tempParamSqlId.value,
			ridStr: rids.join(","), textTelePhone: form.textTelePhone.value}, function (text) {
		$id("msg").innerHTML = text == "success" ? "短信已放入发送队列。" : text;
	});
}
function manualExecuteJob() {
	var rid = oneSelected();
	if (rid) ajax(CTX + "/system/jobInfo/ManualExecuteJob.action", {RID: rid, tableModelId: listParams().tableModelId}, function (text) {
		alert(text);
		searchList();
	});
}
function refreshJobs() {
	ajax(CTX + "/system/jobInfo/RefreshJobs.action", {}, function (text) { alert(text); });
}
