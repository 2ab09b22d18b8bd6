/*
 * Covers typed search and the voice search fragment in SearchActivity. A typed word goes out
 * through the search button and results collect in the activity's results list; a blank word
 * raises a toast and leaves earlier results alone. openVoiceSearch grants the microphone
 * permission, taps voiceButton and idles the main looper, so the fragment is attached before it is
 * looked up. press then feeds it synthetic touch events, and the latest ShadowSpeechRecognizer is
 * driven with errors and results. setUp turns voice search on in ElementConfig before each test.
 */
package com.selveno.bdelements.activity;

import static backend.BackendRule.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;

import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.fragment.FictionSearchFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendRule;
import device.PrivacyAgreement;

/** J25: a typed word lists the stand-in's articles; an empty word asks for one; a spoken word searches too. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        PrivacyAgreement.setAgree(RuntimeEnvironment.getApplication());
        ElementConfig.getInstance().setVoiceSearch(true);
    }

    @Test
    public void typedWordListsMatchingArticlesAndAnEmptyWordAsksForOne() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.input.setText("新能源");
        activity.findViewById(R.id.search_btn).performClick();
        // The search runs asynchronously against the backend, so await waits for exactly one
        // result before its title is checked.
        await(() -> activity.results.size() == 1);
        assertEquals("新能源公交线路今日开通", activity.results.get(0).getTitle());

        // Two spaces count as no word: a toast appears and the single earlier result is kept.
        activity.input.setText("  ");
        activity.findViewById(R.id.search_btn).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.results.size());
    }

    /** Opens the search screen with the microphone allowed and taps its voice button. */
    private static FictionSearchFragment openVoiceSearch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.voiceButton.performClick();
        // Idling the main looper lets pending work posted by the click run before the fragment is
        // looked up in voice_container.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return (FictionSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.voice_container);
    }

    private static void press(FictionSearchFragment voice, int action) {
        // All calls use zero times and coordinates; only the action differs, and the event goes
        // straight to the fragment's onTouch with its search button.
        voice.onTouch(voice.searchBtn, MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    @Test
    public void spokenWordIsSearchedAndSilenceIsReported() throws Exception {
        FictionSearchFragment voice = openVoiceSearch();
        SearchActivity activity = (SearchActivity) voice.getActivity();

        press(voice, MotionEvent.ACTION_DOWN);
        // The recognizer is fetched after the first press, the point at which this test expects
        // one to exist.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // A speech timeout error must produce the silence toast.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertEquals("长时间没有接收到声音，如需继续使用重新点击搜索后开始说话", ShadowToast.getTextOfLatestToast());

        // Release, then press and release again; the results arrive only after this second press
        // ends.
        press(voice, MotionEvent.ACTION_UP);
        press(voice, MotionEvent.ACTION_DOWN);
        press(voice, MotionEvent.ACTION_UP);
        Bundle heard = new Bundle();
        ArrayList<String> texts = new ArrayList<>();
        texts.add("公交");
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, texts);
        // Delivering results starts an activity whose text extra is the first recognised string,
        // and hides the text panel.
        shadowOf(recognizer).triggerOnResults(heard);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("公交", next.getStringExtra("text"));
        assertEquals(View.GONE, voice.searchTextLay.getVisibility());
    }

    @Test
    public void aPressAfterTheReVoiceSessionTimedOutListensAgain() throws Exception {
        FictionSearchFragment voice = openVoiceSearch();

        // reVoice starts a listening session whose timeout hides the text panel.
        voice.reVoice.performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertEquals(View.GONE, voice.searchTextLay.getVisibility());

        // A press after that timeout shows the panel again and sets the button label to its
        // release prompt.
        press(voice, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, voice.searchTextLay.getVisibility());
        assertEquals("松开发送", voice.searchBtnText.getText().toString());
    }
}
