/*
 * Treats the incoming bytes as a whitespace-separated text command and answers with text bytes.
 * help returns a usage text, start and stop pass each argument to the service-manager component,
 * and anything else gets an invalid-command reply. parseCommand does the splitting, and only start
 * and stop receive a parameter list.
 */
package com.dc.eai.dispatch.servicemonitor;

import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.dispatch.Dispatch;
import com.dc.eai.platform.plugins.svc_mgr.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 服务监控调度：用于对服务进行启动/停止等控制
 * 
 */
public class ServiceMonitorDispatch implements Dispatch {
    /**
     * 
     * 创建一个新的实例 ServiceMonitorDispatch.
     * 
     */
    public ServiceMonitorDispatch() {

    }

    /**
     * <p>
     * 执行调度
     * </p>
     * 
     * @param data
     * @return
     */
    public Object doDispatch(Object data) {
        // Only byte[] input is accepted, and new String decodes it with the platform default
        // charset.
        if (!(data instanceof byte[])) {
            throw new IllegalArgumentException("type is not byte[]");
        }
        Command cmd = parseCommand(new String((byte[]) data));
        String cmdStr = cmd.getCommand();
        // An empty or blank message parses as the command "invalid command", which matches no
        // branch and falls through to the invalid-command reply.
        if (cmdStr.equals(help)) {
            // 返回帮助信息
            return helpString.getBytes();
        } else if (cmdStr.equals(stop) || cmdStr.equals(start)) {

            List params = cmd.getParams();

            // params is non-null here because parseCommand builds a list for both start and stop;
            // "start" with no arguments gives an empty list and the illegal-parameter reply.
            if (params.size() > 0) {
                // 根据参数发布或停止服务
                ServiceManager svcMgr = (ServiceManager) ComponentManagerGetter.getManager()
                        .getComponent("service-manager");
                String result = "";
                // Each argument is handled on its own, and a failure is caught and reported on its
                // own line. For example, "start a b" where a fails gives a failure line carrying
                // the exception message, then a success line for b.
                for (int i = 0; i < params.size(); i++) {
                    String param = (String) params.get(i);
                    if (cmdStr.equals(start)) {
                        try {
                            svcMgr.start(param);
                            result = result + "发布服务成功:[" + param + "]\n";
                        } catch (Exception e) {
                            result = result + "发布服务失败:[" + e.getMessage() + "]\n";
                        }
                    } else {
                        try {
                            svcMgr.stop(param);
                            result = result + "停止服务成功:[" + param + "]\n";
                        } catch (Exception e) {
                            result = result + "停止服务失败:[" + e.getMessage() + "]\n";
                        }
                    }
                }
                return result.getBytes();
            } else {
                return illegalParams.getBytes();
            }

        }
        // 无效命令
        return "非法命令\n".getBytes();
    }

    private Command parseCommand(String in) {
        Command c = new Command();
        StringTokenizer tokens = new StringTokenizer(in);

        if (!tokens.hasMoreTokens()) {
            c.setCommand("invalid command");
        } else {
            String s = tokens.nextToken();
            c.setCommand(s);
            List params;
            if (s.equals(start) || s.equals(stop)) {
                params = new ArrayList();
                while (tokens.hasMoreTokens()) {
                    params.add(tokens.nextToken());
                }
                c.setParams(params);
            }
        }

        return c;
    }

    private final String illegalParams = "非法参数\n";

    private final String helpString = "start [component path]\n" + "stop [component name]\n";

    private final String start = "start";

    private final String stop = "stop";

    private final String help = "help";
}
