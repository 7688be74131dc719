/*
 * Singleton front end over one LogWriter, used to log lines, open and close the log file, and list
 * or delete log files. getInstance creates the instance on first use. Logged lines only collect in
 * the queue until openLog opens a file and starts the writing thread.
 */
package app.log;

import android.content.Intent;
import android.net.Uri;

import app.control.DroneApplication;

import java.io.File;

public class Logger {

    private static Logger instance;
    private final LogWriter writer;

    private Logger() {
        writer = new LogWriter();
    }

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public void log(String msg) {
        writer.enqueue(true, msg);
    }

    public void logTimed(boolean timed, String msg) {
        writer.enqueue(timed, msg);
    }

    public void closeWriter() {
        this.writer.close();
    }

    public void deleteLogs () {
        for (File file : listLogs()) {
            // The media-scanner broadcast goes out only for files that were actually deleted.
            if (file.delete()) {
                DroneApplication.getInstance().sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        }
    }

    public File[] listLogs() {
        return writer.listLogFiles();
    }

    public void openLog(String postfix) {
        writer.openFile(postfix);
        writer.startWriting();
    }

}
