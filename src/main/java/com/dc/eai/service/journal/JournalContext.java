/*
 * Plain mutable state with getters and setters. Nothing here checks the values or ties them
 * together, so the order of updates is up to the callers.
 */
package com.dc.eai.service.journal;

import com.dc.eai.data.CompositeData;
import com.dc.eai.service.ServiceResult;

/**
 * 流水上下文：一个平台跟踪号下的服务步骤、层次、状态和结果，保存在Context的JOURNAL_CONTEXT属性中
 */
public class JournalContext {

	/**
	 * The key under which the context is stored; every read and write of the attribute must use
	 * this same string.
	 */
	public static final String JOURNAL_CONTEXT = "journalContext";

	private String serialId;
	/**
	 * Like level and status, an int that reads 0 until it is set, so this class cannot tell an
	 * unset value from an explicit 0.
	 */
	private int seq;
	private int level;
	private int status;
	/**
	 * Held by reference, so later changes to the result object show through the getter.
	 */
	private ServiceResult result;
	private CompositeData app;
	private String startTime;
	private String endTime;
	private String respCycle;
	private String senderCycle;
	private String originalCycle;
	private ServiceJournal serviceJournal;

	public String getSerialId() { return serialId; }
	public void setSerialId(String serialId) { this.serialId = serialId; }
	public int getSeq() { return seq; }
	public void setSeq(int seq) { this.seq = seq; }
	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public ServiceResult getResult() { return result; }
	public void setResult(ServiceResult result) { this.result = result; }
	public CompositeData getApp() { return app; }
	public void setApp(CompositeData app) { this.app = app; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getRespCycle() { return respCycle; }
	public void setRespCycle(String respCycle) { this.respCycle = respCycle; }
	public String getSenderCycle() { return senderCycle; }
	public String getOriginalCycle() { return originalCycle; }
	public ServiceJournal getServiceJournal() { return serviceJournal; }
	public void setServiceJournal(ServiceJournal serviceJournal) { this.serviceJournal = serviceJournal; }

	/**
	 * Covers only the ids, counters, status and times; the result, app data, cycles and journal
	 * are left out.
	 */
	public String toString() {
		return "serialId=" + serialId + ",seq=" + seq + ",level=" + level + ",status=" + status
				+ ",startTime=" + startTime + ",endTime=" + endTime;
	}
}
