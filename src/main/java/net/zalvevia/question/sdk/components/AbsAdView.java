/*
 * Base Weex component that turns slot-id props into ad requests and reports clicks to the page as
 * a "slotClick" event carrying the slot id. A single slotId goes straight to the subclass's show.
 * A slotIds list starts at a random entry and, after each showFail, tries the next entry one
 * second later until five seconds have passed, then calls showError. List requests go through
 * showWithRequestHandler, whose intervalHandler map of per-slot request times subclasses can read.
 * Subclasses turn a slot id into an ad network and a concrete component.
 */
package net.zalvevia.question.sdk.components;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.util.Log;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsAdView extends WXComponent {
    private String slotId;
    private List<String> slotIds;

    private String TAG = "AbsAdView";
    public AbsAdView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * Last accepted request time in milliseconds per slot id; SplashView reads it right after
     * calling the base method.
     */
    protected Map<String, Long> intervalHandler = new HashMap<String, Long>();

    @WXComponentProp(name ="slotId")
    public void setSlotId(String slotId){
       // Repeating the current value, null included, returns early so a re-render does not request
       // again.
       if(Objects.equals(slotId, this.slotId)) return;
       this.slotId = slotId;
       if(this.slotId != null){
           // Unlike setSlotIds, this calls show directly, so there is no one-second throttle, and
           // the empty showFail means no retry and no showError.
           show(this.slotId, new CommonViewListener() {
               @Override
               public void loadSuccess(String slotId) {
               }

               @Override
               public void loadFail(String slotId) {
               }

               @Override
               public void showSuccess(String slotId) {

               }

               @Override
               public void showFail(String slotId) {

               }

               @Override
               public void onClick(String slotId) {
                   Map<String,Object> event = new HashMap<>();
                   event.put("slotId",slotId);
                   fireEvent("slotClick",event);
               }
           });
       }
    };

    /**
     * Key for change detection: null and empty lists both give null, and ["Baidu_1","2"] gives
     * "Baidu_1_2".
     */
    private static String join(Collection<String> list){
        if(list == null || list.isEmpty()) return null;
        StringBuffer sb = new StringBuffer();
        for(String s : list){
            if(sb.length() != 0) sb.append("_");
            sb.append(s);
        }
        return sb.toString();
    }

    @WXComponentProp(name ="slotIds")
    public void setSlotIds(List<String> slotIds){
        // Each change starts a fresh rotation with its own random start index, start time and
        // listener.
        if(Objects.equals(join(slotIds), join(this.slotIds))) return;
        this.slotIds = slotIds;
        if(this.slotIds != null && this.slotIds.size() > 0){
            final Integer length = this.slotIds.size();
            final AtomicInteger tryIndex = new AtomicInteger( new Random().nextInt(this.slotIds.size()));
            final long startTime = System.currentTimeMillis();
            CommonViewListener listener = new CommonViewListener() {
                @Override
                public void loadSuccess(String slotId) {

                }

                @Override
                public void loadFail(String slotId) {

                }

                @Override
                public void showSuccess(String slotId) {
                    Log.d(TAG,"showSuccess: " + slotId);
                }

                @Override
                public void showFail(String slotId) {
                    // keep trying the next slot for up to 5 seconds, then give up
                    if((System.currentTimeMillis() - startTime)/1000 < 5){
                        // The retry runs one second after the failure, posted to the main looper,
                        // which is not blocked meanwhile.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            try {
                                // Wraps past the end: with three slots and a start of 2, the first
                                // retry reads 3, resets to 0 and shows slot 0.
                                int next = tryIndex.incrementAndGet();
                                if (next >= length) {
                                    next = 0;
                                    tryIndex.set(0);
                                }
                                // Passing the same listener keeps the five-second window measured
                                // from the first attempt, not from each retry.
                                showWithRequestHandler(slotIds.get(next), this);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }, 1000);
                    }else{
                        // Past the window, the last failed id goes to showError, which does
                        // nothing here.
                        showError(slotId);
                    }

                }

                @Override
                public void onClick(String slotId) {
                    Map<String,Object> event = new HashMap<>();
                    event.put("slotId",slotId);
                    fireEvent("slotClick",event);
                }
            };
            showWithRequestHandler(this.slotIds.get(tryIndex.get()), listener);

        }
    };

    /**
     * Drops a request for the same slot made less than 1000 ms after the previous one. With the
     * 1-second delay in showFail, a retry lands right at the limit.
     */
    protected void showWithRequestHandler(String slotId,CommonViewListener commonViewListener){
        // When a request is dropped, show is not called and no callback follows, so a retry chain
        // waiting on showFail stops.
        Long prev = this.intervalHandler.get(slotId);
        if(prev == null || System.currentTimeMillis() - prev >= 1000){
            this.intervalHandler.put(slotId, System.currentTimeMillis() );
            show(slotId, commonViewListener);
        }
    };

    /**
     * The retries above post to the main looper, matching this annotation.
     */
    @MainThread
    public abstract void show(String slotId, CommonViewListener commonViewListener);
    public void showError(String slotId){};



    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);

    }


}
