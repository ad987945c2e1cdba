/*
 * Weex "insert-view" component for interstitial ads, built on AbsAdView's slot handling. Creating
 * its host view also asks TTAdManagerHolder for any needed permission. show maps the slot id to a
 * Baidu or Toutiao interstitial component, created from the container's context rather than
 * attached to the container.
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
import com.taobao.weex.ui.component.WXVContainer;

import net.zalvevia.question.constans.CompanyEnum;
import net.zalvevia.question.sdk.components.bd.BDInsertstitialComponent;
import net.zalvevia.question.sdk.components.tt.TTInsertstitialComponent;
import net.zalvevia.question.sdk.utils.ttad.TTAdManagerHolder;

@WeexComponent(names = {"insert-view"})
public class InsertstitialView  extends AbsAdView {
    private FrameLayout lContainer;
    private Context lContext;
    public InsertstitialView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context lContext) {
        // The permission request is made each time a host view is created, with the same context
        // the container uses.
        this.lContext = lContext;
        TTAdManagerHolder.get().requestPermissionIfNecessary(lContext);
        lContainer = new FrameLayout(lContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lContainer.setLayoutParams(lp);
        return lContainer;
    }

    @Override
    public void show(String slotId,final CommonViewListener commonViewListener){
        String company = "";
        String slot = "";
        // Parsing matches BannerView: one part means Toutiao with the whole id, two parts give
        // network and slot, and more parts give an empty network.
        String[] ss = slotId.split("_");
        if(ss.length == 1){
            company = CompanyEnum.Toutiao.name();
            slot = slotId;
        } else if(ss.length == 2){
            company = ss[0];
            slot = ss[1];
        }
        // An empty or unknown company name shows nothing.
        if(company == null || !Enums.getIfPresent(CompanyEnum.class, company).isPresent()) return;
        // The name was validated above, so valueOf does not throw.
        CompanyEnum companyEnum = CompanyEnum.valueOf(company);
        CommonViewComponent component = null;
        switch (companyEnum){
            case Baidu:
                // Interstitial components take only the slot and a Context, so the FrameLayout
                // here serves as the source of that context.
                component = new BDInsertstitialComponent(slot,lContainer.getContext());
                component.setListener(commonViewListener);
                break;
            case Toutiao:
                component = new TTInsertstitialComponent(slot,lContainer.getContext());
                component.setListener(commonViewListener);
                break;
        }
        // Network values without a case here, such as Raldavel, show nothing and call no listener.
        if(component != null) component.show();
    };
}
