package support;

import java.io.File;
import java.nio.file.Files;

/**
 * Runs the controller stand-in behind /dev/ttyUSB0 with socat and reads its command log.
 */
public class ControllerPty {
  /**
   * socat creates this link to its pseudo-terminal; creating a link under /dev usually needs root.
   */
  public static final File LINK = new File("/dev/ttyUSB0");
  private final Process socat;
  private final File log;
  private int mark = 0;

  public ControllerPty(boolean xbee) throws Exception {
    log = new File("target/controller-" + (xbee ? "xbee" : "plain") + ".log").getAbsoluteFile();
    // The old log goes first, so expect cannot match lines from an earlier run.
    log.delete();
    log.createNewFile();
    // The controller runs from target/classes, so those classes must be built first.
    String standIn = "java -cp " + new File("target/classes").getAbsolutePath()
        + " controller.ControllerStandIn " + log + (xbee ? " --xbee" : "");
    socat = new ProcessBuilder("socat", "PTY,link=" + LINK + ",raw,echo=0", "EXEC:" + standIn)
        .inheritIO().start();
    // Waits up to 5 s for the link, and goes on without error if it never appears.
    for (int i = 0; i < 100 && !LINK.exists(); i++)
      Thread.sleep(50);
  }

  public String log() throws Exception {
    return new String(Files.readAllBytes(log.toPath()));
  }

  /**
   * Waits until the log holds the line after the last line expected, and returns the log's new part.
   */
  public String expect(String line) throws Exception {
    long end = System.currentTimeMillis() + 15000;
    while (System.currentTimeMillis() < end) {
      String text = log().substring(mark);
      // The leading newline lets the first line match, and the trailing one lets only whole lines
      // match. For text "a\nb\n" and line "b", at is 2, mark moves 4 and "a\nb\n" is returned.
      int at = ("\n" + text).indexOf("\n" + line + "\n");
      if (at >= 0) {
        mark += at + line.length() + 1;
        return text.substring(0, at + line.length() + 1);
      }
      Thread.sleep(20);
    }
    throw new AssertionError("controller never got \"" + line + "\"; log since:\n" + log().substring(mark));
  }

  /**
   * The log's new part since the last line expected or read.
   */
  public String since() throws Exception {
    String text = log().substring(mark);
    mark += text.length();
    return text;
  }

  public void stop() throws Exception {
    socat.destroy();
    socat.waitFor();
  }
}
