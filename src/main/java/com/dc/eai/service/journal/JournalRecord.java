/*
 * Flat mutable bean with one getter and one setter per property and no checks. A record is only as
 * complete as the setters its builder called, since every String, array and CompositeData starts
 * null and every int starts 0.
 */
package com.dc.eai.service.journal;

import com.dc.eai.data.CompositeData;

/**
 * 流水记录：流水表的一行（主键eai_id、serial_id、service_sequence），列见JournalColumns
 */
public class JournalRecord {
	/**
	 * Together with seq and eaiId this forms the identity that toString prints first; this class
	 * checks none of the three for null or uniqueness.
	 */
	private String id;
	private int seq;
	private String eaiId;
	private String tranName;
	private String serviceName;
	/**
	 * status, result and reverseStatus are plain ints with no range enforced here, and a record
	 * never set reads 0 for each, which cannot be told apart from an explicit 0.
	 */
	private int status;
	private int result;
	private int reverseStatus;
	/**
	 * The request and response bytes are stored and returned as the same array with no copy, so
	 * changing the array after setRequest changes the record too.
	 */
	private byte[] request;
	private byte[] response;
	/**
	 * Times are kept as text in whatever format the caller supplies; nothing here parses or
	 * compares them.
	 */
	private String startTime;
	private String endTime;
	/**
	 * The sender and original node, trace number, system type and cycle fields are independent
	 * strings, and setting one group leaves the other as it was, null if never set.
	 */
	private String senderNodeId;
	private String senderTraceNo;
	private String senderSysType;
	private String senderCycle;
	private String originalNodeId;
	private String originalTraceNo;
	private String originalSysType;
	private String branchId;
	private String originalCycle;
	private String respTraceNo;
	private String respCode;
	private String respDesc;
	private String respNodeId;
	private String respCycle;
	/**
	 * Compression is described by two strings rather than a flag, and this class neither
	 * compresses nor expands the request or response bytes.
	 */
	private String isCompressed;
	private String compressedType;
	/**
	 * Held by reference like the byte arrays, and left out of toString.
	 */
	private CompositeData app;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public int getSeq() { return seq; }
	public void setSeq(int seq) { this.seq = seq; }
	public String getEaiId() { return eaiId; }
	public void setEaiId(String eaiId) { this.eaiId = eaiId; }
	public String getTranName() { return tranName; }
	public void setTranName(String tranName) { this.tranName = tranName; }
	public String getServiceName() { return serviceName; }
	public void setServiceName(String serviceName) { this.serviceName = serviceName; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public int getResult() { return result; }
	public void setResult(int result) { this.result = result; }
	public int getReverseStatus() { return reverseStatus; }
	public void setReverseStatus(int reverseStatus) { this.reverseStatus = reverseStatus; }
	public byte[] getRequest() { return request; }
	public void setRequest(byte[] request) { this.request = request; }
	public byte[] getResponse() { return response; }
	/**
	 * Null is accepted and replaces any bytes stored before.
	 */
	public void setResponse(byte[] response) { this.response = response; }
	public String getStartTime() { return startTime; }
	public void setStartTime(String startTime) { this.startTime = startTime; }
	public String getEndTime() { return endTime; }
	public void setEndTime(String endTime) { this.endTime = endTime; }
	public String getSenderNodeId() { return senderNodeId; }
	public void setSenderNodeId(String senderNodeId) { this.senderNodeId = senderNodeId; }
	public String getSenderTraceNo() { return senderTraceNo; }
	public void setSenderTraceNo(String senderTraceNo) { this.senderTraceNo = senderTraceNo; }
	public String getSenderSysType() { return senderSysType; }
	public void setSenderSysType(String senderSysType) { this.senderSysType = senderSysType; }
	public String getSenderCycle() { return senderCycle; }
	public void setSenderCycle(String senderCycle) { this.senderCycle = senderCycle; }
	public String getOriginalNodeId() { return originalNodeId; }
	public void setOriginalNodeId(String originalNodeId) { this.originalNodeId = originalNodeId; }
	public String getOriginalTraceNo() { return originalTraceNo; }
	public void setOriginalTraceNo(String originalTraceNo) { this.originalTraceNo = originalTraceNo; }
	public String getOriginalSysType() { return originalSysType; }
	public void setOriginalSysType(String originalSysType) { this.originalSysType = originalSysType; }
	public String getBranchId() { return branchId; }
	public void setBranchId(String branchId) { this.branchId = branchId; }
	public String getOriginalCycle() { return originalCycle; }
	public void setOriginalCycle(String originalCycle) { this.originalCycle = originalCycle; }
	public String getRespTraceNo() { return respTraceNo; }
	public void setRespTraceNo(String respTraceNo) { this.respTraceNo = respTraceNo; }
	public String getRespCode() { return respCode; }
	public void setRespCode(String respCode) { this.respCode = respCode; }
	public String getRespDesc() { return respDesc; }
	public void setRespDesc(String respDesc) { this.respDesc = respDesc; }
	public String getRespNodeId() { return respNodeId; }
	public void setRespNodeId(String respNodeId) { this.respNodeId = respNodeId; }
	public String getRespCycle() { return respCycle; }
	public void setRespCycle(String respCycle) { this.respCycle = respCycle; }
	public String getIsCompressed() { return isCompressed; }
	/**
	 * Any string is accepted; this class does not limit it to a yes or no value.
	 */
	public void setIsCompressed(String isCompressed) { this.isCompressed = isCompressed; }
	public String getCompressedType() { return compressedType; }
	public void setCompressedType(String compressedType) { this.compressedType = compressedType; }
	public CompositeData getApp() { return app; }
	public void setApp(CompositeData app) { this.app = app; }

	/**
	 * Leaves out tranName, the bytes, the times, the sender, original and response fields and app,
	 * so only the keys, the service name and the status counters appear.
	 */
	public String toString() {
		return "eaiId=" + eaiId + ",id=" + id + ",seq=" + seq + ",serviceName=" + serviceName
				+ ",status=" + status + ",result=" + result + ",reverseStatus=" + reverseStatus;
	}
}
