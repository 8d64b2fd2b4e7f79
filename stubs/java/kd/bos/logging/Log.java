// Stand-in for the platform's logging: writes each line to standard error.
package kd.bos.logging;

import java.time.LocalDateTime;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String format, Object... args) {
        write("INFO", format, args);
    }

    public void warn(String format, Object... args) {
        write("WARN", format, args);
    }

    public void error(Object message) {
        write("ERROR", String.valueOf(message));
    }

    public void error(String message, Throwable e) {
        write("ERROR", message + ": " + e);
    }

    private void write(String level, String format, Object... args) {
        StringBuilder sb = new StringBuilder(format);
        for (Object arg : args) {
            int at = sb.indexOf("{}");
            if (at < 0) {
                break;
            }
            sb.replace(at, at + 2, String.valueOf(arg));
        }
        System.err.println(LocalDateTime.now() + " " + level + " " + name + " - " + sb);
    }
}
