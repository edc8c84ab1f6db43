/*
 * Creates a MediaCodec.CryptoInfo.Pattern, passing the two block counts to its constructor in the
 * order received.
 */
package unnamed;

import android.media.MediaCodec;

public abstract class CryptoInfoPatterns {
    public static MediaCodec.CryptoInfo.Pattern newPattern(int zeroBlocks, int encryptedBlocks) {
        return new MediaCodec.CryptoInfo.Pattern(zeroBlocks, encryptedBlocks);
    }
}
