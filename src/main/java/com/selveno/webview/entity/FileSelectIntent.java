package com.selveno.webview.entity;

import android.content.Intent;

/**
 * One way a web page's file input can be answered (pick a picture, take a photo, record a video
 * ...): its label, the intent that does it, the permissions it needs with the message that asks
 * for them, whether it needs access to all files (extra) and whether a partial media selection
 * counts as granted (partSelect).
 */
public class FileSelectIntent {
    public String name;
    public Intent intent;
    public String[] permissions = new String[0];
    public String message;
    public boolean extra;
    public boolean partSelect;
}
