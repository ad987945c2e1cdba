/* Replacement for UpdateAppUtils' UpdateConfig: whether the update is forced and whether Wi-Fi is checked. */
package model;

public class UpdateConfig {
    boolean checkWifi;
    boolean force;

    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }
}
