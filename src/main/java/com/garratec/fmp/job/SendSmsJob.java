/*
 * Scheduled job that checks the SMS switch first: when off it only records a note, otherwise it
 * sends every unsent queued message and records completion.
 */
package com.garratec.fmp.job;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.mobileSms.delegate.TrigSendSmsMeeageDel;

import org.quartz.JobExecutionException;

/**
 * 定时任务：发送短信队列中所有待发送的短信（短信功能开启时）
 */
public class SendSmsJob extends BaseJob {

	public void jobExcute(String jobCode) throws JobExecutionException {
		if (!FMPContex.isSMSFunctionAvailable()) {
			addJobExecuteDesc("短信功能未开启，未发送短信。");
			return;
		}
		new TrigSendSmsMeeageDel(getContex()).sentAllUnSentSMS();
		addJobExecuteDesc("短信队列发送完毕。");
	}
}
