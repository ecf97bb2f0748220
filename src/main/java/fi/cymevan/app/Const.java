package fi.cymevan.app;

public class Const {

    /**
     * The weight to lift at weightPercent of the one-repetition maximum. The result is the
     * maximum weight for 5 repeats; Brzycki's formula, result * 36 / (37 - 5), estimates the
     * one-repetition maximum from it. Rounded to the nearest 0.5 kg.
     */
    public static float oneRepeatMax(float result, int weightPercent) {
        float max = result * 36f / (37 - 5);
        return Math.round(max * weightPercent / 100f * 2f) / 2f;
    }
}
