/*
 * Holds string constants as static final fields and nothing else. Other code can refer to each
 * fixed key by name instead of retyping the literal.
 */
package belnedex.hammerhnd.com.blackeagle.help;

public class UTLConstant {
    /**
     * The value ends in PLAY_NEW_MESAGE rather than matching the field name, so code comparing the
     * raw string must use that exact text.
     */
    public static final String NPLAY_NEW_AUDIO_MESAGE = "belnedex.hammerhnd.com.blackeagle.help.PLAY_NEW_MESAGE";
    public static final String NSTOP_AUDIO_MESAGE = "belnedex.hammerhnd.com.blackeagle.help.STOP_AUDIO_MESAGE";
    public static final String NINDEX = "belnedex.hammerhnd.com.blackeagle.help.INDEX";
    public static final String NSTATE_NOT = "belnedex.hammerhnd.com.blackeagle.help.STATE_NOT";
    /**
     * Unlike the rest, this constant and the next carry their own prefixes, which also differ from
     * each other, so reference the fields rather than retyping either value.
     */
    public static final String NACTION_RING = "nw.blackeg.aem.zery.com.blackegnewACTION_RING";
    public static final String NACTION_ALARM = "new.blackeg.aem.zery.com.blackegnewACTION_ALARM";

    public static final String NALARM_AND_RING_ID = "belnedex.hammerhnd.com.blackeagle.help.ALARM_AND_RING_ID";
    /**
     * This is a different string from NACTIONPAUSE below, so the two never compare equal.
     */
    public static final String NACTION_PAUSE = "belnedex.hammerhnd.com.blackeagle.help.ACTION_PAUSE";
    public static final String NPLAYANDPAUSE = "belnedex.hammerhnd.com.blackeagle.help.PLAYANDPAUSE";
    public static final String NACTION_NOT = "belnedex.hammerhnd.com.blackeagle.help.ACTION_NOT";
    public static final String NACTION_STOP = "belnedex.hammerhnd.com.blackeagle.help.ACTION_STOP";
    public static final String NACTIONPAUSE = "belnedex.hammerhnd.com.blackeagle.help.ACTIONPAUSE";
    /**
     * This is likewise a different value from NACTION_PLAY on the next line.
     */
    public static final String NACTIONPLAY = "belnedex.hammerhnd.com.blackeagle.help.ACTIONPLAY";
    public static final String NACTION_PLAY = "belnedex.hammerhnd.com.blackeagle.help.ACTION_PLAY";
    public static final String NFIRST_APP = "belnedex.hammerhnd.com.blackeagle.help.FIRST_APP";
    public static final String NISPAUSECHECK = "belnedex.hammerhnd.com.blackeagle.help.ISPAUSECHECK";
    public static final String NACTION_CANCEL = "belnedex.hammerhnd.com.blackeagle.help.ACTION_CANCEL";
}
