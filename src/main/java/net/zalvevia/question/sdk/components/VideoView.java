/*
 * Weex "video-view" component for video ads, using AbsAdView's slot handling. It requests any
 * needed permission through TTAdManagerHolder when its host view is created. show builds a Baidu
 * or Toutiao video component from the slot, the userId prop and the container's context.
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

import net.zalvevia.question.constans.CompanyEnum;
import net.zalvevia.question.sdk.components.bd.BDVideoComponent;
import net.zalvevia.question.sdk.components.tt.TTVideoComponent;
import net.zalvevia.question.sdk.utils.ttad.TTAdManagerHolder;

@WeexComponent(names = {"video-view"})
public class VideoView  extends AbsAdView {
    private FrameLayout lContainer;
    private Context lContext;

    public VideoView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context  lContext) {
        this.lContext = lContext;
        TTAdManagerHolder.get().requestPermissionIfNecessary(lContext);
        lContainer = new FrameLayout(lContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lContainer.setLayoutParams(lp);
        return lContainer;
    }
    // Read each time show builds a component, so it is null if the userId prop has not been
    // applied before that call.
    private String userId;

    @WXComponentProp(name ="userId")
    public void setUserId(String v){
        this.userId = v;
    }

    @Override
    public void show(String slotId, final CommonViewListener commonViewListener){
        String company = "";
        String slot = "";
        // Same parsing as the other ad views: "Baidu_7" gives Baidu with slot "7", a bare id
        // defaults to Toutiao, and three or more parts show nothing.
        String[] ss = slotId.split("_");
        if(ss.length == 1){
            company = CompanyEnum.Toutiao.name();
            slot = slotId;
        } else if(ss.length == 2){
            company = ss[0];
            slot = ss[1];
        }

        if(company == null || !Enums.getIfPresent(CompanyEnum.class, company).isPresent()) return;
        CompanyEnum companyEnum = CompanyEnum.valueOf(company);
        CommonViewComponent component = null;
        switch (companyEnum){
            case Baidu:
                // Video components get only a Context, not the FrameLayout itself.
                component = new BDVideoComponent(slot, userId,lContainer.getContext());
                component.setListener(commonViewListener);
                break;
            case Toutiao:
                component = new TTVideoComponent(slot, userId,lContainer.getContext());
                component.setListener(commonViewListener);
                break;
        }
        // An unmatched network leaves component null, so no listener callback runs and a rotation
        // in AbsAdView does not advance.
        if(component != null) component.show();
    };
}
