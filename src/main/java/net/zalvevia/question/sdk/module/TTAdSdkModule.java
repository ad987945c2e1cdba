/*
 * Bridges Weex page calls to advertising components: rewarded-video and interstitial ads from two
 * providers, plus a splash ad drawn into the page's container. Each JS entry point builds a
 * CommonViewListener that turns component events into maps from wrapResponse and sends them
 * through a kept-alive JSCallback, so one callback receives many events over time. Code ids
 * resolve to a provider-prefixed key, and components are cached in the static views map under that
 * key, where later loads and shows reuse them until destroy removes them. The list-taking variants
 * rotate through several code ids, starting at a random one, for up to five seconds.
 */
package net.zalvevia.question.sdk.module;

import android.annotation.SuppressLint;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.weex.plugin.annotation.WeexModule;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.google.common.base.Enums;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.zalvevia.question.constans.CompanyEnum;
import net.zalvevia.question.sdk.components.CommonViewComponent;
import net.zalvevia.question.sdk.components.CommonViewListener;
import net.zalvevia.question.sdk.components.bd.BDInsertstitialComponent;
import net.zalvevia.question.sdk.components.bd.BDVideoComponent;
import net.zalvevia.question.sdk.components.tt.TTInsertstitialComponent;
import net.zalvevia.question.sdk.components.tt.TTVideoComponent;
import net.zalvevia.question.sdk.utils.ttad.TTAdManagerHolder;

/**
 * The views map is static, so a component cached through one module object is found by every other
 * module object that asks for the same key.
 */
@WeexModule(name = "ttad-weex-sdk")
public class TTAdSdkModule extends WXModule {

    // Loads run on their own threads and shows on the UI thread, so every access is synchronized.
    private static Map<String, CommonViewComponent> views = Collections.synchronizedMap(new HashMap<>());

    private static Map<String, Long> lastRequest = new HashMap<>();

    /**
     * Returns the cached Toutiao video for a bare code id, or creates one with the application
     * context when none is cached. The key has the same Toutiao_<codeId> form that showVideo and
     * loadVideo build, so those methods share the object. No provider prefix is parsed here, so an
     * id like Baidu_7 would be stored under Toutiao_Baidu_7.
     */
    public CommonViewComponent getInstance(String codeId, String userId) {
        CommonViewComponent video = views.get(CompanyEnum.Toutiao.name() + "_" + codeId);
        if (video == null) {
            video = new TTVideoComponent(codeId, userId, WXEnvironment.getApplication());
            views.put(CompanyEnum.Toutiao.name() + "_" + codeId, video);
        }
        return video;
    }

    /**
     * Shows one ad for a single code id and forwards every listener event to the page, load events
     * included, each tagged with its type. A null code id returns without any callback.
     */
    @JSMethod(uiThread = true)
    public void show(String codeId, String userId, JSCallback jsCallback) {
        if (codeId == null)
            return;
        showVideo(codeId, userId, new CommonViewListener() {
            @Override
            @MainThread
            public void showSuccess(String msg) {
                jsCallback.invokeAndKeepAlive(wrapResponse(true, "show"));
            }

            @Override
            @MainThread
            public void showFail(String msg) {
                jsCallback.invokeAndKeepAlive(wrapResponse(false, "show"));
            }

            @Override
            @MainThread
            public void onClick(String msg) {
                jsCallback.invokeAndKeepAlive(wrapResponse(true, "click"));
            }

            @Override
            public void loadSuccess(String msg) {
                jsCallback.invokeAndKeepAlive(wrapResponse(true, "load"));
            }

            @Override
            public void loadFail(String msg) {
                jsCallback.invokeAndKeepAlive(wrapResponse(false, "load"));
            }
        });
    }

    /**
     * Starts a fresh thread for the load, so the bridge call returns at once and results arrive
     * later through the kept-alive callback.
     */
    @JSMethod(uiThread = false)
    public void load(String codeId, String userId, JSCallback jsCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null code id ends the thread quietly, and the page gets no load result.
                if (codeId == null)
                    return;
                CommonViewListener listener = new CommonViewListener() {
                    @Override
                    @MainThread
                    public void showSuccess(String msg) {
                        jsCallback.invokeAndKeepAlive(wrapResponse(true, "show"));
                    }

                    @Override
                    public void showFail(String msg) {
                        jsCallback.invokeAndKeepAlive(wrapResponse(false, "show"));
                    }

                    @Override
                    @MainThread
                    public void onClick(String msg) {
                        jsCallback.invokeAndKeepAlive(wrapResponse(true, "click"));
                    }

                    @Override
                    public void loadSuccess(String msg) {
                        jsCallback.invokeAndKeepAlive(wrapResponse(true, "load"));
                    }

                    @Override
                    public void loadFail(String msg) {
                        jsCallback.invokeAndKeepAlive(wrapResponse(false, "load"));
                    }
                };
                loadVideo(codeId, userId, listener);
            }
        }).start();
    }


    /**
     * Shows an ad from a list of code ids. It begins at a random index and, on each show or load
     * failure, moves to the next id and tries again with the same listener. Example with three ids
     * and a start of 2: a failure increments to 3, which wraps to 0, then 1, and so on until one
     * succeeds or five seconds pass. A null or empty list returns without any callback.
     */
    @JSMethod(uiThread = true)
    public void show2(List<String> codeIds, String userId, JSCallback jsCallback) {
        if (codeIds == null || codeIds.size() <= 0)
            return;
        Integer size = codeIds.size();
        // nextInt(size) gives 0 to size-1, so first attempts are spread across every id in the
        // list.
        AtomicInteger tryIndex = new AtomicInteger(new Random().nextInt(codeIds.size()));
        // A failure handler sets retrying after it has started the next attempt; answered is set
        // once the page has a final outcome, either success or a timeout failure sent through
        // rotationTimedOut.
        AtomicBoolean retrying = new AtomicBoolean(false);
        AtomicBoolean answered = new AtomicBoolean(false);
        // All timing compares whole seconds: (now - start) / 1000 uses integer division, so 4999
        // ms counts as 4 and the limit is reached at 5000 ms.
        long start = System.currentTimeMillis();
        do {
            CommonViewListener listener = new CommonViewListener() {
                @Override
                @SuppressLint("NewApi")
                @MainThread
                public void showSuccess(String msg) {
                    // Marking the outcome as sent keeps rotationTimedOut and the check after the
                    // loop from also sending a failure.
                    answered.getAndSet(true);
                    retrying.getAndSet(false);
                    jsCallback.invokeAndKeepAlive(wrapResponse(true, "show"));
                }

                @Override
                @MainThread
                public void showFail(String msg) {
                    // Past the limit this failure ends the rotation; rotationTimedOut has already
                    // sent the failure unless answered was set before.
                    if (rotationTimedOut(start, answered, jsCallback, "show")) return;
                    int next = tryIndex.incrementAndGet();
                    // Wraps to the first id and resets the counter, so the index never leaves the
                    // list.
                    if (next >= size) {
                        next = 0;
                        tryIndex.set(0);
                    }
                    // Passing this keeps the same listener, and with it the shared index, start
                    // time and flags, across every attempt.
                    showVideo(codeIds.get(next), userId, this);
                    retrying.getAndSet(true);
                }

                @Override
                @MainThread
                public void onClick(String msg) {
                    jsCallback.invokeAndKeepAlive(wrapResponse(true, "click"));
                }

                // A load success sends nothing here; only a show success ends the rotation.
                @Override
                public void loadSuccess(String msg) {
                }

                // A load failure is handled like a show failure and moves on to the next id.
                @Override
                public void loadFail(String msg) {
                    if (rotationTimedOut(start, answered, jsCallback, "show")) return;
                    int next = tryIndex.incrementAndGet();
                    if (next >= size) {
                        next = 0;
                        tryIndex.set(0);
                    }
                    showVideo(codeIds.get(next), userId, this);
                    retrying.getAndSet(true);
                }
            };
            // Each pass starts at the current index with a new listener. The loop repeats only
            // while under five seconds and while retrying is true, which only a failure handler
            // sets.
            showVideo(codeIds.get(tryIndex.get()), userId, listener);
        } while ((System.currentTimeMillis() - start) / 1000 < 5 && retrying.get());
        // Sends a failure when the loop ended at the time limit with no outcome sent. Leaving the
        // loop earlier because retrying was false sends nothing here and leaves the result to the
        // listener.
        if ((System.currentTimeMillis() - start) / 1000 >= 5 && !answered.get()) {
            jsCallback.invokeAndKeepAlive(wrapResponse(false, "show"));
        }
    }

    /**
     * Loads an ad from a list of code ids on a new thread. It rotates in the same way as show2 but
     * only load events drive it: loadSuccess ends the rotation and loadFail tries the next id.
     */
    @JSMethod(uiThread = false)
    public void load2(List<String> codeIds, String userId, JSCallback jsCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (codeIds == null || codeIds.size() <= 0)
                    return;
                Integer size = codeIds.size();
                AtomicInteger tryIndex = new AtomicInteger(new Random().nextInt(codeIds.size()));
                AtomicBoolean retrying = new AtomicBoolean(false);
                AtomicBoolean answered = new AtomicBoolean(false);
                long start = System.currentTimeMillis();
                do {
                    CommonViewListener listener = new CommonViewListener() {
                        // Show events send nothing on this path; clicks are still forwarded.
                        @Override
                        public void showSuccess(String msg) {
                        }

                        @Override
                        public void showFail(String msg) {
                        }

                        @Override
                        public void onClick(String msg) {
                            jsCallback.invokeAndKeepAlive(wrapResponse(true, "click"));
                        }

                        @Override
                        public void loadSuccess(String msg) {
                            answered.getAndSet(true);
                            retrying.getAndSet(false);
                            jsCallback.invokeAndKeepAlive(wrapResponse(true, "load"));
                        }

                        @Override
                        public void loadFail(String msg) {
                            // The timeout check runs before advancing, so no new load starts once
                            // five seconds have passed.
                            if (rotationTimedOut(start, answered, jsCallback, "load")) return;
                            int next = tryIndex.incrementAndGet();
                            if (next >= size) {
                                next = 0;
                                tryIndex.set(0);
                            }
                            loadVideo(codeIds.get(next), userId, this);
                            retrying.getAndSet(true);
                        }
                    };
                    loadVideo(codeIds.get(tryIndex.get()), userId, listener);
                } while ((System.currentTimeMillis() - start) / 1000 < 5 && retrying.get());
                // Same time-limit fallback as in show2, sent with type load.
                if ((System.currentTimeMillis() - start) / 1000 >= 5 && !answered.get()) {
                    jsCallback.invokeAndKeepAlive(wrapResponse(false, "load"));
                }
            }
        }).start();
    }

    /**
     * Same rotation as load2, but each attempt goes through the interstitial loader, which takes
     * no user id.
     */
    @JSMethod(uiThread = false)
    public void loadInsertAd(List<String> codeIds, JSCallback jsCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (codeIds == null || codeIds.size() <= 0)
                    return;
                Integer size = codeIds.size();
                AtomicInteger tryIndex = new AtomicInteger(new Random().nextInt(codeIds.size()));
                AtomicBoolean retrying = new AtomicBoolean(false);
                AtomicBoolean answered = new AtomicBoolean(false);
                long start = System.currentTimeMillis();
                do {
                    CommonViewListener listener = new CommonViewListener() {
                        @Override
                        public void showSuccess(String msg) {
                        }

                        @Override
                        public void showFail(String msg) {
                        }

                        @Override
                        public void onClick(String msg) {
                            jsCallback.invokeAndKeepAlive(wrapResponse(true, "click"));
                        }

                        @Override
                        public void loadSuccess(String msg) {
                            answered.getAndSet(true);
                            retrying.getAndSet(false);
                            jsCallback.invokeAndKeepAlive(wrapResponse(true, "load"));
                        }

                        @Override
                        public void loadFail(String msg) {
                            if (rotationTimedOut(start, answered, jsCallback, "load")) return;
                            int next = tryIndex.incrementAndGet();
                            if (next >= size) {
                                next = 0;
                                tryIndex.set(0);
                            }
                            // Resolves to the String overload below, so a retry loads one
                            // interstitial rather than starting another rotation.
                            loadInsertAd(codeIds.get(next), this);
                            retrying.getAndSet(true);
                        }
                    };
                    loadInsertAd(codeIds.get(tryIndex.get()), listener);
                } while ((System.currentTimeMillis() - start) / 1000 < 5 && retrying.get());
                if ((System.currentTimeMillis() - start) / 1000 >= 5 && !answered.get()) {
                    jsCallback.invokeAndKeepAlive(wrapResponse(false, "load"));
                }
            }
        }).start();

    }

    /**
     * Shows an interstitial from a list of code ids and rotates on show failures only; load events
     * send nothing. Unlike loadInsertAd it starts no thread, so the five-second loop runs on the
     * calling thread while retrying is set.
     */
    @JSMethod(uiThread = false)
    public void showInsertAd(List<String> codeIds, JSCallback jsCallback) {
        if (codeIds == null || codeIds.size() <= 0)
            return;
        Integer size = codeIds.size();
        AtomicInteger tryIndex = new AtomicInteger(new Random().nextInt(codeIds.size()));
        AtomicBoolean retrying = new AtomicBoolean(false);
        AtomicBoolean answered = new AtomicBoolean(false);
        long start = System.currentTimeMillis();
        do {
            CommonViewListener listener = new CommonViewListener() {
                @Override
                @SuppressLint("NewApi")
                @MainThread
                public void showSuccess(String msg) {
                    answered.getAndSet(true);
                    retrying.getAndSet(false);
                    jsCallback.invokeAndKeepAlive(wrapResponse(true, "show"));
                }

                @Override
                @MainThread
                public void showFail(String msg) {
                    if (rotationTimedOut(start, answered, jsCallback, "show")) return;
                    int next = tryIndex.incrementAndGet();
                    if (next >= size) {
                        next = 0;
                        tryIndex.set(0);
                    }
                    // Calls the single-id overload with this listener to keep the rotation and its
                    // shared state going.
                    showInsertAd(codeIds.get(next), this);
                    retrying.getAndSet(true);
                }

                @Override
                @MainThread
                public void onClick(String msg) {
                    jsCallback.invokeAndKeepAlive(wrapResponse(true, "click"));
                }

                @Override
                public void loadSuccess(String msg) {
                }

                @Override
                public void loadFail(String msg) {
                }
            };
            showInsertAd(codeIds.get(tryIndex.get()), listener);
        } while ((System.currentTimeMillis() - start) / 1000 < 5 && retrying.get());
        if ((System.currentTimeMillis() - start) / 1000 >= 5 && !answered.get()) {
            jsCallback.invokeAndKeepAlive(wrapResponse(false, "show"));
        }
    }

    /**
     * A rotation past its 5 seconds stops: its first failure from then on answers the page, once.
     */
    private boolean rotationTimedOut(long start, AtomicBoolean answered, JSCallback jsCallback, String type) {
        // 4999 ms still divides to 4, so the rotation carries on until a full five seconds have
        // passed.
        if ((System.currentTimeMillis() - start) / 1000 < 5) return false;
        // getAndSet checks and marks in one step, so when two failures race past the limit only
        // one of them sends.
        if (!answered.getAndSet(true)) jsCallback.invokeAndKeepAlive(wrapResponse(false, type));
        return true;
    }

    /**
     * Resolves the code id to a provider and key, reuses the cached interstitial or builds one for
     * Baidu or Toutiao, hands it the listener and starts its load. Returns the component, or null
     * when the id names no known provider.
     */
    public CommonViewComponent loadInsertAd(String codeId, CommonViewListener listener) {
        Long lastTime = lastRequest.get(codeId);
        if (lastTime != null && lastTime - System.currentTimeMillis() < 3000) {
            return null;
        }
        // Parsing: 123 gives company Toutiao and key Toutiao_123; Baidu_9 gives company Baidu,
        // code id 9 and key Baidu_9. An id that splits into three or more parts, such as a_b_c,
        // blanks both parts, which gives key _.
        String[] codes = codeId.split("_");
        String company = "";
        if (codes.length == 1) {
            // 默认是头条的
            company = CompanyEnum.Toutiao.name();
        } else if (codes.length == 2) {
            company = codes[0];
            codeId = codes[1];
        } else {
            codeId = "";
            company = "";
        }
        String key = company + "_" + codeId;
        CommonViewComponent interstitial = views.get(key);
        if (interstitial != null) {
            interstitial.setListener(listener);
            // Only these two component types are loaded; a cached component of any other type just
            // receives the new listener.
            if (interstitial instanceof BDInsertstitialComponent) {
                ((BDInsertstitialComponent) interstitial).load();
            } else if (interstitial instanceof TTInsertstitialComponent) {
                ((TTInsertstitialComponent) interstitial).load();
            }
        } else if (company != null && Enums.getIfPresent(CompanyEnum.class, company).isPresent()) {
            // getIfPresent has already matched the exact constant name, so valueOf cannot throw
            // here; names are case-sensitive, so baidu_9 creates nothing.
            CompanyEnum companyEnum = CompanyEnum.valueOf(company);
            // A provider without a case leaves the component null, so nothing is cached and null
            // is returned.
            switch (companyEnum) {
                case Baidu:
                    interstitial = new BDInsertstitialComponent(codeId, this.mWXSDKInstance.getContext());
                    interstitial.setListener(listener);
                    ((BDInsertstitialComponent) interstitial).load();
                    break;
                case Toutiao:
                    interstitial = new TTInsertstitialComponent(codeId, this.mWXSDKInstance.getContext());
                    interstitial.setListener(listener);
                    ((TTInsertstitialComponent) interstitial).load();
                    break;
            }
            // Caching after load has started means the next call for this key reuses the same
            // object.
            if (interstitial != null)
                views.put(key, interstitial);
        }
        return interstitial;
    }

    /**
     * Uses the same key resolution as the loader above, but calls show instead of load on both
     * cached and new interstitials. An id with no known provider does nothing, and the listener
     * gets no event.
     */
    public void showInsertAd(String codeId, CommonViewListener listener) {
        Long lastTime = lastRequest.get(codeId);
        if (lastTime != null && lastTime - System.currentTimeMillis() < 3000) {
            return;
        }
        String[] codes = codeId.split("_");
        String company = "";
        if (codes.length == 1) {
            // 默认是头条的
            company = CompanyEnum.Toutiao.name();
        } else if (codes.length == 2) {
            company = codes[0];
            codeId = codes[1];
        } else {
            codeId = "";
            company = "";
        }
        String key = company + "_" + codeId;
        CommonViewComponent interstitial = views.get(key);
        if (interstitial != null) {
            interstitial.setListener(listener);
            interstitial.show();
        } else if (company != null && Enums.getIfPresent(CompanyEnum.class, company).isPresent()) {
            CompanyEnum companyEnum = CompanyEnum.valueOf(company);
            switch (companyEnum) {
                case Baidu:
                    interstitial = new BDInsertstitialComponent(codeId, this.mWXSDKInstance.getContext());
                    interstitial.setListener(listener);
                    break;
                case Toutiao:
                    interstitial = new TTInsertstitialComponent(codeId, this.mWXSDKInstance.getContext());
                    interstitial.setListener(listener);
                    break;
            }
            if (interstitial != null) {
                // Cached before show runs, so a failure handler retrying the same key finds this
                // object.
                views.put(key, interstitial);
                interstitial.show();
            }
        }
    }

    /**
     * Video counterpart of showInsertAd(String): same key rules, with the user id passed to new
     * components. An id with no known provider does nothing, and the listener gets no event.
     */
    public void showVideo(String codeId, String userId, CommonViewListener listener) {
        Long lastTime = lastRequest.get(codeId);
        if (lastTime != null && lastTime - System.currentTimeMillis() < 3000) {
            return;
        }
        String[] codes = codeId.split("_");
        String company = "";
        if (codes.length == 1) {
            // 默认是头条的
            company = CompanyEnum.Toutiao.name();
        } else if (codes.length == 2) {
            company = codes[0];
            codeId = codes[1];
        } else {
            codeId = "";
            company = "";
        }
        String key = company + "_" + codeId;
        CommonViewComponent video = views.get(key);
        if (video != null) {
            video.setListener(listener);
            video.show();
        } else if (company != null && Enums.getIfPresent(CompanyEnum.class, company).isPresent()) {
            CompanyEnum companyEnum = CompanyEnum.valueOf(company);
            switch (companyEnum) {
                case Baidu:
                    // New components get the module's instance context, while getInstance uses the
                    // application context.
                    video = new BDVideoComponent(codeId, userId, this.mWXSDKInstance.getContext());
                    video.setListener(listener);
                    break;
                case Toutiao:
                    video = new TTVideoComponent(codeId, userId, this.mWXSDKInstance.getContext());
                    video.setListener(listener);
                    break;
            }
            if (video != null) {
                // Cached before show runs, so a retry for the same key reuses this object.
                views.put(key, video);
                video.show();
            }
        }
    }

    /**
     * Video counterpart of loadInsertAd(String): same key rules, load instead of show, and the
     * component or null is returned. The list and single-id callers in this class ignore that
     * return value.
     */
    public CommonViewComponent loadVideo(String codeId, String userId, CommonViewListener listener) {
        Long lastTime = lastRequest.get(codeId);
        if (lastTime != null && lastTime - System.currentTimeMillis() < 3000) {
            return null;
        }
        String[] codes = codeId.split("_");
        String company = "";
        if (codes.length == 1) {
            // 默认是头条的
            company = CompanyEnum.Toutiao.name();
        } else if (codes.length == 2) {
            company = codes[0];
            codeId = codes[1];
        } else {
            codeId = "";
            company = "";
        }
        String key = company + "_" + codeId;
        CommonViewComponent video = views.get(key);
        if (video != null) {
            video.setListener(listener);
            // As with interstitials, only these two types are loaded; any other cached type only
            // gets the listener.
            if (video instanceof BDVideoComponent) {
                ((BDVideoComponent) video).load();
            } else if (video instanceof TTVideoComponent) {
                ((TTVideoComponent) video).load();
            }
        } else if (company != null && Enums.getIfPresent(CompanyEnum.class, company).isPresent()) {
            CompanyEnum companyEnum = CompanyEnum.valueOf(company);
            switch (companyEnum) {
                case Baidu:
                    video = new BDVideoComponent(codeId, userId, this.mWXSDKInstance.getContext());
                    video.setListener(listener);
                    ((BDVideoComponent) video).load();
                    break;
                case Toutiao:
                    video = new TTVideoComponent(codeId, userId, this.mWXSDKInstance.getContext());
                    video.setListener(listener);
                    ((TTVideoComponent) video).load();
                    break;
            }
            if (video != null)
                views.put(key, video);
        }
        return video;
    }

    /**
     * Removes a cached component so the next load or show for that key builds a new one, and
     * reports success only if one was present.
     */
    @JSMethod
    public void destroy(String codeId, JSCallback jsCallback) {
        boolean ret = false;
        // Bare ids get the Toutiao prefix to match the cache keys. A null id looks up null, finds
        // nothing and reports failure.
        if (codeId != null && codeId.split("_").length == 1) {
            codeId = CompanyEnum.Toutiao.name() + "_" + codeId;
        }
        // Only the map entry is dropped; no method of the component is called here.
        CommonViewComponent component = views.get(codeId);
        if (component != null) {
            views.remove(codeId);
            ret = true;
        }
        jsCallback.invokeAndKeepAlive(wrapResponse(ret, "destroy"));
    }


    /**
     * Every event reaches the page as a map of type, code and msg: code 200 with SUCCESS, or 500
     * with FAIL. Callers in this class use the types load, show, click, destroy, skip and
     * timeOver.
     */
    public Map wrapResponse(boolean success, String type) {
        // Capacity 2 with load factor 2 gives a resize threshold of 4, so the three entries fit
        // without rehashing.
        Map map = new HashMap(2, 2);
        map.put("type", type);
        if (success) {
            map.put("code", 200);
            map.put("msg", "SUCCESS");
        } else {
            map.put("code", 500);
            map.put("msg", "FAIL");
        }
        return map;
    }

    /**
     * Loads a Toutiao splash ad through TTAdManagerHolder and, once it is loaded, adds its view to
     * this page's container. The skip and time-over handlers remove the view again.
     */
    @JSMethod
    public void showSplash(String code, final JSCallback jsCallback) {
        // A null or blank code falls back to the fixed string YOUR_SPLASH_CODE_ID.
        if (code == null || code.trim().equals("")) {
            code = "YOUR_SPLASH_CODE_ID";
        }
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(mWXSDKInstance.getContext());

        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(code) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // Read before the request so the load and interaction callbacks can reach the container.
        final ViewGroup containerView = (ViewGroup) mWXSDKInstance.getContainerView();

        ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // Each send checks jsCallback, so the splash still runs when the page passes no
                // callback.
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(wrapResponse(false, "load"));
                }

            }

            @Override
            public void onTimeout() {
                // A timeout is reported as a load failure, the same as an error.
                if (jsCallback != null) {
                    jsCallback.invokeAndKeepAlive(wrapResponse(false, "load"));
                }
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ad) {
                // The ad's own view goes straight into the Weex container, on top of whatever the
                // page already holds.
                containerView.addView(ad.getSplashView());
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (jsCallback != null) {
                            jsCallback.invokeAndKeepAlive(wrapResponse(true, "click"));
                        }

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (jsCallback != null) {
                            jsCallback.invokeAndKeepAlive(wrapResponse(true, "show"));
                        }

                    }

                    @Override
                    public void onAdSkip() {
                        // Skip and time-over send code 500 but carry their own type, which sets
                        // them apart from a failed load.
                        if (jsCallback != null) {
                            jsCallback.invokeAndKeepAlive(wrapResponse(false, "skip"));
                        }
                        containerView.removeView(ad.getSplashView());
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (jsCallback != null) {
                            jsCallback.invokeAndKeepAlive(wrapResponse(false, "timeOver"));
                        }
                        containerView.removeView(ad.getSplashView());
                    }
                });
            }
        });
    }


}
