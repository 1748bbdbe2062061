package com.galnovex.pushlib;

public final class R {

    private R() {
    }

}
