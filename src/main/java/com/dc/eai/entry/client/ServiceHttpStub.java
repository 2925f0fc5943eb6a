/*
 * Runs a service on a remote endpoint over a URL connection. The constructor takes the endpoint
 * from the entry configuration and loads a special-process object from rule and data files under
 * the client home that BootStrap resolved, so BootStrap.load must run first. execute passes the
 * request through that object, sends the result as a serialized Java object, reads one serialized
 * object back, and passes it through the object again. Connection, send and receive failures are
 * thrown as adapter exceptions naming the endpoint.
 */
package com.dc.eai.entry.client;

import com.dc.eai.adapter.AdapterConnectException;
import com.dc.eai.adapter.AdapterInitException;
import com.dc.eai.adapter.AdapterReceiveDataException;
import com.dc.eai.adapter.AdapterSendDataException;
import com.dc.eai.data.CompositeData;
import com.dc.eai.entry.http.EntryConfig;
import com.dc.eai.service.ServiceResult;
import com.dc.util.SerializeHelper;
import com.dc.xml.binding.ExtDigesterHelper;
import com.dc.xml.binding.InStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * ClassName: ServiceHttpStub <br>
 * Function: ServiceHttpStub类是实现客户端接入的一个存根.
 */
public class ServiceHttpStub implements Service
{
    /**
     * {@link  remoteurl String                               }
     * {@link  config EntryConfig                             }
     * {@link  specialProcess DefultServiceSpecialProcess     }
     */
    private String                     remoteurl      = "";

    private EntryConfig                config;
    private DefultServiceSpecialProcess specialProcess;
    /**
     * Holds the rule-file URL during construction; each doService call then replaces it with the
     * endpoint URL.
     */
    private URL                        httpUrl        = null;

    /**
     * ServiceHttpStub.
     * @param config - 服务配置
     */
    public ServiceHttpStub (EntryConfig config)
    {
        URL data = null;
        this.config = config;
        remoteurl = config.getUrl ();
        InStreamFactory.init ();
        try
        {
            // the special process of the client home that BootStrap loads
            httpUrl = new URL (BootStrap.getInstance ().getEaiHome (), "rule/special.rule.xml");
            data = new URL (BootStrap.getInstance ().getEaiHome (), "global/special.xml");
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace ();
        }
        // The loaded object must be a DefultServiceSpecialProcess or a subclass, or this cast
        // throws ClassCastException.
        specialProcess = (DefultServiceSpecialProcess) ExtDigesterHelper.load (httpUrl, getClass ().getClassLoader (), data);
    }

    /**
     * 服务执行，先经过特殊加工处理，然后发起调用，获得服务 结果后再经过特殊加工处理，然后返回.
     * @param request - 服务请求
     * @return ServiceResult
     */
    public ServiceResult execute (CompositeData request)
    {
        // The hook may replace the request with any object; that object, not the CompositeData, is
        // what gets serialized.
        Object beforeData = specialProcess.beforeSendRequest (request);
        Object response = doService (beforeData);
        Object afterData = specialProcess.afterRecvResponse (response);
        ServiceResult sr = (ServiceResult) afterData;
        return sr;
    }

    /**
     * 调用服务.
     * @param req - 服务请求
     * @return resp:服务响应
     */
    private Object doService (Object req)
    {
        URLConnection httpConn = null;
        Object resp = null;
        try //尝试获得URL，并连接远程服务
        {
            // A fresh connection is made on every call; openConnection does not contact the server
            // yet, so connection errors can also surface at the stream calls below.
            httpUrl = new URL (remoteurl);
            httpConn = httpUrl.openConnection ();
        }
        catch (MalformedURLException e)
        {
            AdapterInitException ie = new AdapterInitException (e);
            ie.addScene ("获取URL请求失败！", "remoteurl=[" + remoteurl + "]");
            throw ie;
        }
        catch (IOException e)
        {
            AdapterConnectException ce = new AdapterConnectException (e);
            ce.addScene ("调用远程服务连接失败！", "remoteurl=[" + remoteurl + "]");
            throw ce;
        }

        // Both settings must come before the first stream access; setDoOutput(true) allows a
        // request body and, for HTTP, makes the request a POST.
        httpConn.setDoOutput (true);
        httpConn.setUseCaches (false);

        ObjectOutputStream objOut = null;
        try //尝试发送数据，关闭连接
        {
            OutputStream out = httpConn.getOutputStream ();
            objOut = new ObjectOutputStream (out);
            // req must be Serializable, or writeObject throws and the call fails as a send error.
            objOut.writeObject (req);
            objOut.flush ();
            objOut.close ();
        }
        catch (IOException e) //发送数据过程中出现异常,抛出发送失败异常
        {
            AdapterSendDataException se = new AdapterSendDataException (e);
            // Only the first 28 characters of the endpoint go into this message, so a 40-character
            // URL shows just its first 28; Math.min keeps shorter URLs whole.
            se.addScene ("远程服务发送请求失败！服务未启动或启动时发生异常!", "remoteurl=[" + remoteurl.substring (0, Math.min (28, remoteurl.length ())) + "]");
            throw se;
        }
        finally //关闭ObjectOutputStream时出现异常,抛出发送失败异常
        {
            try
            {
                if (objOut != null)
                {
                    objOut.close ();
                }
            }
            catch (IOException e)
            {
                AdapterSendDataException se = new AdapterSendDataException (e);
                se.addScene ("远程服务发送请求后关闭连接失败！", "remoteurl=[" + remoteurl.substring (0, Math.min (28, remoteurl.length ())) + "]");
                throw se;
            }

        }

        ObjectInputStream objIn = null;
        try //尝试接受数据，并赋值给resp
        {
            // getInputStream completes the exchange and waits for the server's reply.
            InputStream in = httpConn.getInputStream ();
            objIn = new ObjectInputStream (in);
            // Set before readObject, so the filter is consulted for each class met in the stream
            // during deserialization.
            objIn.setObjectInputFilter (SerializeHelper.MESSAGE_FILTER);
            resp = objIn.readObject ();
            objIn.close ();
        }
        catch (IOException e) //接收数据过程中出现异常,抛出发送失败异常
        {
            AdapterSendDataException se = new AdapterSendDataException (e);
            se.addScene ("远程服务发送请求失败！服务未启动或启动时发生异常!", "remoteurl=[" + remoteurl.substring (0, Math.min (28, remoteurl.length ())) + "]");
            throw se;
        }
        catch (ClassNotFoundException e)//赋值过程出现异常，抛出赋值异常
        {
            AdapterReceiveDataException re = new AdapterReceiveDataException (e);
            re.addScene ("远程服务接受请求,获取对象失败！", "remoteurl=[" + remoteurl + "]");
            throw re;
        }
        finally //关闭ObjectInputStream时出现异常,抛出接收失败异常
        {
            try
            {
                if (objIn != null)
                {
                    objIn.close ();
                }
            }
            catch (IOException e)
            {
                AdapterReceiveDataException se = new AdapterReceiveDataException (e);
                se.addScene ("远程服务接收请求后关闭连接失败！", "remoteurl=[" + remoteurl.substring (0, Math.min (28, remoteurl.length ())) + "]");
                throw se;

            }
        }

        // A response object that is not a ServiceResult fails this cast with ClassCastException.
        ServiceResult serviceData = (ServiceResult) resp;
        return serviceData;
    }

    public String getName ()
    {
        return config.getServiceName ();
    }

}
