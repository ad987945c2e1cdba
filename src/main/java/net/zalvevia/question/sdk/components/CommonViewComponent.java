/*
 * Base for one network's ad: a subclass shows the ad in show and reports progress through the
 * listener set beforehand.
 */
package net.zalvevia.question.sdk.components;

/**
 *  通用交互接口
 */
public abstract class CommonViewComponent {
    public abstract void show();
    protected CommonViewListener listener;
    public void setListener(CommonViewListener listener){
        this.listener = listener;
    }
}
