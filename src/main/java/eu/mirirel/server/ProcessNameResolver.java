/*
 * Names a process by reading /proc/<pid>/cmdline, whose first NUL-terminated argument is the
 * process name.
 */
package eu.mirirel.server;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Finds the name of a running process from its pid.
 */
public final class ProcessNameResolver {

    private ProcessNameResolver() {
    }

    /** The process's name as /proc gives it, or null when the process is gone. */
    public static String getProcessName(String pid) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            try {
                String line = reader.readLine();
                if (line == null) {
                    return null;
                }
                // Only the text before the first NUL is kept, so "com.example\0arg" gives
                // "com.example".
                int end = line.indexOf('\0');
                return (end >= 0 ? line.substring(0, end) : line).trim();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A missing or unreadable file, as for an exited process, gives null rather than an
            // exception.
            return null;
        }
    }
}
