/*
 * Gives the largest width and height a recording can use. They are taken from the first H.264
 * encoder in the regular codec list, with the display size as the fallback. Each call searches the
 * codec list again. The fallback reads display metrics through the context, so setContext must be
 * called first whenever no such encoder exists; otherwise the call throws NullPointerException.
 */
package ai.alredor.capture.sdk.screenshot;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.DisplayMetrics;

/**
 * The largest video size the device's H.264 encoder supports. Without such an encoder, the size
 * of the context's display is used.
 */
public class RecorderCodecInfo {

    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Width and height are looked up by separate calls, each running its own search through the
     * codec list.
     */
    public int getMaxSupportedWidth() {
        MediaCodecInfo.VideoCapabilities capabilities = getEncoderCapabilities();
        return capabilities != null ? capabilities.getSupportedWidths().getUpper() : getDisplayMetrics().widthPixels;
    }

    public int getMaxSupportedHeight() {
        MediaCodecInfo.VideoCapabilities capabilities = getEncoderCapabilities();
        return capabilities != null ? capabilities.getSupportedHeights().getUpper() : getDisplayMetrics().heightPixels;
    }

    /**
     * Only encoders are checked, and the first one listing the AVC type (compared ignoring case)
     * wins. Later encoders are never compared, and null means none was found.
     */
    private MediaCodecInfo.VideoCapabilities getEncoderCapabilities() {
        for (MediaCodecInfo codecInfo : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!codecInfo.isEncoder()) {
                continue;
            }
            for (String type : codecInfo.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    return codecInfo.getCapabilitiesForType(type).getVideoCapabilities();
                }
            }
        }
        return null;
    }

    private DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }
}
