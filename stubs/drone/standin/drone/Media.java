/*
 * Stand-in for the drone's media store (its SD card): the photos and videos it took, served the
 * three ways the app reads them.
 *
 *   FTP 8021  (--ftp-port 21 for the models that use it) the media folder (--media DIR, default
 *             <tmp>/drone-media) with subfolders picture/ and photo/ (photos .jpg, thumbnails
 *             .thm) and video/ (.mp4, thumbnails .thm); one user, --ftp-user (ftp) with
 *             --ftp-password (empty), who may list, fetch and delete. Apache FtpServer.
 *   UDP 8080  board commands of the file search (models 71/72), id 1 = photo/, id 0 = video/:
 *             FF 35 19 0A 26 id           -> FF 35 19 0A 26 00 <count, 4 bytes BE>
 *             FF 35 19 0A 27 id start n   -> FF 35 19 0A 27 00 <paths, each "/app/sd/<dir>/<name>">
 *             (newest name first; a malformed one gets byte 5 = FF).
 *   TCP 8888  a connection sending 00..09 11 11 00 02 <path> gets that file's thumbnail (its .thm,
 *             else the file itself) as FF FF <length, 4 bytes BE> <JPEG>.
 */
package standin.drone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

final class Media {
    private static final byte[] THUMBNAIL_REQUEST = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x11, 0x11, 0, 2};
    private static final String SD = "/app/sd/";

    final File folder;
    private final Drone drone;
    private FtpServer ftp;

    Media(Drone drone) {
        this.drone = drone;
        folder = new File(drone.option("--media", new File(System.getProperty("java.io.tmpdir"), "drone-media").getPath()));
    }

    /** Starts the FTP server; returns what it serves, for the log. */
    String start() throws IOException {
        for (String dir : new String[]{"picture", "photo", "video"}) {
            new File(folder, dir).mkdirs();
        }
        int port = Integer.parseInt(drone.option("--ftp-port", "8021"));
        FtpServerFactory server = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
        data.setPassiveAddress("127.0.0.1");
        listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
        server.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        server.setUserManager(users.createUserManager());
        BaseUser user = new BaseUser();
        user.setName(drone.option("--ftp-user", "ftp"));
        user.setPassword(drone.option("--ftp-password", ""));
        user.setHomeDirectory(folder.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        try {
            server.getUserManager().save(user);
            ftp = server.createServer();
            ftp.start();
        } catch (FtpException e) {
            throw new IOException(e);
        }
        return "media " + folder + ", ftp " + port + " user " + user.getName();
    }

    void stop() {
        if (ftp != null) ftp.stop();
    }

    /** A file-search command (0x26 count, 0x27 page) of the camera board. */
    static boolean isListing(byte[] d) {
        return d.length >= 6 && (d[0] & 0xFF) == 0xFF && d[1] == 0x35 && d[2] == 0x19 && d[3] == 0x0A
                && (d[4] == 0x26 || d[4] == 0x27);
    }

    String listing(byte[] d, Drone.Reply out) throws IOException {
        List<String> names = d[5] == 1 ? files("photo", ".jpg") : d[5] == 0 ? files("video", ".mp4") : null;
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        reply.write(d, 0, 5);
        String what;
        if (names == null || d[4] == 0x27 && d.length < 14) {
            reply.write(0xFF);
            what = "failed";
        } else if (d[4] == 0x26) {
            reply.write(0);
            reply.write(new byte[]{(byte) (names.size() >> 24), (byte) (names.size() >> 16), (byte) (names.size() >> 8), (byte) names.size()});
            what = names.size() + " files";
        } else {
            int start = Math.min(int32(d, 6), names.size()), end = Math.min(start + int32(d, 10), names.size());
            reply.write(0);
            String dir = d[5] == 1 ? "photo/" : "video/";
            for (String name : names.subList(start, end)) reply.write((SD + dir + name).getBytes(StandardCharsets.UTF_8));
            what = (end - start) + " names from " + start;
        }
        byte[] r = reply.toByteArray();
        out.send(r);
        return String.format("file search 0x%02x id %d -> %s", d[4], d[5], what);
    }

    static boolean isThumbnailRequest(byte[] b, int off) {
        return b.length - off > THUMBNAIL_REQUEST.length
                && Arrays.equals(Arrays.copyOfRange(b, off, off + THUMBNAIL_REQUEST.length), THUMBNAIL_REQUEST);
    }

    /** Answers the thumbnail request at b[off..]; the rest of b is the file's path. */
    String thumbnail(byte[] b, int off, OutputStream out) {
        String path = new String(b, off + THUMBNAIL_REQUEST.length, b.length - off - THUMBNAIL_REQUEST.length, StandardCharsets.UTF_8);
        File file = path.startsWith(SD) ? new File(folder, path.substring(SD.length())) : null;
        if (file == null || !file.getParentFile().getParentFile().equals(folder) || !file.isFile()) {
            return "thumbnail of " + path + ": no such file";
        }
        String base = file.getName().substring(0, file.getName().lastIndexOf('.') + 1);
        File thm = new File(file.getParentFile(), base + "thm");
        try {
            byte[] jpeg = Files.readAllBytes((thm.isFile() ? thm : file).toPath());
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            reply.write(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) (jpeg.length >> 24), (byte) (jpeg.length >> 16), (byte) (jpeg.length >> 8), (byte) jpeg.length});
            reply.write(jpeg);
            out.write(reply.toByteArray());
            out.flush();
            return "thumbnail of " + path + " -> " + jpeg.length + " bytes";
        } catch (IOException e) {
            return "thumbnail of " + path + ": " + e;
        }
    }

    private List<String> files(String dir, String suffix) {
        List<String> names = new ArrayList<>();
        String[] all = new File(folder, dir).list();
        if (all != null) {
            for (String name : all) if (name.toLowerCase().endsWith(suffix)) names.add(name);
        }
        names.sort(Collections.reverseOrder());
        return names;
    }

    private static int int32(byte[] d, int at) {
        return (d[at] & 0xFF) << 24 | (d[at + 1] & 0xFF) << 16 | (d[at + 2] & 0xFF) << 8 | d[at + 3] & 0xFF;
    }
}
