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

/* an object, or a form's fields: read-only ones too (WebFieldFactory disables them) */
function toQuery(data) {
	if (!data) return "";
	if (typeof data == "string") return data;
	if (data.elements) {
		var o = {};
		for (var i = 0; i < data.elements.length; i++) {
			var e = data.elements[i];
			if (!e.name || ((e.type == "checkbox" || e.type == "radio") && !e.checked)) continue;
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
/* a double click views the row where the screen has a view button */
function RowDBLClick(rid) {
	if ($id("viewData") && !$id("rowTemplate")) location.href = actionUrl("View") + "?" + baseQuery({RID: rid});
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
		var rid = text.substring(4);
		if (rid == "null") rid = form.RID.value; // an update answers RID=null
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

/* ---------------------------------------------------------------- notices, warnings, calendar,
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
	// the record's waiting files (tag single would take one file's own RID)
	ajax(CTX + "/core/ajax/ConfirmFileState.action", {tag: "record", RID: form.recordrid.value}, function () { history.back(); });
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

/* ---------------------------------------------------------------- workflow */
/* the text of a message page (msg.jsp) */
function msgText(html) {
	var d = new DOMParser().parseFromString(html, "text/html"), m = d.getElementById("msg");
	var e = d.querySelector(".msg.error");
	return m ? (m.textContent + (e ? " " + e.textContent : "")).trim() : html;
}
/* the value of a column of a list row, or "" */
function rowValue(rid, col) {
	var el = $id(col + "_rid_" + rid);
	return el ? el.value : "";
}
/* the record that a flow runs on: the row's BIZRID (flow instance lists) or the row itself */
function bizRid(rid) { return rowValue(rid, "BIZRID") || rid; }

function startFlow(flowTempId, tblId) {
	var rid = oneSelected();
	if (rid) ajax(CTX + "/workflow/flowEngine/StartWorkFlow.action", {flowTempId: flowTempId, RID: rid, tableModelId: tblId}, function (text) {
		alert(msgText(text));
		searchList();
	});
}
function openApprove() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/workflow/flowEngine/ViewApprove.action?RID=" + bizRid(rid);
}
function openApproveHistory() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/workflow/flowEngine/ListApprove.action?tableModelId=WfFlowApvHis&RID=" + bizRid(rid);
}
function openFlowTrace() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/workflow/flowEditor/ShowWorkFlowEditor.action?" + toQuery({opMode: "view",
			BIZRID: bizRid(rid), FLOWTEMPID: rowValue(rid, "FLOWTEMPID")});
}
function openDevolve() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/workflow/flowEngine/AddDevolveBiz.action?tableModelId=WfDevolve&BIZRID=" + bizRid(rid);
}
function openReDiscuss() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/workflow/flowEngine/ViewFlowReDiscuss.action?RID=" + bizRid(rid);
}
function copyFlowTemplet() {
	var rid = oneSelected();
	if (rid && confirm("复制选中的流程模板？")) ajax(CTX + "/workflow/flowEngine/CopyWorkFlowBiz.action", {RID: rid}, function (text) {
		alert(text);
		searchList();
	});
}
function openFlowEditor(mode) {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/workflow/flowEditor/ShowWorkFlowEditor.action?opMode=" + mode + "&FLOWTEMPID=" + rowValue(rid, "FLOWTEMPID");
}
function openSvgFlow() {
	var rid = oneSelected();
	if (rid) location.href = CTX + "/svgflowEditor/ShowWorkFlowEditor.action?FLOWTEMPID=" + rowValue(rid, "FLOWTEMPID");
}

/* the approval form: the nodes that the flow may be sent back to */
function loadBackNodes() {
	var f = $id("approveForm");
	ajax(CTX + "/core/frame/GetJsonDataList.action", {sqlId: "WfFlowApvHis.getBackNodes", FLOWINSTANCEID: f.FLOWINSTANCEID.value,
			NODEID: f.NODEID.value}, function (text) {
		var rows = JSON.parse(text || "[]"), sel = $id("toNodeId");
		for (var i = 0; i < rows.length; i++) if (rows[i].NODEID != "000") sel.add(new Option(rows[i].NODENAME, rows[i].NODEID));
	});
}
/* saves the opinion, or submits it (the flow moves) */
function submitApprove(submit) {
	var f = $id("approveForm"), o = {}, r = groupValue("APPROVERESULT");
	for (var i = 0; i < f.elements.length; i++) {
		var e = f.elements[i];
		if (e.name && e.type != "radio") o[e.name] = e.value;
	}
	o.APPROVERESULT = r;
	o.toNodeId = r == "5" ? "000" : r == "4" ? o.toNodeId : "";
	if (r == "4" && !o.toNodeId) { alert("请选择退回的环节"); return; }
	var texts = ["APPROVENOTION", "PASSCONDITION", "CHECKCONDDESC"];
	for (var j = 0; j < texts.length; j++) if (o[texts[j]] != null) o[texts[j]] = encodeURI(encodeURIComponent(o[texts[j]]));
	if (submit) o.opMode = "submit";
	ajax(CTX + "/workflow/flowEngine/" + (submit ? "Approve" : "SaveApprove") + ".action", o, function (text) {
		var m = msgText(text);
		$id("msg").textContent = m;
		if (submit && m.indexOf("提交成功") == 0) $id("btn_submitApprove").disabled = $id("btn_saveApprove").disabled = true;
	});
}
function loadDevolveUsers() {
	if ($id("ASSIGNEE")) ajax(CTX + "/core/frame/GetJsonDataList.action", {sqlId: "WfNodeApprover.getDevolveUsers"}, function (text) {
		var rows = JSON.parse(text || "[]");
		for (var i = 0; i < rows.length; i++) $id("ASSIGNEE").add(new Option(rows[i].USERNAME + "（" + rows[i].USERID + "）", rows[i].USERID));
	});
}
function saveDevolve() {
	ajax(CTX + "/workflow/flowEngine/DoDevolveBiz.action", $id("devolveForm"), function (text) {
		$id("msg").textContent = text.indexOf("RID=") == 0 ? "转办成功。" : msgText(text);
	});
}
function saveReDiscuss() {
	ajax(CTX + "/workflow/flowEngine/SaveFlowReDiscuss.action", $id("reDiscussForm"), function (text) {
		$id("msg").textContent = msgText(text);
	});
}

/* ---- flow charts: nodes {id, name, x, y, style} and lines {from, to, text, item} drawn as SVG */
var FLOW_W = 110, FLOW_H = 36, SVGNS = "http://www.w3.org/2000/svg";
function svgAdd(parent, tag, attrs, text) {
	var e = document.createElementNS(SVGNS, tag);
	for (var k in attrs) e.setAttribute(k, attrs[k]);
	if (text != null) e.textContent = text;
	parent.appendChild(e);
	return e;
}
/* the point where the line from the centre (cx, cy) towards (tx, ty) leaves a node's box */
function flowBorder(cx, cy, tx, ty) {
	var dx = tx - cx, dy = ty - cy;
	var t = Math.min(dx ? FLOW_W / 2 / Math.abs(dx) : 1e9, dy ? FLOW_H / 2 / Math.abs(dy) : 1e9, 1);
	return [cx + dx * t, cy + dy * t];
}
function drawFlowChart(svg, nodes, lines, onPick) {
	while (svg.firstChild) svg.removeChild(svg.firstChild);
	var m = svgAdd(svgAdd(svg, "defs", {}), "marker", {id: "arrow", markerWidth: 10, markerHeight: 8, refX: 9, refY: 4, orient: "auto"});
	svgAdd(m, "path", {d: "M0,0 L10,4 L0,8 z", fill: "#555"});
	var pos = {};
	for (var i = 0; i < nodes.length; i++) pos[nodes[i].id] = nodes[i];
	for (var j = 0; j < lines.length; j++) {
		var l = lines[j], a = pos[l.from], b = pos[l.to];
		if (!a || !b) continue;
		var ax = a.x + FLOW_W / 2, ay = a.y + FLOW_H / 2, bx = b.x + FLOW_W / 2, by = b.y + FLOW_H / 2;
		var p = flowBorder(ax, ay, bx, by), q = flowBorder(bx, by, ax, ay);
		var g = svgAdd(svg, "g", {"class": "flowLine", id: "line_" + l.from + "_" + l.to});
		svgAdd(g, "line", {x1: p[0], y1: p[1], x2: q[0], y2: q[1], stroke: l.selected ? "#b00" : "#555", "stroke-width": l.selected ? 3 : 1.5,
			"marker-end": "url(#arrow)"});
		if (l.text) svgAdd(g, "text", {x: (p[0] + q[0]) / 2, y: (p[1] + q[1]) / 2 - 4, "font-size": 11, fill: "#2c5d8f", "text-anchor": "middle"}, l.text);
		if (onPick) g.onclick = (function (line) { return function () { onPick(line); }; })(l);
	}
	for (var k = 0; k < nodes.length; k++) {
		var n = nodes[k], ng = svgAdd(svg, "g", {"class": "flowNode", id: "node_" + n.id, cursor: onPick ? "move" : "default"});
		var end = n.id == "000" || n.id == "999";
		svgAdd(ng, "rect", {x: n.x, y: n.y, width: FLOW_W, height: FLOW_H, rx: end ? 18 : 4,
			fill: n.style == "curr" ? "#fdd" : n.style == "passed" ? "#dfd" : end ? "#d9ffa3" : "#fff",
			stroke: n.style == "curr" ? "#b00" : "#2c5d8f", "stroke-width": n.selected ? 3 : 1.5});
		svgAdd(ng, "text", {x: n.x + FLOW_W / 2, y: n.y + FLOW_H / 2 + 4, "text-anchor": "middle", "font-size": 12}, n.name || n.id);
		if (onPick) ng.onmousedown = (function (node) { return function (ev) { onPick(node, ev); }; })(n);
	}
}
/* the SVG chart page: nodes with process_to (comma-separated targets) */
function drawProcessData(data, currNodeId) {
	if (!data) return;
	var nodes = [], lines = [], conds = {};
	for (var c = 0; c < data.lines.length; c++) conds[data.lines[c].FROMNODE + ">" + data.lines[c].TONODE] = data.lines[c].ROUTECONDITION;
	for (var i = 0; i < data.nodes.length; i++) {
		var n = data.nodes[i], tos = n.process_to ? String(n.process_to).split(",") : [];
		nodes.push({id: n.id, name: n.process_name, x: n.POSTLEFT != null ? n.POSTLEFT : 30 + i * 160, y: n.POSTTOP != null ? n.POSTTOP : 110,
			style: n.id == currNodeId ? "curr" : ""});
		for (var j = 0; j < tos.length; j++) lines.push({from: n.id, to: tos[j], text: conds[n.id + ">" + tos[j]]});
	}
	drawFlowChart($id("flowSvg"), nodes, lines, null);
}

/* ---- the flow editor: flowData holds the template's rows (upper-case keys) as SaveWorkFlowAction takes them */
var flowData, flowMode, flowTempId, flowCurr, flowStart, flowSel = null, flowDrag = null;
function flowEditorInit(data, mode, tempId, currNodeId) {
	flowData = data || {nodes: [], lines: []};
	flowMode = mode;
	flowTempId = tempId;
	flowCurr = flowStart = currNodeId;
	if (mode == "edit") { // a new template gets its start and end nodes
		var ids = flowData.nodes.map(function (n) { return n.NODEID; });
		if (ids.indexOf("000") < 0) flowData.nodes.unshift({FLOWTEMPID: tempId, NODEID: "000", NODENAME: "开始", NODETYPE: "0", RECORDSTATE: "0"});
		if (ids.indexOf("999") < 0) flowData.nodes.push({FLOWTEMPID: tempId, NODEID: "999", NODENAME: "结束", NODETYPE: "9", RECORDSTATE: "0"});
	}
	for (var i = 0; i < flowData.nodes.length; i++) {
		var n = flowData.nodes[i];
		if (n.POSTLEFT == null || n.POSTLEFT === "") n.POSTLEFT = 30 + i * 160;
		if (n.POSTTOP == null || n.POSTTOP === "") n.POSTTOP = 110;
	}
	var svg = $id("flowSvg");
	svg.onmousemove = function (ev) {
		if (!flowDrag) return;
		flowDrag.node.POSTLEFT = Math.max(0, Math.round(ev.clientX - flowDrag.dx));
		flowDrag.node.POSTTOP = Math.max(0, Math.round(ev.clientY - flowDrag.dy));
		flowRedraw();
	};
	svg.onmouseup = function () { flowDrag = null; };
	flowSelects();
	flowRedraw();
}
function flowRedraw() {
	var nodes = [], lines = [];
	for (var i = 0; i < flowData.nodes.length; i++) {
		var n = flowData.nodes[i], style = "";
		if (flowMode == "view") style = n.NODEID == flowCurr ? "curr" : n.PASSED == "1" ? "passed" : "";
		if (flowMode == "simul" && n.NODEID == flowCurr) style = "curr";
		nodes.push({id: n.NODEID, name: n.NODENAME, x: Number(n.POSTLEFT), y: Number(n.POSTTOP), style: style, selected: n === flowSel, row: n});
	}
	for (var j = 0; j < flowData.lines.length; j++) {
		var l = flowData.lines[j];
		lines.push({from: l.FROMNODE, to: l.TONODE, text: l.ROUTECONDITION, selected: l === flowSel, row: l});
	}
	drawFlowChart($id("flowSvg"), nodes, lines, flowMode == "edit" ? flowPick : null);
}
function flowPick(item, ev) {
	flowSel = item.row;
	if (ev && item.row.NODEID != null) flowDrag = {node: item.row, dx: ev.clientX - item.x, dy: ev.clientY - item.y};
	flowRedraw();
}
function flowSelects() {
	var f = $id("lineFrom"), t = $id("lineTo");
	if (!f) return;
	f.length = t.length = 0;
	for (var i = 0; i < flowData.nodes.length; i++) {
		var n = flowData.nodes[i];
		f.add(new Option(n.NODENAME || n.NODEID, n.NODEID));
		t.add(new Option(n.NODENAME || n.NODEID, n.NODEID));
	}
}
function flowNewId(prefix) { return prefix + new Date().getTime().toString(36).toUpperCase() + Math.floor(Math.random() * 1296).toString(36).toUpperCase(); }
function addFlowNode() {
	var name = prompt("节点名称");
	if (!name) return;
	flowSel = {FLOWTEMPID: flowTempId, NODEID: flowNewId("N"), NODENAME: name, NODETYPE: "1", TRANSACTDAYS: 1, PASSRATE: 1, ISLASTREJECT: "0",
		RECORDSTATE: "0", POSTLEFT: 40 + flowData.nodes.length * 20, POSTTOP: 260};
	flowData.nodes.push(flowSel);
	flowSelects();
	flowRedraw();
}
function addFlowLine() {
	var from = $id("lineFrom").value, to = $id("lineTo").value, cond = $id("lineCond").value;
	if (!from || !to || from == to) { alert("请选择不同的起止节点"); return; }
	flowSel = {FLOWTEMPID: flowTempId, LINKID: flowNewId("L"), FROMNODE: from, TONODE: to, ROUTECONDITION: cond || null, RECORDSTATE: "0"};
	flowData.lines.push(flowSel);
	flowRedraw();
}
function editFlowItem() {
	if (!flowSel) { alert("请先选择节点或连线"); return; }
	if (flowSel.NODEID != null) {
		var w = $id("propWin");
		w.style.display = "";
		w.src = CTX + "/workflow/flowEditor/ShowWorkFlowPropNodeWin.action";
	} else {
		var c = prompt("路由条件（空、true、false、otherwise 或表达式）", flowSel.ROUTECONDITION || "");
		if (c != null) { flowSel.ROUTECONDITION = c || null; flowRedraw(); }
	}
}
function deleteFlowItem() {
	if (!flowSel) return;
	if (flowSel.NODEID == "000" || flowSel.NODEID == "999") { alert("开始和结束节点不能删除"); return; }
	var keep = [];
	for (var i = 0; i < flowData.lines.length; i++) {
		var l = flowData.lines[i];
		if (l !== flowSel && l.FROMNODE != flowSel.NODEID && l.TONODE != flowSel.NODEID) keep.push(l);
	}
	flowData.lines = keep;
	var ni = flowData.nodes.indexOf(flowSel);
	if (ni >= 0) flowData.nodes.splice(ni, 1);
	flowSel = null;
	flowSelects();
	flowRedraw();
}
function saveFlow() {
	ajax(CTX + "/workflow/flowEditor/SaveWorkFlow.action", {workFlow: JSON.stringify(flowData)}, function (text) {
		$id("msg").textContent = msgText(text);
	});
}
/* the node property window (an iframe of the editor) */
function fillNodeProps() {
	var n = parent.flowSel, f = $id("nodePropForm");
	for (var i = 0; n && i < f.elements.length; i++) if (f.elements[i].name) f.elements[i].value = n[f.elements[i].name] == null ? "" : n[f.elements[i].name];
}
function saveNodeProps() {
	var n = parent.flowSel, f = $id("nodePropForm");
	for (var i = 0; n && i < f.elements.length; i++) if (f.elements[i].name) n[f.elements[i].name] = f.elements[i].value;
	parent.flowSelects();
	parent.flowRedraw();
	parent.$id("propWin").style.display = "none";
}
/* simulation: the next node from the current one for the given parameters ([{"NAME":"value"}]) */
function simulStep() {
	if (flowCurr == "999") { $id("msg").textContent = "流程已结束。"; return; }
	ajax(CTX + "/workflow/flowEditor/SimulateWorkFlowRun.action", {parmaeterStr: $id("simulParams").value, FLOWTEMPID: flowTempId,
			FROMNODE: flowCurr}, function (text) {
		if (text.indexOf("Error!") == 0 || text.indexOf("<") >= 0) { $id("msg").textContent = msgText(text); return; }
		flowCurr = text;
		$id("msg").textContent = "下一节点：" + text + (text == "999" ? "（流程结束）" : "");
		flowRedraw();
	});
}
function simulReset() {
	flowCurr = flowStart;
	$id("msg").textContent = "";
	flowRedraw();
}

/* ---------------------------------------------------------------- reports, analyses, data checks, charts */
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

/* ---------------------------------------------------------------- SMS and jobs */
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
