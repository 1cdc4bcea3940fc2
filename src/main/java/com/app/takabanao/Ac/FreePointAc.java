/*
 * Empty activity with no behaviour; the home screen's task card starts it.
 */
package com.app.takabanao.Ac;

import android.app.Activity;

public class FreePointAc extends Activity {
}
