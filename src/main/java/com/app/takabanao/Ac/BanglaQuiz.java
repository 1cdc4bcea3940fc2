package com.app.takabanao.Ac;

import android.app.Activity;
import android.os.Bundle;

public class BanglaQuiz extends Activity {

    // 1 = Bangla, 2 = English: set by Home before opening this screen
    public static int value;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1, including the default 0, gives the English title.
        setTitle(value == 1 ? "Bangla Quiz" : "English Quiz");
    }
}
