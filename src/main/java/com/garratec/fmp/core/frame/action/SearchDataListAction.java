/*
 * Loads list data for a table model. It can hide requested columns on a copy of the model, then
 * picks the list and count statement IDs. If the count statement is not mapped, it falls back to
 * the namespace's listData and totalNum. It queries through SearchDataListDel using the freeze
 * condition and stores both the list and the model as web data. The result is printdatadetail when
 * isPrintView is "true", otherwise success.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.FrameCommonDel;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.List;

/** 
 * @Title: SearchDataListAction.java 
 */
public class SearchDataListAction extends FrameAction {


  /**
   * Both start empty and are set below, either from request values or from the namespace defaults.
   */
  protected String listSQLID = "";
  protected String totalSQLID = "";

  @Override
  public String bizExecute() throws Exception {
    //获取表模型
    TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
    if (currTblMdl == null) {
      this.setMsg("无法获取表模型[" + this.getTableModelId() + "]");
      return FrameAction.MESSAGE;
    }
    // Commas are added on both sides for whole-name matching. For example, "NAME,AGE" becomes
    // ",NAME,AGE," and matches ",AGE," but not ",AG,". A missing value gives ",null,", so the copy
    // is still made; an empty value gives ",," and skips it.
    String hiddenColumns = "," + (String) this.getWebData("hiddenColumns") + ",";
    if (hiddenColumns != null && !hiddenColumns.equals(",,")) {
      //设置field为隐藏
      currTblMdl = currTblMdl.clone();
      for (TableField tf : currTblMdl.fields.values()) {
        if (hiddenColumns.indexOf("," + tf.getColName() + ",") > -1) {
          tf.setHiddenInList(true);
        }
      }
    }
    //外部传参带有查询节点id和弹窗数据类型，则按照此条件查询此信息
    String popDataType = (String) this.getWebData("popDataType");
    String listSqlId = (String) this.getWebData("listSqlId");
    // A requested statement is accepted only inside this table's namespace. Its count ID adds
    // "TotalNum", so "T_USER.listActive" pairs with "T_USER.listActiveTotalNum".
    if (listSqlId != null && listSqlId.startsWith(this.getSqlMapNamespace() + ".")) {
      this.listSQLID = listSqlId;
      this.totalSQLID = listSqlId + "TotalNum";
    } else if (popDataType != null && !popDataType.equals("")) {
      // For example, popDataType "2" selects ns.listData2 and ns.totalNum2.
      this.listSQLID = this.getSqlMapNamespace() + "." + "listData" + popDataType;
      this.totalSQLID = this.getSqlMapNamespace() + "." + "totalNum" + popDataType;
    }

    FrameCommonDel fcd = new FrameCommonDel(contex);
    // Only the count ID is checked. If it is not mapped, both IDs go back to the defaults.
    if (!fcd.isMappedStatementNameExists(this.totalSQLID)) {
      this.listSQLID = this.getSqlMapNamespace() + "." + "listData";
      this.totalSQLID = this.getSqlMapNamespace() + "." + "totalNum";
    }
    SearchDataListDel sdld = new SearchDataListDel(contex);
    List<?> searchDataList = sdld.getSearchDataList(currTblMdl, this.listSQLID, this.totalSQLID, this.getFreezeCondition(), false);

    this.setWebData("searchDataList", searchDataList);
    this.setWebData("tableModel", currTblMdl);

    Object isPrintView = this.getWebData("isPrintView");
    //根据参数确认是否返回打印页面
    if ("true".equals(isPrintView)) {
      return "printdatadetail";
    } else {
      return "success";
    }
  }

}
