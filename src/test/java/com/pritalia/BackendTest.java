package com.pritalia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pritalia.service.telmeno.NaoServiceProvider;
import com.telmeno.naosdk.managers.NaoServiceManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import stubserver.Server;

/**
 * Starts the stand-in back end on a free port and points the app at it (-Dpritalia.server), and
 * the SDK at its HTTPS site server (-Dnao.root.url).
 */
public abstract class BackendTest {

    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Server.start(0);
        System.setProperty("pritalia.server", server.getUrl());
        System.setProperty("nao.root.url", server.getNaoUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("pritalia.server");
        System.clearProperty("nao.root.url");
    }

    /**
     * Stops the indoor-location services that a container started, then unbinds their host
     * service, while this test's application still holds the binding.
     */
    @After
    public void stopIndoorLocation() throws InterruptedException {
        if (NaoServiceManager.getService() != null) {
            NaoServiceProvider.getInstance().disconnectBothServices();
            Thread.sleep(300);
            NaoServiceManager.stopService();
        }
    }

    /** Runs the main looper until done() holds (or 10 s pass). */
    public interface Condition {
        boolean done();
    }

    public static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.done(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last item of the observable, once it completes; an error is rethrown. */
    public static <T> T await(Observable<T> observable) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        final Object[] box = new Object[1];
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
                result.compareAndSet(null, "completed");
            }

            @Override
            public void onError(Throwable e) {
                result.set(e);
            }

            @Override
            public void onNext(T t) {
                box[0] = t;
            }
        });
        waitFor(new Condition() {
            @Override
            public boolean done() {
                return result.get() != null;
            }
        });
        if (result.get() instanceof Exception) throw (Exception) result.get();
        if (result.get() == null) throw new AssertionError("no answer");
        @SuppressWarnings("unchecked") T t = (T) box[0];
        return t;
    }
}
