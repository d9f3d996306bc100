// Plain stand-in for the LinkVisual media video player (an HLS player over ExoPlayer, not rebuilt here): drives the ExoPlayer stand-in, no decoding.
package com.aliyun.iotx.linkvisual.media.video;

public class PlayerException extends Exception {
    /** The data source is empty or is not a URL. */
    public static final int CODE_BAD_DATA_SOURCE = 1;

    private final int code;

    public PlayerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
