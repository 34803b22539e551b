package com.google.android.gms.tagmanager.impl;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int tagmanager_preview_dialog_button = 2132019476;
        public static final int tagmanager_preview_dialog_message = 2132019477;
        public static final int tagmanager_preview_dialog_title = 2132019478;

        private string() {
        }
    }
}
