/*
 * Sends a six-byte flags frame on each tick. The values set through the setters are packed into
 * bit fields of byte 4, followed by an XOR checksum. The fields are read fresh on every tick, so a
 * setter call takes effect on the next frame.
 */
package app.flight.remote;

import app.control.DroneApplication;

import io.reactivex.functions.Consumer;

public class FlagsSender implements Consumer<Long> {
    private int skyFly = 0;
    private int farFly = 0;
    private int spiralFly = 0;
    private boolean isObstacle = false;
    private int obstacleResult = 0;

    @Override
    public void accept(Long aLong) {
        byte[] extensionData = new byte[6];
        extensionData[0] = (byte) 0xFF;
        extensionData[1] = (byte) 0xFD;
        extensionData[2] = (byte) 0x03;
        extensionData[3] = (byte) 0x0C;
        // Bits: skyFly is bit 0, farFly bit 1, spiralFly bit 2, obstacle bit 3, and obstacleResult
        // starts at bit 4. Values are ORed in unmasked, so farFly set to 2 lands on bit 2.
        extensionData[4] |= this.skyFly;
        extensionData[4] |= (this.farFly << 1);
        extensionData[4] |= (this.spiralFly << 2);
        extensionData[4] |= ((isObstacle ? 1 : 0) << 3);
        extensionData[4] |= (this.obstacleResult << 4);
        // The checksum XORs bytes 2 to 4 and skips the two header bytes; with all flags 0 it is
        // 0x03 ^ 0x0C = 0x0F.
        extensionData[5] = (byte) (extensionData[2] ^ extensionData[3] ^ extensionData[4]);

        DroneApplication.getInstance().sendUdpToDevice(extensionData);
    }

    public void setFarFly(int farFly) {
        this.farFly = farFly;
    }

    public void setObstacle(boolean obstacle) {
        isObstacle = obstacle;
    }

    public void setObstacleResult(int obstacleResult) {
        this.obstacleResult = obstacleResult;
    }

    public void setSkyFly(int skyFly) {
        this.skyFly = skyFly;
    }

    public void setSpiralFly(int spiralFly) {
        this.spiralFly = spiralFly;
    }

    @Override
    public String toString() {
        return "VisonExtensionConsumer{" +
                "skyFly=" + skyFly +
                ", farFly=" + farFly +
                ", spiralFly=" + spiralFly +
                ", isObstacle=" + isObstacle +
                ", obstacleResult=" + obstacleResult +
                '}';
    }
}
