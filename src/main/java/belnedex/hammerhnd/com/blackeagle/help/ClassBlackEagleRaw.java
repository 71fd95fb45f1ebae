/*
 * Ordered table of twelve raw sound resource ids, indexed from 0; the order does not follow the
 * numbers in the file names.
 */
package belnedex.hammerhnd.com.blackeagle.help;

import belnedex.hammerhnd.com.blackeagle.R;

public class ClassBlackEagleRaw {

    public static int[] rawId = new int[]{

            R.raw.sound03,
            R.raw.sound04,
            R.raw.sound02,
            R.raw.sound01,
            R.raw.sound05,
            R.raw.sound06,
            R.raw.sound07,
            R.raw.sound10,
            R.raw.sound11,
            R.raw.sound08,
            R.raw.sound10,
            R.raw.sound09

    };
}
