/*
 * Holds the settings for one object-channel transaction: its service name and the ObjectDataConfig
 * for the request, response, error and system-error messages, which ObjectDataTran reads when it
 * unpacks and packs. It also holds mapper configs for the request, response and system-error
 * steps. Request, response and error are reached through accessors named with a "Data" prefix,
 * while system error and the mappers use their plain field names.
 */
package com.dc.eai.channel.object;

import com.dc.eai.config.MapperConfig;
import com.dc.eai.config.TranConfig;
import com.dc.eai.pack.objectdata.ObjectDataConfig;

public class ObjectDataTranConfig extends TranConfig
{
    private String name;

    /**
     * ObjectDataTran.getServiceName throws when this is null or empty.
     */
    private String serviceName;

    /**
     * Names the class and layout the request converter reads when it unpacks.
     */
    private ObjectDataConfig request;

    private ObjectDataConfig response;

    private ObjectDataConfig error;

    /**
     * When this is null, ObjectDataTran falls back to the channel's system-error config.
     */
    private ObjectDataConfig systemError;

    private MapperConfig requestMapper;

    private MapperConfig responseMapper;

    private MapperConfig errorMapper;

    private MapperConfig systemErrorMapper;

    private String desc;

    public ObjectDataConfig getDataResponse()
    {
        return response;
    }

    public void setDataResponse(ObjectDataConfig config)
    {
        response = config;
    }

    public void setDataRequest(ObjectDataConfig config)
    {
        request = config;
    }

    public ObjectDataConfig getDataError()
    {
        return error;
    }

    public void setDataError(ObjectDataConfig config)
    {
        error = config;
    }

    public ObjectDataConfig getDataRequest()
    {
        return request;
    }

	public ObjectDataConfig getSystemError() {
		return systemError;
	}

	public void setSystemError(ObjectDataConfig systemError) {
		this.systemError = systemError;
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

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public MapperConfig getSystemErrorMapper() {
		return systemErrorMapper;
	}

	public void setSystemErrorMapper(MapperConfig systemErrorMapper) {
		this.systemErrorMapper = systemErrorMapper;
	}
	
	

}
