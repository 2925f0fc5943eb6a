/*
 * Holds a base service definition: its name and description, the request, response and error
 * package layouts, and the mapper configs for request, response, error and system error. Every
 * package and mapper is a plain reference with no default, so any that is not set stays null.
 */
package com.dc.eai.config;

public class BaseServiceConfig {
	private String name;
	private String desc;
	private PackageConfig request;
	private MapperConfig requestMapper;
	private PackageConfig response;
	private MapperConfig responseMapper;
	/**
	 * The error package, read and written through getError and setError rather than accessors
	 * named after this field.
	 */
	private PackageConfig err;
	private MapperConfig errorMapper;
	/**
	 * Kept separately from errorMapper; each has its own getter and setter and neither falls back
	 * to the other.
	 */
	private MapperConfig systemErrorMapper;
	public String getDesc() {
		return desc;
	}
	public PackageConfig getError() {
		return err;
	}
	public PackageConfig getRequest() {
		return request;
	}
	public void setRequest(PackageConfig request){
		this.request=request;
	}
	public PackageConfig getResponse() {
		return response;
	}
	public void setResponse(PackageConfig response){
		this.response=response;
	}
	
	public String getName() {
		return name;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setError(PackageConfig config) {
		this.err = config;
	}
	public void setName(String name) {
		this.name = name;
	}
	public MapperConfig getErrorMapper() {
		return errorMapper;
	}
	public void setErrorMapper(MapperConfig errorMapper) {
		this.errorMapper = errorMapper;
	}
	public MapperConfig getRequestMapper() {
		return requestMapper;
	}
	public void setRequestMapper(MapperConfig requestMapper) {
		this.requestMapper = requestMapper;
	}
	public MapperConfig getResponseMapper() {
		return responseMapper;
	}
	public void setResponseMapper(MapperConfig responseMapper) {
		this.responseMapper = responseMapper;
	}
	public MapperConfig getSystemErrorMapper() {
		return systemErrorMapper;
	}
	public void setSystemErrorMapper(MapperConfig systemErrorMapper) {
		this.systemErrorMapper = systemErrorMapper;
	}
}
