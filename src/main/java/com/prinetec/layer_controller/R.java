package com.prinetec.layer_controller;

public final class R {

    private R() {
    }
}
