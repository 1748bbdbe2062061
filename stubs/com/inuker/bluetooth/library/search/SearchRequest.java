package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the inuker BLE library's SearchRequest: a list of LE search rounds, each lasting a
 * given number of milliseconds.
 */
public class SearchRequest {

    private final List<Integer> rounds;

    private SearchRequest(List<Integer> rounds) {
        this.rounds = Collections.unmodifiableList(rounds);
    }

    /** Durations in milliseconds of the rounds to run one after the other. */
    public List<Integer> getRounds() {
        return rounds;
    }

    public static class Builder {
        private final List<Integer> rounds = new ArrayList<>();

        /** One LE search round of {@code duration} milliseconds. */
        public Builder searchBluetoothLeDevice(int duration) {
            return searchBluetoothLeDevice(duration, 1);
        }

        /** {@code times} LE search rounds of {@code duration} milliseconds each. */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < Math.max(1, times); i++) {
                rounds.add(Math.max(0, duration));
            }
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(rounds));
        }
    }
}
