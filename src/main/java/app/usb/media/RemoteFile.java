/*
 * Holds one remote album entry: the thumbnail name with the raw listing bytes used to request it,
 * and the full-image name with the bytes used to request the source.
 */
package app.usb.media;

import java.util.Arrays;

public class RemoteFile {
    private String srcName;
    private String thumbName;
    private byte[] srcBytes;
    private byte[] thumbBytes;

    public RemoteFile() {
    }

    /**
     * Stores the arrays as given, without copying.
     */
    public RemoteFile(String srcName, String thumbName, byte[] srcBytes, byte[] thumbBytes) {
        this.srcName = srcName;
        this.thumbName = thumbName;
        this.srcBytes = srcBytes;
        this.thumbBytes = thumbBytes;
    }

    public String getSrcName() {
        return srcName;
    }

    public byte[] getSrcBytes() {
        return srcBytes;
    }

    public String getThumbName() {
        return thumbName;
    }

    public byte[] getThumbBytes() {
        return thumbBytes;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public void setSrcBytes(byte[] srcBytes) {
        this.srcBytes = srcBytes;
    }

    /**
     * Debug text showing both names and both byte arrays as numbers.
     */
    @Override
    public String toString() {
        return "Names{" +
                "src='" + srcName + '\'' +
                ", thm='" + thumbName + '\'' +
                ", src_b=" + Arrays.toString(srcBytes) +
                ", thm_b=" + Arrays.toString(thumbBytes) +
                '}';
    }
}
