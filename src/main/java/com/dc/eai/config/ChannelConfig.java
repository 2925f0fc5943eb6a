/*
 * Holds a channel's configuration: name and implementation class, default package modes and field
 * store modes for request, response and error, the request and response header packages with their
 * head mappers, the error package and mappers, a name-keyed map of transactions, and free string
 * attributes. Transactions are added, looked up and removed by the name each TranConfig reports,
 * and iterator walks those names.
 */
package com.dc.eai.config;

import com.dc.util.AttributeExtension;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChannelConfig {
	private String name;
	private String implClassName;
	/**
	 * Default package modes are plain strings, one each for request, response and error messages.
	 */
	private String defaultRequestPackageMode;
	private String defaultResponsePackageMode;
	private String defaultErrorPackageMode;
	/**
	 * Default field store modes map each field type to a store mode string through
	 * FieldStoreModeConfig.
	 */
	private FieldStoreModeConfig defaultRequestFieldMode;
	private FieldStoreModeConfig defaultResponseFieldMode;
	private FieldStoreModeConfig defaultErrorFieldMode;
	/**
	 * Transactions keyed by TranConfig.getName(); adding a second one with the same name replaces
	 * the first.
	 */
	private Map tranConfigMap=new HashMap(101);
	private PackageConfig requestHeader;
	private MapperConfig requestHeadMapper;
	private PackageConfig responseHeader;
	private MapperConfig responseHeadMapper;
	private PackageConfig error;
	private MapperConfig errorMapper;
	private MapperConfig systemErrorMapper;
	
	/**
	 * Free-form string attributes, kept apart from the transaction map.
	 */
	private AttributeExtension extension=new AttributeExtension();
	public void addTran(TranConfig tran){
		// The name is read once at insertion, so renaming the TranConfig afterwards leaves it
		// filed under the old key.
		tranConfigMap.put(tran.getName(),tran);
	}
	public TranConfig getTran(String name){
		// Returns null when no transaction has that name.
		return (TranConfig)tranConfigMap.get(name);
	}
	public void removeTran(String name){
		// Removing an absent name does nothing.
		if(tranConfigMap.containsKey(name))
			tranConfigMap.remove(name);
	}
	public Iterator iterator(){
		// Iterates the map's live key set, so the order is the HashMap's and not insertion order,
		// and adding or removing transactions while iterating makes the iterator fail fast.
		return tranConfigMap.keySet().iterator();
	}
	public String getImplClassName() {
		return implClassName;
	}
	public String getName() {
		return name;
	}
	public void setImplClassName(String implClassName) {
		this.implClassName = implClassName;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public PackageConfig getError() {
		return error;
	}
	public MapperConfig getErrorMapper() {
		return errorMapper;
	}
	public PackageConfig getRequestHeader() {
		return requestHeader;
	}
	public MapperConfig getRequestHeadMapper() {
		return requestHeadMapper;
	}
	public PackageConfig getResponseHeader() {
		return responseHeader;
	}
	public MapperConfig getResponseHeadMapper() {
		return responseHeadMapper;
	}
	public MapperConfig getSystemErrorMapper(){
		return systemErrorMapper;
	}
	public void setError(PackageConfig config) {
		error=config;
	}
	public void setErrorMapper(MapperConfig config) {
		errorMapper=config;
	}
	public void setRequestHeader(PackageConfig config) {
		requestHeader=config;
	}
	public void setRequestHeadMapper(MapperConfig config) {
		requestHeadMapper=config;
	}
	public void setResponseHeader(PackageConfig config) {
		responseHeader=config;
	}
	public void setResponseHeadMapper(MapperConfig config) {
		responseHeadMapper=config;
	}
	public void setSystemErrorMapper(MapperConfig config){
		systemErrorMapper=config;
	}
	public String getDefaultErrorPackageMode() {
		return defaultErrorPackageMode;
	}
	public String getDefaultRequestPackageMode() {
		return defaultRequestPackageMode;
	}
	public String getDefaultResponsePackageMode() {
		return defaultResponsePackageMode;
	}
	public void setDefaultErrorPackageMode(String mode) {
		this.defaultErrorPackageMode = mode;
	}
	public void setDefaultRequestPackageMode(String mode) {
		this.defaultRequestPackageMode = mode;
	}
	public void setDefaultResponsePackageMode(String mode) {
		this.defaultResponsePackageMode = mode;
	}
	public FieldStoreModeConfig getDefaultErrorFieldMode() {
		return defaultErrorFieldMode;
	}
	public FieldStoreModeConfig getDefaultRequestFieldMode() {
		return defaultRequestFieldMode;
	}
	public FieldStoreModeConfig getDefaultResponseFieldMode() {
		return defaultResponseFieldMode;
	}
	public void setDefaultErrorFieldMode(FieldStoreModeConfig config) {
		defaultErrorFieldMode=config;
	}
	public void setDefaultRequestFieldMode(FieldStoreModeConfig config) {
		defaultRequestFieldMode=config;
	}
	public void setDefaultResponseFieldMode(FieldStoreModeConfig config) {
		defaultResponseFieldMode=config;
		
	}
	public void setAttribute(String name, String value) {
		this.extension.setAttribute(name, value);
	}
	public String getAttribute(String name) {
		return extension.getAttribute(name);
	}
	public void removeAttribute(String name){
		extension.removeAttribute(name);
	}
	public Iterator attrIterator() {
		return extension.iterator();
	}
}
