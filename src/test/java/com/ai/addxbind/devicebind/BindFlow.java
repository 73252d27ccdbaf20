package com.ai.addxbind.devicebind;

import android.graphics.Bitmap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What a bind reports back, as SDKPlugin's BindFlowCallback receives it. */
final class BindFlow implements StartBindCallback {
    volatile String serialNumber;
    volatile Integer errorCode;
    volatile String errorMessage;
    volatile Bitmap qr;
    final List<Integer> steps = new CopyOnWriteArrayList<>();

    @Override
    public void onSuccess(int code, String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public void onError(int errorCode, String message) {
        this.errorMessage = message;
        this.errorCode = errorCode;
    }

    @Override
    public void onGenerateQrCode(Bitmap bitmap) {
        qr = bitmap;
    }

    @Override
    public void onStepChange(int step) {
        steps.add(step);
    }

    boolean done() {
        return serialNumber != null || errorCode != null;
    }

    @Override
    public String toString() {
        return "sn=" + serialNumber + " error=" + errorCode + " " + errorMessage + " steps=" + steps;
    }
}
