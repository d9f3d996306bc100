/*
 * Exercises LoveCoinGenerateStrategy. init returns a user's bubbles: the unclaimed ones, then one
 * new bubble per whole hour since the last claim (or else since sign-up), up to 12. generate
 * computes a bubble's value from the love value and the levels of the owned girls. The user helper
 * owns girl "1" at level 1 and gets a LoveCoinBubble only when a claim time or an unclaimed list
 * is passed.
 */
package com.eltaren.aigirl.service;

import static org.junit.Assert.assertEquals;

import com.eltaren.aigirl.AppTestBase;
import com.eltaren.aigirl.service.data.entity.LoveCoinBubble;
import com.eltaren.aigirl.service.data.entity.UserBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LoveCoinGenerateStrategyTest extends AppTestBase {

    private static final long HOUR = 3600_000L;

    /**
     * The moment that many milliseconds before now, so the elapsed time is known to within the
     * test's run time.
     */
    private static Date ago(long millis) {
        return new Date(System.currentTimeMillis() - millis);
    }

    /** A user owning girl 1 at level 1 with the given love value: each new bubble is worth favorite / 1500. */
    private static UserBean user(int favorite, Date createTime, Date lastClaimed, List<Double> unclaimed) {
        UserBean user = new UserBean();
        user.favoriteValue = favorite;
        user.ownGirls = new HashMap<>(Collections.singletonMap("1", 1));
        user.createTime = createTime;
        // With neither given, loveCoinBubble stays unset; the last init case runs with it unset
        // and no sign-up time.
        if (lastClaimed != null || unclaimed != null) {
            user.loveCoinBubble = new LoveCoinBubble();
            user.loveCoinBubble.lastAccalimeTime = lastClaimed;
            user.loveCoinBubble.allUnaccalimed = unclaimed;
        }
        return user;
    }

    /** One bubble per whole hour since the last claim (else since sign-up), after the unclaimed ones, at most 12. */
    @Test
    public void bubblesOverElapsedTime() {
        LoveCoinGenerateStrategy strategy = new LoveCoinGenerateStrategy();
        // 5 h 1 min since sign-up and no claim: five whole hours, each bubble 1500 / 1500 = 1.0.
        assertEquals(Arrays.asList(1.0, 1.0, 1.0, 1.0, 1.0),
                strategy.init(user(1500, ago(5 * HOUR + 60_000), null, null)));
        // 59 minutes is under one hour, so no bubble is made.
        assertEquals(Collections.emptyList(), strategy.init(user(1500, ago(59 * 60_000), null, null)));
        // The claim time wins over the sign-up time: 3 h 1 min adds three bubbles of 3000 / 1500 =
        // 2.0 after the unclaimed 0.5 and 0.7.
        assertEquals(Arrays.asList(0.5, 0.7, 2.0, 2.0, 2.0),
                strategy.init(user(3000, ago(100 * HOUR), ago(3 * HOUR + 60_000), new ArrayList<>(Arrays.asList(0.5, 0.7)))));
        assertEquals(Collections.singletonList(0.5),
                strategy.init(user(3000, ago(100 * HOUR), ago(59 * 60_000), new ArrayList<>(Collections.singletonList(0.5)))));
        List<Double> ten = new ArrayList<>(Collections.nCopies(10, 0.5));
        // 48 hours would make 48 bubbles, but ten are unclaimed already, so only two are added to
        // reach the limit of 12.
        List<Double> full = strategy.init(user(1500, null, ago(48 * HOUR), ten));
        assertEquals(12, full.size());
        assertEquals(Arrays.asList(0.5, 1.0, 1.0), full.subList(9, 12));
        assertEquals(Collections.singletonList(0.5),
                strategy.init(user(1500, null, null, new ArrayList<>(Collections.singletonList(0.5)))));
    }

    /** Value = favorite / (1500 − min(500, 100 × (owned girls − 1) + 20 × (level − 1) summed)). */
    @Test
    public void bubbleValueFromLoveValueAndGirls() {
        LoveCoinGenerateStrategy strategy = new LoveCoinGenerateStrategy();
        UserBean user = user(1340, null, null, null);
        user.ownGirls.put("1", 3);
        user.ownGirls.put("2", 2);
        user.ownGirls.put("3", 0);
        // The expected 1.0 fits the rule if the level-0 entry counts for nothing: 100 × (2 − 1) +
        // 20 × ((3 − 1) + (2 − 1)) = 160, and 1340 / (1500 − 160) = 1.
        assertEquals(1.0, strategy.generate(user), 1e-9);
        Map<String, Integer> many = new HashMap<>();
        for (int i = 1; i <= 4; i++) {
            many.put(String.valueOf(i), 9);
        }
        user.ownGirls = many;
        user.favoriteValue = 2000;
        // Four girls at level 9 give 100 × 3 + 20 × 8 × 4 = 940, capped at 500, so the value is
        // 2000 / (1500 − 500) = 2.0.
        assertEquals(2.0, strategy.generate(user), 1e-9);
    }
}
