/*
 * Replaces a user's post assignments: bizExecute deletes every SPostUser row for the given userid,
 * then inserts one row per comma-separated ID in ids, reusing one web data map whose RID and
 * POSTID change each pass.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import org.apache.commons.lang3.StringUtils;

public class SavePostUserAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr="msg";// 返回消息状态码
		String nowTime = FMPContex.getCurrentTime();
		String userId = (String) getWebData("userid");//用户
		
		//设置用户ID
		setWebData("USERID", userId);

		//清除原来分配的岗位
		sqlSession.delete("SPostUser.deleteDataByUSERID",getWebDataMap());

		String postids = (String) getWebData("ids");
		
		if(StringUtils.isNotEmpty(postids)){
			// String.split drops trailing empties, so "p1,p2," inserts two rows, while "p1,,p2"
			// inserts three, one with an empty POSTID.
			String[] postidArr = postids.split(",");
			
			for(int i=0;i<postidArr.length;i++){
				setWebData("RID", FMPContex.getNewUUID());
				setWebData("CREATORID", getSessionParameter("CURR_USERID"));
				setWebData("CREATTIME", nowTime);
				setWebData("STATE", 1);
				setWebData("POSTID", postidArr[i]);//postidArr表示每个岗位ID，对应一个相同的USERID
				sqlSession.insert("SPostUser.insertSave", getWebDataMap());
			}
		}
		
		setMsg("新增数据成功。");
		return rtStr;
	}

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
