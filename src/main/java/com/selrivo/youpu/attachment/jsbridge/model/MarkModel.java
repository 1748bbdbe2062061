package com.selrivo.youpu.attachment.jsbridge.model;

/**
 * Watermark parameters sent by a page: text (lines split by "\n"), position (1-7), color (a
 * "#RRGGBB" string), font (0 normal, 1 large, 2 small) and alpha (0-1). alpha starts at -1, outside
 * 0-1, so an absent alpha takes the callers' fallback instead of 0 (invisible).
 */
public class MarkModel {
    private String text;
    private int position;
    private String color;
    private int font;
    private double alpha = -1;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getFont() {
        return font;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }
}
