package cn.aldevia.workgo.domain.h5;

/**
 * Holds only the id of a scanned QR code; it reads 0 until set.
 */
public class QrcodeResult {
    private long qrCodeId;

    public long getQrCodeId() {
        return qrCodeId;
    }

    public void setQrCodeId(long qrCodeId) {
        this.qrCodeId = qrCodeId;
    }
}
