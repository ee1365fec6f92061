/*
 * Stand-in for AppLovin MAX mediation's reward (ad services are not rebuilt here). With no
 * reward set up for the ad unit, MAX gives amount 0.
 */
package com.applovin.mediation;

public class MaxReward {
    private final int amount;

    public MaxReward(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
