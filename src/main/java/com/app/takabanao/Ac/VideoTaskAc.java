/*
 * Empty activity with no behaviour; the video task card starts it for active subscribers.
 */
package com.app.takabanao.Ac;

import android.app.Activity;

public class VideoTaskAc extends Activity {
}
