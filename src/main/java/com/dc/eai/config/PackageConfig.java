/*
 * Ties an IOConfig element layout to a package mode and a field store mode; the package mode is
 * kept only as a name string, the kind of key ModeConfig.getPackageMode looks up.
 */
package com.dc.eai.config;

public class PackageConfig
{
    private IOConfig config;
    private String packageMode;
    private FieldStoreModeConfig storeMode;
    
    public IOConfig getIOConfig()
    {
        return config;
    }

    public String getPackageMode()
    {
        return this.packageMode;
    }

    public FieldStoreModeConfig getStoreMode()
    {
        return this.storeMode;
    }

    public void setIOConfig( IOConfig config )
    {
        this.config = config;
    }

    public void setPackageMode( String value )
    {
        this.packageMode = value;
    }

    public void setStoreMode( FieldStoreModeConfig config )
    {
        this.storeMode = config;
    }
    
}
