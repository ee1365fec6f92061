/*
 * Stand-in for AppLovin MAX mediation's reward (ad services are not rebuilt here). With no
 * reward set up for the ad unit, MAX gives amount 0 and an empty label.
 */
package com.applovin.mediation;

public class MaxReward {
    private final String label;
    private final int amount;

    public MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
