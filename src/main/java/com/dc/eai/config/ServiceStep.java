/*
 * Flow step holding a step name, the name of a service, three MapperConfig references for before,
 * output and error mapping, and an ErrorAction for failure. Each mapper is null unless set.
 */
package com.dc.eai.config;

public class ServiceStep extends FlowStep
{
    private MapperConfig beforeMapper;
    private MapperConfig outMapper;
    private MapperConfig errorMapper;
    /**
     * Defaults to ErrorAction.REVERSE, so a step never given an action still returns it;
     * setFailureAction(null) replaces it with null.
     */
    private ErrorAction failureAction = ErrorAction.REVERSE;
    
    private String serviceName;
    private String name;
    
    public ServiceStep()
    {
    }

    public MapperConfig getBeforeMapper()
    {
        return beforeMapper;
    }

    public MapperConfig getErrorMapper()
    {
        return errorMapper;
    }

    public ErrorAction getFailureAction()
    {
        return failureAction;
    }

    public MapperConfig getOutMapper()
    {
        return outMapper;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public String getName()
    {
        return name;
    }

    public void setBeforeMapper( MapperConfig config )
    {
        beforeMapper = config;
    }

    public void setErrorMapper( MapperConfig config )
    {
        errorMapper = config;
    }

    public void setFailureAction( ErrorAction action )
    {
        failureAction = action;
    }

    public void setOutMapper( MapperConfig config )
    {
        outMapper = config;
    }

    public void setServiceName( String value )
    {
        serviceName = value;
    }

    public void setName( String value )
    {
        name = value;
    }

}
