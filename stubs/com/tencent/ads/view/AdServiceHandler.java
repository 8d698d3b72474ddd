package com.tencent.ads.view;

/**
 * Stand-in for the ad SDK's service handler, which the app hands to an AdView; an ad service that
 * is not rebuilt here. Nothing calls a member of it.
 */
public interface AdServiceHandler {
}
