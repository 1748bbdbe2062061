/*
 * Immutable value type that pairs a width and a height. Two instances are equal when both numbers
 * match, and it prints as "WxH".
 */
package com.galnovex.sns.im2.util.common;

/**
 * Width and height of an image, in pixels.
 */
public class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Size)) {
            return false;
        }
        Size other = (Size) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Different sizes can share a hash: 2x3 and 1x34 both give 65. equals still tells them
        // apart.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        // For example, 640 by 480 prints as "640x480".
        return width + "x" + height;
    }
}
