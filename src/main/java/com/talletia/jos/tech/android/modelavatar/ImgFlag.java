package com.talletia.jos.tech.android.modelavatar;

/**
 * The avatar to fetch: the user and the url of the picture (reserved2).
 */
final class ImgFlag {

    private final String username;
    private final String reserved2;

    ImgFlag(String username, String url) {
        this.username = username;
        this.reserved2 = url;
    }

    public String getUsername() {
        return username;
    }

    public String getReserved2() {
        return reserved2;
    }
}
