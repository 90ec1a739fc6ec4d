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

/* ---------------------------------------------------------------- notices area: notices, warnings, calendar,
   auto-code rules, attachments, clean-up */
function setOrgSAffiche() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/system/sysAffiche/affich/SetOrgSAffiche.action?tableModelId=SAfficheOrgList&RID=" + rid;
}
function uploadAffiche() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/core/ajax/OpenUploadFile.action?tag=single&tableid=SAffiche&recordrid=" + rid;
}
function viewAfficheDetail() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/system/notice/SAfficheDetail.action?tableModelId=SAffiche&RID=" + rid;
}
function batchDownLoad() {
	var r = [], bs = document.getElementsByName("attRid");
	for (var i = 0; i < bs.length; i++) if (bs[i].checked) r.push(bs[i].value);
	if (!r.length) { alert("请选择附件"); return; }
	location.href = CTX + "/core/ajax/BatchDownLoadAttachment.action?rid=" + r.join(",");
}
/* the file of the form to UploadFile.action (multipart) */
function uploadFile(form) {
	var xhr = new XMLHttpRequest();
	xhr.open("POST", CTX + "/core/ajax/UploadFile.action", true);
	xhr.onreadystatechange = function () {
		if (xhr.readyState == 4) { $id("msg").textContent = xhr.responseText; form.fileInput.value = ""; }
	};
	xhr.send(new FormData(form));
}
function confirmFiles(form) {
	ajax(CTX + "/core/ajax/ConfirmFileState.action", {tag: form.tag.value, RID: form.recordrid.value}, function () { history.back(); });
}

function readMark(rid) {
	ajax(CTX + "/system/riskwarning/IsReadMark.action", {RID: rid}, function (text) {
		$id("msg").textContent = text == "success" ? "已标为已读。" : text;
	});
}
/* dealing (or auditing) is for the user who took it first */
function riskDeal(rid, audit) {
	ajax(CTX + "/system/riskwarning/" + (audit ? "IsAuditing" : "IsDeal") + ".action", {RID: rid}, function (text) {
		if (text == "allow") location.href = CTX + "/system/riskwarning/" + (audit ? "SResultAuditing.action?tableModelId=SResultAuditing"
				: "SRiskDeal.action?tableModelId=SRiskDeal") + "&RID=" + rid;
		else $id("msg").textContent = audit ? "该预警已由他人审核。" : "该预警已由他人处理。";
	});
}
function saveRiskDeal() {
	var form = $id("detailForm");
	if (!checkRequired(form)) return;
	ajax(CTX + "/core/frame/CommonSave.action", form, function (text) {
		$id("msg").textContent = text.indexOf("RID=") == 0 ? "保存成功。" : text;
	});
}

/* the month of WORKDATE ("yyyy-M") with its day string WORKTYPE ('0' working, '1' off; empty: weekends off) */
function drawWorkCalender() {
	var f = $id("calForm"), ym = f.WORKDATE.value.split("-"), y = +ym[0], m = +ym[1];
	var days = new Date(y, m, 0).getDate(), first = new Date(y, m - 1, 1).getDay(), types = f.WORKTYPE.value;
	if (types.length != days) {
		types = "";
		for (var d = 1; d <= days; d++) types += (first + d - 1) % 7 == 0 || (first + d - 1) % 7 == 6 ? "1" : "0";
		f.WORKTYPE.value = types;
	}
	var html = "<tr><th>日</th><th>一</th><th>二</th><th>三</th><th>四</th><th>五</th><th>六</th></tr><tr>";
	for (var i = 0; i < first; i++) html += "<td></td>";
	for (var d = 1; d <= days; d++) {
		if (d > 1 && (first + d - 1) % 7 == 0) html += "</tr><tr>";
		html += "<td id=\"day_" + d + "\" onclick=\"toggleWorkDay(" + d + ")\" style=\"cursor:pointer;background:"
			+ (types.charAt(d - 1) == "1" ? "#ccc" : "#fff") + "\">" + d + "</td>";
	}
	$id("workCalender").innerHTML = html + "</tr>";
}
function toggleWorkDay(d) {
	var f = $id("calForm"), t = f.WORKTYPE.value;
	f.WORKTYPE.value = t.substring(0, d - 1) + (t.charAt(d - 1) == "1" ? "0" : "1") + t.substring(d);
	drawWorkCalender();
}
function saveWorkCalender() {
	var f = $id("calForm");
	ajax(CTX + "/system/workcalender/SaveSWorkCalender.action", {ORGID: f.ORGID.value, WORKDATE: f.WORKDATE.value, WORKTYPE: f.WORKTYPE.value},
		function (text) { $id("msg").textContent = text; });
}

function addAllOrgAutoCode() {
	var rid = oneSelected();
	if (rid) ajax(CTX + "/system/autocode/AddAllOrgAutoCode.action", {RID: rid}, function (text) {
		alert(text == "success" ? "已复制到没有此规则的机构。" : text == "hasset" ? "所有机构都已有此规则。" : text);
		searchList();
	});
}
function intelligentMaintenance() {
	ajax(CTX + "/system/autocode/IntelligentMaintenance.action", null, function (text) {
		alert(text == "success" ? "各机构的编码规则已补齐并同步。" : text == "noData" ? "没有机构单独设置的编码规则。" : text);
		searchList();
	});
}
function isOnlyAutoCode() {
	var f = $id("detailForm");
	ajax(CTX + "/system/autocode/IsOnlyAutoCode.action", {CODETYPE: f.CODETYPE.value, ORGID: f.ORGID.value}, function (text) {
		$id("msg").textContent = text == "newExist" ? "该机构已有此编码规则。" : text == "oldExist" ? "该机构有此编码规则的已删除记录。"
			: text == "Success" ? "该机构尚无此编码规则，可以新增。" : text;
	});
}

function dbCleanUp(form) {
	if (!confirm("确定清理所选数据？")) return;
	ajax(CTX + "/system/cleanup/SdbCleanUp.action", form, function (text) { $id("msg").textContent = text; });
}
