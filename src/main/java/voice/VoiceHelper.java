package voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Hold-to-talk speech input through the system speech recognizer: start() listens (asking for the
 * microphone first when needed), partial text arrives while the user speaks, stop() ends the
 * session. The recognised text goes to onSuccess and the session ends with onFinish; silence for
 * too long gives onTimeout. With auto finish off, a result that arrives before stop() is held
 * until stop().
 */
public class VoiceHelper implements RecognitionListener {
    public static final int REQUEST_RECORD_AUDIO = 0x5601;

    /** Hears a speech session. */
    public interface Callback {
        void onTimeout();

        void onPartialResult(String text);

        void onSuccess(String text);

        void onFinish();
    }

    private final Context context;
    private final Activity activity;
    private final Callback callback;
    private SpeechRecognizer recognizer;
    private boolean autoFinish = true;
    private boolean listening;
    private boolean resultHeld;
    private boolean stopRequested;

    public VoiceHelper(Context context, Activity activity, Callback callback) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
    }

    /** Whether the session ends by itself when a result arrives (true) or only at stop(). */
    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void start() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            callback.onFinish();
            return;
        }
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        resultHeld = false;
        stopRequested = false;
        listening = true;
        recognizer.startListening(intent);
    }

    /** Ends the session: the recognizer delivers what it heard, or a held result finishes now. */
    public void stop() {
        if (resultHeld) {
            resultHeld = false;
            listening = false;
            callback.onFinish();
            return;
        }
        if (recognizer != null && listening) {
            stopRequested = true;
            recognizer.stopListening();
        }
    }

    public void release() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        listening = false;
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        String text = firstText(partialResults);
        if (text != null) {
            callback.onPartialResult(text);
        }
    }

    @Override
    public void onResults(Bundle results) {
        String text = firstText(results);
        if (text != null) {
            callback.onSuccess(text);
        }
        if (autoFinish || stopRequested) {
            listening = false;
            callback.onFinish();
        } else {
            resultHeld = true;
        }
    }

    @Override
    public void onError(int error) {
        listening = false;
        if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            callback.onTimeout();
        } else {
            callback.onFinish();
        }
    }

    private static String firstText(Bundle bundle) {
        ArrayList<String> texts = bundle == null ? null : bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? null : texts.get(0);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
