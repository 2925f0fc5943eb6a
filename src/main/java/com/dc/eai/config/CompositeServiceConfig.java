/*
 * Extends ServiceConfig for a service built as a flow: it holds one root FlowStep, from which
 * further steps such as BranchStep successors hang, plus mappers for the response, errors and
 * system errors.
 */
package com.dc.eai.config;

public class CompositeServiceConfig extends ServiceConfig {
	private FlowStep step;
	private MapperConfig responseMapper;
	private MapperConfig errorMapper;
	private MapperConfig systemErrorMapper;
	public MapperConfig getErrorMapper() {
		return errorMapper;
	}
	public MapperConfig getResponseMapper() {
		return responseMapper;
	}
	public FlowStep getStep() {
		return step;
	}
	public void setErrorMapper(MapperConfig config) {
		this.errorMapper = config;
	}
	public void setResponseMapper(MapperConfig config) {
		this.responseMapper=config;
	}
	public void setStep(FlowStep step) {
		this.step = step;
	}
	public MapperConfig getSystemErrorMapper() {
		return systemErrorMapper;
	}
	public void setSystemErrorMapper(MapperConfig config) {
		this.systemErrorMapper=config;
	}
	
}
