package com.drasara.yoyomobile;

import android.content.pm.Signature;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.YoyoService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in Robolectric with the stand-in server up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class YoyoTestBase {

    protected static YoyoService server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /** Asks the server directly, as another client would; query is the part after "?ver=1.1&". */
    protected static JSONObject ask(String query) throws Exception {
        try (InputStream in = new URL("https://www.media-service.example/service/?ver=1.1&" + query).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** An installed app is signed: BaseActivity logs its key hash. */
    @Before
    public void signPackage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.drasara.yoyomobile").signatures = new Signature[]{new Signature("0102")};
    }

    /** The threads of the java.util.Timers now running, such as the banner pagers'. */
    protected static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    /**
     * Runs the main looper, where Volley answers, with its clock going as time goes, until the
     * condition holds; 15 s at most.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
