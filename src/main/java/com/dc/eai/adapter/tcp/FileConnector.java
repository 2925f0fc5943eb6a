package com.dc.eai.adapter.tcp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileConnector {
    private String fileName;
    private String fileFormat;
    private int  fileLength;
    private File fileDir;
    private byte[] fileBuf;
    private String frtFiledir;
    
    
    public static final int MAX_FILE_LENGTH=32*1024;
	public FileConnector(byte[] filebuf)
    {
        this.fileBuf = filebuf;
    }

    public void setFilename(String attachment_id)
    {
        this.fileName = attachment_id;
    }
    public void setFileformat(String attachment_format)
    {
        this.fileFormat = attachment_format;
    }
    public void setFilelength(int attachment_length)
    {
        this.fileLength = attachment_length;
    }

    public void getFile() throws IOException
    {
    		// oversized files are silently skipped
    		if(fileLength > MAX_FILE_LENGTH){
    			return;
    		}
       	frtFiledir = System.getProperty("FRT_FILEDIR");
    	if(frtFiledir==null)
    		frtFiledir = System.getProperty("user.home")+"/"+"filesvr";
    	
        fileDir =new File(frtFiledir);
        if (!fileDir.isDirectory())
        {
                fileDir.mkdir();
        }
        if (!fileDir.canWrite())
        {
                throw new IOException("创建下载目录"+frtFiledir+"失败!");
        }

        File file = new  File(fileDir, fileName);
        file.createNewFile();


              FileOutputStream fos = null;
              try
              {
                fos = new FileOutputStream(file);
                fos.write(fileBuf, 0,fileLength);

              }
              catch (IOException e)
              {
                e.printStackTrace();
              }
              finally{
            	  if (fos!=null)
            		  fos.close();
              }

    }


}
