/*
 * Import chain node that fills configured auto-code fields in each row when the row leaves them
 * empty. Field names and code types come from the inherited autoCodeField map and are copied into
 * two parallel arrays on the first doWork. setSpecialFieldName clears the arrays, so the next row
 * rebuilds them from the new configuration. A failed code generation is printed and leaves the
 * field unchanged, and doWork returns "success" in every case.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.core.base.FMPContex;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ImportExcelCommonAddAutoCodeNode extends ImportExcelHandleChainNode {

    private String[] autoCodeFieldAry = null;

    private String[] autoCodeTypeAry = null;

    private ActionContext contex = null;

    public ImportExcelCommonAddAutoCodeNode(ImportExcelHandleChainNode preNode,
            ActionContext contex) {
        super(preNode);
        this.contex = contex;
    }

    public ImportExcelCommonAddAutoCodeNode(ActionContext contex) {
        super(null);
        this.contex = contex;
    }

    @Override
    public void setSpecialFieldName(Set<String> requiredFieldName, Map<String, String> autoCodeField,
            Set<String> hiddenFieldName, Map<String, String> defaultValueField){
        // Clearing the arrays forces doWork to rebuild them from the new autoCodeField map.
        autoCodeFieldAry = null;

        autoCodeTypeAry = null;

        super.setSpecialFieldName(requiredFieldName, autoCodeField, hiddenFieldName, defaultValueField);
    }

    @Override
    protected String doWork(Map<String, Object> data, DBSqlSession sqlSession){
        // Arrays are filled from the end, so index i of both arrays holds one field and its code
        // type.
        if (autoCodeFieldAry == null || autoCodeTypeAry == null) {
            Iterator<String> it = autoCodeField.keySet().iterator();

            String key = null;

            int i = autoCodeField.size();

            autoCodeFieldAry = new String[i];

            autoCodeTypeAry = new String[i];

            while (it.hasNext()) {
                key = it.next();

                autoCodeFieldAry[--i] = key;

                autoCodeTypeAry[i] = autoCodeField.get(key);
            }
        }

        // 如果录入中已经有编号时，不予生成新的编号。如果没有则自动添加编号。
        for (int i = autoCodeFieldAry.length; i-- > 0;) {
            Object value = data.get(autoCodeFieldAry[i]);


            // Only null or empty values get a generated code; codes already entered are kept.
            if (value == null || "".equals(value)) {
                try {
					// The whole row is passed to the code generator along with the code type.
					String code = FMPContex.getAutoCode(this.contex,autoCodeTypeAry[i],data);

					data.put(autoCodeFieldAry[i], code);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
            }
        }

        return "success";
    }

}
