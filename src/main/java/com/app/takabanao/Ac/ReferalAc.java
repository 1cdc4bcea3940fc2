/*
 * Empty activity with no behaviour; the home screen's card_referer card starts it.
 */
package com.app.takabanao.Ac;

import android.app.Activity;

public class ReferalAc extends Activity {
}
