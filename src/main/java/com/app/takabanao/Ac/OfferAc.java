/*
 * Empty activity with no behaviour; the home screen's offer card starts it.
 */
package com.app.takabanao.Ac;

import android.app.Activity;

public class OfferAc extends Activity {
}
