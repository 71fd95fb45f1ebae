package belnedex.hammerhnd.com.blackeagle.help;

public class ClassBlackEagleRaw {

    /**
     * Position in this array is the only key for each value. Reordering or inserting shifts every
     * later entry.
     */
    public static int[] rawId = new int[]{

            2131689474,
            2131689475,
            2131689473,
            2131689472,
            2131689476,
            2131689477,
            2131689478,
            2131689481,
            2131689482,
            2131689479,
            2131689481,
            2131689480

    };
}
