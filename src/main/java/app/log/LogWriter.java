/*
 * Writes log lines to a UTF-8 file in a Logcat folder under the app's external cache directory.
 * Callers on any thread add lines to an unbounded queue, and the background thread started by
 * startWriting takes them in order and writes each one on its own line. openFile must run before
 * startWriting, because the writer wraps the stream that openFile creates. While the loop runs,
 * the file is flushed when more than a second has passed since the last explicit flush, once more
 * when the loop ends, and again on close.
 */
package app.log;

import app.control.DroneApplication;
import com.valdelix.baselibrary.utils.AppUtils;
import com.valdelix.baselibrary.utils.LogUtils;
import com.valdelix.baselibrary.utils.TimeUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

class LogWriter {

    /**
     * Unbounded queue, so enqueue does not block and lines keep their arrival order.
     */
    private final BlockingQueue<String> queue;
    private BufferedWriter writer;
    /**
     * Set true when the drain loop begins and false by close; the loop checks it only after it has
     * taken and written a line.
     */
    private boolean running;
    private FileOutputStream stream;

    public LogWriter() {
        this.queue = new LinkedBlockingQueue<>();
        this.running = false;
        this.stream = null;
    }

    private void drainQueue() {
        // If close has already cleared the writer, the thread writes nothing and the queued lines
        // stay in the queue.
        if(writer == null) {
            return;
        }
        try {
            running = true;
            long flushTimer = System.currentTimeMillis();
            // A blank line first sets this session's output apart from content already in the
            // file, since the stream appends.
            writer.newLine();
            while (running) {
                String msg;
                try {
                    msg = queue.take(); // blocks until a message is available
                } catch (InterruptedException ignored) {
                    // An interrupt ends the loop, and the finally block still flushes what was
                    // written.
                    break;
                }
                writer.write(msg);
                writer.newLine();
                long now = System.currentTimeMillis();
                long diff = now - flushTimer;
                // Flushes only after more than 1000 ms since the last flush: with lines at 0, 600
                // and 1200 ms, the single flush comes after the 1200 ms line, and a final line
                // with none after it waits for the loop's end or close.
                if (diff > 1000) {
                    writer.flush();
                    flushTimer = now;
                }
            }
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        } finally {
            try {
                if (writer != null) {
                    writer.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void enqueue(boolean showTime, String msg) {
        String message;
        if (showTime) {
            // SimpleDateFormat is not thread-safe, so a fresh instance per call keeps concurrent
            // callers apart; the result looks like HH:mm:ss: msg.
            DateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
            String date = format.format(new Date(System.currentTimeMillis()));
            message = date + ": " + msg;
        } else {
            message = msg;
        }
        queue.add(message);
    }

    public void close() {
        running = false;
        try {
            if(queue.size() > 0) {
                // The size is read once, so a line added while this loop runs stays in the queue.
                for (int i = 0, size = queue.size(); i < size; i++) {
                    String msg = queue.poll();
                    writer.write(msg);
                }
            }
            // the writer wraps the stream, so it is flushed before the stream is closed
            if (writer != null) {
                writer.flush();
                writer.close();
                writer = null;
            }
            // The stream is also closed on its own, which covers a stream that startWriting never
            // wrapped.
            if(stream != null){
                stream.flush();
                stream.close();
                stream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public File[] listLogFiles() {
        File targetDir = new File(DroneApplication.getInstance().getExternalCacheDir(), "Logcat");
        if(!targetDir.exists()){
            targetDir.mkdir();
        }
        File[] files = targetDir.listFiles();
        // Sorts newest first by last-modified time, returning -1, 0 or 1 from the long difference
        // instead of casting it to int.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0){
                    return -1;
                } else if (diff == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return files;
    }

    public void openFile(String postfix) {
        String timeStamp = TimeUtils.getTimeStamp();
        // The name joins a timestamp, the app name and the postfix with underscores and ends in
        // .db.
        String fileName = timeStamp + "_" + AppUtils.getAppName() + "_" + postfix + ".db";
        File targetDir = new File(DroneApplication.getInstance().getExternalCacheDir(), "Logcat");
        if(!targetDir.exists()){
            targetDir.mkdir();
        }
        File file = new File(targetDir, fileName);
        LogUtils.debugMulti("saveFile", file.exists());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Opens in append mode; a FileNotFoundException is rethrown wrapped in an unchecked
            // RuntimeException, which callers of openFile must expect.
            this.stream = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public void startWriting() {
        OutputStreamWriter outWriter = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
        writer = new BufferedWriter(outWriter);
        // Each call makes a new single-thread executor, so every call starts another drain thread
        // on the shared queue.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(this::drainQueue);
    }

}
