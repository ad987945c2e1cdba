package net.zalvevia.question;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import net.zalvevia.question.sdk.components.tt.TTSplashComponent;

/**
 * Launcher: shows the Toutiao splash, which opens WXPageActivity when it ends, is skipped or fails.
 */
public class SplashActivity extends Activity {

    private static final String SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is the whole content view, so the splash fills the screen.
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        // The component opens the next activity itself, so this activity does nothing more.
        new TTSplashComponent(container, SPLASH_CODE_ID).show();
    }
}
