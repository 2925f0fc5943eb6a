/*
 * Extends ServiceConfig with the settings of a service tied to a base service: the base service
 * name, the server name, a transaction type, and an optional reverse service with its own mapper
 * plus a flag for whether that reverse call must return.
 */
package com.dc.eai.config;

public class AtomServiceConfig extends ServiceConfig {
	private String baseServiceName;
	private String reverseServiceName;
	/**
	 * Defaults to false, so a reverse call is not expected to return unless this is set.
	 */
	private boolean reverseRequireReturn=false;
	private MapperConfig reverseMapper;
	private TransactionType transactionType;
	private String serverName;

	public String getBaseServiceName() {
		return baseServiceName;
	}

	public MapperConfig getReverseMapper() {
		return reverseMapper;
	}

	public String getReverseServiceName() {
		return reverseServiceName;
	}

	public String getServerName() {
		return serverName;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setBaseServiceName(String baseServiceName) {
		this.baseServiceName = baseServiceName;
	}

	public void setReverseMapper(MapperConfig config) {
		this.reverseMapper = config;
	}

	public void setReverseServiceName(String reverseServiceName) {
		this.reverseServiceName = reverseServiceName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public boolean isReverseRequireReturn() {
		return reverseRequireReturn;
	}

	public void setReverseRequireReturn(boolean reverseRequireReturn) {
		this.reverseRequireReturn = reverseRequireReturn;
	}
}
