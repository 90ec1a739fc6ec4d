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
