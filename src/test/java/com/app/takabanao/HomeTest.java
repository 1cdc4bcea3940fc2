/*
 * Checks the home screen without any server: the three-slide image slider, the two quiz buttons
 * that open BanglaQuiz with a language code, the cards that start their activities, the Telegram
 * card's view intent, and the random code generator. Each test builds a fresh MainActivity, so
 * intents started in one test do not carry over to the next.
 */
package com.app.takabanao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.takabanao.Ac.BanglaQuiz;
import com.app.takabanao.Ac.CodeGenerator;
import com.app.takabanao.Ac.FreePointAc;
import com.app.takabanao.Ac.MainActivity;
import com.app.takabanao.Ac.OfferAc;
import com.app.takabanao.Ac.ReferalAc;
import com.app.takabanao.Ac.WithDraw_Ac;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(int id) {
        // Runs the work the tap posted, then takes the next started intent, or null when nothing
        // was started.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsTheThreeSlidesWithTheirTitles() {
        // The slider's first child is the row of slides; each slide is a frame with the image
        // first and the title second, sized to the slider's width.
        ViewGroup slider = activity.findViewById(R.id.image_slider);
        ViewGroup slides = (ViewGroup) slider.getChildAt(0);
        assertEquals(3, slides.getChildCount());
        for (int i = 0; i < 3; i++) {
            FrameLayout page = (FrameLayout) slides.getChildAt(i);
            assertNotNull(((ImageView) page.getChildAt(0)).getDrawable());
            assertEquals("Study " + (i + 1), ((TextView) page.getChildAt(1)).getText().toString());
            assertEquals(slider.getWidth(), page.getWidth());
        }
    }

    @Test
    public void quizButtonsOpenBanglaQuizWithTheirLanguage() {
        // BanglaQuiz takes its language from the static value set on click, not from the intent,
        // so each screen built below gets the title of the latest tap.
        Intent intent = click(R.id.btn_banglaQuiz);
        assertEquals(BanglaQuiz.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, BanglaQuiz.value);
        assertEquals("Bangla Quiz", Robolectric.buildActivity(BanglaQuiz.class, intent).setup().get().getTitle());

        intent = click(R.id.btn_englishQuiz);
        assertEquals(BanglaQuiz.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, BanglaQuiz.value);
        assertEquals("English Quiz", Robolectric.buildActivity(BanglaQuiz.class, intent).setup().get().getTitle());
    }

    @Test
    public void cardsOpenTheirScreens() {
        assertEquals(ReferalAc.class.getName(), click(R.id.card_referer).getComponent().getClassName());
        assertEquals(FreePointAc.class.getName(), click(R.id.card_task).getComponent().getClassName());
        assertEquals(OfferAc.class.getName(), click(R.id.card_offer).getComponent().getClassName());
        assertEquals(WithDraw_Ac.class.getName(), click(R.id.card_withdraw).getComponent().getClassName());
    }

    @Test
    public void telegramCardOpensTheInviteInAViewerOrToastsWithoutOne() {
        // No activity is registered for an https view intent yet, so nothing starts and the card
        // shows a toast instead.
        assertNull(click(R.id.card_telegram));
        assertEquals("No application can handle this request.", ShadowToast.getTextOfLatestToast());

        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Implicit activity starts carry the default category, so the filter must include it to
        // match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);

        Intent intent = click(R.id.card_telegram);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://t.me/+ExampleInvite", intent.getDataString());
    }

    @Test
    public void generatedCodeHasTheAskedLengthOfLettersAndDigits() {
        // matches tests the whole string, so both the length and the letters-and-digits rule are
        // checked.
        assertTrue(CodeGenerator.generateRandomCode(5).matches("[A-Za-z0-9]{5}"));
        assertTrue(CodeGenerator.generateRandomCode(40).matches("[A-Za-z0-9]{40}"));
    }
}
