// Stand-in for the Tapsell ads SDK (ir.tapsell.sdk): request options (the callers set none).
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
}
