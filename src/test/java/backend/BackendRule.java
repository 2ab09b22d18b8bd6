package backend;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import callback.LoadCallback;
import config.AppConfig;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free loopback port around each test and points the app's url
 * setting at it.
 */
public class BackendRule extends ExternalResource {
    private BackendServer server;

    @Override
    protected void before() throws Exception {
        server = new BackendServer(0).start();
        AppConfig.getInstance().setUrl(server.host());
    }

    @Override
    protected void after() {
        server.stop();
    }

    public BackendServer server() {
        return server;
    }

    /** A LoadCallback that records what it hears. */
    public static class Calls implements LoadCallback<Object> {
        public Object data;
        public Integer code;
        public String msg;
        public boolean finished;

        @Override
        public void success(Object data) {
            this.data = data;
        }

        @Override
        public void error(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        @Override
        public void finish() {
            finished = true;
        }
    }

    /** Runs the main looper (the test thread under Robolectric) until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
