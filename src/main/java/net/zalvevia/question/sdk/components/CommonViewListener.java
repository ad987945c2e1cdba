/*
 * Callbacks an ad component calls as its ad loads, shows, fails or is clicked, each given the slot
 * id it concerns.
 */
package net.zalvevia.question.sdk.components;

public abstract class CommonViewListener{
    public abstract void loadSuccess(String slotId);
    public abstract void loadFail(String slotId);
    public abstract void showSuccess(String slotId);
    public abstract void showFail(String slotId);
    public abstract void onClick(String slotId);
}
