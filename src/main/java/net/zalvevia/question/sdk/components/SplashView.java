/*
 * Weex "splash-view" component for splash ads that shows a Baidu or Toutiao splash component
 * inside its full-size container. When a slotIds rotation in AbsAdView runs out of time, showError
 * opens WXPageActivity marked as coming from the splash and destroys this component.
 * showWithRequestHandler is extended to check the slot's stored request time after the base
 * throttle has run.
 */
package net.zalvevia.question.sdk.components;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.weex.plugin.annotation.WeexComponent;
import com.google.common.base.Enums;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

import net.zalvevia.question.WXPageActivity;
import net.zalvevia.question.constans.CompanyEnum;
import net.zalvevia.question.sdk.components.bd.BDSplashComponent;
import net.zalvevia.question.sdk.components.tt.TTSplashComponent;

@WeexComponent(names = {"splash-view"})
public class SplashView  extends AbsAdView {
    private FrameLayout lContainer;
    private final String TAG = "splash-view";
    public SplashView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context lContext) {
        lContainer = new FrameLayout(lContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lContainer.setLayoutParams(lp);
        return lContainer;
    }

    @Override
    public void show(String slotId, final CommonViewListener commonViewListener){
        String company = "";
        String slot = "";
        // Slot ids parse as in the other ad views: one part defaults to Toutiao, and two parts
        // give network and slot.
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
                component = new BDSplashComponent(lContainer,slot);
                component.setListener(commonViewListener);
                break;
            case Toutiao:
                component = new TTSplashComponent(lContainer,slot);
                component.setListener(commonViewListener);
                break;
        }
        if(component != null){
            component.show();
        }
    };

    @Override
    protected void showWithRequestHandler(String slotId, CommonViewListener commonViewListener) {
        super.showWithRequestHandler(slotId, commonViewListener);
        // previousTime is not null here: the base method either found an entry for this slot or
        // just stored the current time.
        Long previousTime = intervalHandler.get(slotId);
        if(System.currentTimeMillis() - previousTime >= 5000){
            // This branch does what showError does: start WXPageActivity with from=splash and
            // destroy this component.
            Intent intent = new android.content.Intent(lContainer.getContext(), WXPageActivity.class);
            intent.putExtra("from","splash");
            lContainer.getContext().startActivity(intent);
            destroy();
        }
    }

    @Override
    public void showError(String slotId) {
        // The intent is started from the container's context, so the host view has to exist by the
        // time the rotation gives up.
        Intent intent = new android.content.Intent(lContainer.getContext(), WXPageActivity.class);
        intent.putExtra("from","splash");
        lContainer.getContext().startActivity(intent);
        destroy();
    }


}
