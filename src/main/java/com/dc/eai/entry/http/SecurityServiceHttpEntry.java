/*
 * Servlet that takes a Java-serialized object by HTTP POST and passes it through a pluggable
 * ServiceEntrySpecialProcess. It decrypts the resulting CompositeData, runs the named service
 * component and writes the transformed result back as a serialized object. init must run first,
 * because it creates the process object from the class named by the Special init parameter.
 * Components are found and invoked by reflection through manager classes loaded from the Bootstrap
 * common loader. HTTPException and ServiceEntrySpecialProcessException end the request with status
 * 500.
 */
package com.dc.eai.entry.http;

import com.dc.eai.data.CompositeData;
import com.dc.eai.entry.ServiceEntrySpecialProcess;
import com.dc.eai.entry.ServiceEntrySpecialProcessException;
import com.dc.eai.security.DataProcess;
import com.dc.eai.service.ServiceResult;
import com.dc.eai.startup.Bootstrap;
import com.dc.util.SerializeHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityServiceHttpEntry extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static Log log = LogFactory.getLog(SecurityServiceHttpEntry.class);

    private ServiceEntrySpecialProcess specialProcess = null;

    public void init() {
        ServletConfig config = this.getServletConfig();
        String special = config.getInitParameter("Special");
        Object specialObject = null;
        try {
            // The named class needs an accessible no-argument constructor; load or creation
            // failures stop init with IllegalStateException.
            specialObject = Class.forName(special).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new IllegalStateException("Special Init Error", e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new IllegalStateException("Special Init Error", e);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException("Special Init Error", e);
        }
        // A class that does not implement ServiceEntrySpecialProcess fails this cast with
        // ClassCastException.
        this.specialProcess = (ServiceEntrySpecialProcess) specialObject;
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) {
        Object data = null;
        Object changedData = null;
        CompositeData cd = null;
        ServiceResult result = null;
        String serviceName = null;

        if (log.isDebugEnabled())
            log.debug("远程服务接入，接收数据..");
        try {
            if (log.isDebugEnabled())
                log.debug("远程服务接收数据开始..");
            data = this.readContent(request);
            if (log.isDebugEnabled())
                log.debug("远程服务接收数据后的特殊处理开始..");
            changedData = this.specialProcess.afterRecvRequest(data);
            if (log.isDebugEnabled())
                log.debug("远程服务向服务发送前的特殊处理开始..");
            cd = this.specialProcess.beforeSendRequest(changedData);
            log.debug("解密前数据：" + cd);
            
            //解密数据
            cd = DataProcess.decryptData(cd);
            log.debug("解密后数据：" + cd);
            
            if (log.isDebugEnabled())
                log.debug("远程服务接收数据后服务识别开始..");
            // Naming happens after decryption, so the process object sees both the raw request and
            // the plain CompositeData.
            serviceName = this.specialProcess.getServiceName(data, cd);
            if (log.isDebugEnabled())
                log.debug("远程服务执行开始..");
            result = execute(cd, serviceName);
            if (log.isDebugEnabled()) {
                log.debug("服务执行状态：" + result.status());
                log.debug("服务执行结果数据：" + result.getOutput());
            }
            if (log.isDebugEnabled())
                log.debug("远程服务得到服务结果后的特殊处理开始..");
            // data is reused: from here it holds the process object's form of the result rather
            // than the request.
            data = this.specialProcess.afterRecvResponse(result);
            if (log.isDebugEnabled())
                log.debug("远程服务向返回前的特殊处理开始..");
            data = this.specialProcess.beforeSendResponse(data);
            if (log.isDebugEnabled())
                log.debug("远程服务返回数据开始..");
            this.writeContent(response, data);
            if (log.isDebugEnabled())
                log.debug("远程服务结束..");
        } catch (HTTPException e) {
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } catch (ServiceEntrySpecialProcessException e) {
            e.printStackTrace();
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    @SuppressWarnings("unchecked")
    private ServiceResult execute(CompositeData cd, String serviceName) {
        if (log.isDebugEnabled()) {
            log.debug("从容器中获取服务组件[" + serviceName + "]");
        }
        // When getService yields null, service.getClass() below throws NullPointerException, which
        // doPost does not catch.
        Object service = this.getService(serviceName);

        Object serviceResult = null;
        try {
            // The public execute(CompositeData) is found on the runtime class, so the component
            // needs no compile-time type shared with this servlet. An exception thrown inside
            // execute arrives as InvocationTargetException.
            serviceResult = service.getClass().getMethod("execute",
                    new Class[] { CompositeData.class }).invoke(service,
                    new Object[] { cd });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new HTTPException("Service Execute Error", e);
        } catch (SecurityException e) {
            e.printStackTrace();
            throw new HTTPException("Service Execute Error", e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new HTTPException("Service Execute Error", e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            throw new HTTPException("Service Execute Error", e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            throw new HTTPException("Service Execute Error", e);
        }
        // The cast throws ClassCastException if execute returned something other than a
        // ServiceResult.
        return (ServiceResult) serviceResult;
    }

    @SuppressWarnings("unchecked")
    private Object getService(String serviceName) {
        // Both manager classes come from the Bootstrap common loader rather than this servlet's
        // own class loader.
        Class cmgetter = null;
        try {
            cmgetter = Bootstrap.getCommonLoader().loadClass(
                    "com.dc.eai.component.ComponentManagerGetter");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new HTTPException("LoadClass Error", e);
        }
        Object cmo = null;
        try {
            // getManager is invoked statically, with a null target and no arguments. If reflection
            // fails, cmo stays null and the error is only printed.
            cmo = cmgetter.getMethod("getManager", null).invoke(null, null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        Class cm = null;
        try {
            cm = Bootstrap.getCommonLoader().loadClass(
                    "com.dc.eai.component.ComponentManager");
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
            throw new HTTPException("LoadClass Error", e2);
        }
        Object svrcmp = null;
        try {
            // getComponent runs on the manager instance from above. Any reflective failure leaves
            // svrcmp null, and the caller receives that null.
            svrcmp = cm.getMethod("getComponent", new Class[] { String.class })
                    .invoke(cmo, serviceName);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return svrcmp;
    }

    private Object readContent(HttpServletRequest request) {

        Object o = null;
        InputStream input = null;
        ObjectInputStream ois = null;
        try {
            input = request.getInputStream();
        } catch (IOException e) {
            HTTPException he = new HTTPException("GetInputStream Error", e);
            he.addScene("request", request);
            throw he;
        }
        try {
            ois = new ObjectInputStream(input);
            // The filter limits which classes readObject accepts, so it has to be set before the
            // read.
            ois.setObjectInputFilter(SerializeHelper.MESSAGE_FILTER);
            o = ois.readObject();
            // Exactly one object is read per request, and closing the wrapper also closes the
            // request input stream.
            ois.close();
            return o;
        } catch (ClassNotFoundException e) {
            HTTPException he = new HTTPException("FoundClass Error", e);
            // o is always null here, since readObject did not return.
            he.addScene("Object", o);
            throw he;
        } catch (IOException e) {
            HTTPException he = new HTTPException("ReadInput Error", e);
            he.addScene("InputStream", ois);
            throw he;
        }
    }

    private void writeContent(HttpServletResponse response, Object data) {
        OutputStream os = null;
        ObjectOutputStream objout = null;
        try {
            os = response.getOutputStream();
        } catch (IOException e) {
            HTTPException he = new HTTPException("GetOutputStream Error", e);
            he.addScene("response", response);
            throw he;
        }
        try {
            // ObjectOutputStream writes its header on construction, so the client must read the
            // reply with an ObjectInputStream.
            objout = new ObjectOutputStream(os);
            objout.writeObject(data);
            objout.flush();
            if (log.isDebugEnabled())
                log.debug("成功返回响应！");
            // Any IOException while writing, flushing or closing becomes HTTPException, which
            // doPost maps to status 500.
            os.close();
        } catch (IOException e) {
            HTTPException he = new HTTPException("WriteOutput Error", e);
            he.addScene("OutputStream", objout);
            throw he;
        }
    }
}
