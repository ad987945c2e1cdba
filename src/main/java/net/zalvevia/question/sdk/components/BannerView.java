/*
 * Weex "banner-view" component that hosts banner ads in a full-size FrameLayout. It inherits the
 * slot rotation from AbsAdView. It implements show by splitting the slot id into an ad network and
 * a network slot, then building the matching banner component on the shared container and giving
 * it a listener. A second prop, slotIdsForOnece, feeds the same rotation.
 */
package net.zalvevia.question.sdk.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.weex.plugin.annotation.WeexComponent;
import com.google.common.base.Enums;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalvevia.question.constans.CompanyEnum;
import net.zalvevia.question.sdk.components.bd.BDBannerComponent;
import net.zalvevia.question.sdk.components.raldavel.RaldavelBannerComponent;
import net.zalvevia.question.sdk.components.tt.TTBannerComponent;

@WeexComponent(names = {"banner-view"})
public class BannerView  extends AbsAdView {
    private FrameLayout lContainer;
    private final String TAG = "banner-view";

    public BannerView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    // Time of each show call that built a component, keyed by the full slot id including any
    // network prefix.
    private Map<String,Long> requestInterval = new HashMap<String,Long>();


    @Override
    protected void onFinishLayout() {
        super.onFinishLayout();

    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context lContext) {
        // show hands this container to every banner component it builds.
        lContainer = new FrameLayout(lContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lContainer.setLayoutParams(lp);
        return lContainer;
    }

    // Behaves like the slotIds prop; a list whose joined string matches the current one is
    // ignored.
    @WXComponentProp(name ="slotIdsForOnece")
    public void setSlotIdsForOnece(List<String> slotIds){
        super.setSlotIds(slotIds);
    }

    @Override
    public void show( String slotId, final CommonViewListener commonViewListener){
        String company = "";
        String slot = "";
        // Splits on underscores. "123" gives Toutiao with slot "123", and "Baidu_123" gives Baidu
        // with slot "123". Three or more parts leave the company empty, so nothing is shown.
        String[] ss = slotId.split("_");
        if(ss.length == 1){
            company = CompanyEnum.Toutiao.name();
            slot = slotId;
        } else if(ss.length == 2){
            company = ss[0];
            slot = ss[1];
        }
        // An empty company, or a name that is not a CompanyEnum constant (case-sensitive), shows
        // nothing.
        if(company == null || !Enums.getIfPresent(CompanyEnum.class, company).isPresent()) return;
        // valueOf cannot throw here because the name was just checked with Guava's getIfPresent.
        CompanyEnum companyEnum = CompanyEnum.valueOf(company);
        CommonViewComponent component = null;
        switch (companyEnum){
            case Baidu:
                component = new BDBannerComponent(lContainer,slot);
                component.setListener(commonViewListener);
                break;
            case Toutiao:
                component = new TTBannerComponent(lContainer,slot);
                component.setListener(commonViewListener);
                break;
            case Raldavel:
                component = new RaldavelBannerComponent(lContainer,slot);
                // Raldavel ignores the caller's listener, so a failure fires a global event instead
                // of rotating to the next slot.
                component.setListener(new CommonViewListener(){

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
                        Map<String,Object> event = new HashMap<>();
                        event.put("slotId", slotId);
                        // The event goes to the whole Weex instance through its global event
                        // callback rather than to this element, and no retry follows.
                        getInstance().fireGlobalEventCallback("RaldavelBannerHidden", event);
                    }

                    @Override
                    public void onClick(String slotId) {
                        Map<String,Object> event = new HashMap<>();
                        event.put("slotId", slotId);
                        fireEvent("slotClick", event);
                    }
                });
                break;
        }
        // A network value without a case leaves component null, so nothing is recorded or shown.
        if(component != null) {
            requestInterval.put(slotId, System.currentTimeMillis());
            component.show();
        }
    };
}
