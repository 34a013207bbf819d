// Stand-in for the PushPole push-notification SDK (com.pushpole.sdk), which no public registry serves.
// It registers nothing and receives nothing.
package com.pushpole.sdk;

import android.content.Context;

public class PushPole {

    public static void initialize(Context context, boolean showDialog) {
    }
}
