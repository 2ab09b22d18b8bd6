package com.obrovel.app.entity;

/**
 * The sign-in pop-up state; status 1 asks the app to show the sign-in dialog.
 */
public class SignStateResult {
    private int status;

    public int getStatus() {
        return status;
    }
}
