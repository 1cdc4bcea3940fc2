/*
 * Empty activity with no behaviour; the home screen's withdraw card starts it.
 */
package com.app.takabanao.Ac;

import android.app.Activity;

public class WithDraw_Ac extends Activity {
}
