package cn.aldevia.workgo.common.helper.bluetooth;

import java.util.UUID;

/**
 * Groups a service UUID, a characteristic UUID and the bytes meant for them.
 */
public class SendDataPackage {
    public UUID serviceUUid;
    public UUID charUUid;
    public byte[] data;
}
