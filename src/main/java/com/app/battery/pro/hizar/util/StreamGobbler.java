/*
 * A thread that reads its input stream line by line to the end, discarding every line, and then
 * closes the stream. Draining a process's output this way keeps it from stalling when its pipe
 * buffer fills.
 */
package com.app.battery.pro.hizar.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamGobbler extends Thread {
    InputStream stream;
    String label;

    StreamGobbler(InputStream stream, String label) {
        this.stream = stream;
        this.label = label;
    }

    @Override
    public final void run() {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(stream));
            String line = null;
            // Drain the stream, discarding its content
            while ((line = br.readLine()) != null);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs after a normal end or a read failure. Errors while closing are ignored.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }

        }

    }

}
