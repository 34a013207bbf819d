// Stand-in for the Tapsell ads SDK (ir.tapsell.sdk): show options (the callers set none).
package ir.tapsell.sdk;

public class TapsellShowOptions {
}
