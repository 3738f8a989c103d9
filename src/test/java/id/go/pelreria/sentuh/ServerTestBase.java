package id.go.pelreria.sentuh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import id.go.pelreria.sentuh.repository.RepositoryException;
import id.go.pelreria.sentuh.repository.SignInRepository;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import restserver.RestServer;

/**
 * Base of the Robolectric tests: the REST server stand-in runs in-process on a free port of
 * 127.0.0.1, the app is pointed at it through api.server, and its state is back to the data file
 * before each test.
 */
public abstract class ServerTestBase {
    private static RestServer server;
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static final AtomicInteger running = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = RestServer.start(0);
        } else {
            server.reset();
        }
        System.setProperty("api.server", "http://127.0.0.1:" + server.port());
        // The manifest's provider gives Picasso its context on a device; Robolectric creates no
        // providers by itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // FileProvider keeps the roots it read for the whole process, but each test has its own
        // files directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The app's @Background tasks run here, counted, so that finishBackground can wait for them.
        BackgroundExecutor.setExecutor(task -> {
            running.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    protected static RestServer server() {
        return server;
    }

    /** Runs the main looper while the app's @Background threads work, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's @Background tasks finish, with what they hand to the main looper and start from there. */
    protected static void finishBackground() {
        do {
            waitUntil(() -> running.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (running.get() != 0);
    }

    /** Logs a user of the data file in the way the log-in screen does, keeping the token. */
    protected static void logIn(String username, String password) throws RepositoryException {
        new SignInRepository(RuntimeEnvironment.getApplication()).loginAndSaveToken(username, password);
    }
}
