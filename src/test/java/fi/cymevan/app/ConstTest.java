package fi.cymevan.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConstTest {

    @Test
    public void oneRepeatMaxTakesThePercentOfBrzyckisEstimateToTheNearestHalfKilo() {
        // 100 kg for 5 repeats: 100 * 36 / 32 = 112.5 kg; 80 % of it is 90 kg.
        assertEquals(90f, Const.oneRepeatMax(100f, 80), 0f);
        // 50 kg: 56.25 kg; 70 % is 39.375 kg, rounded to 39.5 kg.
        assertEquals(39.5f, Const.oneRepeatMax(50f, 70), 0f);
        assertEquals(0f, Const.oneRepeatMax(0f, 80), 0f);
    }
}
