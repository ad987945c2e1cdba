/*
 * Base activity that creates a Weex instance in each onCreate, renders a bundle URL with it
 * asynchronously, and installs the view the instance reports as created. On resume it notifies
 * ResumeEventHandler.
 */
package net.zalvevia.question;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import net.zalvevia.question.sdk.module.ResumeEventHandler;

/**
 * Base of a Weex page: renders a bundle URL and shows the instance's view.
 */
public abstract class AbsWeexActivity extends Activity implements IWXRenderListener {

    /**
     * Static and overwritten by every onCreate, so only the most recently created page's instance
     * can be reached here, and the tests read it.
     */
    public static WXSDKInstance mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = new WXSDKInstance(this);
        mInstance.registerRenderListener(this);
    }

    protected void renderPage(String url) {
        // Must run after onCreate has set mInstance. The activity's simple class name is passed as
        // the page name.
        mInstance.renderByUrl(getClass().getSimpleName(), url, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        setContentView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResumeEventHandler.getInstance().onResume();
    }
}
