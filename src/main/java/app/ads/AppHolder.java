package app.ads;

import ads.controller.AdLoader;

import java.util.ArrayList;

public abstract class AppHolder {
    public static final AdLoader config = new AdLoader(com.bumptech.glide.c_2.j(), "");

    static {
        // Both lists start empty, so the shared loader is usable as soon as the class loads.
        config.listeners = new ArrayList();
        config.items = new ArrayList();
    }
}
