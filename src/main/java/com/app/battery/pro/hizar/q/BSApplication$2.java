package com.app.battery.pro.hizar.q;

import android.content.Intent;

import com.app.battery.pro.hizar.q.service.LocalService;

final class BSApplication$2 implements Runnable {
    final BSApplication application;

    BSApplication$2(BSApplication application) {
        super();
        this.application = application;
    }

    /**
     * Only posted on API 26 and up, where startForegroundService exists; LocalService must then
     * promote itself to the foreground promptly.
     */
    @Override
    public final void run() {
        this.application.startForegroundService(new Intent(BSApplication.instance,LocalService
            .class));
    }
}
