package com.a4x.player.internal;

/**
 * Routes an offer-creation result by kind: 0 goes to MediaPlayer.DataChannelObserverImpl, any other value goes to
 * MediaPlayer, so target must be that type.
 */
public final class CreateOfferSuccessDispatcher implements P2PConnection.ICreateOfferSuccess {
    public final int kind;
    public final Object target;

    public CreateOfferSuccessDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCreateSucc(int code, String sdp) {
        switch (this.kind) {
            case 0:
                ((MediaPlayer.DataChannelObserverImpl) this.target).sendOfferFromSdp(code, sdp);
                return;
            default:
                MediaPlayer.dispatchPeerIn((MediaPlayer) this.target, code, sdp);
                return;
        }
    }
}
