// Stand-in for the Tapsell ads SDK (ir.tapsell.sdk.bannerads): banner sizes.
package ir.tapsell.sdk.bannerads;

public enum TapsellBannerType {
    BANNER_320x50
}
