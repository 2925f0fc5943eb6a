/*
 * Checks that a JDK dynamic proxy built from a ProxyConfig runs the matching advisors'
 * interceptors around calls to one fixed target. The proxy helper puts one advisor (a pointcut
 * plus a counting interceptor) into a SimpleAopConfig and wraps a single GreeterImpl in a static
 * TargetSource. It then asks JdkDynamicAopProxy for a Greeter. Each test calls through that proxy
 * and reads the counter to see whether the interceptor ran. One test also checks that a checked
 * exception from the target reaches the caller as that same exception.
 */
package com.dc.eai.aop.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.dc.eai.aop.Pointcut;
import com.dc.eai.aop.TargetSource;
import com.dc.eai.aop.pointcut.StandardClassFilter;
import com.dc.eai.aop.pointcut.StandardPointcut;
import com.dc.eai.platform.support.SimpleAopConfig;

import java.io.IOException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.junit.Test;

/**
 * A proxy runs the matching interceptors around the target call.
 */
public class JdkDynamicAopProxyTest {

    public interface Greeter {
        String greet(String name) throws IOException;
    }

    static class GreeterImpl implements Greeter {
        public String greet(String name) throws IOException {
            if (name == null) {
                throw new IOException("no name");
            }
            return "hi " + name;
        }
    }

    /**
     * Counts each call it sees and always proceeds, so the target's result passes through
     * unchanged and count equals the number of proxied calls the pointcut matched.
     */
    static class Counter implements MethodInterceptor {
        int count;

        public Object invoke(MethodInvocation invocation) throws Throwable {
            count++;
            return invocation.proceed();
        }
    }

    private static Greeter proxy(Pointcut pcut, Counter counter) {
        SimpleAopConfig conf = new SimpleAopConfig();
        conf.addAdvisor(pcut, counter);
        final Greeter target = new GreeterImpl();
        // The same GreeterImpl is returned on every call and isStatic is true, so releaseTarget
        // has nothing to give back and does nothing.
        TargetSource ts = new TargetSource() {
            public Class getTargetClass() {
                return GreeterImpl.class;
            }

            public boolean isStatic() {
                return true;
            }

            public Object getTarget() {
                return target;
            }

            public void releaseTarget(Object t) {
            }
        };
        // Only the Greeter interface is listed, since a JDK proxy implements interfaces, not
        // classes; the cast to Greeter relies on it.
        ProxyConfig pc = new ProxyConfig(ts, new Class[] {Greeter.class}, conf.getAdvisors());
        return (Greeter) new JdkDynamicAopProxy(pc).getProxy();
    }

    @Test
    public void interceptsAndUnwraps() throws Exception {
        Counter counter = new Counter();
        Greeter g = proxy(Pointcut.TRUE, counter);
        assertEquals("hi a", g.greet("a"));
        assertEquals("hi b", g.greet("b"));
        assertEquals(2, counter.count);
        try {
            // A null name makes GreeterImpl throw IOException; the catch expects it as the
            // declared IOException with its own message, not wrapped by the proxy or the
            // interceptor chain.
            g.greet(null);
            fail();
        } catch (IOException e) {
            assertEquals("no name", e.getMessage());
        }
    }

    @Test
    public void nonMatchingPointcutSkipsInterceptor() throws Exception {
        StandardPointcut pcut = new StandardPointcut();
        StandardClassFilter filter = new StandardClassFilter();
        // The class filter accepts only java.lang.String, so GreeterImpl never matches: the call
        // still reaches the target, but the counter stays at 0.
        filter.addClass(String.class.getName());
        pcut.setClassFilter(filter);
        Counter counter = new Counter();
        assertEquals("hi c", proxy(pcut, counter).greet("c"));
        assertEquals(0, counter.count);
    }
}
