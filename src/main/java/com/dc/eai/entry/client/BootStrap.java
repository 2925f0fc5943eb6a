/*
 * Loads the client configuration from a home directory into memory, through one shared instance.
 * load resolves the home URL first, since both later steps build their file URLs from it. It then
 * loads the data dictionary and then the service entry definitions, each by handing a rule file
 * and a data file to ExtDigesterHelper. A failure reported by any step ends load with an unchecked
 * exception, so later steps do not run, and getEaiHome exposes the resolved home to code that
 * reads further files from it.
 */
package com.dc.eai.entry.client;

import com.dc.xml.binding.ExtDigesterHelper;

import java.io.File;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @ClassName: BootStrap
 * @Description: client端启动类，读取相关定义文件并载入内存
 */
public class BootStrap
{
    /**
     * {@link  log Log                                                                              }
     * {@link  bootStrap BootStrap                                                                  }
     * {@link  eai_Home URL                                                                         }
     */
    private static BootStrap bootStrap = new BootStrap();
    /**
     * Set by initEaiHome during load; it stays null until then, so getEaiHome returns null before
     * load.
     */
    private URL              eai_Home  = null;

    /** 日志 */
    private static Log       log       = LogFactory.getLog (BootStrap.class);

    /**
     * BootStrap.
     */
    private BootStrap ()
    {
    }

    /**
     * Return the Instance of BootStrap.
     * @return - the BootStrap.
     */
    public static BootStrap getInstance ()
    {
        return bootStrap;
    }

    /**
     * 加载所有配置文件.
     * @param eaiHome - eai运行的根目录，如果为空则从System.getProperty("EAI_HOME")中获取到.
     */
    /**
     * @return the client home that load read
     */
    public URL getEaiHome ()
    {
        return eai_Home;
    }

    public void load (URL eaiHome)
    {
        initEaiHome (eaiHome);
        loadDict();
        loadService();
    }

    /**
     * 初始化eai_Home.
     * @param eaiHome - eai运行的根目录，如果为空则从System.getProperty("EAI_HOME")中获取到.
     */
    private void initEaiHome (URL eaiHome)
    {
        if (log.isInfoEnabled ())
        {
            log.info ("开始初始化EAI_HOME.");
        }
        eai_Home = eaiHome;
        try
        {
            // With no URL given, the EAI_HOME system property names the directory; a directory
            // that does not exist throws, and an unset property makes the File constructor throw,
            // and both are caught below.
            if (eai_Home == null)
            {
                File dir = new File (System.getProperty ("EAI_HOME"));
                if (dir.exists ())
                {
                    eai_Home = dir.toURL ();
                }
                else
                {
                    throw new NullPointerException ("No such a dir:" + System.getProperty ("EAI_HOME"));
                }
            }
            if (log.isInfoEnabled ())
            {
                log.info ("EAI_HOME:" + eai_Home.getFile ());
                log.info ("初始化EAI_HOME完毕.");
            }
        }
        catch (Exception e)
        {
            if (log.isErrorEnabled ())
            {
                log.error ("加载EAI_HOME失败：", e);
            }
            // Every failure here, whatever its type, leaves as a NullPointerException naming the
            // property value, with the original cause only in the log.
            throw new NullPointerException ("No such a dir:" + System.getProperty ("EAI_HOME"));
        }
    }

    /**
     * 加载数据字典配置文件.
     */
    private void loadDict ()
    {
        try
        {
            if (log.isInfoEnabled ())
            {
                log.info ("开始加载数据字典.");
            }
            // Paths resolve against the home directory, so a home of file:/opt/eai/ gives
            // file:/opt/eai/rule/dict.rule.xml for the rules and file:/opt/eai/global/dict.xml for
            // the data.
            final URL rule = getURL (eai_Home, "rule/dict.rule.xml");
            final URL data = getURL (eai_Home, "global/dict.xml");
            ExtDigesterHelper.load (rule, getClass ().getClassLoader (), data);
            if (log.isInfoEnabled ())
            {
                log.info ("加载数据字典完毕.");
            }
        }
        catch (Exception e)
        {
            if (log.isErrorEnabled ())
            {
                log.error ("加载数据字典失败：", e);
            }
            // Wrapping as an unchecked exception stops load here, so service entries are never
            // loaded without a dictionary.
            throw new RuntimeException ("加载数据字典失败", e);
        }
    }

    /**
     * 加载服务接入配置文件.
     */
    private void loadService ()
    {
        try
        {
            if (log.isInfoEnabled ())
            {
                log.info ("开始加载服务接入.");
            }
            final URL rule = getURL (eai_Home, "rule/entry.rule.xml");
            final URL data = getURL (eai_Home, "global/entry.xml");
            ExtDigesterHelper.load (rule, getClass ().getClassLoader (), data);
            if (log.isInfoEnabled ())
            {
                log.info ("加载服务接入完毕.");
            }
        }
        catch (Exception e)
        {
            if (log.isErrorEnabled ())
            {
                log.error ("加载服务接入失败：", e);
            }
            throw new RuntimeException ("加载服务接入失败", e);
        }
    }

    /**
     * 得到parent目录下子目录路径的URL，并捕获异常.
     * @param parent - 父目录
     * @param relativePath - 相对于父目录的路径
     * @return 子目录路径的URL
     */
    private URL getURL (URL parent, String relativePath)
    {
        URL ret = null;
        try
        {
            // Only the path part of the parent URL is used, so the result is a file URL; a failure
            // is logged and null is returned instead of thrown.
            ret = new File (new File (parent.getPath ()), relativePath).toURL ();
        }
        catch (Exception e)
        {
            if (log.isErrorEnabled ())
            {
                log.error ("获取URL出现异常：parent:" + parent + "  relativePath" + relativePath, e);
            }
        }
        return ret;
    }

    /**
     * 调试.
     * @param args - 运行参数
     */
    public static void main (String[] args)
    {
        try
        {
            // Debug entry that loads the configuration from a fixed local directory.
            final BootStrap bootStrap = BootStrap.getInstance ();
            final URL url = new URL ("file:///E:/work/platform/platform/eai2.0_integration_test/clientconf/");
            bootStrap.load (url);
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }
    }
}
