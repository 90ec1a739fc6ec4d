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

/* ---------------------------------------------------------------- system administration */
/* a code field shown as a pop: the code typed in */
function pickCode(btn) {
	var disp = btn.previousElementSibling, hid = disp.previousElementSibling;
	var v = prompt("请输入编号", hid.value);
	if (v != null) hid.value = disp.value = v.trim();
}
/* saves a hand-written screen's record: the code checks of an add first ("Action:FIELD,..."), then the save */
function saveDetail(form, save, check) {
	if (!checkRequired(form)) return;
	var checks = check ? check.split(",") : [];
	var next = function () {
		if (!checks.length) return ajax(save + ".action", form, function (text) {
			$id("msg").textContent = text.indexOf("RID=") == 0 ? "保存成功" : text;
			if (parent != window && parent.document.getElementById("treeXml")) parent.reloadTree();
		});
		var c = checks.shift().split(":"), v = form[c[1]] ? form[c[1]].value : "";
		if (!v) return next();
		ajax(c[0] + ".action", toQuery(form) + "&" + toQuery({id: v}), function (text) {
			if (/exist/i.test(text)) $id("msg").textContent = "编号已存在：" + v;
			else next();
		});
	};
	next();
}

/* the org, module and role-right trees: a node is chosen by a click; its screen opens in the frame beside */
var treeNode = null;
function sideTree(onItem) {
	drawTree($id("treeXml").value, $id("tree"), function (li, item) {
		var a = li.firstChild, node = {id: item.getAttribute("id"), text: item.getAttribute("text"), item: item};
		a.href = "javascript:void(0)";
		a.onclick = function () {
			treeNode = node;
			$id("treeSel").textContent = "已选：" + node.text;
			onItem(node);
		};
	});
}
function reloadTree() { location.reload(); }
function openDetail(url) { $id("detail").src = url; }

/* org tree: ORGID for an org, DEPTID__Dept for a dept */
function isDept(node) { return /__Dept$/.test(node.id); }
function nodeOrg(node) {
	for (var it = node.item; it && it.nodeName == "item"; it = it.parentNode)
		if (!/__Dept$/.test(it.getAttribute("id"))) return it.getAttribute("id");
	return "";
}
function orgTree() {
	sideTree(function (node) {
		openDetail(isDept(node) ? "ViewSDept.action?id=" + encodeURIComponent(node.id.replace("__Dept", ""))
				: "ViewSOrg.action?id=" + encodeURIComponent(node.id));
	});
}
function orgAct(op) {
	if (!treeNode) return alert("请先选择机构或部门");
	var n = treeNode, dept = isDept(n), id = n.id.replace("__Dept", "");
	if (op == "AddSOrg" && dept) return alert("请选择机构");
	if (op == "AddSOrg") openDetail("AddSOrg.action?id=" + encodeURIComponent(id));
	else if (op == "AddSDept") openDetail("AddSDept.action?" + toQuery(dept ? {id: id, orgValue: nodeOrg(n)} : {id: id, sourceComeFrom: "org"}));
	else if (op == "Delete") {
		if (confirm("停用 " + n.text + "？")) ajax(dept ? "DeleteSDept.action" : "DeleteSOrg.action", {id: id}, function (text) {
			$id("msg").textContent = text;
		});
	} else if (op == "SetState") {
		var f = frames.detail.document.getElementById("detailForm");
		if (f && f.RID.value) ajax("SetState.action", {tableModelId: dept ? "SDept" : "SOrg", RID: f.RID.value},
				function () { $id("msg").textContent = "已启用"; openDetail(frames.detail.location.href); });
	}
}

/* module tree: MODULEID for a module, RID__opp for a button */
function isOpp(node) { return /__opp$/.test(node.id); }
function moduleTree() {
	sideTree(function (node) {
		openDetail(isOpp(node) ? CTX + "/system/module/UpdateOpperation.action?id=" + encodeURIComponent(node.id.replace("__opp", ""))
				: CTX + "/system/module/UpdateSModule.action?id=" + encodeURIComponent(node.id));
	});
}
function moduleAct(op) {
	var n = treeNode, M = CTX + "/system/module/";
	if (op == "AddSModule") return openDetail(M + "AddSModule.action?id=" + encodeURIComponent(n && !isOpp(n) ? n.id : "000"));
	if (!n) return alert("请先选择模块");
	var mid = isOpp(n) ? n.item.parentNode.getAttribute("id") : n.id;
	if (op == "AddSOpperation") openDetail(M + "AddSOpperation.action?" + toQuery({tableModelId: "SModuleOpperation", MODULEID: mid}));
	else if (op == "AddCommonOperationSave") ajax(M + "AddCommonOperationSave.action", {MODULEID: mid}, reloadTree);
	else if (isOpp(n)) {
		if (confirm("删除按钮 " + n.text + "？")) ajax(M + "DeleteSOpperation.action", {id: n.id.replace("__opp", "")}, reloadTree);
	} else ajax(M + "CheckSModuleParent.action", {id: n.id}, function (text) {
		var q = text == "subOppExist" ? "模块 " + n.text + " 有按钮，连同下级模块和按钮一并删除？" : "删除模块 " + n.text + " 及其下级模块？";
		if (confirm(q)) ajax(M + "DeleteSModule.action", {MODULEID: n.id}, reloadTree);
	});
}

/* role rights: a check box on each module (MODULEID) and button (MODULEID__OPID); a checked node checks its
   parents, an unchecked one its children */
function rightTree(roleid) {
	drawTree($id("treeXml").value, $id("tree"), function (li, item) {
		var id = item.getAttribute("id"), cb = document.createElement("input");
		cb.type = "checkbox";
		cb.value = id;
		cb.id = "right_" + id;
		cb.onclick = function () {
			if (cb.checked) for (var p = li.parentNode; p && p.id != "tree"; p = p.parentNode) {
				if (p.nodeName == "LI") p.firstChild.checked = true;
			} else {
				var bs = li.getElementsByTagName("input");
				for (var i = 0; i < bs.length; i++) bs[i].checked = false;
			}
		};
		li.insertBefore(cb, li.firstChild);
		if (id.indexOf("__") < 0) {
			var r = document.createElement("a");
			r.textContent = " [数据范围]";
			r.href = CTX + "/author/moduleDataRange/SModleDataRangeInvocate.action?" + toQuery({tableModelId: "SModleDataRange", roleId: roleid, modelId: id});
			li.insertBefore(r, li.childNodes[2] || null);
		}
	});
	ajax(CTX + "/system/roleright/GetRoleRightModules.action", {roleid: roleid}, function (text) {
		var ids = text.split(",");
		for (var i = 0; i < ids.length; i++) if ($id("right_" + ids[i])) $id("right_" + ids[i]).checked = true;
	});
	var roles = parent.document.querySelectorAll("[data-roleid]");
	for (var i = 0; i < roles.length; i++) {
		var o = document.createElement("option");
		o.value = roles[i].getAttribute("data-roleid");
		o.textContent = roles[i].textContent;
		if (o.value != roleid) $id("copyRole").appendChild(o);
	}
}
function saveRights(form) {
	var ids = [], bs = $id("tree").getElementsByTagName("input");
	for (var i = 0; i < bs.length; i++) if (bs[i].checked) ids.push(bs[i].value);
	form.moduleIds.value = ids.join(",");
	ajax(CTX + "/system/roleright/RoleRightAdd.action", form, function (text) { $id("msg").textContent = text; });
}

/* users: the list's own buttons and the assignment pickers */
function userSet(action, model) {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/system/user/" + action + ".action?" + toQuery({tableModelId: model, RID: rid});
}
function userSetDepts() { userSet("UserSetDepts", "SDept"); }
function userSetPost() { userSet("UserSetPost", "SPost"); }
function userSetRole() { userSet("UserSetRole", "SRole"); }
function resetPassword() {
	var rid = oneSelected();
	if (rid && confirm("将该用户的密码重置为888888？"))
		ajax(CTX + "/system/user/SavePassword.action", {pwdMode: "reset", USERID: $id(rid + "_USERID").textContent.trim()},
				function (text) { alert(text == "success" ? "密码已重置" : text); });
}
function pickerMove(from, to) {
	var f = $id(from), t = $id(to);
	for (var i = f.options.length - 1; i >= 0; i--) if (f.options[i].selected) t.appendChild(f.options[i]);
}
function pickerIds(form) {
	var ids = [], os = $id("hasSet").options;
	for (var i = 0; i < os.length; i++) ids.push(os[i].value);
	form.ids.value = ids.join(",");
}
function savePassword(form) {
	if (form.NEWPWD.value == "" || form.NEWPWD.value != form.NEWPWD2.value) return $id("msg").textContent = "两次输入的新密码不一致";
	ajax(CTX + "/system/user/SavePassword.action", form, function (text) {
		$id("msg").textContent = text == "success" ? "密码已修改" : text;
	});
}

/* org bank accounts: the chosen card becomes the org's default */
function setDefaultCard() {
	var rid = oneSelected();
	if (rid) ajax(CTX + "/system/orgBankAcc/SetDefaultCard.action", {RID: rid}, function () { searchList(); });
}
