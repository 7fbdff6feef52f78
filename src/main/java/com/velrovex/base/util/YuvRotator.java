package com.velrovex.base.util;

/** Turns NV21 camera frames (a full-size Y plane, then interleaved V/U at half size). */
public final class YuvRotator {
    private YuvRotator() {
    }

    /** 90 degrees clockwise; the result is height wide and width high. */
    public static byte[] rotateYuvRight(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = data[y * width + x];
            }
        }
        int frame = width * height;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = data[frame + y * width + x];
                out[i++] = data[frame + y * width + x + 1];
            }
        }
        return out;
    }

    /** 90 degrees counter-clockwise; the result is height wide and width high. */
    public static byte[] rotateYuvLeft(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int i = 0;
        for (int x = width - 1; x >= 0; x--) {
            for (int y = 0; y < height; y++) {
                out[i++] = data[y * width + x];
            }
        }
        int frame = width * height;
        for (int x = width - 2; x >= 0; x -= 2) {
            for (int y = 0; y < height / 2; y++) {
                out[i++] = data[frame + y * width + x];
                out[i++] = data[frame + y * width + x + 1];
            }
        }
        return out;
    }

    /** 180 degrees; the result keeps the width and height. */
    public static byte[] rotateYuv180(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int frame = width * height;
        for (int i = 0; i < frame; i++) {
            out[i] = data[frame - 1 - i];
        }
        int chroma = width * (height / 2);
        for (int i = 0; i < chroma; i += 2) {
            out[frame + i] = data[frame + chroma - 2 - i];
            out[frame + i + 1] = data[frame + chroma - 1 - i];
        }
        return out;
    }
}
