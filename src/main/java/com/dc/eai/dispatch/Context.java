/*
 * Holds per-thread request state for dispatch: service and transaction names, sender and original
 * trace data, response code and description, timing figures and a free-form property map.
 * getInstance lazily creates one Context per thread through a ThreadLocal, so code on the same
 * thread shares it without passing it along, while other threads get their own copies. The
 * instance stays bound to its thread, and each value persists until it is set again.
 */
package com.dc.eai.dispatch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 全局上下文（线程局部变量保存）数据
 */
public class Context {
	private String serviceName;
	private String serviceVersion;  
	private String senderNodeId ;
	private String senderTraceNo ;
	private String originalTraceNo ;
	private String originalNodeId ;
	private String senderSysVersion ;
	private String consistencyType ;
	/**
	 * Int fields default to 0 and String fields to null until set, and toString prints them that
	 * way.
	 */
	private int timeout ;
	private String pkgType ;
	private String replyNeeded ;
	private String serviceStatus ;
	private String respTraceNo ;
	private String respCode ;
	private String respDesc ;
	private String branchId ;
	private String originalSysType ;
	private String senderSysType ;
	private int timeConsumed ;
	private String tranName;

	/**
	 * Extra named values outside the fixed fields. HashMap accepts null keys and values, and
	 * adding an existing name replaces its value.
	 */
	private Map properties = new HashMap(11);
	
	private String serialId;

	/**
	 * Static, so every getInstance call on one thread reaches the same slot, while each thread
	 * keeps a separate value.
	 */
	private static ThreadLocal local = new ThreadLocal();
	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}
	public String getSerialId() {
		return serialId;
	}
	
	public static Context getInstance(){
		// The check-then-set needs no locking, because each thread only touches its own slot. The
		// first call on a thread creates the instance, and later calls return it.
		if( local.get()==null ){
			local.set( new Context());
		}
		return (Context)local.get();
	}

	public String getServerName(){
		return serverName;
	}
	
	public String getServiceName(){
		return serviceName;
	}
	
	public String getTranName(){
		return tranName;
	}
	
	public void setServerName(String value) {
		serverName = value;
	}
	
	public void setServiceName(String value) {
		serviceName = value;
	}
	
	public void setTranName(String value) {
		tranName = value;
	}
	
	/**
	 * Backing field for getServerName and setServerName, also printed by toString under
	 * ServerName.
	 */
	private String serverName;
	
	
	public String getBranchId() {
		return branchId;
	}
	public void setBranchId(String branchId) {
		this.branchId = branchId;
	}
	public String getConsistencyType() {
		return consistencyType;
	}
	public void setConsistencyType(String consistencyType) {
		this.consistencyType = consistencyType;
	}
	public String getOriginalNodeId() {
		return originalNodeId;
	}
	public void setOriginalNodeId(String originalNodeId) {
		this.originalNodeId = originalNodeId;
	}
	public String getOriginalSysType() {
		return originalSysType;
	}
	public void setOriginalSysType(String originalSysType) {
		this.originalSysType = originalSysType;
	}
	public String getOriginalTraceNo() {
		return originalTraceNo;
	}
	public void setOriginalTraceNo(String originalTraceNo) {
		this.originalTraceNo = originalTraceNo;
	}
	public String getPkgType() {
		return pkgType;
	}
	public void setPkgType(String pkgType) {
		this.pkgType = pkgType;
	}
	public String getReplyNeeded() {
		return replyNeeded;
	}
	public void setReplyNeeded(String replyNeeded) {
		this.replyNeeded = replyNeeded;
	}
	public String getRespCode() {
		return respCode;
	}
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	public String getRespDesc() {
		return respDesc;
	}
	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
	public String getRespTraceNo() {
		return respTraceNo;
	}
	public void setRespTraceNo(String respTraceNo) {
		this.respTraceNo = respTraceNo;
	}
	public String getSenderNodeId() {
		return senderNodeId;
	}
	public void setSenderNodeId(String senderNodeId) {
		this.senderNodeId = senderNodeId;
	}
	public String getSenderSysType() {
		return senderSysType;
	}
	public void setSenderSysType(String senderSysType) {
		this.senderSysType = senderSysType;
	}
	public String getSenderSysVersion() {
		return senderSysVersion;
	}
	public void setSenderSysVersion(String senderSysVersion) {
		this.senderSysVersion = senderSysVersion;
	}
	public String getSenderTraceNo() {
		return senderTraceNo;
	}
	public void setSenderTraceNo(String senderTraceNo) {
		this.senderTraceNo = senderTraceNo;
	}
	public String getServiceStatus() {
		return serviceStatus;
	}
	public void setServiceStatus(String serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	public String getServiceVersion() {
		return serviceVersion;
	}
	public void setServiceVersion(String serviceVersion) {
		this.serviceVersion = serviceVersion;
	}
	public int getTimeConsumed() {
		return timeConsumed;
	}
	public void setTimeConsumed(int timeConsumed) {
		this.timeConsumed = timeConsumed;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	/**
	 * Returns null both for a missing name and for a name stored with null. Use containsProperty
	 * to tell these apart.
	 */
	public Object getProperty(String name){
		return properties.get(name);
	}
	
	public void addProperty(String name,Object value){
		properties.put(name,value);
	}
	
	public boolean containsProperty(String name){
		return properties.containsKey(name);
	}
	
	/**
	 * Iterates the map's live key set, so calling addProperty with a new name during iteration
	 * makes the next step throw ConcurrentModificationException.
	 */
	public Iterator propertyIterator(){
		return properties.keySet().iterator();
	}
	
	public int propertySize(){
		return properties.size();
	}

	/**
	 * Lists every named field in a fixed order as label[value] lines. serialId and the property
	 * map are left out.
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("全局上下文数据：").append("\n ServiceName[").append(this.serviceName).append("]");//$NON-NLS-1$ //$NON-NLS-2$	
		sb.append("\n serviceVersion[").append(this.serviceVersion).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n senderNodeId[").append(this.senderNodeId).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n senderTraceNo[").append(this.senderTraceNo).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n originalTraceNo[").append(this.originalTraceNo).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n originalNodeId[").append(this.originalNodeId).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n senderSysVersion[").append(this.senderSysVersion).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n consistencyType[").append(this.consistencyType).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n timeout[").append(this.timeout).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n pkgType[").append(this.pkgType).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n replyNeeded[").append(this.replyNeeded).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n serviceStatus[").append(this.serviceStatus).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n respTraceNo[").append(this.respTraceNo).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n respCode[").append(this.respCode).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n respDesc[").append(this.respDesc).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n branchId[").append(this.branchId).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n originalSysType[").append(this.originalSysType).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n senderSysType[").append(this.senderSysType).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n timeConsumed[").append(this.timeConsumed).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n ServerName[").append(this.serverName).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		sb.append("\n TranName[").append(this.tranName).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
		return sb.toString();
	}
}
