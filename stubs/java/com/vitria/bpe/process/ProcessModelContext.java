package com.vitria.bpe.process;

import com.dc.eai.adapter.connector.BPMContextCache;
import com.dc.eai.component.ComponentManagerGetter;
import com.dc.eai.config.AdapterConfig;
import com.dc.eai.dispatch.Dispatch;
import com.vitria.fc.flow.EventBody;
import com.vitria.fc.flow.RequestListener;

/**
 * Stand-in for a Vitria BusinessWare process model and its context (the BusinessWare host can't
 * be had). The host runs the platform inside its process model: each request it takes is handed
 * to the platform's dispatcher named by the setting "dispatcher" on a thread that it has first
 * associated with this context (BPMContextCache.associate), so that the platform's BusinessWare
 * adapters reach its output ports. An output port answers as the host's side would, with a reply
 * made from the request: the status '0' followed by the request's bytes in capitals; a
 * tuxedoCarrayRequest gets one reply event, any other event an array of one.
 */
public class ProcessModelContext implements Dispatch {
    private AdapterConfig config;

    public void setConfig(AdapterConfig config) {
        this.config = config;
    }

    public AdapterConfig getConfig() {
        return config;
    }

    public Object doDispatch(Object request) {
        BPMContextCache.associate(this);
        Dispatch dispatcher = (Dispatch) ComponentManagerGetter.getManager().getComponent(config.getAttribute("dispatcher"));
        return dispatcher.doDispatch(request);
    }

    public RequestListener getOutputPortRequestListener(String portName) {
        return new RequestListener() {
            public Object request(EventBody event) {
                Object[] parameters = event.getJavaParameters();
                byte[] request = (byte[]) parameters[parameters.length - 1];
                byte[] reply = new byte[request.length + 1];
                reply[0] = '0';
                for (int i = 0; i < request.length; i++) {
                    byte b = request[i];
                    reply[i + 1] = b >= 'a' && b <= 'z' ? (byte) (b - 'a' + 'A') : b;
                }
                Object[] replyParameters = parameters.clone();
                replyParameters[parameters.length - 1] = reply;
                EventBody replyEvent = new EventBody(event.getDef(), replyParameters);
                if ("tuxedoCarrayRequest".equals(event.getDef().getName())) {
                    return replyEvent;
                }
                return new EventBody[] {replyEvent};
            }
        };
    }
}
