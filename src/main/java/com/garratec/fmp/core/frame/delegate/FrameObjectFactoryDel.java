/*
 * Passes requests for a module's table operations, sub-table model ids and sub-table model links
 * on to the author delegates OpperationDel and SubTableDel. Each call creates a new delegate built
 * with this delegate's action context, so no state is kept between calls.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.author.delegate.OpperationDel;
import com.garratec.fmp.author.delegate.SubTableDel;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.SubTableModelLink;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FrameObjectFactoryDel extends BaseDelegate {

	public FrameObjectFactoryDel(ActionContext contex) {
		super(contex);
	}

	public List<TableOpperation> getTableOpperation(String moduleId) {
		OpperationDel afoDel = new OpperationDel(contex);
		return afoDel.getTableOpperation(moduleId);

	}

	public List<Map<String, Object>> getSubTableModelId() {
		SubTableDel aftDel = new SubTableDel(contex);
		return aftDel.getSubTableModelId();
	}
	

	public LinkedHashMap<String, SubTableModelLink> getSubTableModels() {
		SubTableDel aftDel = new SubTableDel(contex);
		// Returns the result of the role-right lookup on SubTableDel, not the unfiltered list.
		return aftDel.getSubTableModelsByRoleRight();

	}

}
