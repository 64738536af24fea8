/*
 * Maps the stored int play mode to LOOP, SHUFFLE or SINGLE and to its display label, and treats
 * any other number as LOOP.
 */
package com.evtetor.media.music;

/**
 * 播放模式
 */
public enum PlayModeEnum {
    LOOP(0),
    SHUFFLE(1),
    SINGLE(2);

    /**
     * Stored int form, matching the cases in valueOf.
     */
    private int value;

    PlayModeEnum(int value) {
        this.value = value;
    }

    public static PlayModeEnum valueOf(int value) {
        switch (value) {
            case 1:
                return SHUFFLE;
            case 2:
                return SINGLE;
            case 0:
            default:
                return LOOP;
        }
    }

    public int value() {
        return value;
    }

    public static String nameof(int value) {
        switch (valueOf(value)) {
            case SHUFFLE:
                return "随机播放";
            case SINGLE:
                return "单曲循环";
            case LOOP:
            default:
                return "列表循环";
        }
    }
}
