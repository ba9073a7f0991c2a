package com.welvelia.vvm.calls;

import com.welvelia.android.vvm.config.VvmConfig;
import com.welvelia.vvm.data.model.CallListener;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import standin.VvmSoapService;

/**
 * Test support: the VVM service stand-in, and a CallListener that records the events it receives.
 */
public final class VvmTestSupport {

    /**
     * VvmWebService reads the service URLs once, when its class is loaded, so every stand-in of a
     * run (a JVM, whatever the class loader) listens on the port the first one got.
     */
    private static final String PORT = "vvm.standin.port";

    private VvmTestSupport() {
    }

    /** Starts a stand-in with its seeded state and points VvmConfig's service URLs at it. */
    public static VvmSoapService startStandIn() throws IOException {
        VvmSoapService server = VvmSoapService.start(Integer.getInteger(PORT, 0));
        System.setProperty(PORT, String.valueOf(server.port()));
        VvmConfig.serviceUrl = server.url();
        VvmConfig.wifiServiceUrl = server.url();
        return server;
    }

    /** Records every CallListener event; await returns the arguments of the first one that matches. */
    public static final class Events implements InvocationHandler {
        private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
        private final List<String> seen = new ArrayList<String>();
        public final CallListener listener = (CallListener) Proxy.newProxyInstance(
                CallListener.class.getClassLoader(), new Class[] {CallListener.class}, this);

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("equals")) return proxy == args[0];
            if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
            if (method.getName().equals("toString")) return "Events";
            queue.add(new Object[] {method.getName(), args == null ? new Object[0] : args});
            return null;
        }

        /** Waits for the event whose first argument equals first (any first argument when null). */
        public Object[] await(String event, final Object first) throws InterruptedException {
            return awaitMatching(event, args -> first == null || (args.length > 0 && first.equals(args[0])));
        }

        public Object[] awaitMatching(String event, Predicate<Object[]> match) throws InterruptedException {
            long end = System.currentTimeMillis() + 20000;
            Object[] e;
            while ((e = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                Object[] args = (Object[]) e[1];
                seen.add(e[0] + java.util.Arrays.deepToString(args));
                if (e[0].equals(event) && match.test(args)) {
                    return args;
                }
            }
            throw new AssertionError("No matching " + event + " among " + seen);
        }
    }
}
