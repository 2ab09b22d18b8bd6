package com.selveno.bdprofile.entity;

/**
 * Whether a graphic captcha must be passed before an SMS code is sent: captchaEnabled 1 means no
 * captcha.
 */
public class CaptchaConfig {
    private int captchaEnabled;

    public int getCaptchaEnabled() {
        return captchaEnabled;
    }
}
