/*
 * Turns TableField definitions into HTML form controls and their companion JavaScript for detail
 * forms, list rows and search forms. The lookup and request-based overloads resolve a field by
 * table model id and name, or take one directly. They take the mode from the argument or the
 * request attribute opMode (default searchCondition) and the record values from the request
 * attribute detailData. All of them end in getWebFieldSampleCodeWithoutScript, which builds the
 * control, and getWebFieldScript, which builds the script that registers it. The detail-form path
 * also wraps the control in a label table with description, required star, prefix and postfix. Ids
 * and names are built from the column name or field id plus recordRid, so a field can repeat once
 * per list row, and the script must use the same suffix as the markup.
 */
package com.garratec.fmp.web.component;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.tablemodel.TableField;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * WEB字段工厂，根据字段定义生成对应页面显示代码
 */
public class WebFieldFactory extends WebComponent  {




    /**
     * 获取字段显示代码
     *
     * @param tableModelId
     * @param fieldName
     * @param mode
     * @param request
     * @return
     */
    @Override
    public String getWebFieldCode(String tableModelId, String fieldName, String mode, HttpServletRequest request) {
        // Resolves the field through the table model held by FMPContex, whose fields map is keyed
        // by field name. A missing field yields a readable message string in place of markup, so
        // callers get text rather than an exception.
        TableField tf = FMPContex.getTableModel(tableModelId).fields.get(fieldName);
        if (tf == null) {
            return "表模型" + tableModelId + "中不存在此字段：" + fieldName;
        }
        // The mode travels to the next overload through the request attribute opMode rather than
        // as an argument. It stays set on the request for any later field rendered during the same
        // request.
        request.setAttribute("opMode", mode);
        return getWebFieldCode(tf, request);
    }

    /**
     * 获取字段显示代码(非数据列表中的一行）
     *
     * @param tf
     * @param request
     * @return
     */
    @Override
    public String getWebFieldCode(TableField tf, HttpServletRequest request) {
        String mode = null;

        // Without an opMode attribute the field is drawn as a search condition: no stored value is
        // preselected, and range-search text fields split into two boxes.
        if (request.getAttribute("opMode") == null) {
            mode = "searchCondition";
        } else {
            mode = (String) request.getAttribute("opMode");
        }
        return getWebFieldCode(tf, mode, request);
    }


    /**
     * 获取字段显示代码(非数据列表中的一行）
     *
     * @param tf
     * @param mode
     * @param request
     * @return
     */
    @Override
    public String getWebFieldCode(TableField tf, String mode, HttpServletRequest request) {
        // detailData holds the current record that TableField.getTrueValue and getTransValue read
        // from. If the attribute is absent, null is passed on unchanged to those lookups.
        Map<String, Object> detailDataMap = (Map<String, Object>) request.getAttribute("detailData");
        return getWebFieldCode(tf, mode, detailDataMap);

    }

    /**
     * 根据表模型返回字段描述控件
     *
     * @param tf
     * @param mode
     * @return
     */
    @Override
    public String getFieldDescCode(TableField tf, String mode) {
        // Builds a two-cell table with the field description on the left and the marker from
        // getRequiredCode on the right. It is called with an empty recordRid, so a required star
        // gets the id redStar_ plus the column name alone. Mode must be non-null, because
        // getRequiredCode compares it directly.
        StringBuffer rtStr = new StringBuffer();
        rtStr.append("<table class=\"table_detail_label\">");
        rtStr.append("<tr>");
        rtStr.append("<td>");
        rtStr.append("<div class=\"detail_labelText\">");
        rtStr.append(tf.getDesc());
        rtStr.append("</div>");
        rtStr.append("</td>");
        rtStr.append("<td>");
        rtStr.append(getRequiredCode("", tf, mode));
        rtStr.append("</td>");
        rtStr.append("</tr>");
        rtStr.append("</table>");
        return rtStr.toString();
    }


    /**
     * 获取字段显示代码(非数据列表中的一行）
     *
     * @param tf
     * @param mode
     * @param detailDataMap
     * @return
     */
    private String getWebFieldCode(TableField tf, String mode, Map<String, Object> detailDataMap) {

        // The control, including its script tag, is generated first with an empty table model id
        // and recordRid, so its ids carry no row suffix. The label wrapper is assembled
        // afterwards, and the result is joined as wrapper start, control, wrapper end.
        StringBuffer rtStr = new StringBuffer();
        rtStr.append(getWebFieldSampleCode("", "", tf, mode, detailDataMap));
        StringBuffer beforeHtml = new StringBuffer();
        // The outer div id is div_ plus the column name, giving each labelled field block one id
        // on the page.
        beforeHtml.append("<div id=\"div_").append(tf.getColName()).append("\">");
        beforeHtml.append("<table class=\"tbl_labelfield\">");
        beforeHtml.append("<td class=\"td_detail_label\" ");
        // A non-empty tips text becomes the label cell's tooltip and switches to a help cursor.
        // getTips must not return null, because equals is called on its result.
        if (!tf.getTips().equals("")) {
            beforeHtml.append("title=\"").append(tf.getTips()).append("\" ");
            beforeHtml.append(" style=\"cursor:help;\"");
        }
        beforeHtml.append(">");

        beforeHtml.append("<div class=\"detail_labelFormatDiv\">");
        beforeHtml.append(getFieldDescCode(tf, mode));

        beforeHtml.append("</div>");
        beforeHtml.append("</td>");
        // The prefix cell is written only when a prefix is set. The postfix cell below is always
        // written, even when empty, so the table keeps its trailing column.
        if (!tf.getPrefix().equals(""))
            beforeHtml.append("<td class=\"dt_detail_prefix\">").append(tf.getPrefix()).append("</td>");
        beforeHtml.append("<td class=\"td_detail_input\">");
        beforeHtml.append("<div class=\"div_detail_input\">");
        // afterHtml closes, in reverse order, the input div and cell opened at the end of
        // beforeHtml, then the table and the outer div.
        StringBuffer afterHtml = new StringBuffer();
        afterHtml.append("</div>");
        afterHtml.append("</td>");
        afterHtml.append("<td class=\"dt_detail_postfix\">").append(tf.getPostfix()).append("</td>");
        afterHtml.append("</table>");
        afterHtml.append("</div>");
        return beforeHtml.append(rtStr).append(afterHtml).toString();
    }

    /**
     * 获取字段显示代码(数据列表中的一行）
     *
     * @param tableModelId
     * @param fieldName
     * @param mode
     * @param request
     * @return
     */
    @Override
    public String getWebFieldSampleCode(String tableModelId, String fieldName, String mode, HttpServletRequest request) {
        // Same lookup and missing-field message as getWebFieldCode, but the result is the bare
        // control plus script, without the label table, as used for a list row.
        TableField tf = FMPContex.getTableModel(tableModelId).fields.get(fieldName);
        if (tf == null) {
            return "表模型" + tableModelId + "中不存在此字段：" + fieldName;
        }
        request.setAttribute("opMode", mode);
        return getWebFieldSampleCode(tf, request);
    }

    /**
     * 获取字段显示代码(数据列表中的一行）
     *
     * @param tf
     * @param request
     * @return
     */
    @Override
    public String getWebFieldSampleCode(TableField tf, HttpServletRequest request) {
        String mode = null;
        // Reads the record data and the mode from the request the same way as the detail path,
        // defaulting to searchCondition. It then renders with an empty table model id and
        // recordRid, so element ids have no row suffix.
        Map<String, Object> detailDataMap = (Map<String, Object>) request.getAttribute("detailData");

        if (request.getAttribute("opMode") == null) {
            mode = "searchCondition";
        } else {
            mode = (String) request.getAttribute("opMode");
        }
        return getWebFieldSampleCode("", "", tf, mode, detailDataMap);
    }

    /**
     * 获取字段显示代码(数据列表中的一行）
     *
     * @param tableModelId
     * @param recordRid
     * @param tf
     * @param mode
     * @param detailDataMap
     * @return
     */
    @Override
    public String getWebFieldSampleCode(String tableModelId, String recordRid, TableField tf, String mode,
                                        Map<String, Object> detailDataMap) {
        // The control markup is written before the script tag, so the elements the script looks up
        // by id come earlier in the document. The tag id is dataListFldScript_ plus field id plus
        // recordRid; for field id 12 in row r5 it is dataListFldScript_12r5.
        StringBuffer rtStr = new StringBuffer();
        rtStr.append(getWebFieldSampleCodeWithoutScript(tableModelId, recordRid, tf, mode, detailDataMap));
        rtStr.append("<script id=\"dataListFldScript_").append(tf.getId()).append(recordRid).append(
                "\" type=\"text/javascript\" defer=\"defer\" > ");

        rtStr.append(getWebFieldScript(tableModelId, recordRid, tf, mode, detailDataMap));

        rtStr.append("</script>");
        return rtStr.toString();

    }

    /**
     * 获取字段显示代码中的script部分(数据列表中的一行）
     *
     * @param tableModelId
     * @param recordRid
     * @param tf
     * @param mode
     * @param detailDataMap
     * @return
     */

    @Override
    public String getWebFieldScript(String tableModelId, String recordRid, TableField tf, String mode,
                                    Map<String, Object> detailDataMap) {

        StringBuffer rtStr = new StringBuffer();
        // 省市的级联
        if (tf.getWebType().equalsIgnoreCase("area")) {
            // For area fields the province select is found by column name plus recordRid plus
            // _province, matching the id written by the area branch of
            // getWebFieldSampleCodeWithoutScript. fillCity and then setArea are called on that
            // element, in that order.
            rtStr.append(" fillCity(document.getElementById(\"").append(tf.getColName()).append(recordRid).append(
                    "_province\"));");
            rtStr.append("setArea(document.getElementById(\"").append(tf.getColName()).append(recordRid).append(
                    "_province\"));");

        }
        Boolean readOnly = false;
        // From here on a null mode is treated as view, so the equalsIgnoreCase and startsWith
        // calls below do not fail on it.
        if (mode == null) {
            mode = "view";
        }
        if (mode.equalsIgnoreCase("view")) {
            readOnly = true;
        } else if (mode.equalsIgnoreCase("add")) {
            if (tf.getReadOnlyInAdd()) {
                readOnly = true;
            }
        } else if (mode.startsWith("update")) {
            if (tf.getReadOnlyInUpdate()) {
                readOnly = true;
            }
        }
        // Add, and any mode beginning with update such as updateList, always register one element.
        // Other modes register two elements for a range-search field, the $B$ and $E$ inputs.
        // Example: column amt, recordRid 3 in searchCondition with range search gives
        // detailId_$B$amt3 and detailId_$E$amt3; without range search it gives detailId_amt3. The
        // display type is passed as the second argument each time.
        if (mode.equalsIgnoreCase("add") || mode.startsWith("update") || !tf.getIsRangeSearch()) {
            rtStr.append("  setObjEvens(\"detailId_");
            rtStr.append(tf.getColName()).append(recordRid).append("\"");
            rtStr.append(",\"").append(tf.getDispType()).append("\");");
        } else {
            rtStr.append("  setObjEvens(\"detailId_$B$");
            rtStr.append(tf.getColName()).append(recordRid).append("\"");
            rtStr.append(",\"").append(tf.getDispType()).append("\");");

            rtStr.append("  setObjEvens(\"detailId_$E$");
            rtStr.append(tf.getColName()).append(recordRid).append("\"");
            rtStr.append(",\"").append(tf.getDispType()).append("\");");

        }
        return rtStr.toString();
    }


    /**
     * Entity-encodes the five characters that can end a quoted attribute value or start markup, so
     * record values can be placed inside value="..." or element text. String.valueOf turns null
     * into the text null instead of failing. Every other character is copied unchanged. Example: a
     * "b"<c> becomes a &quot;b&quot;&lt;c&gt;.
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getRequiredCode(String recordRid, TableField tf, String mode) {
        // Returns a red asterisk in a div with id redStar_ plus column name plus recordRid only
        // for required fields in add or update modes. Every other case returns a non-breaking
        // space placeholder: a null field, view, searchCondition or any other mode. add matches
        // ignoring case, but update is a case-sensitive prefix, so ADD gets the star and Update
        // does not. Mode must be non-null once tf is present.
        if (tf == null)
            return "&nbsp;";
        StringBuffer rtStr = new StringBuffer();
        if (mode.equalsIgnoreCase("view")) {
            return "&nbsp;";
        } else if (mode.equalsIgnoreCase("add") || mode.startsWith("update")) {
            if (tf.getRequired()) {
                rtStr.append("<div class=\"div_redStar\" id=\"redStar_").append(tf.getColName()).append(recordRid).append(
                        "\">");
                rtStr.append("<div><font color=\"red\">*</font></div>");
                rtStr.append("</div>");
                return rtStr.toString();
            } else {
                return "&nbsp;";
            }
        } else {
            return "&nbsp;";
        }
    }

    /**
     * 获取字段显示代码(数据列表中的一行）,不包括相应的脚本部分，脚本部分在getWebFieldScript中给出
     *
     * @param tableModelId
     * @param recordRid
     * @param tf
     * @param mode
     * @param detailDataMap
     * @return
     */
    @Override
    public String getWebFieldSampleCodeWithoutScript(String tableModelId, String recordRid, TableField tf, String mode,
                                                     Map<String, Object> detailDataMap) {
        // A null field renders as an empty string.
        if (tf == null)
            return "";
        StringBuffer rtStr = new StringBuffer();
        // 更新和隐藏
        if ((tf.getHiddenInUpdate() && mode.startsWith("update"))
                || (tf.getHiddenInView() && "view".equals(mode))
                || (tf.getHiddenInAdd() && "add".equals(mode))) {
            rtStr.append(" <input type=\"hidden\" name=\"").append(tf.getColName()).append(recordRid).append("\"");
            rtStr.append(" value=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
            rtStr.append(" id=\"detailId_").append(tf.getColName()).append(recordRid).append("\"/>");
            if (tf.getInputInList()) {
                rtStr.append("<a id=\"a_").append(tf.getColName()).append(recordRid).append("\">").append(
                        escapeHtml(tf.getTransValue(detailDataMap))).append("</a>");
            }
            return rtStr.toString();
        }

        // An empty or missing web type is set to text on the TableField object itself, so the
        // change outlasts this call, and the final else branch renders a text box.
        if (tf.getWebType() == null || tf.getWebType().equals("")) {
            tf.setWebType("text");
        }
        Boolean readOnly = false;
        Boolean viewMode = false;
        if (mode == null) {
            mode = "view";
        }
        // Only view sets viewMode. Add and update modes consult their own read-only flags.
        // searchCondition and any other mode leave the control editable.
        if (mode.equalsIgnoreCase("view")) {
            viewMode = true;
        } else if (mode.equalsIgnoreCase("add")) {
            if (tf.getReadOnlyInAdd()) {
                readOnly = true;
            }
        } else if (mode.startsWith("update")) {
            if (tf.getReadOnlyInUpdate()) {
                readOnly = true;
            }
        }
        String updateListCss = "";
        // In updateList mode, _updateList is appended to each control's CSS class, so class x
        // becomes x_updateList.
        if (mode.equalsIgnoreCase("updateList")) {
            updateListCss = "_updateList";
        }
        String formatDiv = "";
        // A non-empty titleWidth emits a self-closed div of that width just before the control.
        if (!tf.getTitleWidth().equals("")) {
            formatDiv = "<div style=\"width:" + tf.getTitleWidth() + "\"/>";

        }
        // comStr collects the attributes that identify the control for submission and client-side
        // checks. They are: name column plus recordRid, id detailId_ plus field id plus recordRid,
        // maxlength from the field length, webTypeExt, dataType, and errInfoId pointing at the
        // error span added at the end. fieldRequired is added only in add and update modes. Each
        // branch attaches comStr to at most one element; for pop, area, checkbox, radio and term
        // that element is a hidden input. The range search inputs do not use it.
        StringBuffer comStr = new StringBuffer();
        if (mode.equalsIgnoreCase("add") || mode.startsWith("update")) {
            if (tf.getRequired()) {
                comStr.append(" fieldRequired=true ");
            }
        }
        comStr.append(" name=\"").append(tf.getColName()).append(recordRid).append("\"");
        comStr.append(" id=\"detailId_").append(tf.getId()).append(recordRid).append("\"");
        comStr.append(" maxlength = ").append(tf.getLength());
        comStr.append(" webTypeExt=\"").append(tf.getWebTypeExt()).append("\"");
        comStr.append(" dataType=\"").append(tf.getDataType()).append("\"");
        comStr.append(" errInfoId=\"errInfo_").append(tf.getColName()).append(recordRid).append("\"");
        StringBuffer redStarStr = new StringBuffer();
        // In update modes the stored value is also kept in a hidden input named pre# plus column
        // plus recordRid, placed ahead of the control, so the submitted form carries both the
        // original and the edited value.
        if (mode.startsWith("update")) {
            rtStr.append("<input type=\"hidden\"");
            rtStr.append(" name=\"pre#").append(tf.getColName()).append(recordRid).append("\"");
            rtStr.append(" id=\"pre#").append(tf.getColName()).append(recordRid).append("\"");
            rtStr.append(" value=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
            rtStr.append("/>");
        }
        if (readOnly == true) {
            readOnly = true;
        }
        // View mode forces every control read-only, regardless of the per-mode flags.
        if (viewMode) {
            readOnly = true;
        }
        rtStr.append(formatDiv);
        if (tf.getWebType().equalsIgnoreCase("select")) {// 下拉列表
            // Select: it is disabled when read-only, and oldvalue keeps the stored value. Options
            // come from getDicMap in its key iteration order. Keys beginning with [OPTGROUP] open
            // an OPTGROUP labelled with their dictionary value instead of becoming options.
            rtStr.append("<select ");
            rtStr.append(" class=\"").append(tf.getCssClass()).append(updateListCss).append("\"");
            rtStr.append(" oldvalue=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
            if (readOnly) {
                rtStr.append(" disabled=true ");
            }
            rtStr.append(comStr).append(">");
            // getDicMap is called again at every use. A null dictionary leaves an empty select,
            // and the empty (none) option is added only when the dictionary has entries.
            if (tf.getDicMap(detailDataMap) != null) {
                if (!tf.getDicMap(detailDataMap).keySet().isEmpty()) {
                    rtStr.append("<option value=\"\">（无）</option>");
                }
                for (Iterator it = tf.getDicMap(detailDataMap).keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    if (key.startsWith("[OPTGROUP]")) {
                        rtStr.append("<OPTGROUP label=\"").append(tf.getDicMap(detailDataMap).get(key)).append("\">");
                        continue;
                    }
                    rtStr.append("<option value=\"").append(key).append("\"");
                    // In searchCondition no option is marked selected. In other modes, the option
                    // whose key equals the stored true value is.
                    if (!mode.equals("searchCondition")) {
                        if (key.equals(tf.getTrueValue(detailDataMap))) {
                            rtStr.append(" selected ");
                        }
                    }
                    rtStr.append(" >").append(tf.getDicMap(detailDataMap).get(key)).append("</option>");
                }
            }
            rtStr.append("</select>");
            rtStr.append(redStarStr);
        } else if (tf.getWebType().equalsIgnoreCase("textarea")) {// 多行文本
            // Textarea: read-only sets both readOnly and disabled. Both handlers call setMaxLength
            // with the field length, and onpropertychange also grows the box once its scrollHeight
            // exceeds 30. The escaped stored value is written as the body except in
            // searchCondition, where the box starts empty.
            rtStr.append("<textarea ");
            rtStr.append(" class=\"").append(tf.getCssClass()).append(updateListCss).append("\"");
            if (readOnly) {
                rtStr.append(" readOnly=true");
                rtStr.append(" disabled=true ");
            }
            rtStr.append(" onpropertychange=\"setMaxLength(this, ").append(tf.getLength()).append(
                    ");if(this.scrollHeight>30)this.style.posHeight=this.scrollHeight+5;    \""); // 用来限制长度
            rtStr.append(" oninput=\"setMaxLength(this, ").append(tf.getLength()).append(")\""); // 用来限制长度
            rtStr.append(" rows = \"2\"");
            rtStr.append(comStr).append(">");
            if (!mode.equals("searchCondition"))
                rtStr.append(escapeHtml(tf.getTrueValue(detailDataMap)));
            rtStr.append("</textarea>");
            rtStr.append(redStarStr);
        } else if (tf.getWebType().equalsIgnoreCase("div")) {// DIV
            // In searchCondition the div type renders nothing, although the error span below is
            // still appended.
            if (!mode.equals("searchCondition")) {

                rtStr.append("<div ");
                rtStr.append(" class=\"").append(tf.getCssClass()).append(updateListCss).append("\"");

                rtStr.append(comStr).append(">");
                rtStr.append(escapeHtml(tf.getTrueValue(detailDataMap)));
                rtStr.append("</div>");
                rtStr.append(redStarStr);
            }
        } else if (tf.getWebType().equalsIgnoreCase("pop")) {// 弹出选择
            // Pop: the hidden input holds the stored value and carries comStr, so it is the
            // element bearing the column name. The visible disp_ text box is always readonly and
            // shows the translated value, with the stored value in truevalue. onDblClick is
            // written from transDblClick only when a double-click expression is configured.
            rtStr.append("<input type=\"hidden\"");
            rtStr.append(" value=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
            if (!tf.getMax().equals("")) {
                rtStr.append(" max=\"").append(tf.getMax()).append("\"");
            }
            if (!tf.getMin().equals("")) {
                rtStr.append(" min=\"").append(tf.getMin()).append("\"");
            }
            rtStr.append(comStr).append(">");
            // 下面作一个text框显示
            rtStr.append("<input type=\"text\"");
            rtStr.append(" readOnly=true ");
            if (!tf.getDblClick().equals("")) {
                rtStr.append(" onDblClick=\"").append(tf.transDblClick(detailDataMap)).append("\"");
            }
            rtStr.append(" truevalue=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
            rtStr.append(" value=\"").append(escapeHtml(tf.getTransValue(detailDataMap))).append("\"");
            rtStr.append(" name=\"disp_").append(tf.getColName()).append(recordRid).append("\"");
            rtStr.append(" id=\"disp_detailId_").append(tf.getColName()).append(recordRid).append("\"");
            rtStr.append(" webTypeExt=\"").append(tf.getWebTypeExt()).append("\"");
            rtStr.append(" dataType=\"").append(tf.getDataType()).append("\"");

            // Read-only replaces the field's CSS class with d_field_readonly_text_input and
            // disables the box. Editable fields instead get a ... button whose onclick is
            // webTypeExt as given, so for pop fields webTypeExt holds the JavaScript the button
            // runs.
            if (readOnly) {
                rtStr.append(" class=\"d_field_readonly_text_input\"");
                rtStr.append(" disabled=true ");
            } else {
                rtStr.append(" class=\"").append(tf.getCssClass()).append(updateListCss).append("\"");
            }
            rtStr.append("/>");
            if (!readOnly) {
                rtStr.append("<input type=\"button\"  id=\"btn_").append(tf.getColName()).append(recordRid).append(
                        "\" class=\"popbutton\" value=\"...\" onclick=\"").append(tf.getWebTypeExt()).append("\" ");
                rtStr.append("></input>");
            }
            rtStr.append(redStarStr);
        } else if (tf.getWebType().equalsIgnoreCase("area")) {// 省市级联
            // Area: the hidden input carries comStr and the stored value, and its onchange calls
            // setArea on the province select. The province, city and county selects get ids column
            // plus recordRid plus _province, _city and _county, and share the hidden input's name.
            // Each starts with only the (none) option and calls getArea on change. Their contents
            // come from the fillCity and setArea calls that getWebFieldScript emits.
            rtStr.append("<input type=\"hidden\"");
            rtStr.append(" value=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
            if (!tf.getMax().equals("")) {
                rtStr.append(" max=\"").append(tf.getMax()).append("\"");
            }
            if (!tf.getMin().equals("")) {
                rtStr.append(" min=\"").append(tf.getMin()).append("\"");
            }
            rtStr.append(" onchange=\"setArea(document.getElementById('").append(tf.getColName()).append(
                    recordRid).append("_province'));\" ");
            rtStr.append(comStr).append("/>");

            // 省
            rtStr.append("<select id=\"").append(tf.getColName()).append(recordRid).append("_province\" ");
            rtStr.append(" onchange=\"setCity(this);getArea(this)\" ");
            rtStr.append(" name=\"").append(tf.getColName()).append(recordRid).append("\"");
            if (readOnly) {
                rtStr.append(" disabled=true ");
            }
            rtStr.append(">");
            rtStr.append("<option value=\"\" selected=\"selected\">（无）</option></select>");
            // 市
            rtStr.append("<select id=\"").append(tf.getColName()).append(recordRid).append("_city\" ");
            rtStr.append(" onchange=\"setCounty(this,this.value);getArea(this)\" ");
            rtStr.append(" name=\"").append(tf.getColName()).append(recordRid).append("\" ");
            rtStr.append(" style=\"display:;\"");
            if (readOnly) {
                rtStr.append(" disabled=true ");
            }
            rtStr.append(">");
            rtStr.append("<option value=\"\" selected=\"selected\">（无）</option></select>");
            // 县
            rtStr.append("<select id=\"").append(tf.getColName()).append(recordRid).append("_county\" ");
            rtStr.append(" name=\"").append(tf.getColName()).append(recordRid).append("\" ");
            rtStr.append(" onchange=\"getArea(this)\" ");
            rtStr.append(" style=\"display:;\" ");
            if (readOnly) {
                rtStr.append(" disabled=true ");
            }
            rtStr.append(" >");
            rtStr.append("<option value=\"\" selected=\"selected\">（无）</option></select>");

            rtStr.append(redStarStr);
        } else if (tf.getWebType().equalsIgnoreCase("hyperlink")) {// 超级链接
            // The href is the context root from FMPContex followed by transHref for this record.
            // defValue serves as both title and link text, and doClick runs only if the page
            // defines it.
            rtStr.append("<a href=\"").append(FMPContex.CURRSYS_CONTEXROOT);
            rtStr.append(tf.transHref(detailDataMap)).append("\" title=\"").append(tf.getDefValue()).append("\"");
            rtStr.append("onclick=\"if (typeof(doClick) != 'undefined')  doClick(this);\"");

            rtStr.append(comStr).append(">");
            rtStr.append(tf.getDefValue());
            rtStr.append("</a>");
            rtStr.append(redStarStr);
        } else if (tf.getWebType().equalsIgnoreCase("clicklink")) {// 超级点击链接
            // Clicklink keeps href at # and uses the transHref result as the onclick script
            // instead of a URL.
            rtStr.append("<a href=\"").append("#").append("\" title=\"").append(tf.getDefValue()).append("\"");
            rtStr.append("onclick=\"").append(tf.transHref(detailDataMap)).append("\"");
            rtStr.append(comStr).append(">");
            rtStr.append(tf.getDefValue());
            rtStr.append("</a>");
            rtStr.append(redStarStr);
        } else if (tf.getWebType().startsWith("checkbox")) {// 多选框
            // Checkbox, matched by prefix, so any web type starting with checkbox lands here. The
            // hidden input carrying comStr holds the stored comma-separated selection. The boxes
            // themselves are named cbx_ plus column plus recordRid and call onCheckBoxClick. A
            // null dictionary leaves only the hidden input.
            rtStr.append("<input type=\"hidden\"");
            rtStr.append(" value=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
            rtStr.append(comStr).append("/>");
            if (tf.getDicMap(detailDataMap) != null) {
                // 下面取多选框的样式
                int colCount = 2;//每行显示字段数量
                String webTypeExt = tf.getWebTypeExt();
                // A webTypeExt that is neither empty nor 0 is parsed as the number of boxes per
                // table row. A non-numeric value makes Integer.valueOf throw
                // NumberFormatException.
                if (!webTypeExt.equals("") && !webTypeExt.equals("0")) {
                    rtStr.append("<div class=\"div_fieldGroup\">");
                    colCount = Integer.valueOf(webTypeExt);
                    rtStr.append("<table><tr>");
                    int idx = 1;
                    for (Iterator it = tf.getDicMap(detailDataMap).keySet().iterator(); it.hasNext(); ) {
                        Object key = it.next();
                        // idx counts boxes in the current row, and a new row starts when it passes
                        // colCount. Example: colCount 3 with 7 keys gives rows of 3, 3 and 1.
                        if (idx > colCount) {
                            idx = 1;
                            rtStr.append("</tr><tr>");
                        }
                        rtStr.append("<td>");
                        rtStr.append("<span class=\"span_fieldGroup\"");
                        rtStr.append(" id=\"boxitemspan_").append(tf.getColName()).append(recordRid).append(key)
                                .append("\"");
                        rtStr.append(" >");
                        rtStr.append("<input type=\"checkbox\"");
                        rtStr.append(" name=\"cbx_").append(tf.getColName()).append(recordRid).append("\"");
                        rtStr.append(" id=\"cbx_").append(tf.getColName()).append(recordRid).append("\"");
                        rtStr.append(" value=\"").append(key).append("\"");
                        if (!mode.equals("searchCondition")) {
                            // Wrapping both sides in commas makes the test exact per item. Stored
                            // value A,C gives ,A,C, which contains ,A, and ,C, but not ,AC, so a
                            // key AC stays unchecked. In searchCondition nothing is checked.
                            if (("," + tf.getTrueValue(detailDataMap) + ",").indexOf("," + key + ",") > -1) {
                                rtStr.append(" checked ");
                            }
                        }
                        rtStr.append("onClick=\"onCheckBoxClick(this);\"");
                        if (readOnly) {
                            rtStr.append(" disabled=true ");
                        }
                        rtStr.append(" />");
                        rtStr.append(tf.getDicMap(detailDataMap).get(key));
                        if (!it.hasNext()) {
                            rtStr.append(redStarStr);
                        }
                        rtStr.append("&nbsp;");
                        rtStr.append("</span>");
                        idx++;
                    }
                    rtStr.append("</td></tr></table>");
                    rtStr.append("</div>");
                } else {
                    // Without a column count, every box goes into a single table cell as one span
                    // per item, in the dictionary's key order.
                    rtStr.append("<div class=\"div_fieldGroup\">");
                    rtStr.append("<table><tr><td >");
                    int idx = 1;
                    int maxid = 0;
                    for (Iterator it = tf.getDicMap(detailDataMap).keySet().iterator(); it.hasNext(); ) {
                        Object key = it.next();
                        maxid++;
                        rtStr.append("<span class=\"span_fieldGroup\"");
                        rtStr.append(" id=\"boxitemspan_").append(tf.getColName()).append(recordRid).append(key)
                                .append("\"");
                        rtStr.append(" >");
                        rtStr.append("<input type=\"checkbox\"");
                        rtStr.append(" name=\"cbx_").append(tf.getColName()).append(recordRid).append("\"");
                        rtStr.append(" id=\"cbx_").append(tf.getColName()).append(recordRid).append("\"");
                        rtStr.append(" value=\"").append(key).append("\"");
                        if (!mode.equals("searchCondition")) {
                            if (("," + tf.getTrueValue(detailDataMap) + ",").indexOf("," + key + ",") > -1) {
                                rtStr.append(" checked ");
                            }
                        }
                        rtStr.append("onClick=\"onCheckBoxClick(this);\"");
                        if (readOnly) {
                            rtStr.append(" disabled=true ");
                        }
                        rtStr.append(" />");
                        rtStr.append(tf.getDicMap(detailDataMap).get(key));
                        if (!it.hasNext()) {
                            rtStr.append(redStarStr);
                        }
                        rtStr.append("&nbsp;");
                        rtStr.append("</span>");
                        idx++;
                    }
                    rtStr.append("</td></tr></table>");
                    rtStr.append("</div>");
                }
            }
        } else if (tf.getWebType().startsWith("radio")) {// 单选框
            // Same structure as the checkbox branch. Here the radios are named rdo_ plus column
            // plus recordRid and call onRadioClick. A radio is checked when its key equals the
            // stored value exactly, not by list membership.
            rtStr.append("<input type=\"hidden\"");
            rtStr.append(" value=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
            rtStr.append(comStr).append("/>");
            if (tf.getDicMap(detailDataMap) != null) {
                // 下面取单选框的样式
                int colCount = 2;//每行显示字段数量
                String webTypeExt = tf.getWebTypeExt();
                if (!webTypeExt.equals("") && !webTypeExt.equals("0")) {
                    rtStr.append("<div class=\"div_fieldGroup\">");
                    colCount = Integer.valueOf(webTypeExt);
                    rtStr.append("<table><tr>");
                    int idx = 1;
                    for (Iterator it = tf.getDicMap(detailDataMap).keySet().iterator(); it.hasNext(); ) {
                        Object key = it.next();
                        if (idx > colCount) {
                            idx = 1;
                            rtStr.append("</tr><tr>");
                        }
                        rtStr.append("<td>");
                        rtStr.append("<span class=\"span_fieldGroup\"");
                        rtStr.append(" id=\"boxitemspan_").append(tf.getColName()).append(recordRid).append(key)
                                .append("\"");
                        rtStr.append(" >");
                        rtStr.append("<input type=\"radio\"");
                        rtStr.append(" name=\"rdo_").append(tf.getColName()).append(recordRid).append("\"");
                        rtStr.append(" id=\"rdo_").append(tf.getColName()).append(recordRid).append("\"");
                        rtStr.append(" value=\"").append(key).append("\"");
                        if (!mode.equals("searchCondition")) {
                            if (key.equals(tf.getTrueValue(detailDataMap))) {
                                rtStr.append(" checked ");
                            }
                        }
                        rtStr.append("onClick=\"onRadioClick(this);\"");
                        if (readOnly) {
                            rtStr.append(" disabled=true ");
                        }
                        rtStr.append(" />");
                        rtStr.append(tf.getDicMap(detailDataMap).get(key));
                        if (!it.hasNext()) {
                            rtStr.append(redStarStr);
                        }
                        rtStr.append("&nbsp;");
                        rtStr.append("</span>");
                        idx++;
                    }
                    rtStr.append("</td></tr></table>");
                    rtStr.append("</div>");
                } else {
                    rtStr.append("<div class=\"div_fieldGroup\">");
                    // The single-cell radio layout is centred and spans the full width, unlike the
                    // checkbox one.
                    rtStr.append("<table style=\"width:100%\"><tr><td style=\"text-align:center\">");
                    int idx = 1;
                    int maxid = 0;
                    for (Iterator it = tf.getDicMap(detailDataMap).keySet().iterator(); it.hasNext(); ) {
                        Object key = it.next();
                        maxid++;
                        rtStr.append("<span class=\"span_fieldGroup\"");
                        rtStr.append(" id=\"boxitemspan_").append(tf.getColName()).append(recordRid).append(key)
                                .append("\"");
                        rtStr.append(" >");
                        rtStr.append("<input type=\"radio\"");
                        rtStr.append(" name=\"rdo_").append(tf.getColName()).append(recordRid).append("\"");
                        rtStr.append(" id=\"rdo_").append(tf.getColName()).append(recordRid).append("\"");
                        rtStr.append(" value=\"").append(key).append("\"");
                        if (!mode.equals("searchCondition")) {
                            if (key.equals(tf.getTrueValue(detailDataMap))) {
                                rtStr.append(" checked ");
                            }
                        }
                        rtStr.append("onClick=\"onRadioClick(this);\"");
                        if (readOnly) {
                            rtStr.append(" disabled=true ");
                        }
                        rtStr.append(" />");
                        rtStr.append(tf.getDicMap(detailDataMap).get(key));
                        if (!it.hasNext()) {
                            rtStr.append(redStarStr);
                        }
                        rtStr.append("&nbsp;");
                        rtStr.append("</span>");
                        idx++;
                    }


                    rtStr.append("</td></tr></table>");
                    rtStr.append("</div>");
                }
            }
        } else if (tf.getWebType().startsWith("term")) {// 期限型
            // Read-only term fields get the hidden value input plus a disabled display box with
            // the translated value. They return immediately, so no error span is appended.
            if (readOnly) {
                // 增加一个隐藏的字段接收用户返回的数据
                rtStr.append("<input type=\"hidden\"");
                rtStr.append(" value=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
                if (!tf.getMax().equals("")) {
                    rtStr.append(" max=\"").append(tf.getMax()).append("\"");
                }
                if (!tf.getMin().equals("")) {
                    rtStr.append(" min=\"").append(tf.getMin()).append("\"");
                }
                rtStr.append(comStr).append(">");

                // 再增加一个文本框用于显示期限
                rtStr.append("<input ");
                rtStr.append(" class=\"d_field_term_input\"");
                rtStr.append(" rows = \"1\"");
                rtStr.append(" readOnly=true");
                rtStr.append(" disabled=true ");
                rtStr.append(" name=\"disp_").append(tf.getColName()).append(recordRid).append("\"");
                if (!tf.getDblClick().equals("")) {
                    rtStr.append(" onDblClick=\"").append(tf.transDblClick(detailDataMap)).append("\"");
                }
                rtStr.append(" truevalue=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
                rtStr.append(" value=\"").append(escapeHtml(tf.getTransValue(detailDataMap))).append("\"");
                rtStr.append(" id=\"disp_detailId_").append(tf.getColName()).append(recordRid).append("\">");
                return rtStr.toString();
            } else {
                // 先把传入的值进行转换
                int intTerm = 0;
                // A stored value that is null or not an integer makes parseInt throw, and the
                // catch leaves intTerm at 0, shown as 0 days.
                try {
                    intTerm = Integer.parseInt(tf.getTrueValue(detailDataMap));
                } catch (Exception e) {
                }
                // 值大于等于1000时按月显示（值除以1000），否则按天显示
                // 再增加一个隐藏的字段接收用户返回的数据
                rtStr.append("<input type=\"hidden\"");
                rtStr.append(" value=\"").append(escapeHtml(tf.getTrueValue(detailDataMap))).append("\"");
                rtStr.append(comStr).append(">");

                rtStr.append("<input type=\"text\"");
                rtStr.append(" name=\"disp_").append(tf.getColName()).append(recordRid).append("\"");
                // Values of 1000 or more are shown as months, using value / 1000 with integer
                // division; smaller values are shown as days. So 3000 shows 3, 1500 shows 1, and
                // 45 shows 45. The display box is limited to 3 characters by setMaxLength.
                if (intTerm >= 1000) {
                    rtStr.append(" value=\"").append(intTerm / 1000).append("\"");
                } else {
                    rtStr.append(" value=\"").append(intTerm).append("\"");
                }
                rtStr.append(" id=\"disp_detailId_").append(tf.getColName()).append(recordRid).append("\"");
                rtStr.append(" class=\"d_field_term_input\"");
                rtStr.append(" style= \"text-align:right\" ");
                rtStr.append(" onpropertychange=\"setMaxLength(this, 3)\"");
                rtStr.append(" oninput=\"setMaxLength(this, 3)\"");
                rtStr.append("/>");

                // 用于选择月还是天的下拉框
                rtStr.append("           <select ");
                rtStr.append("             id=\"termselect_").append(tf.getColName()).append(recordRid).append("\"");
                rtStr.append("             class=\"d_field_term_select\"");
                rtStr.append(">");
                // The termselect_ select uses option 1 for months and 2 for days, preselected by
                // the same 1000 threshold as the number box.
                if (intTerm >= 1000) {
                    rtStr.append("             <option value=\"1\" selected>月</option>");
                    rtStr.append("             <option value=\"2\">天</option>");
                } else {
                    rtStr.append("             <option value=\"1\">月</option>");
                    rtStr.append("             <option value=\"2\" selected>天</option>");
                }
                rtStr.append("           </select>");
                rtStr.append(redStarStr);
            }
        } else {// 文本框
            // Range search applies only in searchCondition (ignoring case) and only in this
            // default text branch. It writes two empty inputs named $B$ and $E$ plus column plus
            // recordRid, with ids detailId_$B$ and detailId_$E$ plus field id plus recordRid. They
            // do not use comStr, so they get no maxlength or fieldRequired, and both point
            // errInfoId at the same error span.
            if (mode.equalsIgnoreCase("searchCondition") && tf.getIsRangeSearch()) {
                rtStr.append("<input type=\"text\"");
                rtStr.append(" class=\"d_field_text_range_input\"");

                if (!tf.getMax().equals("")) {
                    rtStr.append(" max=\"").append(tf.getMax()).append("\"");
                }
                if (!tf.getMin().equals("")) {
                    rtStr.append(" min=\"").append(tf.getMin()).append("\"");
                }

                rtStr.append(" name=\"$B$").append(tf.getColName()).append(recordRid).append("\"");
                rtStr.append(" id=\"detailId_$B$").append(tf.getId()).append(recordRid).append("\"");
                rtStr.append(" errInfoId=\"errInfo_").append(tf.getColName()).append(recordRid).append("\"");
                rtStr.append(" webTypeExt=\"").append(tf.getWebTypeExt()).append("\"");
                rtStr.append(" dataType=\"").append(tf.getDataType()).append("\"");
                rtStr.append("/>&nbsp;");
                rtStr.append("至").append("&nbsp;");
                rtStr.append("<input type=\"text\"");
                rtStr.append(" class=\"d_field_text_range_input\"");
                if (!tf.getMax().equals("")) {
                    rtStr.append(" max=\"").append(tf.getMax()).append("\"");
                }
                if (!tf.getMin().equals("")) {
                    rtStr.append(" min=\"").append(tf.getMin()).append("\"");
                }
                rtStr.append(" name=\"$E$").append(tf.getColName()).append(recordRid).append("\"");
                rtStr.append(" id=\"detailId_$E$").append(tf.getId()).append(recordRid).append("\"");
                rtStr.append(" errInfoId=\"errInfo_").append(tf.getColName()).append(recordRid).append("\"");
                rtStr.append(" webTypeExt=\"").append(tf.getWebTypeExt()).append("\"");
                rtStr.append(" dataType=\"").append(tf.getDataType()).append("\"");
                rtStr.append("/>");
            } else {
                // A plain text box shows the escaped translated value rather than the stored one.
                // webTypeExt starting with money, number, decimal, percent or permillage
                // right-aligns it. Read-only sets both readOnly and disabled.
                rtStr.append("<input type=\"text\"");
                rtStr.append(" value=\"").append(escapeHtml(tf.getTransValue(detailDataMap))).append("\"");
                rtStr.append(" class=\"").append(tf.getCssClass()).append(updateListCss).append("\"");
                if (!tf.getMax().equals("")) {
                    rtStr.append(" max=\"").append(tf.getMax()).append("\"");
                }
                if (!tf.getMin().equals("")) {
                    rtStr.append(" min=\"").append(tf.getMin()).append("\"");
                }
                if (tf.getWebTypeExt().startsWith("money") || tf.getWebTypeExt().startsWith("number")
                        || tf.getWebTypeExt().startsWith("decimal") || tf.getWebTypeExt().startsWith("percent")
                        || tf.getWebTypeExt().startsWith("permillage")) {
                    rtStr.append(" style= \"text-align:right\" ");
                }
                if (readOnly) {
                    rtStr.append(" readOnly=true");
                    rtStr.append(" disabled=true ");
                }
                rtStr.append(comStr).append("/>");
                rtStr.append(redStarStr);
            }

        }
        // Every mode except view ends with an empty red span errInfo_ plus column plus recordRid,
        // the target that errInfoId names. The hidden-field path and the read-only term path
        // return before reaching it.
        if (!mode.equalsIgnoreCase("view")) {
            rtStr.append("<span id=\"errInfo_").append(tf.getColName()).append(recordRid).append(
                    "\" style=\"color:red\"></span>");
        }
        return rtStr.toString();
    }


}
