package in.renroto.eventapps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubserver.StubServer;

/**
 * The stub league server of stubs/server for the tests, on a copy of its data, where
 * api_host_production points, running for each test class that extends this; and a wait for the
 * app's requests.
 */
public class TestServer {

    @BeforeClass
    public static void startServer() throws Exception {
        start();
    }

    @AfterClass
    public static void stopServer() {
        stop();
    }

    /**
     * Static so that tests can read server.registrations and tokens. These are empty again after
     * each start.
     */
    static StubServer server;
    static Path data;

    static void start() throws IOException {
        // The temporary folder is made once per JVM. Later starts only copy the files over the
        // ones already there.
        if (data == null) {
            data = Files.createTempDirectory("stub-data");
        }
        resetData();
        // The port is fixed at 8089, where the app's api_host_production points; another process
        // on this port makes this throw.
        server = new StubServer(data, 8089).start();
    }

    static void stop() {
        server.stop();
    }

    /** Puts the data files back as stubs/server/data has them. */
    static void resetData() throws IOException {
        // Relative path, resolved against the working directory, which is the project folder under
        // Maven.
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk lists each folder before its contents, so folders exist before files are
            // copied into them.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms sleep give the 10 s, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            // Runs the tasks queued on the main looper so far, including results posted from
            // background threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
