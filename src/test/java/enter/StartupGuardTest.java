package enter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class StartupGuardTest
{
    @Test
    void secondCopyExits() throws Exception
    {
        Path home = TestApp.home();
        TestApp.start(home);
        assertTrue(Files.exists(home.resolve(".legalpub/user/started_s.txt")));

        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process second = new ProcessBuilder(java, "-Djava.awt.headless=true", "-Duser.home=" + home,
            "-cp", System.getProperty("java.class.path"), "enter.AppStart").redirectErrorStream(true).start();
        assertTrue(second.waitFor(30, TimeUnit.SECONDS));
        String out = new String(second.getInputStream().readAllBytes());
        assertEquals(0, second.exitValue());
        assertTrue(out.contains("run detected"), out);
    }
}
