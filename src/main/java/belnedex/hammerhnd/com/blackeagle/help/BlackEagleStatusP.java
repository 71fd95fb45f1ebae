/*
 * Playback state passed to buildNotification to choose the button icon.
 */
package belnedex.hammerhnd.com.blackeagle.help;

public enum BlackEagleStatusP {

    PLAYING,
    PAUSED;
}
