/*
 * Holds all reading preferences in one object whose field initialisers give the starting state, so
 * a new instance is a full default set with nothing else to call. Every setter stores its value
 * unchanged with no range check, so values outside the documented ranges are kept as given.
 */
package com.tallatix.android.model;

import com.tallatix.android.common.util.ThemeConfig;

/**
 * The settings of both readers. The initial values are the defaults: day mode, theme 0, font size 19,
 * line spacing 1 (of 0-2), brightness 50 and night brightness 20 (5-100), flip mode 0 (curl; 1 slide),
 * 3 chapters cached ahead, and the system font.
 */
public class NightModeSettings {

    private boolean nightMode = false;
    private int themeIndex = 0;
    private int fontSize = 19;
    private int lineSpacing = 1;
    private int brightness = 50;
    /**
     * nightBrightness is kept apart from brightness, and setNightMode changes neither, so each
     * value survives switching between day and night mode.
     */
    private int nightBrightness = 20;
    /**
     * The starting text and accent colours are read from row 0 of ThemeConfig.readerColors,
     * matching themeIndex 0; setThemeIndex does not touch them, so these two fields keep their row
     * 0 values until set separately.
     */
    private int textColor = ThemeConfig.readerColors[0][1];
    private int accentColor = ThemeConfig.readerColors[0][2];
    /**
     * The custom colours are fixed literals rather than entries of ThemeConfig.readerColors, so
     * edits to that table leave them unchanged.
     */
    private int customTextColor = 0xFF333333;
    private int customAccentColor = 0xFF666666;
    private int flipMode = 0;
    private int cacheCount = 3;
    /**
     * These five switches all start false and are independent of each other and of nightMode; each
     * setter changes only its own field.
     */
    private boolean landscape = false;
    private boolean fullScreen = false;
    private boolean volumeKeyFlip = false;
    private boolean keepScreenOn = false;
    private boolean leftFlipMode = false;
    /**
     * The "default" font name is the same value FontInfo.fileName uses for the system font, so a
     * stored font name can be matched against a FontInfo's fileName.
     */
    private String fontName = "default";

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public int getThemeIndex() {
        return themeIndex;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getNightBrightness() {
        return nightBrightness;
    }

    public void setNightBrightness(int nightBrightness) {
        this.nightBrightness = nightBrightness;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public int getCustomTextColor() {
        return customTextColor;
    }

    public void setCustomTextColor(int customTextColor) {
        this.customTextColor = customTextColor;
    }

    public int getCustomAccentColor() {
        return customAccentColor;
    }

    public void setCustomAccentColor(int customAccentColor) {
        this.customAccentColor = customAccentColor;
    }

    public int getFlipMode() {
        return flipMode;
    }

    public void setFlipMode(int flipMode) {
        this.flipMode = flipMode;
    }

    public int getCacheCount() {
        return cacheCount;
    }

    public void setCacheCount(int cacheCount) {
        this.cacheCount = cacheCount;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isVolumeKeyFlip() {
        return volumeKeyFlip;
    }

    public void setVolumeKeyFlip(boolean volumeKeyFlip) {
        this.volumeKeyFlip = volumeKeyFlip;
    }

    public boolean isKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    public boolean isLeftFlipMode() {
        return leftFlipMode;
    }

    public void setLeftFlipMode(boolean leftFlipMode) {
        this.leftFlipMode = leftFlipMode;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

}
